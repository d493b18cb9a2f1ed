/*
 * Checks that putting a draw ad on screen makes AdPreloadManager fetch the next ad for the same
 * slot from the waterfall the test server serves. The test polls until that ad is ready, checks
 * the fields of the entry that filled, and then checks that a second take for the slot finds
 * nothing.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kwad.sdk.api.StubKsDrawAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.preload.AdPreloadManager;

import org.junit.Test;

public class AdPreloadManagerTest extends AdTestBase {

    @Test
    public void showingAnAdPreloadsTheSlotsFirstEntryThatFills() throws Exception {
        UnionAdSlot slot = new UnionAdSlot("draw-slot", 1);
        DrawVideoAdImpl shown = new DrawVideoAdImpl(new StubKsDrawAd("Ks", 15000), info("ks"), 1, slot);
        shown.setInteractionListener(recorder);
        show(shown.getDrawView());

        // Polls every 50 ms, up to 100 times, for about 5 s in all; if nothing fills, next stays
        // null and the first assertion throws a NullPointerException.
        UnionDrawVideoAd next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = AdPreloadManager.getInstance().takeDrawAd(slot);
        }
        // wfSort 0 has an unknown source and wfSort 1 no code id, so gdt at wfSort 2 fills.
        assertEquals("gdt", next.getSource());
        assertEquals("w2", next.getId());
        assertEquals("8", next.getCpm());
        assertEquals("gdt g-1", next.getTitle());
        assertEquals(15.0, next.getVideoDuration(), 0);
        assertTrue(next.isValid());
        assertNull(AdPreloadManager.getInstance().takeDrawAd(slot));
    }
}
