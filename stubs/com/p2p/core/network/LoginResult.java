// Stands in for the camera P2P SDK's sign-in reply (com.p2p.core.network.LoginResult).
package com.p2p.core.network;

public class LoginResult {
    public String error_code;
    public String contactId;
    public String rCode1;
    public String rCode2;
}
