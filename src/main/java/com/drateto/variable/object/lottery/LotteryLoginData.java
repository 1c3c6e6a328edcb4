package com.drateto.variable.object.lottery;

import java.util.ArrayList;

/**
 * The lottery login reply (LotteryApi.parseLoginData, read by Gson): result code ("0000" ok), the
 * users of the login with their draws left, and which notices to show.
 */
public class LotteryLoginData
{
    public String code;
    public ArrayList<LotteryUser> lotteryUserList;
    public boolean showFirstMsg;
    public boolean showGGRMsg;
}
