package ai.misarix.sdk.observability_compose;

import android.graphics.Rect;
import android.util.Log;

import com.tordaza.TordaZa;
import com.tordaza.bridge.location.UEPlatformMask;
import com.tordaza.bridge.model.MaskLocationProvider;
import com.tordaza.bridge.model.SnapshotMask;
import com.tordaza.bridge.model.SnapshotMaskCallback;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that keeps one Rect per mask identifier and gives them to the SDK as mask regions
 * whenever a snapshot is requested.
 */
public class UESDKPluginCompose implements MaskLocationProvider {
    /**
     * Volatile is needed so the unlocked null check in getInstance never sees a partly built
     * instance.
     */
    private static volatile UESDKPluginCompose sInstance = null;
    private static final String TAG = "UESDKPluginCompose";

    // Thread-safe map to store Compose platform mask locations with identifiers as keys
    private final ConcurrentHashMap<String, Rect> mPlatformMasks = new ConcurrentHashMap<>();


    public static UESDKPluginCompose getInstance() {
        if (sInstance == null) {
            synchronized (UESDKPluginCompose.class) {
                if (sInstance == null) {
                    sInstance = new UESDKPluginCompose();
                    // Runs inside the lock and only on first creation, so the provider is
                    // registered with TordaZa once.
                    TordaZa.setMaskLocationProvider(sInstance);
                }
            }
        }
        return sInstance;
    }

    private UESDKPluginCompose() {
    }

    // Method to store Compose platform mask location with identifier
    public void storeComposable(UEPlatformMask platformMask) {
        // A repeated identifier replaces its earlier Rect. ConcurrentHashMap throws
        // NullPointerException for a null identifier or Rect.
        mPlatformMasks.put(platformMask.getIdentifier(), platformMask.toRect());
        Log.d(TAG, "Store Platform Mask location with identifier: " + platformMask.getIdentifier());
    }

    // Method to remove a specific platform mask by identifier
    public void removeComposable(String identifier) {
        // Removing an unknown identifier does nothing. A null identifier throws
        // NullPointerException.
        mPlatformMasks.remove(identifier);
        Log.d(TAG, "Remove Platform Mask location with identifier: " + identifier);
    }

    // Method to provide the mask location to the snapshot callback
    @Override
    public void provideSnapshotMask(SnapshotMaskCallback callback) {
        if (callback != null) {
            // Extract only the Rect values from the map
            Set<Rect> rectSet = new HashSet<>(mPlatformMasks.values());
            // Pass the set of Rect objects to the SnapshotMask constructor
            SnapshotMask snapshotMask = new SnapshotMask(rectSet, false);
            callback.onSnapshotMask(snapshotMask);
        }
    }
}
