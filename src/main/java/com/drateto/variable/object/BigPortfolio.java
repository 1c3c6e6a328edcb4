package com.drateto.variable.object;

/**
 * The user's watch lists as the member server syncs them (api 106) and the app caches them
 * ("MTFPortfolioV2_<pid>_<uid>", read by Gson): the groups with their stocks, and per group the
 * stocks whose price is read out.
 */
public class BigPortfolio
{
    /** The groups whose stocks are read out aloud. */
    public static class VoiceBroadcast
    {
        public VoiceBroadcastItem[] Items;
    }

    public PutPortfolio portfolio;
    public VoiceBroadcast voiceBroadcast = new VoiceBroadcast();
}
