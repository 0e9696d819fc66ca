/*
 * A mutable record for one location entry tied to two users, with a center point, a radius and
 * integer type and state codes; it has no behaviour of its own.
 */
package tm.dfkj.model;

public class EFLInfo {
    public String ID;
    public String me;
    public String friend;
    public double latitude;
    public double longitude;
    public int type;
    public String des;
    public int radius;
    public int state;
    public int SendState;
}
