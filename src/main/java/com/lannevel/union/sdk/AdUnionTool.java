/*
 * Holds the library-wide state that the other classes read: the application Context and the base
 * address of the library's server. The app must call init before it preloads or reports anything,
 * because AdPreloadManager, AdEventTracker and ApkInstallHelper read these fields when they run
 * and find null before then. It also starts the ad library's AdTool and registers the activity
 * tracker, in that order.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The library's start: the app calls init once with its Context and the library server's
 * address.
 */
public final class AdUnionTool {

    private static final AdUnionTool INSTANCE = new AdUnionTool();
    private Context context;
    private String serverUrl;

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context, String serverUrl) {
        // Keeps the application Context rather than the caller's, so an Activity passed here is
        // not held for the life of the singleton.
        this.context = context.getApplicationContext();
        this.serverUrl = serverUrl;
        AdTool.getAdTool().init(this.context);
        ((Application) this.context).registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
    }

    public Context getContext() {
        return context;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
