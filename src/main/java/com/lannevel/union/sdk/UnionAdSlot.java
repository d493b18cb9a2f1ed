/*
 * An immutable pair of slot id and scene, passed from the app through preloading into the ad
 * wrappers.
 */
package com.lannevel.union.sdk;

/**
 * The app's request for an ad: the library's own slot id and the scene the ad is shown in.
 */
public class UnionAdSlot {

    /**
     * Key of AdPreloadManager's per-slot maps and the slotId sent to the server.
     */
    private final String id;
    private final int scene;

    public UnionAdSlot(String id, int scene) {
        this.id = id;
        this.scene = scene;
    }

    public String getId() {
        return id;
    }

    public int getScene() {
        return scene;
    }
}
