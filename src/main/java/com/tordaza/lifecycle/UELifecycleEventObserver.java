package com.tordaza.lifecycle;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tordaza.utilities.UELogger;
import com.tordaza.utilities.AppSessionManager;

import java.util.logging.Level;

/**
 * Lifecycle event observer for the host application process.
 * 
 * Logs every lifecycle event and, on ON_START, hands the context to the
 * session manager when it is enabled.
 */
public class UELifecycleEventObserver implements LifecycleEventObserver {
    
    public final Context context;

    public UELifecycleEventObserver(Context context) {
        this.context = context;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Every event is logged by its enum name.
        UELogger.logger.log(Level.INFO, event.name());
        if (event == Lifecycle.Event.ON_START) {
            // The first ON_START creates the shared session manager if none exists, so later
            // starts reuse that instance and its enabled flag.
            if (AppSessionManager.instance == null) {
                AppSessionManager.instance = new AppSessionManager();
            }
            AppSessionManager manager = AppSessionManager.instance;
            // A disabled manager leaves ON_START as log-only.
            if (manager.enabled) {
                manager.setSession(context);
            }
        }
    }
}
