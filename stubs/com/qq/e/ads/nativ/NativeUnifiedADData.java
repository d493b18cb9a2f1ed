/*
 * Stand-in for the gdt ad network SDK, which is not available here: only the members the library
 * calls. See StubGdtAdData for the ad behind it.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getIconUrl();

    /** Milliseconds. */
    int getVideoDuration();

    boolean isAppAd();

    /** 2 for a video ad. */
    int getAdPatternType();

    AppMiitInfo getAppMiitInfo();

    /** 0 or 32 not installed, 1 installed, 4 downloading, 8 downloaded, 16 download failed. */
    int getAppStatus();

    /** Download progress in percent. */
    int getProgress();

    /** Clicks on the clickable and creative views call onADClicked; onADExposed once the container is on screen. */
    void bindAdToView(Context context, FrameLayout container, FrameLayout.LayoutParams logoParams,
                      List<View> clickableViews, List<View> creativeViews);

    /** Puts the video player into mediaView. */
    void bindMediaView(FrameLayout mediaView, VideoOption videoOption, NativeADMediaListener listener);

    void setNativeAdEventListener(NativeADEventListener listener);

    void destroy();

    interface AppMiitInfo {
        String getAppName();
    }
}
