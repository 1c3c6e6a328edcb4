package com.drateto.variable.object;

/**
 * The watch-list groups sent to and received from the member server: the member, product and
 * device (platform, device, hid), the list version (gsn) the server compares, the result code of a sync, and the groups.
 */
public class PutPortfolio
{
    public String mem;
    public String pid;
    public String platform;
    public String device;
    public String hid;
    public String gsn;
    public String code;
    public PortfolioItem[] list;
}
