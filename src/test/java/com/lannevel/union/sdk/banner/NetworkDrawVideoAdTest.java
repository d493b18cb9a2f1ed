/*
 * Checks the draw ad wrapper for the ks, gdt and adx networks: how each ad renders, what its card
 * shows in each scene, which callbacks reach the Recorder and in what order, and how the scene-one
 * countdown follows play, pause and resume. Time moves only through idle(), so countdowns and
 * delayed reveals are stepped in exact amounts.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;

import com.kwad.sdk.api.StubKsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.qq.e.ads.nativ.StubGdtAdData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class NetworkDrawVideoAdTest extends AdTestBase {

    @Test
    public void ksAdRendersAtScreenSizeForwardsEventsAndTimesSceneOne() {
        StubKsDrawAd ksAd = new StubKsDrawAd("Ks", 15000);
        // ks and gdt ads take the scene as a separate int, given here equal to the slot's.
        DrawVideoAdImpl ad = new DrawVideoAdImpl(ksAd, info("ks"), 1, slot(1));
        ad.setInteractionListener(recorder);
        ad.setVideoListener(recorder);
        show(ad.getDrawView());
        ad.getDrawView().performClick();
        ksAd.videoStarted();
        // remainingTime counts down only while the video plays: from 15000 it is 11000 after 3000
        // ms of play, stays there through 3000 ms of pause, and drops to 8000 after 2000 ms more.
        // Each start or resume therefore takes one second more than the time played.
        idle(3000);
        assertEquals(11000, ad.remainingTime);
        ksAd.videoPaused();
        idle(3000);
        assertEquals(11000, ad.remainingTime);
        ksAd.videoResumed();
        idle(2000);
        assertEquals(8000, ad.remainingTime);
        ksAd.videoEnded();
        // The failure is recorded as "videoError 403:403", with the same code in both arguments.
        ksAd.videoFailed();

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The ks ad reports the screen size in dp, pixels divided by density; the tt template ad
        // in TTDrawVideoAdTest reports raw pixels.
        assertEquals(List.of("rendered " + metrics.widthPixels / metrics.density + "x" + metrics.heightPixels / metrics.density,
                "show", "click", "videoStart", "videoPause", "videoResume", "videoComplete", "videoError 403:403"), recorder.calls);
        assertSame(ad.getDrawView(), recorder.rendered);
    }

    @Test
    public void gdtSceneZeroShowsTheCardWithAppNameStatusLabelsAndVideoEvents() {
        // The app ad's own app name is missing, so adInfo.appName stands in.
        StubGdtAdData gdtAd = new StubGdtAdData("Gdt", "http://127.0.0.1:9/icon.png", null, true, 15000);
        // In scene 0 an app ad shows the detail card straight away and hides the info bar, and the
        // action reads "立即下载" before any download.
        DrawVideoAdImpl ad = new DrawVideoAdImpl(gdtAd, info("gdt"), 0, slot(0));
        ad.setInteractionListener(recorder);
        ad.setVideoListener(recorder);
        GDTDrawVideoAdViewHolder holder = new GDTDrawVideoAdViewHolder(ad.getDrawView());
        assertEquals(View.VISIBLE, holder.rl_ad_detail_card.getVisibility());
        assertEquals(View.GONE, holder.adInfoContainer.getVisibility());
        assertEquals("Fallback App", holder.tv_app_name.getText().toString());
        assertEquals("Gdt", holder.tv_app_desc.getText().toString());
        assertEquals("立即下载", holder.tv_video_ad_action.getText().toString());

        // Each status change rewrites the button at once, with the progress written into the text:
        // 40 gives "下载40%". The text for status 1 is read from ad_action rather than
        // tv_video_ad_action.
        gdtAd.changeAppStatus(4, 40);
        assertEquals("下载40%", holder.tv_video_ad_action.getText().toString());
        gdtAd.changeAppStatus(1, 100);
        assertEquals("立即打开", holder.ad_action.getText().toString());
        gdtAd.changeAppStatus(64, 100);
        assertEquals("了解更多", holder.tv_video_ad_action.getText().toString());

        show(ad.getDrawView());
        holder.tv_video_ad_action.performClick();
        gdtAd.videoLoaded();
        gdtAd.videoCompleted();
        // The error message is not recorded; the listener gets 7 for both codes.
        gdtAd.videoFailed(7, "decode");
        holder.iv_close.performClick();
        assertEquals(View.GONE, holder.rl_ad_detail_card.getVisibility());
        // Shown, the video starts by itself: the ad asks to always auto-play.
        assertEquals(List.of("rendered 0.0x0.0", "show", "videoStart", "click", "videoLoad", "videoComplete", "videoError 7:7"),
                recorder.calls);
    }

    @Test
    public void gdtSceneOneCountsDownTheRewardAndSceneThreeRevealsTheAppTitle() {
        StubGdtAdData rewardAd = new StubGdtAdData("Reward", null, null, false, 15000);
        DrawVideoAdImpl reward = new DrawVideoAdImpl(rewardAd, info("gdt"), 1, slot(1));
        reward.setInteractionListener(recorder);
        GDTDrawVideoAdViewHolder holder = new GDTDrawVideoAdViewHolder(reward.getDrawView());
        // Scene one shows the reward text and a countdown, which reads "13s" 2000 ms after the
        // 15000 ms video starts.
        assertEquals("看完视频即可领取奖励", holder.tv_ad_desc.getText().toString());
        assertEquals("了解更多", holder.ad_action.getText().toString());
        rewardAd.videoStarted();
        idle(2000);
        assertEquals("13s", holder.ad_video_time.getText().toString());

        StubGdtAdData appAd = new StubGdtAdData("App", null, "Game", true, 15000);
        // In scene 3 the title shows the ad's title "App", not its app name "Game".
        DrawVideoAdImpl app = new DrawVideoAdImpl(appAd, info("gdt"), 3, slot(3));
        app.setInteractionListener(recorder);
        app.setCustomItemClickListener(recorder);
        holder = new GDTDrawVideoAdViewHolder(app.getDrawView());
        assertEquals("App", holder.ad_title.getText().toString());
        show(app.getDrawView());
        // The info bar is still hidden right after show and is visible by 3500 ms;
        // TTDrawVideoAdTest pins the same reveal between 3400 and 3600 ms.
        assertEquals(View.GONE, holder.adInfoContainer.getVisibility());
        idle(3500);
        assertEquals(View.VISIBLE, holder.adInfoContainer.getVisibility());

        // Tapping the title opens a confirmation dialog and records "titleClick 2"; the negative
        // button closes it and records "cancel".
        holder.layoutTitle.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // There are two "rendered" entries because both ads were given the recorder, and one
        // "show" because only the app ad went on screen.
        assertEquals(List.of("rendered 0.0x0.0", "rendered 0.0x0.0", "show", "titleClick 2", "cancel"), recorder.calls);
    }

    @Test
    public void adxAdReadsItsGettersRendersAndStartsOnTheMainLooper() {
        LiquidDrawVideoAd adxAd = new LiquidDrawVideoAd("adx-7", "Adx", 12.5);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(adxAd, info("adx"), slot(0));
        assertEquals("adx-7", ad.getId());
        assertEquals("Adx", ad.getTitle());
        assertEquals(12.5, ad.getVideoDuration(), 0);

        ad.setInteractionListener(recorder);
        // Setting the listener renders the adx ad at once: its own view is both the draw view and
        // the one reported as rendered.
        assertSame(adxAd.getView(), ad.getDrawView());
        assertSame(adxAd.getView(), recorder.rendered);
        // render posts the play start to the main looper instead of starting it at once, so the ad
        // is playing only after idle(0).
        ad.render();
        assertFalse(adxAd.isPlaying());
        idle(0);
        assertTrue(adxAd.isPlaying());
    }
}
