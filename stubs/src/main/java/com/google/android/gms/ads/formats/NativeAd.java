package com.google.android.gms.ads.formats;

/** Stand-in for Google Mobile Ads (play-services-ads, served by no registry reachable here). Only the members the app calls; no ad is ever served, so every load reports ERROR_CODE_NO_FILL to the listener. */
public abstract class NativeAd {
}
