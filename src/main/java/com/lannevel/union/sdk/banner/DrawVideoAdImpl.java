/*
 * Wraps one draw-style video ad from one of four sources, "tt", "ks", "gdt" or "adx", behind the
 * UnionDrawVideoAd interface. A constructor fixes the source, the SDK object, the AdInfo and the
 * creation time. setInteractionListener then builds or renders the ad view and wires each SDK's
 * click, show, video and download callbacks, which forward to the caller's listeners and report
 * through AdEventTracker. render starts playback or the detail animation, and getDrawView hands
 * out the view. The static downTimer is shared by every instance, and for tt feed and gdt ads
 * setInteractionListener must run before getDrawView or render.
 */
package com.lannevel.union.sdk.banner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.install.ApkInstallHelper;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constructor sets exactly one of the five SDK references together with source. Every later
 * call dispatches on that pair, so a method whose branch finds its reference null falls through to
 * a default value.
 */
public final class DrawVideoAdImpl implements UnionDrawVideoAd {

    /**
     * Each constructor overwrites this tag, and every check compares it case-insensitively. Once
     * release has cleared adxDrawAd, an "adx" instance matches no branch, so getId and getTitle
     * return "" and getVideoDuration returns 0.
     */
    private String source = "tt";
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * Static, so one timer serves all instances. Starting a countdown in any ad cancels whichever
     * countdown was running, and release on any instance stops it.
     */
    static CountDownTimer downTimer;
    /**
     * Milliseconds left on the scene 1 countdown. Each tick subtracts 1000, whatever time has
     * really passed, and resume builds a fresh timer from this value. For example, 15000 after
     * four ticks is 11000, so a pause and resume count down from 11000.
     */
    long remainingTime;
    /**
     * View built by setInteractionListener for tt feed and gdt ads. getDrawView returns it, so it
     * stays null until that call has run.
     */
    private View adView;

