/*
 * A lazily created process-wide instance holds the Application and one listener set. startSession
 * and endSession forward to that set and do nothing until setListeners has been called.
 */
package com.tordaza.services.recording;

import android.app.Application;

/**
 * Runs the recording session for the application and hands each session event to its listeners.
 */
public class RecordingEngine {

    private static RecordingEngine sInstance;

    private Application mApplication;
    private RecordingListeners mListeners;

    /**
     * It is synchronized so that concurrent first calls share one instance.
     */
    public static synchronized RecordingEngine getInstance() {
        if (sInstance == null) {
            sInstance = new RecordingEngine();
        }
        return sInstance;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * The session start callback passes this application to the preferences store, so set it
     * before a session starts.
     */
    public void setApplication(Application application) {
        mApplication = application;
    }

    public void setListeners(RecordingListeners listeners) {
        mListeners = listeners;
    }

    public void startSession() {
        if (mListeners != null) {
            mListeners.onSessionStart();
        }
    }

    public void endSession() {
        if (mListeners != null) {
            mListeners.onSessionEnd();
        }
    }
}
