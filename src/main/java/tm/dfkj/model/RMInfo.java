/*
 * A record describing one software entry: name, description, download link and count, image link,
 * sort order and a state code.
 */
package tm.dfkj.model;

public class RMInfo {
    public String SID;
    public String SoftName;
    public String SoftDesc;
    public String DownUrl;
    public int DownCount;
   
    public String Cooperator;
   
    public int Sort;
    public String SoftImgUrl; 
    public int SoftState;
    
}
