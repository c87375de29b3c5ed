package com.tordaza.bridge.model;

/**
 * Bridge between the SDK and platform-specific plugins.
 * Plugins implement this interface to forward mask region data to the SDK's masking system.
 */
public interface MaskLocationProvider {

    /**
     * Provides the current snapshot mask with locations to be masked.
     * This method should be called when a snapshot needs to be taken,
     * allowing the plugin to provide the current mask configuration.
     *
     * @param callback the callback to receive the snapshot mask data
     */
    default void provideSnapshotMask(SnapshotMaskCallback callback) {
        // A null callback is ignored. Otherwise the caller always gets a mask, empty by default.
        if (callback != null) {
            // By default, return an empty mask configuration
            callback.onSnapshotMask(new SnapshotMask());
        }
    }
}
