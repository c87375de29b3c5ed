package com.tordaza.utilities;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.tordaza.workers.SessionRecordingWorker;

/**
 * Starts recording sessions when the app comes to the foreground.
 */
public class AppSessionManager {

    public static AppSessionManager instance;

    public boolean enabled = true;

    // The session itself starts in the worker.
    public void setSession(Context context) {
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(SessionRecordingWorker.class));
    }
}
