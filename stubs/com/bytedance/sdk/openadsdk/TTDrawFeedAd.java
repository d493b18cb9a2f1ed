/*
 * Stand-in for the tt ad network SDK, which is not available here: only the members the library
 * calls. See StubTTAd for the ad behind it.
 */
package com.bytedance.sdk.openadsdk;

public interface TTDrawFeedAd extends TTFeedAd {
    void setCanInterruptVideoPlay(boolean canInterrupt);
}
