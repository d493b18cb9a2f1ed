/*
 * Stand-in for the tt ad network SDK, which is not available here: only the members the library
 * calls. See StubTTAd for the ad behind it.
 */
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
