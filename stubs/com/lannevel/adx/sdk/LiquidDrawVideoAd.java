/*
 * Stand-in for the adx ad network, which is not available here: one draw video ad that renders its
 * own view and plays its video when asked. It reports only what it was given.
 */
package com.lannevel.adx.sdk;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

public class LiquidDrawVideoAd {

    public interface InteractionListener {
        void onAdClicked(View view, int interactionType);

        void onAdShow(View view, int interactionType);

        void onRenderFail(View view, String reason, int reasonCode);

        void onRenderSuccess(View view, float viewWidth, float viewHeight);
    }

    /** Answers a load before the load call returns. */
    public interface LoadListener {
        void onLoad(LiquidDrawVideoAd ad);

        void onError(int code, String message);
    }

    private final String id;
    private final String title;
    private final double duration;
    private View view;
    private InteractionListener listener;
    private boolean playing;

    public LiquidDrawVideoAd(String id, String title, double duration) {
        this.id = id;
        this.title = title;
        this.duration = duration;
    }

    public static void load(String codeId, LoadListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            listener.onError(1001, "empty code id");
        } else {
            listener.onLoad(new LiquidDrawVideoAd(codeId + "-1", "adx " + codeId, 15));
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** Seconds. */
    public double getDuration() {
        return duration;
    }

    public View getView() {
        return view;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** Builds the full-screen view and answers onRenderSuccess with its size in pixels. */
    public void render() {
        view = new FrameLayout(AdTool.getAdTool().getContext());
        view.setBackgroundColor(Color.BLACK);
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        listener.onRenderSuccess(view, metrics.widthPixels, metrics.heightPixels);
    }

    public void startVideo() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void destroy() {
        playing = false;
        view = null;
    }
}
