/*
 * Keeps at most one ready draw ad per slot id. preloadDrawAdWf queues the work on one background
 * thread: it fetches the slot's waterfall JSON from the server, sorts it by wfSort, asks each
 * entry's network in turn, and stores the first ad that fills under the slot id. takeDrawAd
 * removes the stored ad, so each ad is handed out once and the caller must preload again for the
 * next one. The loading set, guarded by its own lock, stops a second load of a slot from being
 * queued while one is pending.
 */
package com.lannevel.union.sdk.preload;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.bytedance.sdk.openadsdk.StubTTAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.StubKsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.banner.DrawVideoAdImpl;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.StubGdtAdData;
import com.qq.e.comm.util.AdError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one draw ad ready for each slot. The slot's waterfall comes from the library's server;
 * tt entries with proType 1 are template ads, other tt entries self-rendered ones.
 */
public final class AdPreloadManager {

    private static final AdPreloadManager INSTANCE = new AdPreloadManager();
    /**
     * One thread, so loads for different slots run one after another and never in parallel.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    /**
     * Written on the loader thread and read or removed on the caller's, hence a concurrent map.
     */
    private final Map<String, DrawVideoAdImpl> preloaded = new ConcurrentHashMap<>();
    /**
     * A plain HashSet, so every access to it is made inside synchronized (loading).
     */
    private final Set<String> loading = new HashSet<>();

