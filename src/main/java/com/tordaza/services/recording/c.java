package com.tordaza.services.recording;

import com.tordaza.bridge.model.MaskLocationProvider;
import com.tordaza.utilities.e;

import java.util.logging.Level;

/**
 * Shared recording state: holds the registered mask provider, and sees the process's uncaught
 * exceptions before handing them on to the handler that was the default before it.
 */
public class c implements Thread.UncaughtExceptionHandler {

    private static c sInstance;

    private volatile MaskLocationProvider mMaskLocationProvider;
    private volatile Thread.UncaughtExceptionHandler mPreviousHandler;

    private c() {
    }

    /**
     * Callers install the result as default handler right after this call, so the current default,
     * when it is not this instance, is the one to hand crashes on to.
     */
    public static synchronized c F() {
        if (sInstance == null) {
            sInstance = new c();
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != sInstance) {
            sInstance.mPreviousHandler = current;
        }
        return sInstance;
    }

    public void G(MaskLocationProvider maskLocationProvider) {
        mMaskLocationProvider = maskLocationProvider;
    }

    public MaskLocationProvider H() {
        return mMaskLocationProvider;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        e.a(Level.SEVERE, "Uncaught " + throwable + " in thread " + thread.getName());
        Thread.UncaughtExceptionHandler previous = mPreviousHandler;
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
