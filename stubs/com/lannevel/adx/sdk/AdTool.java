/*
 * Stand-in for the adx ad network SDK, which is not available here: it only keeps the app's
 * Context that the library hands it when it starts.
 */
package com.lannevel.adx.sdk;

import android.content.Context;

public final class AdTool {

    private static final AdTool INSTANCE = new AdTool();
    private Context context;

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
