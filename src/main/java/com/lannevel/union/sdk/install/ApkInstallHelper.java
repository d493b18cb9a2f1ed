/*
 * Starts the system installer for an apk an ad has downloaded, using the Context kept by
 * AdUnionTool.
 */
package com.lannevel.union.sdk.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.banner.AdInfo;

import java.io.File;

public final class ApkInstallHelper {

    /**
     * Hands a downloaded apk to the system package installer. An empty path or a missing file is
     * logged and starts nothing.
     */
    public static void install(String apkPath, AdInfo adInfo) {
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            // adInfo is used only for this log line, so a null adInfo is allowed.
            Log.w("UAD_LOG", "no apk to install for " + (adInfo != null ? adInfo.appName : null) + ": " + apkPath);
            return;
        }
        // The application Context from init; init must have run before this.
        Context context = AdUnionTool.getAdTool().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Required because the activity is started from an application Context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
