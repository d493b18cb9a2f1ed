/*
 * Checks the self-rendered and template tt draw ads. It covers the scene-0 detail view with its
 * timed button and card animation, the scene-one countdown, the scene-three info bar with a
 * confirmation before download, and a template ad that renders itself and forwards its player
 * events. The test steps both Choreographer frames and looper time, so each assertion falls at a
 * known point in the timeline.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.StubTTAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class TTDrawVideoAdTest extends AdTestBase {

    private StubTTAd ttAd(String buttonText, int interactionType) {
        // A duration of 15.5 s becomes 15500 ms in the progress bar's max and in the progress
        // total.
        return new StubTTAd(activity.getApplicationContext(), "Title", "Desc", buttonText, null, null, 15.5, interactionType);
    }

    /** Runs the animation frames, one each 16 ms, for the given time. */
    private static void play(long millis) {
        // Steps in 16 ms slices, rounding up: play(2900) runs 182 slices, 2912 ms, because the
        // loop stops at the first multiple of 16 not below the target.
        for (long played = 0; played < millis; played += 16) {
            idle(16);
        }
    }

    @Test
    public void defaultSceneBuildsTheDetailViewAndAnimatesTheCard() {
        // Animation frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        DrawVideoAdImpl ad = new DrawVideoAdImpl((TTDrawFeedAd) ttAd("查看详情", 3), info("tt"), slot(0));
        ad.setInteractionListener(recorder);

        // Setting the listener alone triggers a render success with a 0x0 size, before the view is
        // ever shown.
        assertEquals(List.of("rendered 0.0x0.0"), recorder.calls);
        assertSame(recorder.rendered, ad.getDrawView());
        DrawVideoAdViewHolder holder = ad.drawViewHolder;
        assertEquals("Title", holder.user_nick_name.getText().toString());
        // The description gets " ad" appended, and getSpans(0, 7) covers all seven characters of
        // "Desc ad", so exactly one ImageSpan sits in that text.
        assertEquals("Desc ad", holder.tv_desc.getText().toString());
        assertEquals(1, ((Spanned) holder.tv_desc.getText()).getSpans(0, 7, ImageSpan.class).length);
        assertEquals("查看详情 >", holder.btn_video_ad_action.getText().toString());
        // The progress bar's max is the duration in ms: 15.5 s gives 15500.
        assertEquals(15500, holder.pb_ad.getMax());
        // No icon URL: the ad's logo bitmap stands in for the icons.
        assertNotNull(((BitmapDrawable) holder.iv_head_icon.getDrawable()).getBitmap());

        show(ad.getDrawView());
        // Because play() rounds up, the button is still hidden at 2912 ms and visible, unselected,
        // at 3120 ms. It is selected by 5120 ms, and by 7120 ms the card is in place with
        // ll_ad_detail at -1000.
        ad.render();
        play(2900);
        assertEquals(View.GONE, holder.btn_video_ad_action.getVisibility());
        play(200);
        assertEquals(View.VISIBLE, holder.btn_video_ad_action.getVisibility());
        assertFalse(holder.btn_video_ad_action.isSelected());
        play(2000);
        assertTrue(holder.btn_video_ad_action.isSelected());
        play(2000);
        assertEquals(View.VISIBLE, holder.rl_ad_detail_card.getVisibility());
        assertEquals(0f, holder.rl_ad_detail_card.getTranslationX(), 0f);
        assertEquals(-1000f, holder.ll_ad_detail.getTranslationX(), 0f);

        // Closing reverses the slide within 1000 ms: the card goes to -1000 and the detail strip
        // back to 0.
        holder.iv_close.performClick();
        play(1000);
        assertEquals(-1000f, holder.rl_ad_detail_card.getTranslationX(), 0f);
        assertEquals(0f, holder.ll_ad_detail.getTranslationX(), 0f);
    }

    @Test
    public void sceneOneCountsDownAndKeepsTheTimeOverAPause() {
        StubTTAd ttAd = ttAd("下载", 3);
        DrawVideoAdImpl ad = new DrawVideoAdImpl((TTDrawFeedAd) ttAd, info("tt"), slot(1));
        ad.setInteractionListener(recorder);
        TTDrawVideoAdViewHolder holder = ad.ttViewHolder;
        assertEquals("看完视频即可领取奖励", holder.tv_ad_desc.getText().toString());
        assertEquals("了解更多", holder.ad_action.getText().toString());
        assertEquals(View.VISIBLE, holder.ad_video_time.getVisibility());

        // The label reads "12s" after 3000 ms of play and "9s" after 2000 ms more, with the 5000
        // ms pause not counted. Each start or resume takes one second more than the time played,
        // as the ks countdown does.
        ttAd.videoStarted();
        idle(3000);
        assertEquals("12s", holder.ad_video_time.getText().toString());
        ttAd.videoPaused();
        idle(5000);
        assertEquals("12s", holder.ad_video_time.getText().toString());
        ttAd.videoResumed();
        idle(2000);
        assertEquals("9s", holder.ad_video_time.getText().toString());
    }

    @Test
    public void sceneThreeRevealsTheInfoBarAndAppTitleAsksBeforeDownload() {
        StubTTAd ttAd = ttAd("下载", 4);
        DrawVideoAdImpl ad = new DrawVideoAdImpl((TTDrawFeedAd) ttAd, info("tt"), slot(3));
        ad.setInteractionListener(recorder);
        ad.setCustomItemClickListener(recorder);
        TTDrawVideoAdViewHolder holder = ad.ttViewHolder;
        assertEquals(View.GONE, holder.adInfoContainer.getVisibility());
        assertEquals("Title", holder.tv_ad_desc.getText().toString());
        assertEquals("立即下载", holder.ad_action.getText().toString());

        show(ad.getDrawView());
        // Together, the two idles pin the info-bar reveal to between 3400 and 3600 ms after show.
        idle(3400);
        assertEquals(View.GONE, holder.adInfoContainer.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, holder.adInfoContainer.getVisibility());

        // Tapping the title records "titleClick 4", equal to the interaction type given here, and
        // the download callback comes only after the positive button.
        holder.layoutTitle.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's button handler posts the dismissal to the main looper, so idle(0) must run
        // before isShowing is checked.
        idle(0);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("rendered 0.0x0.0", "show", "titleClick 4", "download"), recorder.calls);
    }

    @Test
    public void templateAdRendersItselfAndForwardsItsEvents() {
        StubTTAd ttAd = ttAd("查看详情", 3);
        // The cast picks the template constructor, so the same ad object is wrapped as a template
        // ad.
        DrawVideoAdImpl ad = new DrawVideoAdImpl((TTNativeExpressAd) ttAd, info("tt"), slot(0));
        ad.setInteractionListener(recorder);
        ad.setVideoListener(recorder);
        show(ad.getDrawView());
        ad.getDrawView().performClick();
        ttAd.videoStarted();
        // Progress is reported against the duration in ms, so 500 is recorded as "progress
        // 500/15500".
        ttAd.videoProgress(500);
        ttAd.videoCompleted();

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The template ad reports raw screen pixels as floats, unlike the ks ad, which reports dp.
        assertEquals(List.of("rendered " + (float) metrics.widthPixels + "x" + (float) metrics.heightPixels,
                "show", "click", "videoStart", "progress 500/15500", "videoComplete"), recorder.calls);
        // The rendered view is the template's own express view, not one built by the wrapper.
        assertSame(ttAd.getExpressAdView(), recorder.rendered);
    }
}