    public static AdPreloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the slot's next draw ad in the background, unless it has a valid one or a load is
     * under way.
     */
    public void preloadDrawAdWf(final UnionAdSlot slot) {
        if (slot == null) {
            return;
        }
        // The check and the add happen under one lock, so two callers racing on the same slot
        // cannot both schedule a load. add returns false when the id is already marked as loading.
        synchronized (loading) {
            DrawVideoAdImpl ad = preloaded.get(slot.getId());
            if ((ad != null && ad.isValid()) || !loading.add(slot.getId())) {
                return;
            }
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DrawVideoAdImpl ad = loadFirst(slot);
                    // A null result means no entry filled; nothing is stored, and a later call
                    // starts the whole waterfall again.
                    if (ad != null) {
                        preloaded.put(slot.getId(), ad);
                    }
                } catch (Exception e) {
                    // Failures from the network, from JSON parsing or from a non-numeric wfSort
                    // end up here and are only logged.
                    Log.w("UAD_LOG", "preload of slot " + slot.getId() + " failed: " + e);
                } finally {
                    synchronized (loading) {
                        // Runs on success and on failure, so a failed load never blocks later
                        // preloads of the slot.
                        loading.remove(slot.getId());
                    }
                }
            }
        });
    }

    /** Hands over the slot's preloaded ad, or null when it has no valid one. */
    public UnionDrawVideoAd takeDrawAd(UnionAdSlot slot) {
        // Uses remove rather than get: a valid ad is given out only once, and an expired one is
        // dropped so the next preload loads a fresh ad.
        DrawVideoAdImpl ad = preloaded.remove(slot.getId());
        return ad != null && ad.isValid() ? ad : null;
    }

    /** Walks the slot's waterfall in wfSort order and wraps the first ad that fills. */
    private DrawVideoAdImpl loadFirst(UnionAdSlot slot) throws Exception {
        // Entries are tried in ascending wfSort order; an entry whose network fails yields null
        // and the loop moves on to the next.
        for (AdInfo info : fetchWaterfall(slot)) {
            DrawVideoAdImpl ad = load(info, slot);
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    private List<AdInfo> fetchWaterfall(UnionAdSlot slot) throws Exception {
        // Adds the path segment waterfall and the slot id as the slotId query parameter to the
        // server address from init. Uri.Builder encodes the id.
        String url = Uri.parse(AdUnionTool.getAdTool().getServerUrl()).buildUpon()
                .appendPath("waterfall").appendQueryParameter("slotId", slot.getId()).build().toString();
        JSONArray entries;
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // The body is decoded as UTF-8 and must be a JSON array, otherwise JSONException ends
            // the preload.
            entries = new JSONArray(body.toString(StandardCharsets.UTF_8.name()));
        }
        List<AdInfo> infos = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            AdInfo info = new AdInfo();
            // optString gives an empty string and optLong gives 0 for a missing key. So a tt entry
            // without proType is loaded self-rendered, and a missing validTime means the default.
            info.id = entry.optString("id");
            info.source = entry.optString("source");
            info.slotId = entry.optString("slotId");
            info.cpm = entry.optString("cpm");
            info.wfSort = entry.optString("wfSort");
            info.proType = entry.optLong("proType");
            info.validTime = entry.optLong("validTime");
            infos.add(info);
        }
        Collections.sort(infos, new Comparator<AdInfo>() {
            @Override
            public int compare(AdInfo a, AdInfo b) {
                // Compares wfSort as integers, so 9 sorts before 10, which a string compare would
                // not do. An empty or non-numeric wfSort throws NumberFormatException and aborts
                // the whole preload.
                return Integer.compare(Integer.parseInt(a.wfSort), Integer.parseInt(b.wfSort));
            }
        });
        return infos;
    }

    /** Asks the entry's network for one draw ad; null when it fails or the source is unknown. */
    private DrawVideoAdImpl load(final AdInfo info, final UnionAdSlot slot) {
        // A one-element array lets the anonymous listeners store a result, since captured locals
        // must be effectively final.
        final DrawVideoAdImpl[] loaded = new DrawVideoAdImpl[1];
        Context context = AdUnionTool.getAdTool().getContext();
        if ("tt".equals(info.source) && info.proType == 1) {
            StubTTAd.loadExpressDrawAd(context, info.slotId, new StubTTAd.LoadListener<TTNativeExpressAd>() {
                @Override
                public void onLoad(TTNativeExpressAd ad) {
                    // tt and adx durations are multiplied by 1000 and ks and gdt ones are kept as
                    // given, so videoDuration ends up in milliseconds on every path: a tt value of
                    // 15 becomes 15000.
                    fill(info, ad.getTitle(), ad.getVideoDuration() * 1000);
                    loaded[0] = new DrawVideoAdImpl(ad, info, slot);
                }

                @Override
                public void onError(int code, String message) {
                    logFailure(info, code, message);
                }
            });
        } else if ("tt".equals(info.source)) {
            StubTTAd.loadDrawFeedAd(context, info.slotId, new StubTTAd.LoadListener<TTDrawFeedAd>() {
                @Override
                public void onLoad(TTDrawFeedAd ad) {
                    fill(info, ad.getTitle(), ad.getVideoDuration() * 1000);
                    loaded[0] = new DrawVideoAdImpl(ad, info, slot);
                }

                @Override
                public void onError(int code, String message) {
                    logFailure(info, code, message);
                }
            });
        } else if ("ks".equals(info.source)) {
            StubKsDrawAd.load(info.slotId, new StubKsDrawAd.LoadListener() {
                @Override
                public void onLoad(KsDrawAd ad) {
                    fill(info, ad.getTitle(), ad.getVideoDuration());
                    // The ks and gdt wrappers also take the scene as a separate argument.
                    loaded[0] = new DrawVideoAdImpl(ad, info, slot.getScene(), slot);
                }

                @Override
                public void onError(int code, String message) {
                    logFailure(info, code, message);
                }
            });
        } else if ("gdt".equals(info.source)) {
            StubGdtAdData.load(info.slotId, new StubGdtAdData.LoadListener() {
                @Override
                public void onLoad(NativeUnifiedADData ad) {
                    fill(info, ad.getTitle(), ad.getVideoDuration());
                    loaded[0] = new DrawVideoAdImpl(ad, info, slot.getScene(), slot);
                }

                @Override
                public void onError(AdError error) {
                    logFailure(info, error.getErrorCode(), error.getErrorMsg());
                }
            });
        } else if ("adx".equals(info.source)) {
            LiquidDrawVideoAd.load(info.slotId, new LiquidDrawVideoAd.LoadListener() {
                @Override
                public void onLoad(LiquidDrawVideoAd ad) {
                    fill(info, ad.getTitle(), ad.getDuration() * 1000);
                    loaded[0] = new DrawVideoAdImpl(ad, info, slot);
                }

                @Override
                public void onError(int code, String message) {
                    logFailure(info, code, message);
                }
            });
        } else {
            // An unknown source logs code -1 and yields null, so the waterfall goes on to the next
            // entry.
            logFailure(info, -1, "unknown source");
        }
        // Read as soon as the network's load call returns, so only an ad delivered within that
        // call is used; onError leaves it null.
        return loaded[0];
    }

    /**
     * Writes into the waterfall's AdInfo, which the wrapper then receives, so the wrapper sees the
     * title and duration.
     */
    private static void fill(AdInfo info, String title, double videoDuration) {
        info.title = title;
        info.videoDuration = videoDuration;
    }

    /**
     * Only logs; no event is reported to the server.
     */
    private static void logFailure(AdInfo info, int code, String message) {
        Log.w("UAD_LOG", "draw ad " + info.source + "/" + info.slotId + " did not fill: " + code + " " + message);
    }
}
