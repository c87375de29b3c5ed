package com.tordaza;

import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.tordaza.bridge.model.MaskLocationProvider;
import com.tordaza.lifecycle.UELifecycleEventObserver;
import com.tordaza.services.recording.c;

/**
 * Entry point of the SDK for the host app.
 */
public final class TordaZa {

    private TordaZa() {
    }

    /**
     * Starts the SDK: the process lifecycle then drives the recording session. Call it on the main
     * thread, e.g. from Application.onCreate.
     */
    public static void start(Context context) {
        ProcessLifecycleOwner.get().getLifecycle()
                .addObserver(new UELifecycleEventObserver(context.getApplicationContext()));
    }

    // Registers the plugin that supplies mask regions for snapshots.
    public static void setMaskLocationProvider(MaskLocationProvider provider) {
        c.F().G(provider);
    }
}