    /**
     * Calls destroy only on the gdt data and the tt feed ad. Listeners, timers and animations are
     * left running; release is the method that clears them.
     */
    @Override
    public void destroy() {
        if (gdtAdData != null){
            gdtAdData.destroy();
        }
        if (ttFeedAd != null){
            ttFeedAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Wall-clock start of the current playing span. Start and resume set it, and pause reports the
     * elapsed span and then resets it to 0.
     */
    long videoStartTime = 0L;
    /**
     * Set once by every constructor. getCacheTime and isValid measure the ad's age from here.
     */
    private long createTime = 0L;

    @Override
    public String getCacheTime() {
        // Whole seconds since construction, truncated by integer division. For example, an ad
        // created 9,999 ms ago gives "9".
        return ((System.currentTimeMillis() - createTime) / 1000) + "";
    }

    @Override
    public String getCpm() {
        // "0" stands in when no AdInfo is attached.
        return adInfo != null ? adInfo.cpm : "0";
    }

    /**
     * Checks run in a fixed order: adx, tt feed, tt express, ks, gdt. The tt feed and gdt branches
     * return the stored adView, so they give null until setInteractionListener has built it. The
     * ks branch asks the SDK for a view bound to the current activity.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(source)
                && adxDrawAd != null) {
            return adxDrawAd.getView();
        }
        if ("tt".equalsIgnoreCase(source)
                && ttFeedAd != null) {
            return adView;
        }
        if ("tt".equalsIgnoreCase(source)
                && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }
        if ("ks".equalsIgnoreCase(source)
                && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        if ("gdt".equalsIgnoreCase(source)
                && gdtAdData != null) {
            return adView;
        }
        return null;
    }

    @Override
    public String getId() {
        // Only adx reads the id from its SDK object; tt, ks and gdt all return the id in AdInfo.
        // The result is "" when the source has no matching non-null object or AdInfo.
        if ("adx".equalsIgnoreCase(source)
                && adxDrawAd != null) {
            return adxDrawAd.getId();
        }
        if (("tt".equalsIgnoreCase(source)) && adInfo != null) {
            return adInfo.id;
        }

        if (("ks".equalsIgnoreCase(source)) && adInfo != null) {
            return adInfo.id;
        }
        if (("gdt".equalsIgnoreCase(source)) && adInfo != null) {
            return adInfo.id;
        }

        return "";
    }

    @Override
    public int getProType() {
        // -1 signals that no AdInfo is attached; otherwise proType is narrowed to int.
        return adInfo == null ? -1 : (int) adInfo.proType;
    }

    @Override
    public String getSource() {
        return source;
    }

    /**
     * 广告标题
     */
    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(source)
                && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }
        if (("tt".equalsIgnoreCase(source)) && adInfo != null) {
            return adInfo.title;
        }
        if (("ks".equalsIgnoreCase(source)) && adInfo != null) {
            return adInfo.title;
        }
        if (("gdt".equalsIgnoreCase(source)) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    /**
     * 广告视频时长（s）
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(source)
                && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        }
        if (("tt".equalsIgnoreCase(source)) && adInfo != null) {
            // AdInfo holds the duration in milliseconds, and dividing by 1000d keeps the fraction.
            // For example, 15500 gives 15.5 seconds.
            return adInfo.videoDuration / 1000d;
        }

        if (("ks".equalsIgnoreCase(source)) && adInfo != null) {
            return adInfo.videoDuration / 1000d;
        }
        if (("gdt".equalsIgnoreCase(source)) && adInfo != null) {
            return adInfo.videoDuration / 1000d;
        }
        return 0;
    }

    @Override
    public String getWfSort() {
        // "" when no AdInfo is attached, instead of null.
        return adInfo == null ? "" : adInfo.wfSort;
    }

    @Override
    public boolean isValid() {
        // The default lifetime is 1,200,000 ms (20 minutes); a positive validTime in AdInfo
        // replaces it. For example, with validTime 0 an ad created 1,199,999 ms ago is valid, and
        // one created 1,200,000 ms ago is not.
        long duration = 1200000L;
        if (adInfo != null && adInfo.validTime > 0L) {
            duration = adInfo.validTime;
        }
        return System.currentTimeMillis() - createTime < duration;
    }

    /**
     * Cancels the animator, its pending steps and the shared static timer and drops the view
     * holders and listeners,
     * so callbacks that check those listeners for null do nothing afterwards. adxDrawAd is
     * destroyed and cleared, ttExpressAd is destroyed but kept, and ttFeedAd and ksDrawAd are only
     * dereferenced.
     */
    @Override
    public void release() {
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttFeedAd != null) {
            ttFeedAd = null;
        }
        if(ttExpressAd != null){
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        if (drawViewHolder != null) {
            drawViewHolder = null;
        }
        if (gdtViewHolder != null) {
            gdtViewHolder = null;
        }
        // Dropping the view and holders means getDrawView returns null afterwards for the tt feed
        // and gdt sources.
        adView = null;
        if (detailAnimator != null) {
            detailAnimator.removeAllListeners();
            detailAnimator.cancel();
            detailAnimator = null;
        }
        if (detailHandler != null) {
            // Removing every pending message cancels the delayed 3000 ms and 5000 ms button steps.
            // Those steps dereference drawViewHolder, which has just been set to null.
            detailHandler.removeCallbacksAndMessages(null);
        }
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    @Override
    public void render() {
        // startVideo is posted to the main looper, so it runs on the main thread whichever thread
        // calls render, and only after render has returned.
        if ("adx".equalsIgnoreCase(source)
                && adxDrawAd != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
        }

        if ("tt".equalsIgnoreCase(source)
                && ttFeedAd != null) {
            // The animated detail card exists only outside scenes 1, 2 and 3. In those scenes
            // drawViewHolder is set only by createTTDrawFeedView, so render has to follow
            // setInteractionListener.
            if (!(scene == 1 || scene == 2 || scene == 3)) {
                // Any animator left from an earlier render is stopped and its listeners removed,
                // and its pending button steps are dropped. Calling render again therefore
                // restarts the sequence instead of layering a second one.
                if (detailAnimator != null) {
                    detailAnimator.removeAllListeners();
                    detailAnimator.cancel();
                    detailAnimator = null;
                }
                if (detailHandler != null) {
                    detailHandler.removeCallbacksAndMessages(null);
                }
                // These lines reset the animation state: action button hidden and unselected,
                // detail card hidden and parked 1000 px to the left, and detail block back at 0.
                // Every render then replays from the same starting point.
                drawViewHolder.btn_video_ad_action.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setTranslationX(-1000);
                drawViewHolder.rl_ad_detail_card.clearAnimation();
                drawViewHolder.ll_ad_detail.setTranslationX(0);
                drawViewHolder.ll_ad_detail.clearAnimation();
                drawViewHolder.btn_video_ad_action.setSelected(false);
                // The animator comes from the draw_video_detail_anim resource and moves
                // ll_ad_detail. Its listener drives the rest of the sequence.
                detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(drawViewHolder.ll_ad_detail);
                detailAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // A new Handler on the thread that starts the animation, kept in
                        // detailHandler so render and release can remove its posts. The button
                        // appears 3000 ms after the animation starts and is marked selected at
                        // 5000 ms.
                        detailHandler = new Handler();
                        detailHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                            }
                        }, 3000L);
                        detailHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawViewHolder.btn_video_ad_action.setSelected(true);
                            }
                        }, 5000L);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the detail block's animation ends, the parked card is shown and
                        // slides from -1000 to 0 over 300 ms.
                        drawViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                        drawViewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                detailAnimator.start();
            }
        }
    }

    private TTNativeExpressAd ttExpressAd;
    private TTDrawFeedAd ttFeedAd;
    private KsDrawAd ksDrawAd;
    private LiquidDrawVideoAd adxDrawAd;
    private NativeUnifiedADData gdtAdData;
    /**
     * Shared by every report, label and countdown in this class. setAdInfo can replace it, and
     * later callbacks read the new value.
     */
    AdInfo adInfo;
    TTDrawVideoAdViewHolder ttViewHolder;
    KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * Set only by createTTDrawFeedView and read by render's animation steps.
     */
    DrawVideoAdViewHolder drawViewHolder;
    /**
     * Passed to AdPreloadManager on each show callback, so the preload targets this ad's slot.
     */
    UnionAdSlot adSlot;
    // 来自 UnionAdSlot.getScene() 或构造参数
    int scene;

    /**
     * 穿山甲广告数据初始化
     */
    public DrawVideoAdImpl(TTDrawFeedAd ad, AdInfo adInfo, UnionAdSlot unionAdSlot) {
        source = "tt";
        this.ttFeedAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = unionAdSlot;
        // This tt feed constructor is the only one that reads the scene from the slot, so its slot
        // must be non-null.
        this.scene = unionAdSlot.getScene();
    }

    /**
     * 穿山甲广告数据初始化
     */
    public DrawVideoAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot unionAdSlot) {
        source = "tt";
        // scene keeps its default of 0 here. The express path never reads scene.
        this.ttExpressAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = unionAdSlot;
    }

    /**
     * 快手初始化数据
     */
    public DrawVideoAdImpl(KsDrawAd ksDrawAd, AdInfo adInfo, int type, UnionAdSlot unionAdSlot) {
        source = "ks";
        this.ksDrawAd = ksDrawAd;
        this.adInfo = adInfo;
        // For ks, the scene comes from the type argument and decides whether the countdown runs.
        scene = type;
        this.createTime = System.currentTimeMillis();
        this.adSlot = unionAdSlot;
    }

    public DrawVideoAdImpl(LiquidDrawVideoAd ad, AdInfo adInfo, UnionAdSlot unionAdSlot) {
        // The adx constructor also leaves scene at 0. The adx path delegates rendering to
        // LiquidDrawVideoAd.
        source = "adx";
        this.adxDrawAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = unionAdSlot;
    }

    /**
     * 广点通广告对象初始化
     */
    public DrawVideoAdImpl(NativeUnifiedADData ad, AdInfo adInfo, int scene, UnionAdSlot unionAdSlot) {
        source = "gdt";
        this.gdtAdData = ad;
        this.adInfo = adInfo;
        // gdt takes its scene directly from the argument. createGdtView uses it to choose the
        // layout variant.
        this.scene = scene;
        this.adSlot = unionAdSlot;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public String source() {
        // Returns the source recorded in AdInfo, which can differ from the internal tag that
        // getSource returns. The result is null when no AdInfo is attached.
        return adInfo != null ? adInfo.source : null;
    }

    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest. For example, 28 dp at density 2.75 is
        // 77.0, plus 0.5 is 77.5, which becomes 77 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Restarts the shared countdown from remainingTime, showing the whole seconds left in label.
     */
    private void resumeCountDown(final TextView label) {
        if (downTimer != null) {
            downTimer.cancel();
        }
        // A new timer is needed because CountDownTimer cannot be restarted from a new value. Ticks
        // come every 1000 ms, and each tick takes one second off remainingTime so that a later
        // pause and resume picks up from there. A tick with 8999 ms left shows "8s".
        downTimer = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = remainingTime - 1000;
                label.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
            }
        };
        downTimer.start();
    }

    /**
     * Builds the non-scene tt feed layout and fills drawViewHolder, which render's animation then
     * uses. It embeds the SDK's video view and registers the click/show, video and download
     * listeners. setInteractionListener calls it only when scene is not 1, 2 or 3.
     */
    private View createTTDrawFeedView(final TTDrawFeedAd ad) {
        final Context context = AdUnionTool.getAdTool().getContext();
        ad.setCanInterruptVideoPlay(true);
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
        drawViewHolder = new DrawVideoAdViewHolder(view);
        drawViewHolder.video_layout.setVisibility(View.VISIBLE);
        View adView = ad.getAdView();
        ad.setCanInterruptVideoPlay(true);
        // The icon URL is loaded with Glide into both the header and app icons. When there is no
        // URL, both get the ad logo bitmap instead.
        if (ad.getIcon() != null && ad.getIcon().getImageUrl() != null) {
            Glide.with(context)
                    .load(ad.getIcon().getImageUrl())
                    .into(drawViewHolder.iv_head_icon);
            Glide.with(context)
                    .load(ad.getIcon().getImageUrl())
                    .into(drawViewHolder.iv_app_icon);
        } else {
            drawViewHolder.iv_head_icon.setImageBitmap(ad.getAdLogo());
            drawViewHolder.iv_app_icon.setImageBitmap(ad.getAdLogo());
        }

        // The cover image is loaded only when a URL exists; otherwise img_thumb keeps its layout
        // default.
        if (ad.getVideoCoverImage() != null && ad.getVideoCoverImage().getImageUrl() != null) {
            Glide.with(context)
                    .load(ad.getVideoCoverImage().getImageUrl())
                    .into(drawViewHolder.img_thumb);
        }
        drawViewHolder.user_nick_name.setText(ad.getTitle());
        drawViewHolder.tv_app_name.setText(ad.getTitle());
        drawViewHolder.tv_desc.setText(ad.getDescription());
        drawViewHolder.tv_app_desc.setText(ad.getDescription());
        Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
        // The logo is sized to 28 by 16 dp. The span covers "ad" at indices 1 to 3 of " ad", so
        // the description ends with a space followed by the logo image.
        drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
        ImageSpan imageSpan = new ImageSpan(drawable);
        SpannableString spannableString = new SpannableString(" ad");
        spannableString.setSpan(imageSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        drawViewHolder.tv_desc.append(spannableString);

        // The container is cleared first so it holds only the SDK's video view, even if it already
        // held content.
        drawViewHolder.video_layout.removeAllViews();
        drawViewHolder.video_layout.addView(adView);
        // The duration is converted from seconds to milliseconds for the progress bar, and the
        // cast truncates. For example, 15.2 s becomes 15200.
        int duration = (int) (ad.getVideoDuration() * 1000);
        drawViewHolder.pb_ad.setMax(duration);


        drawViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the detail card back to -1000 over 300 ms. Only if the card's translation
                // is exactly -1000 when that animation ends does ll_ad_detail slide back to 0.
                drawViewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (drawViewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                            drawViewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }
        });
        drawViewHolder.tv_video_ad_action.setSelected(true);
        // When the button text equals the view_detail string resource, " >" is appended to both
        // action labels; any other text is shown unchanged.
        if (context.getResources().getString(R.string.view_detail).equals(ad.getButtonText())) {
            drawViewHolder.btn_video_ad_action.setText(ad.getButtonText() + " >");
            drawViewHolder.tv_video_ad_action.setText(ad.getButtonText() + " >");
        } else {
            drawViewHolder.btn_video_ad_action.setText(ad.getButtonText());
            drawViewHolder.tv_video_ad_action.setText(ad.getButtonText());
        }


        //可以被点击的view
        List<View> clickViewList = new ArrayList<>();
        // Container, action button and action text are all registered as clickable, while the
        // creative list stays empty.
        clickViewList.add(drawViewHolder.layout_container_ad);

        //触发创意广告的view
        List<View> creativeViewList = new ArrayList<>();
        clickViewList.add(drawViewHolder.btn_video_ad_action);
        clickViewList.add(drawViewHolder.tv_video_ad_action);
        ad.registerViewForInteraction(drawViewHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {


            }

            // All click reporting and forwarding happen here, with interaction type 0; onAdClicked
            // above does nothing.
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

                //1.点击
                AdEventTracker.reportClick(adInfo);

                if (interactionListener != null) {
                    interactionListener.onAdClick(view, 0);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // Show forwards to the listener, reports exposure and the show event, and then
                // asks the preload manager to fetch for the same slot.
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                //1.曝光
                AdEventTracker.reportExposure(adInfo);
                AdEventTracker.reportShowEvent(adInfo);

                //预拉取内容
                AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
            }
        });


        ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                if (videoListener != null) {
                    videoListener.onVideoError(errorCode, extraCode);
                }
                // The report carries the slot id, the "tt" tag, the code 60009 and the two SDK
                // codes joined by a colon, for example "3:0".
                AdEventTracker.reportVideoError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                // Start time for play-time reporting. Pause reports the span from here and then
                // sets it back to 0, and resume sets it again.
                videoStartTime = System.currentTimeMillis();
                if (videoListener != null) {
                    videoListener.onVideoAdStartPlay();
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                // Reports the span since the last start or resume and then clears the start time.
                AdEventTracker.reportVideoPlayTime(adInfo, System.currentTimeMillis() - videoStartTime);
                videoStartTime = 0L;
                if (videoListener != null) {
                    videoListener.onVideoAdPaused();
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                videoStartTime = System.currentTimeMillis();
                if (videoListener != null) {
                    videoListener.onVideoAdContinuePlay();
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                if (videoListener != null) {
                    videoListener.onProgressUpdate(current, duration);
                }
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                // 事件上报
                AdEventTracker.reportVideoComplete(adInfo);
                if (videoListener != null) {
                    videoListener.onVideoAdComplete();
                }
            }
        });
        // Interaction type 4 gets the download label elsewhere in this class, and only that type
        // gets this download listener.
        if (ad.getInteractionType() == 4) {
            //下载相关（可选）
            ad.setDownloadListener(new TTAppDownloadListener() {

                // The flags belong to this listener instance, so each registration reports at most
                // one download start and one download finish, however often the SDK repeats these
                // callbacks.
                private boolean activeReported = false;
                private boolean finishedReported = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!activeReported) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                        AdEventTracker.reportDownloadStart(adInfo);
                        activeReported = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!finishedReported) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                        AdEventTracker.reportDownloadFinish(adInfo);
                        if (adInfo != null) {
                            // The downloaded file name is stored on AdInfo before it is handed to
                            // ApkInstallHelper, so the helper and any later report see the same
                            // path.
                            adInfo.apkPath = fileName;
                            String apkPath = adInfo.apkPath;
                            Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + apkPath);
                            ApkInstallHelper.install(apkPath, adInfo);
                        }
                        finishedReported = true;
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }

            });
        }
        return view;
    }


    /**
     * Builds the gdt self-rendered view and fills gdtViewHolder; setInteractionListener is its
     * only caller. Layout setup and binding sit in a try block, while media binding and the event
     * listener are attached after it either way.
     */
    private View createGdtView(final NativeUnifiedADData ad) {
        if (ad == null) {
            return null;
        }
        final Context context = AdUnionTool.getAdTool().getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(view);
        // An exception here is only logged. The view is still returned, and the video and event
        // listeners below are still attached.
        try {
            // Scene 3 hides the info container; exposure later slides it in. Scene 1 shows it with
            // the reward text and shows the countdown label only for a positive duration. Every
            // other scene hides the countdown and shows the title as the description.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.videoDuration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(ad.getTitle());
            }

            final List<View> clickableViews = new ArrayList<>();
            final List<View> creativeViewList = new ArrayList<>();
            // Scene 0 uses the detail card instead of the info container, with the icon as the
            // creative view and the action text as the clickable view.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);

                String appName = "";
                // The app name comes from the SDK's app info first and falls back to
                // AdInfo.appName when that is missing or empty.
                if (ad.getAppMiitInfo() != null) {
                    appName = ad.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(appName) && adInfo != null) {
                    appName = adInfo.appName;
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(ad.getTitle());
                gdtViewHolder.tv_video_ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                creativeViewList.add(gdtViewHolder.iv_app_icon);
                clickableViews.add(gdtViewHolder.tv_video_ad_action);

                Glide.with(context).load(ad.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtViewHolder.ad_title.setText(ad.getTitle());
                gdtViewHolder.ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // The icon URL is copied onto AdInfo, which the download confirmation dialog below
                // receives.
                adInfo.iconUrl = ad.getIconUrl();
                // For non-app ads, the title goes straight to the SDK as a creative view. App ads
                // get a confirmation dialog on the title instead.
                if (!ad.isAppAd()) {
                    creativeViewList.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onDownload() {
                                    // Confirming the download clicks layoutAction, which is bound
                                    // to the SDK as a clickable view, so the download starts
                                    // through the SDK's own handling of that view.
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }
                            }, adInfo);
                            // The title click is reported to the custom listener even when the
                            // dialog is not shown.
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(ad.getAdPatternType());
                            }
                            // The dialog is shown only while a current activity exists and is
                            // neither destroyed nor finishing.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                clickableViews.add(gdtViewHolder.layoutAction);
            }
            // No layout params are passed; the SDK binds clicks to the container and the two lists
            // built above.
            ad.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickableViews, creativeViewList);
        } catch (Exception e) {
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }

        //视频事件上报
        if (ad.getAdPatternType() == 2) {/** 绑定视频广告. **/
            VideoOption.Builder videoOptionBuilder = new VideoOption.Builder();
            videoOptionBuilder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);//非wifi视频自动播放权限
            videoOptionBuilder.setAutoPlayMuted(false);// 是否开启自动播放
            videoOptionBuilder.setDetailPageMuted(true);// 是否开启详情页关闭声音
            videoOptionBuilder.setNeedProgressBar(false); // 是否需要进度条
            ad.bindMediaView(gdtViewHolder.video_layout,
                    videoOptionBuilder.build(), new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() {
                        }

                        @Override
                        public void onVideoLoading() {
                        }

                        @Override
                        public void onVideoReady() {

                        }

                        @Override
                        public void onVideoLoaded(int videoDuration) {

                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoStart() {
                            // In scene 1 with a positive duration, a video start replaces any
                            // running timer with a full-length countdown taken from AdInfo's
                            // milliseconds. For example, 15000 ms shows "14s" on the first tick
                            // once a few milliseconds have passed.
                            videoStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                            if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                                if (downTimer != null) {
                                    downTimer.cancel();
                                    downTimer = null;
                                }
                                remainingTime = (long) adInfo.videoDuration;
                                BLogger.d("UAD_LOG", "onVideoStart");
                                downTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // A tick failure is caught so the timer keeps running. A
                                        // negative remaining time is shown as "0s".
                                        try {
                                            remainingTime = remainingTime - 1000;
                                            if (millisUntilFinished < 0) {
                                                gdtViewHolder.ad_video_time.setText("0s");
                                            } else {

                                                gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                            }
                                        } catch (Exception e) {
                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                downTimer.start();
                            }
                        }

                        @Override
                        public void onVideoPause() {
                            // Pause reports the play span and cancels the timer but keeps the
                            // reference. remainingTime still holds the milliseconds left for
                            // resume.
                            AdEventTracker.reportVideoPlayTime(adInfo, System.currentTimeMillis() - videoStartTime);
                            videoStartTime = 0L;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            BLogger.d("UAD_LOG", "onVideoPause");
                            if (downTimer != null) {
                                downTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoResume() {
                            videoStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                            BLogger.d("UAD_LOG", "onVideoResume");
                            // Resume discards the old timer and starts a new one from
                            // remainingTime only when time is left. For example, 6000 left resumes
                            // from 6 seconds, while 0 leaves the label as it was.
                            if (downTimer != null) {
                                downTimer.cancel();
                                downTimer = null;
                            }
                            if (remainingTime > 0) {
                                downTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            remainingTime = remainingTime - 1000;
                                            if (millisUntilFinished < 0) {
                                                gdtViewHolder.ad_video_time.setText("0s");
                                            } else {

                                                gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                            }
                                        } catch (Exception e) {
                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                downTimer.start();
                            }
                        }

                        @Override
                        public void onVideoCompleted() {
                            AdEventTracker.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                            // Completion forces the label to "0s", since the timer's onFinish
                            // writes nothing.
                            if (gdtViewHolder.ad_video_time != null) {
                                gdtViewHolder.ad_video_time.setText("0s");
                            }
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            if (videoListener != null) {
                                // The error code is passed for both arguments, and the report
                                // joins the code and the message with a colon.
                                videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                            }
                            AdEventTracker.reportVideoError(adInfo.slotId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                        }

                        @Override
                        public void onVideoStop() {
                        }

                        @Override
                        public void onVideoClicked() {
                        }
                    });
        }

        // Exposure, click, error and status changes are handled here whether or not a video was
        // bound.
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                //1.曝光
                AdEventTracker.reportExposure(adInfo);
                AdEventTracker.reportShowEvent(adInfo);

                AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                // The container is captured before the delay. In scene 3 it appears 3000 ms and
                // then a further 500 ms after exposure, sliding up from one own height below into
                // place over 400 ms.
                RelativeLayout target = gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null;
                try {
                    if (target != null && scene == 3) {
                        target.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (target != null) {
                                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                                            0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                                    animation.setDuration(400);
                                    target.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            target.setVisibility(View.VISIBLE);
                                            target.startAnimation(animation);
                                        }
                                    }, 500);
                                }
                            }
                        }, 3000);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdEventTracker.reportClick(adInfo);

            }

            @Override
            public void onADError(AdError adError) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            // Non-app ads always show the landing label. For app ads, each status code sets both
            // action labels: the fixed labels for its case, the download label plus the SDK's
            // progress percentage for 4, and the landing label for any other code. Any failure
            // here is ignored.
            @Override
            public void onADStatusChanged() {
                try {
                    if (!ad.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    switch (ad.getAppStatus()) {
                        case 0:
                        case 32:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        case 1:
                            gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 4:
                            gdtViewHolder.ad_action.setText("下载" + ad.getProgress() + "%");
                            gdtViewHolder.tv_video_ad_action.setText("下载" + ad.getProgress() + "%");
                            break;
                        case 8:
                            gdtViewHolder.ad_action.setText("安装");
                            gdtViewHolder.tv_video_ad_action.setText("安装");
                            break;
                        case 16:
                            gdtViewHolder.ad_action.setText("下载失败，重新下载");
                            gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            break;
                        default:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
        return view;
    }

    /**
     * Created by render for tt feed ads and cancelled by the next render or by release.
     */
    private Animator detailAnimator;
    // Runs the animation's delayed button steps, so render and release can drop them.
    private Handler detailHandler;

    //视频回调
    UnionDrawVideoAd.VideoListener videoListener;
    //自定义按钮监听
    UnionDrawVideoAd.CustomItemClickListener customItemClickListener;

    /**
     * 事件回调
     *
     * @param listener
     */
    @Override
    public void setInteractionListener(final InteractionListener listener) {
        // Only the first non-null listener is used. Later calls return without rebuilding views or
        // rewiring callbacks, until release clears the field.
        if (interactionListener != null) {
            return;
        }
        this.interactionListener = listener;
        if ("adx".equalsIgnoreCase(source)
                && adxDrawAd != null) {

            // Only onRenderSuccess is forwarded from the adx SDK. Its click, show and failure
            // callbacks do nothing here, and render is requested right after the listener is
            // attached.
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdClicked(View view, int interactionType) {
                }

                @Override
                public void onAdShow(View view, int interactionType) {
                }

                @Override
                public void onRenderFail(View view, String reason, int reasonCode) {
                }

                @Override
                public void onRenderSuccess(View view, float viewWidth, float viewHeight) {
                    listener.onRenderSuccess(view, viewWidth, viewHeight);
                }
            });
            adxDrawAd.render();
            return;
        }

        if ("tt".equalsIgnoreCase(source)
                && ttFeedAd != null) {
            View view = null;
            // Scenes 1, 2 and 3 use the tt_ad_draw_video layout built below. Every other scene
            // uses createTTDrawFeedView, which also prepares drawViewHolder for render.
            if (!(scene == 1 || scene == 2 || scene == 3)) {
                view = createTTDrawFeedView(ttFeedAd);
            } else {
                if (ttFeedAd != null) {
                    final TTDrawFeedAd feedAd = ttFeedAd;
                    final Context context = AdUnionTool.getAdTool().getContext();
                    ttFeedAd.setCanInterruptVideoPlay(true);
                    view = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttViewHolder = new TTDrawVideoAdViewHolder(view);
                    // Scene 3 starts with the info container hidden and reveals it after exposure;
                    // scenes 1 and 2 show it from the start.
                    if (scene == 3) {
                        ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }
                    ttViewHolder.video_layout.setVisibility(View.VISIBLE);

                    View adView = ttFeedAd.getAdView();
                    ttFeedAd.setCanInterruptVideoPlay(true);
                    if (ttFeedAd.getVideoCoverImage() != null
                            && ttFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context)
                                .load(ttFeedAd.getVideoCoverImage().getImageUrl())
                                .into(ttViewHolder.img_thumb);
                    }

                    ttViewHolder.ad_title.setText(ttFeedAd.getTitle());
                    // Interaction type 4 shows the download label; every other type shows the
                    // landing label.
                    ttViewHolder.ad_action.setText(ttFeedAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    // Scene 1 shows the countdown label when AdInfo has a positive duration and
                    // uses the reward description. Other scenes use the title as the description.
                    if (scene == 1) {
                        if (adInfo != null && adInfo.videoDuration > 0) {
                            ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        ttViewHolder.tv_ad_desc.setText(ttFeedAd.getTitle());
                    }

                    List<View> clickableViews = new ArrayList<View>();
                    clickableViews.add(ttViewHolder.layout_container_ad);
                    List<View> creativeViewList = new ArrayList<>();
                    // For types other than 4, the title goes to the SDK as clickable. Type 4
                    // instead opens the download confirmation dialog, which clicks layoutAction on
                    // confirm.
                    if (ttFeedAd.getInteractionType() != 4) {
                        clickableViews.add(ttViewHolder.layoutTitle);
                    } else {
                        ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                                Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                    @Override
                                    public void onDownload() {
                                        ttViewHolder.layoutAction.performClick();
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onDownload();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onCancel();
                                        }
                                    }
                                }, adInfo);
                                if (customItemClickListener != null) {
                                    customItemClickListener.onTitleClick(feedAd.getInteractionType());
                                }
                                if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                        && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                        && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                    dialog.show();
                                }
                            }
                        });
                    }
                    clickableViews.add(ttViewHolder.layoutAction);
                    ttFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickableViews, creativeViewList, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {


                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            //1.点击
                            AdEventTracker.reportClick(adInfo);

                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            //1.曝光
                            AdEventTracker.reportExposure(adInfo);
                            AdEventTracker.reportShowEvent(adInfo);

                            //预拉取广告
                            AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);

                            // Same scene 3 reveal as the gdt path: after 3000 ms and then 500 ms
                            // more, the container becomes visible and slides up over 400 ms.
                            RelativeLayout target = ttViewHolder != null ? ttViewHolder.adInfoContainer : null;
                            try {
                                if (target != null && scene == 3) {
                                    target.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (target != null) {
                                                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                                                        0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                                                animation.setDuration(400);
                                                target.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        target.setVisibility(View.VISIBLE);
                                                        target.startAnimation(animation);
                                                    }
                                                }, 500);
                                            }
                                        }
                                    }, 3000);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });

                    ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            AdEventTracker.reportVideoError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            videoStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }

                            // In scene 1 with a positive duration, each start replaces the shared
                            // timer with a full-length countdown written into
                            // ttViewHolder.ad_video_time.
                            if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                                if (downTimer != null) {
                                    downTimer.cancel();
                                    downTimer = null;
                                }
                                remainingTime = (long) adInfo.videoDuration;
                                downTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            remainingTime = remainingTime - 1000;
                                            if (millisUntilFinished < 0) {
                                                ttViewHolder.ad_video_time.setText("0s");
                                            } else {

                                                ttViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                            }
                                        } catch (Exception e) {
                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                downTimer.start();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            AdEventTracker.reportVideoPlayTime(adInfo, System.currentTimeMillis() - videoStartTime);
                            videoStartTime = 0L;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            // The timer is cancelled but remainingTime is kept, so continue-play
                            // can resume from it.
                            if (downTimer != null) {
                                downTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            videoStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                            // Resume rebuilds the scene 1 countdown from the milliseconds left, as
                            // the gdt and ks paths do.
                            if (scene == 1 && remainingTime > 0) {
                                resumeCountDown(ttViewHolder.ad_video_time);
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            // 事件上报
                            AdEventTracker.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }
                    });
                    if (ttFeedAd.getInteractionType() == 4) {
                        //下载相关（可选）
                        ttFeedAd.setDownloadListener(new TTAppDownloadListener() {

                            private boolean activeReported = false;
                            private boolean finishedReported = false;

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!activeReported) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                    AdEventTracker.reportDownloadStart(adInfo);
                                    activeReported = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!finishedReported) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                    AdEventTracker.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        adInfo.apkPath = fileName;
                                        String apkPath = adInfo.apkPath;
                                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + apkPath);
                                        ApkInstallHelper.install(apkPath, adInfo);
                                    }
                                    finishedReported = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }

                        });
                    }
                    // The SDK video view is embedded only after all listeners are registered, and
                    // the container is cleared first so it holds only that view.
                    ttViewHolder.video_layout.removeAllViews();
                    ttViewHolder.video_layout.addView(adView);
                }
            }
            // Both tt feed branches store the view here and report success synchronously with zero
            // width and height, because the size is not measured.
            this.adView = view;
            interactionListener.onRenderSuccess(this.adView, 0, 0);
            return;
        }

        //gdt 自渲染
        if ("gdt".equalsIgnoreCase(source)
                && gdtAdData != null) {
            // The branch already requires gdtAdData to be non-null, so createGdtView returns a
            // view here. Success is reported synchronously with zero sizes.
            this.adView = createGdtView(gdtAdData);
            interactionListener.onRenderSuccess(adView, 0, 0);
            return;
        }

        //tt 模板化渲染
        if ("tt".equalsIgnoreCase(source)
                && ttExpressAd != null) {
            // Template ads render inside the SDK, so success or failure reaches the caller through
            // these forwarded callbacks, with the SDK's sizes.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    // 上报
                    AdEventTracker.reportClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdEventTracker.reportExposure(adInfo);
                    AdEventTracker.reportShowEvent(adInfo);
                    //预拉取
                    AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }

                }
            });
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    // Reported with the "tt" tag and the same 60009 code as the self-rendered
                    // path, plus the two SDK codes.
                    AdEventTracker.reportVideoError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdStartPlay() {
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    AdEventTracker.reportVideoPlayTime(adInfo, System.currentTimeMillis() - videoStartTime);
                    videoStartTime = 0L;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    // 事件上报
                    AdEventTracker.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {
                }
            });
            // As on the self-rendered path, only interaction type 4 gets a download listener; its
            // flags limit start and finish reports to once each.
            if (ttExpressAd.getInteractionType() == 4) {
                //下载相关（可选）
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {

                    private boolean activeReported = false;
                    private boolean finishedReported = false;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!activeReported) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
                            AdEventTracker.reportDownloadStart(adInfo);
                            activeReported = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!finishedReported) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
                            AdEventTracker.reportDownloadFinish(adInfo);
                            if (adInfo != null) {
                                adInfo.apkPath = fileName;
                                String apkPath = adInfo.apkPath;
                                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + apkPath);
                                ApkInstallHelper.install(apkPath, adInfo);
                            }
                            finishedReported = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }

                });
            }
            // render is called last so every listener above is in place before the SDK can call
            // back.
            ttExpressAd.render();
            return;
        }

        //KS
        if ("ks".equalsIgnoreCase(source)
                && ksDrawAd != null) {
            // ks reports success at once, before its interaction listener is attached. It passes
            // the SDK draw view with the screen width in dp and the screen height for the current
            // activity, and skips this when the listener argument is null.
            if (listener != null) {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }

                    // 上报
                    AdEventTracker.reportClick(adInfo);
                }

                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }

                    //1.曝光
                    AdEventTracker.reportExposure(adInfo);
                    AdEventTracker.reportShowEvent(adInfo);

                    //预拉取
                    AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onVideoPlayStart() {
                    videoStartTime = System.currentTimeMillis();

                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }

                    BLogger.d("UAD_LOG", "onVideoPlayStart");

                    // Like the other sources, scene 1 with a positive duration starts a
                    // full-length countdown on each play start, replacing the shared timer. Tick
                    // failures are caught.
                    if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        if (downTimer != null) {
                            downTimer.cancel();
                            downTimer = null;
                        }
                        remainingTime = (long) adInfo.videoDuration;
                        downTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {

                                        ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        downTimer.start();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");

                    AdEventTracker.reportVideoPlayTime(adInfo, System.currentTimeMillis() - videoStartTime);
                    videoStartTime = 0L;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    // Pause cancels the timer but leaves remainingTime for resume.
                    if (downTimer != null) {
                        downTimer.cancel();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }

                    // Resume rebuilds the countdown from the milliseconds left, only in scene 1
                    // with AdInfo present and time remaining.
                    if (scene == 1 && adInfo != null && remainingTime > 0) {
                        if (downTimer != null) {
                            downTimer.cancel();
                            downTimer = null;
                        }
                        downTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {

                                        ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        downTimer.start();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    // 事件上报
                    AdEventTracker.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        // The ks error callback carries no codes, so the fixed value 403 is passed
                        // for both arguments and in the report text.
                        videoListener.onVideoError(403, 403);
                    }
                    AdEventTracker.reportVideoError(adInfo.slotId, "ks", 60009, "403:403");
                }
            });
        }
    }

    /**
     * Set once by setInteractionListener and read with a null check by most SDK callbacks, so
     * clearing it in release silences those callbacks.
     */
    UnionDrawVideoAd.InteractionListener interactionListener;

    @Override
    public void setAdInfo(AdInfo info) {
        // Replaces the AdInfo that every later report, label and countdown reads; earlier reports
        // keep the old value.
        adInfo = info;
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        // The video callbacks read this field when each event fires, so a listener set after
        // rendering still receives later events.
        videoListener = listener;
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener listener) {
        // Used only by the download confirmation dialogs and the title-click reports on the
        // app-download paths.
        customItemClickListener = listener;
    }
}
