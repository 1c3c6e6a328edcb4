package com.drateto.securities.vote.requestdata;

/** The e-vote login (TDCC001): the voter's id number, signed with the certificate of CA_TYPE. */
public class TDCC001 {
    String CA_TYPE = "";
    String SIGNATURE = "";
    String ID_NO = "";

    public void setCA_TYPE(String CA_TYPE) {
        this.CA_TYPE = CA_TYPE;
    }

    public void setSIGNATURE(String SIGNATURE) {
        this.SIGNATURE = SIGNATURE;
    }

    public void setID_NO(String ID_NO) {
        this.ID_NO = ID_NO;
    }
}
