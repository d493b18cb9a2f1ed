/*
 * Each report method builds a relative Uri, event?name=… followed by the ad's identifying fields,
 * through event. send then joins it to the server address and queues the request on one shared
 * thread. video_play_time adds playTime, and video_error carries its own slot, source, code and
 * message because it has no AdInfo.
 */
package com.lannevel.union.sdk.report;

import android.net.Uri;
import android.util.Log;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.banner.AdInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each ad event to the library's server as one GET request to its /event path, off the
 * main thread and in the order reported. A failure is logged and never reaches the caller.
 */
public final class AdEventTracker {

    /**
     * A single thread is what keeps events in the order they were reported.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    public static void reportClick(AdInfo adInfo) {
        send(event("click", adInfo));
    }

    public static void reportExposure(AdInfo adInfo) {
        send(event("exposure", adInfo));
    }

    public static void reportShowEvent(AdInfo adInfo) {
        send(event("show", adInfo));
    }

    public static void reportVideoPlayTime(AdInfo adInfo, long playTime) {
        // playTime is sent as the caller gives it; the tests expect milliseconds.
        send(event("video_play_time", adInfo).appendQueryParameter("playTime", String.valueOf(playTime)));
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        send(event("video_complete", adInfo));
    }

    public static void reportVideoError(String slotId, String source, int code, String message) {
        send(event("video_error", null)
                .appendQueryParameter("slotId", slotId)
                .appendQueryParameter("source", source)
                .appendQueryParameter("code", String.valueOf(code))
                .appendQueryParameter("message", message));
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        send(event("download_start", adInfo));
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        send(event("download_finish", adInfo));
    }

    /** The event's name and, where there is an ad, the fields that identify it. */
    private static Uri.Builder event(String name, AdInfo adInfo) {
        // With no scheme or authority the builder produces a relative string such as
        // event?name=show&source=tt. appendQueryParameter percent-encodes each value.
        Uri.Builder builder = new Uri.Builder().path("event").appendQueryParameter("name", name);
        if (adInfo != null) {
            builder.appendQueryParameter("source", adInfo.source)
                    .appendQueryParameter("slotId", adInfo.slotId)
                    .appendQueryParameter("id", adInfo.id)
                    .appendQueryParameter("cpm", adInfo.cpm)
                    .appendQueryParameter("wfSort", adInfo.wfSort)
                    .appendQueryParameter("proType", String.valueOf(adInfo.proType));
        }
        return builder;
    }

    private static void send(Uri.Builder event) {
        // The server address and the query are built on the caller's thread at report time, so
        // init must come before any report.
        final String serverUrl = AdUnionTool.getAdTool().getServerUrl();
        final String query = event.build().toString();
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, the base address, then "/", then event?name=click&… .
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/" + query).openConnection();
                    // getResponseCode sends the request; the body is never read.
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    if (code != HttpURLConnection.HTTP_OK) {
                        Log.w("UAD_LOG", "report " + query + " answered " + code);
                    }
                } catch (Exception e) {
                    Log.w("UAD_LOG", "report " + query + " failed: " + e);
                }
            }
        });
    }
}
