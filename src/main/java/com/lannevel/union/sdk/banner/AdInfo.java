/*
 * A mutable record for one waterfall entry, filled first from the server's JSON and then from the
 * loaded ad.
 */
package com.lannevel.union.sdk.banner;

/**
 * One waterfall entry: which network and code id the ad comes from, and what the library knows
 * of it.
 */
public class AdInfo {
    public String id;
    public String title;
    public String cpm;
    public String wfSort;
    public String source;
    public String slotId;
    public String apkPath;
    public String appName;
    public String iconUrl;
    /**
     * For tt entries, 1 selects the template ad and any other value the self-rendered one.
     */
    public long proType;
    /** Milliseconds the ad stays valid; zero or less means the default. */
    public long validTime;
    /** Milliseconds. */
    public double videoDuration;
}
