/*
 * Runs an app download to completion twice through a tt draw ad. It checks that download_start and
 * download_finish are each reported once and that exactly one package-installer activity starts
 * for the saved file. A call to ApkInstallHelper.install with an empty first argument starts
 * nothing.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.StubTTAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.install.ApkInstallHelper;
import com.lannevel.union.sdk.report.AdEventTracker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class ApkInstallHelperTest extends AdTestBase {

    @Test
    public void finishedDownloadIsReportedOnceAndInstalled() throws Exception {
        StubTTAd ttAd = new StubTTAd(activity.getApplicationContext(), "Game", "Desc", "下载", null, null, 15, 4);
        AdInfo info = info("tt");
        DrawVideoAdImpl ad = new DrawVideoAdImpl((TTDrawFeedAd) ttAd, info, slot(1));
        ad.setInteractionListener(recorder);
        // Each download writes a new temp file and reports two progress steps and a finish, so the
        // second call repeats every event; the event list shows that the library keeps them to one
        // each.
        ttAd.download();
        ttAd.download();
        // Events arrive in order, so once this marker is in, every download event is too.
        AdEventTracker.reportClick(null);

        // Waits up to 5000 ms for at least three events; the size check afterwards catches any
        // extra download event that came in ahead of the click.
        List<Map<String, String>> events = server.awaitEvents(3, 5000);
        assertEquals(List.of("download_start", "download_finish", "click"),
                List.of(events.get(0).get("name"), events.get(1).get("name"), events.get(2).get("name")));
        assertEquals(3, events.size());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // info() never sets apkPath, so the library fills it from the finished download, and the
        // intent must point at that file.
        assertEquals(Uri.fromFile(new java.io.File(info.apkPath)), install.getData());
        // The flag is checked as a mask, so other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ApkInstallHelper.install("", info);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
