/*
 * Covers the draw ad wrapper's bookkeeping apart from layout. It checks getters that read AdInfo
 * and their fallbacks when AdInfo is null, and validity driven by validTime. It also checks
 * release and destroy reaching the network ad, delayed detail steps stopping on release, and which
 * listener gets events after a second one is set. Ads are built straight from network ad objects,
 * so nothing is loaded from the server.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.StubTTAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.qq.e.ads.nativ.StubGdtAdData;

import org.junit.Test;

import java.util.List;

public class DrawVideoAdLifecycleTest extends AdTestBase {

    private StubTTAd ttAd() {
        return new StubTTAd(activity.getApplicationContext(), "Stub title", "Desc", "Go", null, null, 15, 3);
    }

    @Test
    public void gettersReadTheAdInfoAndValidityFollowsValidTime() throws Exception {
        AdInfo info = info("tt");
        info.title = "Title";
        info.proType = 2;
        info.source = "tt_draw";
        DrawVideoAdImpl ad = new DrawVideoAdImpl((TTDrawFeedAd) ttAd(), info, slot(0));
        assertSame(info, ad.getAdInfo());
        assertEquals("12.5", ad.getCpm());
        assertEquals("tt-id", ad.getId());
        assertEquals("Title", ad.getTitle());
        assertEquals(15.0, ad.getVideoDuration(), 0);
        assertEquals(2, ad.getProType());
        assertEquals("1", ad.getWfSort());
        // getSource and source() differ: with info.source "tt_draw", getSource gives "tt" while
        // source() gives the value as stored.
        assertEquals("tt", ad.getSource());
        assertEquals("tt_draw", ad.source());
        assertEquals("0", ad.getCacheTime());
        assertTrue(ad.isValid());

        // A validTime of 1 is already past after a 5 ms sleep, and -1 makes the same ad valid
        // again, so a negative validTime turns expiry off.
        info.validTime = 1;
        Thread.sleep(5);
        assertFalse(ad.isValid());
        info.validTime = -1;
        assertTrue(ad.isValid());

        // With no AdInfo, the getters fall back instead of throwing: cpm "0", id and wfSort "",
        // proType -1 and source() null.
        ad.setAdInfo(null);
        assertEquals("0", ad.getCpm());
        assertEquals("", ad.getId());
        assertEquals(-1, ad.getProType());
        assertEquals("", ad.getWfSort());
        assertNull(ad.source());
    }

    @Test
    public void releaseAndDestroyLetGoOfTheNetworkAds() {
        StubTTAd ttAd = ttAd();
        DrawVideoAdImpl template = new DrawVideoAdImpl((TTNativeExpressAd) ttAd, info("tt"), slot(0));
        template.setInteractionListener(recorder);
        template.setVideoListener(recorder);
        // After release, the template ad is destroyed and a video start or a click adds nothing,
        // so the single recorded call dates from before release.
        template.release();
        assertTrue(ttAd.isDestroyed());
        ttAd.videoStarted();
        ttAd.getExpressAdView().performClick();
        assertEquals(1, recorder.calls.size());

        LiquidDrawVideoAd adxAd = new LiquidDrawVideoAd("adx-1", "Adx", 10);
        DrawVideoAdImpl adx = new DrawVideoAdImpl(adxAd, info("adx"), slot(0));
        adx.setInteractionListener(recorder);
        // After release, the adx wrapper has no view and an empty id, the same id fallback as with
        // no AdInfo.
        adx.release();
        assertNull(adx.getDrawView());
        assertEquals("", adx.getId());

        StubGdtAdData gdtAd = new StubGdtAdData("Gdt", null, null, false, 15000);
        StubTTAd feedAd = ttAd();
        // destroy reaches the network ad for both gdt and self-rendered tt ads.
        new DrawVideoAdImpl(gdtAd, info("gdt"), 2, slot(2)).destroy();
        new DrawVideoAdImpl((TTDrawFeedAd) feedAd, info("tt"), slot(2)).destroy();
        assertTrue(gdtAd.isDestroyed());
        assertTrue(feedAd.isDestroyed());
    }

    @Test
    public void releaseDuringTheDetailAnimationStopsItAndItsPendingSteps() {
        DrawVideoAdImpl ad = new DrawVideoAdImpl((TTDrawFeedAd) ttAd(), info("tt"), slot(0));
        ad.setInteractionListener(recorder);
        show(ad.getDrawView());
        // render starts the detail animation, whose later steps are posted with delays. Idling
        // 6000 ms after release runs whatever was still posted, and drawViewHolder must stay null
        // through it.
        ad.render();
        ad.release();
        idle(6000);
        assertNull(ad.drawViewHolder);
    }

    @Test
    public void listenersSetAfterRenderingReceiveLaterEvents() {
        StubTTAd ttAd = ttAd();
        DrawVideoAdImpl ad = new DrawVideoAdImpl((TTDrawFeedAd) ttAd, info("tt"), slot(2));
        ad.setInteractionListener(recorder);
        Recorder second = new Recorder();
        // The first interaction listener still gets the render and show callbacks after a second
        // one is set, and the second gets neither. The video listener, set before any video event,
        // gets the start and the pause.
        ad.setInteractionListener(second);
        ad.setVideoListener(second);
        ttAd.videoStarted();
        ttAd.videoPaused();
        show(ad.getDrawView());

        assertEquals(List.of("rendered 0.0x0.0", "show"), recorder.calls);
        assertEquals(List.of("videoStart", "videoPause"), second.calls);
    }
}
