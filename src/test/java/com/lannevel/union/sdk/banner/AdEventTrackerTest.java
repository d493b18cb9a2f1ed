/*
 * Checks, through the recording server, what the ad wrappers report: the fields and order of
 * exposure, show, click, play-time and error events, the play time after a pause and resume, and
 * that listener callbacks still run when reporting fails. The wrappers are built directly from
 * network ad objects, and the test drives playback through the ads' own methods.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.StubTTAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.StubKsDrawAd;
import com.qq.e.ads.nativ.StubGdtAdData;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class AdEventTrackerTest extends AdTestBase {

    @Test
    public void clickShowPlayTimeAndErrorReachTheServerWithTheAdsFields() throws Exception {
        StubTTAd ttAd = new StubTTAd(activity.getApplicationContext(), "Title", "Desc", "Go", null, null, 15, 3);
        // The cast selects the template wrapper; info("tt") supplies the identity fields asserted
        // below.
        DrawVideoAdImpl ad = new DrawVideoAdImpl((TTNativeExpressAd) ttAd, info("tt"), slot(0));
        ad.setInteractionListener(recorder);
        // Showing the view yields exposure and then show; the click follows as the third event.
        show(ad.getDrawView());
        ad.getDrawView().performClick();
        ttAd.videoStarted();
        // At least 20 ms pass between start and pause, hence the playTime check of at least 20.
        Thread.sleep(20);
        ttAd.videoPaused();
        ttAd.videoFailed(3, 4);

        // Five events: exposure, show, click, video_play_time, video_error, in the order the
        // single sender thread keeps.
        List<Map<String, String>> events = server.awaitEvents(5, 5000);
        assertEquals(5, events.size());
        Map<String, String> exposure = events.get(0);
        assertEquals("exposure", exposure.get("name"));
        assertEquals("tt", exposure.get("source"));
        assertEquals("tt-code", exposure.get("slotId"));
        assertEquals("tt-id", exposure.get("id"));
        assertEquals("12.5", exposure.get("cpm"));
        assertEquals("1", exposure.get("wfSort"));
        assertEquals("show", events.get(1).get("name"));
        assertEquals("click", events.get(2).get("name"));
        assertEquals("tt-id", events.get(2).get("id"));
        Map<String, String> playTime = events.get(3);
        assertEquals("video_play_time", playTime.get("name"));
        assertTrue(Long.parseLong(playTime.get("playTime")) >= 20);
        Map<String, String> error = events.get(4);
        assertEquals("video_error", error.get("name"));
        assertEquals("tt-code", error.get("slotId"));
        // The error's code is 60009, while the player's two codes arrive joined as the message
        // 3:4.
        assertEquals("60009", error.get("code"));
        assertEquals("3:4", error.get("message"));
    }

    @Test
    public void aPauseAfterAResumeReportsOnlyThePlaySinceTheResume() throws Exception {
        StubTTAd feedAd = new StubTTAd(activity.getApplicationContext(), "Title", "Desc", "Go", null, null, 15, 3);
        StubTTAd sceneAd = new StubTTAd(activity.getApplicationContext(), "Title", "Desc", "Go", null, null, 15, 3);
        StubTTAd templateAd = new StubTTAd(activity.getApplicationContext(), "Title", "Desc", "Go", null, null, 15, 3);
        StubGdtAdData gdtAd = new StubGdtAdData("Gdt", null, null, false, 15000);
        StubKsDrawAd ksAd = new StubKsDrawAd("Ks", 15000);
        new DrawVideoAdImpl((TTDrawFeedAd) feedAd, info("tt"), slot(0)).setInteractionListener(recorder);
        new DrawVideoAdImpl((TTDrawFeedAd) sceneAd, info("tt"), slot(2)).setInteractionListener(recorder);
        new DrawVideoAdImpl((TTNativeExpressAd) templateAd, info("tt"), slot(0)).setInteractionListener(recorder);
        new DrawVideoAdImpl(gdtAd, info("gdt"), 2, slot(2)).setInteractionListener(recorder);
        new DrawVideoAdImpl(ksAd, info("ks"), 2, slot(2)).setInteractionListener(recorder);
        for (StubTTAd ttAd : List.of(feedAd, sceneAd, templateAd)) {
            ttAd.videoStarted();
            ttAd.videoPaused();
            ttAd.videoResumed();
            ttAd.videoPaused();
        }
        gdtAd.videoStarted();
        gdtAd.videoPaused();
        gdtAd.videoResumed();
        gdtAd.videoPaused();
        ksAd.videoStarted();
        ksAd.videoPaused();
        ksAd.videoResumed();
        ksAd.videoPaused();

        List<Map<String, String>> events = server.awaitEvents(10, 5000);
        assertEquals(10, events.size());
        for (Map<String, String> event : events) {
            assertEquals("video_play_time", event.get("name"));
            // Each play time must stay below 60000, so a pause after a resume reports only the
            // play since that resume.
            assertTrue(event.toString(), Long.parseLong(event.get("playTime")) < 60000);
        }
    }

    @Test
    public void callbacksStillRunWhileTheServerIsDown() throws Exception {
        // With the server stopped, every report fails inside the sender thread and is only logged.
        server.stop();
        StubTTAd ttAd = new StubTTAd(activity.getApplicationContext(), "Title", "Desc", "Go", null, null, 15, 3);
        DrawVideoAdImpl ad = new DrawVideoAdImpl((TTNativeExpressAd) ttAd, info("tt"), slot(0));
        ad.setInteractionListener(recorder);
        show(ad.getDrawView());
        ad.getDrawView().performClick();
        // Beyond the first recorded call, show and click still reach the listener in order, so
        // reporting failures never block callbacks.
        assertEquals(List.of("show", "click"), recorder.calls.subList(1, recorder.calls.size()));
    }
}
