package com.drateto.securities.phone.login;

import java.io.Serializable;

/**
 * What identifies this device in a trading login telegram: the sequence number ("G:" + product
 * id + serial), the phone's IMEI and model, and the clock margin to the server in ms.
 */
public class TPLoginInfo implements Serializable {
    public String SN = "";
    public String PhoneIMEI = "";
    public String PhoneModel = "";
    public long TimeMargin;
    /** The page a login started from the trade server's own link returns to; "" for none. */
    public String GetServerBackString = "";
}
