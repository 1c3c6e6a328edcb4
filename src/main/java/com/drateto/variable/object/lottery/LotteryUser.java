package com.drateto.variable.object.lottery;

/**
 * A user of the lottery service (LotteryApi users reply, read by Gson): id and how many draws
 * are left.
 */
public class LotteryUser
{
    public String uid;
    public int times;
}
