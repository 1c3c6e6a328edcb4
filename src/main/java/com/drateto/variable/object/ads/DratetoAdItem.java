package com.drateto.variable.object.ads;

/**
 * One ad of the menu's full publish list, read with Gson from an entry of the "ad" array that
 * AdListManager downloads. Its pages live under ads/&lt;id&gt;/Title.html and Body.html.
 */
public class DratetoAdItem {

    /** Ad id, also the folder name of its pages. */
    public String id;

    /** Media id handed to the ad's web views. */
    public String mid;

    /** Trade product ids for which the ad is hidden. */
    public String[] bpids;

    /** Showing periods; an ad without any is always shown. */
    public DratetoAdBreakItem[] breaks;
}
