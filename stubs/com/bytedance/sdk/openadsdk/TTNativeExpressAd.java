/*
 * Stand-in for the tt ad network SDK, which is not available here: only the members the library
 * calls. See StubTTAd for the ad behind it.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** A template ad: the network renders its view itself. */
public interface TTNativeExpressAd {
    String getTitle();

    /** Seconds. */
    double getVideoDuration();

    View getExpressAdView();

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setVideoAdListener(ExpressVideoAdListener listener);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    /** Answers onRenderSuccess with the view and its size in pixels. */
    void render();

    void destroy();

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
