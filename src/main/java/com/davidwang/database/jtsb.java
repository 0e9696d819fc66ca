/*
 * Row object for table JTSB: a nullable Long id plus three text fields, set through the
 * four-argument constructor and changed through setters.
 */
package com.davidwang.database;

// In the shape that greenDAO generates (schema: table JTSB in "notes-db").
/**
 * Entity mapped to table JTSB.
 */
public class jtsb {

    /**
     * Null until the row is inserted; jtsbDao then writes the new row id back here.
     */
    private Long id;
    private String jt_sbh;
    private String jt_mm;
    private String jt_time;

    public jtsb(Long id, String jt_sbh, String jt_mm, String jt_time) {
        this.id = id;
        this.jt_sbh = jt_sbh;
        this.jt_mm = jt_mm;
        this.jt_time = jt_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJt_sbh() {
        return jt_sbh;
    }

    public void setJt_sbh(String jt_sbh) {
        this.jt_sbh = jt_sbh;
    }

    public String getJt_mm() {
        return jt_mm;
    }

    public void setJt_mm(String jt_mm) {
        this.jt_mm = jt_mm;
    }

    public String getJt_time() {
        return jt_time;
    }

    public void setJt_time(String jt_time) {
        this.jt_time = jt_time;
    }

}
