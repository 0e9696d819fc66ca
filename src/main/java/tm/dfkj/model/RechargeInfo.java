/*
 * Combines download details of a resource with order text fields such as body, subject, price and
 * price unit.
 */
package tm.dfkj.model;

public class RechargeInfo {

public String packname;
public String rsurl;
public String rsname;
public String productpic;
public String productname;
public int isSoft;
public String resId;
public int isdown;
/**
 * A long numeric id, kept separate from the string resId above.
 */
public long rsid;

public String body;
public String subject;
public String price;
public String priceunit;



}
