/*
 * Forwards each session event to one RecordingCallback. It is built only through from, and its
 * event methods are package-private, so only this package can fire them.
 */
package com.tordaza.services.recording;

/**
 * The session listeners of the RecordingEngine.
 */
public class RecordingListeners {

    private final RecordingCallback mCallback;

    private RecordingListeners(RecordingCallback callback) {
        mCallback = callback;
    }

    public static RecordingListeners from(RecordingCallback callback) {
        return new RecordingListeners(callback);
    }

    void onSessionStart() {
        mCallback.onSessionStart();
    }

    void onSessionEnd() {
        mCallback.onSessionEnd();
    }
}
