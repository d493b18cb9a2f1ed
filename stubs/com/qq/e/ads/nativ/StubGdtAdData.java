/*
 * Stand-in for the gdt ad network, which is not available here: one ad whose bound views call the
 * event listener when clicked or first shown, and whose player starts when shown if the video
 * option says to always auto-play. Plain methods stand for its video player's other events and for
 * an app ad's status changes.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.union.stub.Exposure;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class StubGdtAdData implements NativeUnifiedADData {

    /** Answers a load before the load call returns. */
    public interface LoadListener {
        void onLoad(NativeUnifiedADData ad);

        void onError(AdError error);
    }

    private final String title;
    private final String iconUrl;
    private final String appName;
    private final boolean appAd;
    private final int videoDuration;
    private int appStatus;
    private int progress;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private boolean destroyed;

    public StubGdtAdData(String title, String iconUrl, String appName, boolean appAd, int videoDuration) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.appName = appName;
        this.appAd = appAd;
        this.videoDuration = videoDuration;
    }

    public static void load(String codeId, LoadListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            listener.onError(new AdError(5004, "empty code id"));
        } else {
            listener.onLoad(new StubGdtAdData("gdt " + codeId, null, null, false, 15000));
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int getVideoDuration() {
        return videoDuration;
    }

    @Override
    public boolean isAppAd() {
        return appAd;
    }

    /**
     * This stub always returns 2, whatever the ad, while the real SDK reports each ad's own
     * pattern type, such as image or video.
     */
    @Override
    public int getAdPatternType() {
        return 2;
    }

    @Override
    public AppMiitInfo getAppMiitInfo() {
        return appAd ? () -> appName : null;
    }

    @Override
    public int getAppStatus() {
        return appStatus;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    /**
     * This stub ignores context and logoParams, while the real SDK places its ad logo in the
     * container with logoParams.
     */
    @Override
    public void bindAdToView(Context context, FrameLayout container, FrameLayout.LayoutParams logoParams,
                             List<View> clickableViews, List<View> creativeViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> eventListener.onADClicked());
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> eventListener.onADClicked());
        }
        Exposure.whenShown(container, () -> eventListener.onADExposed());
    }

    @Override
    public void bindMediaView(FrameLayout mediaView, VideoOption videoOption, NativeADMediaListener listener) {
        View player = new FrameLayout(mediaView.getContext());
        player.setBackgroundColor(Color.BLACK);
        mediaView.addView(player);
        mediaListener = listener;
        listener.onVideoInit();
        if (videoOption.autoPlayPolicy == VideoOption.AutoPlayPolicy.ALWAYS) {
            Exposure.whenShown(player, this::videoStarted);
        }
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** An app ad's download or install moved on. */
    public void changeAppStatus(int status, int progress) {
        this.appStatus = status;
        this.progress = progress;
        eventListener.onADStatusChanged();
    }

    public void videoLoaded() {
        mediaListener.onVideoLoaded(videoDuration);
    }

    public void videoStarted() {
        mediaListener.onVideoStart();
    }

    public void videoPaused() {
        mediaListener.onVideoPause();
    }

    public void videoResumed() {
        mediaListener.onVideoResume();
    }

    public void videoCompleted() {
        mediaListener.onVideoCompleted();
    }

    public void videoFailed(int code, String message) {
        mediaListener.onVideoError(new AdError(code, message));
    }
}
