/*
 * Stand-in for the ks ad network, which is not available here: one draw ad whose view calls the
 * listener when it is clicked or first shown. Plain methods stand for its video player's events.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.union.stub.Exposure;

public class StubKsDrawAd implements KsDrawAd {

    /** Answers a load before the load call returns. */
    public interface LoadListener {
        void onLoad(KsDrawAd ad);

        void onError(int code, String message);
    }

    private final String title;
    private final long videoDuration;
    private View view;
    private AdInteractionListener listener;

    public StubKsDrawAd(String title, long videoDuration) {
        this.title = title;
        this.videoDuration = videoDuration;
    }

    public static void load(String codeId, LoadListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            listener.onError(40003, "empty code id");
        } else {
            listener.onLoad(new StubKsDrawAd("ks " + codeId, 15000));
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public long getVideoDuration() {
        return videoDuration;
    }

    @Override
    public View getDrawView(Context context) {
        if (view == null) {
            view = new FrameLayout(context);
            view.setBackgroundColor(Color.BLACK);
            view.setOnClickListener(v -> listener.onAdClicked());
            Exposure.whenShown(view, () -> listener.onAdShow());
        }
        return view;
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void videoStarted() {
        listener.onVideoPlayStart();
    }

    public void videoPaused() {
        listener.onVideoPlayPause();
    }

    public void videoResumed() {
        listener.onVideoPlayResume();
    }

    public void videoEnded() {
        listener.onVideoPlayEnd();
    }

    public void videoFailed() {
        listener.onVideoPlayError();
    }
}
