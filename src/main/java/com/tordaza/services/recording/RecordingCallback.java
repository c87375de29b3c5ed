package com.tordaza.services.recording;

import com.tordaza.logging.LoggerManager;
import com.tordaza.utilities.LoggingUtils;
import com.tordaza.utilities.q;

/**
 * Reacts to the engine's session events: stores the session start time and logs the end.
 */
public class RecordingCallback {

    private final RecordingEngine mEngine;

    public RecordingCallback(RecordingEngine engine) {
        mEngine = engine;
    }

    public void onSessionStart() {
        q.d0(mEngine.getApplication(), System.currentTimeMillis());
    }

    public void onSessionEnd() {
        LoggerManager.getInstance().i(LoggingUtils.UE_LOG_TAG,
                LoggingUtils.getInstance().createMessage(getClass().getSimpleName(), "session ended"));
    }
}
