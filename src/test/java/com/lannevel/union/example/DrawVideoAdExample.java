/*
 * Runs the whole app-side flow under Robolectric against a local server that serves waterfall.json
 * and records the events it receives. It calls init first, since preloading reads the server
 * address. It then preloads a slot in scene 2, polls takeDrawAd until the background load fills,
 * shows and renders the ad, clicks its action area and releases it. The callbacks and the server's
 * recorded events are printed for a reader rather than asserted.
 */
package com.lannevel.union.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.stub.UnionAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.Map;

/**
 * An app's use of the library, end to end: start it, preload and take a draw ad, show it, let it
 * be clicked and play, release it. Run by the README's example command; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdExample {

    @Test
    public void showOneDrawAd() throws Exception {
        // The library's server is its stand-in here, on a free loopback port.
        UnionAdServer server = new UnionAdServer(Paths.get(getClass().getResource("/waterfall.json").toURI()));
        // init must come before preloading, which reads the server address.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), server.getUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Scene 2 selects the scene layouts rather than the default one.
        UnionAdSlot slot = new UnionAdSlot("draw-slot", 2);
        AdPreloadManager.getInstance().preloadDrawAdWf(slot);
        UnionDrawVideoAd ad = null;
        // Polls at most 100 times, 50 ms apart, about 5 s in all; takeDrawAd returns null until
        // the loader thread has stored an ad.
        for (int i = 0; i < 100 && ad == null; i++) {
            Thread.sleep(50);
            ad = AdPreloadManager.getInstance().takeDrawAd(slot);
        }
        System.out.println("took a " + ad.getSource() + " ad: " + ad.getTitle() + ", " + ad.getVideoDuration() + " s");

        PrintingListener listener = new PrintingListener();
        ad.setInteractionListener(listener);
        ad.setVideoListener(listener);
        activity.setContentView(ad.getDrawView());
        ad.render();
        // Runs the tasks render posted to the main looper, so the render callbacks fire before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        // The user taps the ad's action bar.
        ad.getDrawView().findViewById(R.id.layout_action).performClick();
        ad.release();

        // Prints what awaitEvents returns for a count of 3 and a 5000 ms limit.
        for (Map<String, String> event : server.awaitEvents(3, 5000)) {
            System.out.println("server recorded: " + event);
        }
        server.stop();
    }

    /**
     * One object serves as both listeners and prints every callback, so the console shows their
     * order.
     */
    private static class PrintingListener implements UnionDrawVideoAd.InteractionListener, UnionDrawVideoAd.VideoListener {

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            System.out.println("callback: onRenderSuccess " + width + "x" + height);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            System.out.println("callback: onRenderFail " + code + " " + msg);
        }

        @Override
        public void onAdShow(View view, int type) {
            System.out.println("callback: onAdShow");
        }

        @Override
        public void onAdClick(View view, int type) {
            System.out.println("callback: onAdClick");
        }

        @Override
        public void onVideoLoad() {
            System.out.println("callback: onVideoLoad");
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            System.out.println("callback: onVideoError " + errorCode + ":" + extraCode);
        }

        @Override
        public void onVideoAdStartPlay() {
            System.out.println("callback: onVideoAdStartPlay");
        }

        @Override
        public void onVideoAdPaused() {
            System.out.println("callback: onVideoAdPaused");
        }

        @Override
        public void onVideoAdContinuePlay() {
            System.out.println("callback: onVideoAdContinuePlay");
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
            System.out.println("callback: onProgressUpdate " + current + "/" + duration);
        }

        @Override
        public void onVideoAdComplete() {
            System.out.println("callback: onVideoAdComplete");
        }
    }
}
