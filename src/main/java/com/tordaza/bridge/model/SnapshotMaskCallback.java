package com.tordaza.bridge.model;

/**
 * Callback interface for receiving snapshot mask data.
 */
public interface SnapshotMaskCallback {
    /**
     * Called with the current snapshot mask configuration.
     *
     * @param snapshotMask the mask configuration for the snapshot
     */
    void onSnapshotMask(SnapshotMask snapshotMask);
}
