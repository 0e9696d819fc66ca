/*
 * The same kind of record as EFLInfo, but with text codes for type, state and SendState, a double
 * radius, and the friend's own position and name. It is nested inside MessgeInfo.
 */
package tm.dfkj.model;

public class ElecModel {
    public String ID;
    public String me;
    public String friend;
    public String friendname;
    public double latitude;
    public double longitude;
    public double friendLatitude;
    public double friendLongitude;
    public String type;
    public String des;
    public double radius;
    public String state;
    public String SendState;  
    /**
     * SendMessage and MTel are the fields that EFLInfo lacks.
     */
    public String SendMessage;
    public String MTel;
}
