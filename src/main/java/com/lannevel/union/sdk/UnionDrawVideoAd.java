/*
 * One interface through which the app sees a draw video ad from any network. The app sets its
 * listeners, places getDrawView on screen, calls render, and ends with release or destroy. The
 * nested listeners carry rendering and click events, video playback progress, and the buttons of
 * the download dialog back to the app.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.banner.AdInfo;

/**
 * One draw (full-screen feed) video ad, whichever network it came from.
 */
public interface UnionDrawVideoAd {

    void destroy();

    AdInfo getAdInfo();

    /**
     * Replaces the waterfall entry the ad reports against.
     */
    void setAdInfo(AdInfo info);

    String getCacheTime();

    String getCpm();

    View getDrawView();

    String getId();

    int getProType();

    String getSource();

    String getTitle();

    double getVideoDuration();

    String getWfSort();

    boolean isValid();

    void release();

    void render();

    String source();

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    void setCustomItemClickListener(CustomItemClickListener listener);

    interface InteractionListener {
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * Playback events from the ad's video player, in the order a normal play goes through them.
     */
    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        /**
         * Both values come from the player and are passed along in the units it reports.
         */
        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    /**
     * Buttons of the download dialog that app ads show when their title is clicked.
     */
    interface CustomItemClickListener {
        void onDownload();

        void onCancel();

        void onTitleClick(int type);
    }
}
