/*
 * Before each test this starts a UnionAdServer fed from waterfall.json on the test classpath,
 * initializes AdUnionTool against that server's URL and builds one activity; after each test it
 * stops the server. Subclasses build ads from info() and slot(), put views on screen with show()
 * and move the main looper's clock with idle(). They pass the Recorder as every listener and
 * compare its calls list with the callback order they expect.
 */
package com.lannevel.union.sdk.banner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.stub.UnionAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the server stand-in and the library on the test's application, with one activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {

    protected UnionAdServer server;
    protected Activity activity;
    protected final Recorder recorder = new Recorder();

    @Before
    public void startLibrary() throws Exception {
        // waterfall.json must be on the test classpath; otherwise getResource returns null and
        // toURI throws before the library is initialized.
        server = new UnionAdServer(Paths.get(getClass().getResource("/waterfall.json").toURI()));
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), server.getUrl());
        // setup() takes the activity through create, start and resume, so a view set as its
        // content is attached to a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // JUnit runs @After methods even when the test fails, so the server is stopped after every
        // test.
        server.stop();
    }

    /**
     * Fixed values that tests assert on: info("tt") gives slotId "tt-code", id "tt-id", cpm
     * "12.5", wfSort "1" and appName "Fallback App".
     */
    protected static AdInfo info(String source) {
        AdInfo info = new AdInfo();
        info.source = source;
        info.slotId = source + "-code";
        info.id = source + "-id";
        info.cpm = "12.5";
        info.wfSort = "1";
        info.appName = "Fallback App";
        info.videoDuration = 15000;
        return info;
    }

    /**
     * The int goes both into the slot's name and its second argument; for example, slot(3) is
     * named "slot-3". Tests choose the ad layout by this number.
     */
    protected static UnionAdSlot slot(int scene) {
        return new UnionAdSlot("slot-" + scene, scene);
    }

    /** Puts the view on screen in the activity. */
    protected void show(View view) {
        // idle(0) runs the main-looper tasks that are already due, such as attach and layout work,
        // without moving the clock.
        activity.setContentView(view);
        idle(0);
    }

    protected static void idle(long millis) {
        // Robolectric's paused looper runs only what is due: idleFor advances the clock by the
        // given time and runs every task posted up to then. Delayed work such as countdown ticks
        // and reveals therefore fires only as tests call this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Writes down each callback it receives. */
    protected static class Recorder implements UnionDrawVideoAd.InteractionListener, UnionDrawVideoAd.VideoListener,
            UnionDrawVideoAd.CustomItemClickListener {
        /**
         * Each callback appends one string in call order, so comparing the whole list catches
         * missing, extra and reordered events. onRenderSuccess writes its sizes as floats, for
         * example "rendered 0.0x0.0".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Last view passed to onRenderSuccess, which tests compare by identity with the ad's view.
         */
        View rendered;

        @Override
        public void onAdClick(View view, int type) {
            calls.add("click");
        }

        @Override
        public void onAdShow(View view, int type) {
            calls.add("show");
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            calls.add("renderFail " + code);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            rendered = view;
            calls.add("rendered " + width + "x" + height);
        }

        @Override
        public void onVideoLoad() {
            calls.add("videoLoad");
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            calls.add("videoError " + errorCode + ":" + extraCode);
        }

        @Override
        public void onVideoAdStartPlay() {
            calls.add("videoStart");
        }

        @Override
        public void onVideoAdPaused() {
            calls.add("videoPause");
        }

        @Override
        public void onVideoAdContinuePlay() {
            calls.add("videoResume");
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
            calls.add("progress " + current + "/" + duration);
        }

        @Override
        public void onVideoAdComplete() {
            calls.add("videoComplete");
        }

        @Override
        public void onDownload() {
            calls.add("download");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        @Override
        public void onTitleClick(int type) {
            calls.add("titleClick " + type);
        }
    }
}
