package com.drateto.variable.object.im;

/**
 * A user profile (1578). status is the relation to the member: 0 none, 1 friend, 2 blocked,
 * 3 invited. returnCode is the server's result code, 0 on success.
 */
public class IMUserData {
    public int returnCode;
    public long userID;
    public String nickname = "";
    public String photo = "";
    public byte status;
}
