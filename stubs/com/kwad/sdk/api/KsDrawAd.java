/*
 * Stand-in for the ks ad network SDK, which is not available here: only the members the library
 * calls. See StubKsDrawAd for the ad behind it.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsDrawAd {
    String getTitle();

    /** Milliseconds. */
    long getVideoDuration();

    /** The ad's view, made with the given context the first time it is asked for. */
    View getDrawView(Context context);

    void setAdInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
