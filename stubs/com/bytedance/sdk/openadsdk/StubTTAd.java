/*
 * Stand-in for the tt ad network, which is not available here: one ad that serves both as a
 * self-rendered draw ad and as a template ad. It reports only what it was given; plain methods
 * stand for its video player's events and for an app ad's download.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannevel.union.stub.Exposure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class StubTTAd implements TTDrawFeedAd, TTNativeExpressAd {

    /** Answers a load before the load call returns. */
    public interface LoadListener<T> {
        void onLoad(T ad);

        void onError(int code, String message);
    }

    private final Context context;
    private final String title;
    private final String description;
    private final String buttonText;
    private final String iconUrl;
    private final String coverUrl;
    private final double videoDuration;
    private final int interactionType;
    private View view;
    private Bitmap logo;
    private VideoAdListener videoListener;
    private ExpressAdInteractionListener expressListener;
    private ExpressVideoAdListener expressVideoListener;
    private TTAppDownloadListener downloadListener;
    private boolean destroyed;

    public StubTTAd(Context context, String title, String description, String buttonText, String iconUrl,
                    String coverUrl, double videoDuration, int interactionType) {
        this.context = context;
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.iconUrl = iconUrl;
        this.coverUrl = coverUrl;
        this.videoDuration = videoDuration;
        this.interactionType = interactionType;
    }

    /**
     * Calls back before returning; the real SDK loads through TTAdNative with an AdSlot and calls
     * back after the request ends.
     */
    public static void loadDrawFeedAd(Context context, String codeId, LoadListener<TTDrawFeedAd> listener) {
        if (TextUtils.isEmpty(codeId)) {
            listener.onError(40001, "empty code id");
        } else {
            listener.onLoad(forCode(context, codeId));
        }
    }

    public static void loadExpressDrawAd(Context context, String codeId, LoadListener<TTNativeExpressAd> listener) {
        if (TextUtils.isEmpty(codeId)) {
            listener.onError(40001, "empty code id");
        } else {
            listener.onLoad(forCode(context, codeId));
        }
    }

    private static StubTTAd forCode(Context context, String codeId) {
        return new StubTTAd(context, "tt " + codeId, "draw ad " + codeId, "查看详情", null, null, 15, 3);
    }

    @Override
    public TTImage getIcon() {
        return new TTImage(iconUrl);
    }

    @Override
    public TTImage getVideoCoverImage() {
        return new TTImage(coverUrl);
    }

    /**
     * Returns a plain gray 28x16 bitmap made on first call; the real ad returns the network's own
     * logo image.
     */
    @Override
    public Bitmap getAdLogo() {
        if (logo == null) {
            logo = Bitmap.createBitmap(28, 16, Bitmap.Config.ARGB_8888);
            logo.eraseColor(Color.GRAY);
        }
        return logo;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getButtonText() {
        return buttonText;
    }

    @Override
    public int getInteractionType() {
        return interactionType;
    }

    @Override
    public double getVideoDuration() {
        return videoDuration;
    }

    /** The video player's view. */
    @Override
    public View getAdView() {
        if (view == null) {
            view = new FrameLayout(context);
            view.setBackgroundColor(Color.BLACK);
        }
        return view;
    }

    @Override
    public View getExpressAdView() {
        return getAdView();
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View creativeView : creativeViews) {
            creativeView.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        Exposure.whenShown(container, () -> listener.onAdShow(this));
    }

    /**
     * Always succeeds at once, with the full screen size in pixels; the real template ad calls
     * back only after rendering ends and can report onRenderFail.
     */
    @Override
    public void render() {
        View express = getExpressAdView();
        express.setOnClickListener(v -> expressListener.onAdClicked(v, interactionType));
        Exposure.whenShown(express, () -> expressListener.onAdShow(express, interactionType));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        expressListener.onRenderSuccess(express, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The stub ignores this setting, whereas the real draw ad uses it to decide whether a tap may
     * pause the video.
     */
    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressListener = listener;
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
        expressVideoListener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Only sets a flag, and the listeners stay attached; the real SDK releases the ad's resources
     * here.
     */
    @Override
    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void videoLoaded() {
        if (videoListener != null) videoListener.onVideoLoad(this);
        if (expressVideoListener != null) expressVideoListener.onVideoLoad();
    }

    public void videoStarted() {
        if (videoListener != null) videoListener.onVideoAdStartPlay(this);
        if (expressVideoListener != null) expressVideoListener.onVideoAdStartPlay();
    }

    public void videoPaused() {
        if (videoListener != null) videoListener.onVideoAdPaused(this);
        if (expressVideoListener != null) expressVideoListener.onVideoAdPaused();
    }

    public void videoResumed() {
        if (videoListener != null) videoListener.onVideoAdContinuePlay(this);
        if (expressVideoListener != null) expressVideoListener.onVideoAdContinuePlay();
    }

    public void videoProgress(long current) {
        long duration = (long) (videoDuration * 1000);
        if (videoListener != null) videoListener.onProgressUpdate(current, duration);
        if (expressVideoListener != null) expressVideoListener.onProgressUpdate(current, duration);
    }

    public void videoCompleted() {
        if (videoListener != null) videoListener.onVideoAdComplete(this);
        if (expressVideoListener != null) expressVideoListener.onVideoAdComplete();
    }

    public void videoFailed(int errorCode, int extraCode) {
        if (videoListener != null) videoListener.onVideoError(errorCode, extraCode);
        if (expressVideoListener != null) expressVideoListener.onVideoError(errorCode, extraCode);
    }

    /** Downloads the app in two steps into a new file and reports it finished with that file. */
    public void download() throws IOException {
        byte[] apk = title.getBytes(StandardCharsets.UTF_8);
        File file = File.createTempFile("tt-download", ".apk", context.getCacheDir());
        downloadListener.onDownloadActive(apk.length, 0, file.getPath(), title);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        downloadListener.onDownloadActive(apk.length, apk.length, file.getPath(), title);
        downloadListener.onDownloadFinished(apk.length, file.getPath(), title);
    }
}
