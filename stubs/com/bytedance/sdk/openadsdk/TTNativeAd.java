/*
 * Stand-in for the tt ad network SDK, which is not available here: only the members the library
 * calls. See StubTTAd for the ad behind it.
 */
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {
    TTImage getIcon();

    Bitmap getAdLogo();

    String getTitle();

    String getDescription();

    String getButtonText();

    int getInteractionType();

    /** Click views call onAdClicked, creative views onAdCreativeClick; onAdShow once the container is on screen. */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void destroy();

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
