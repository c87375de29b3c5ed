/*
 * Configures the shared RecordingEngine singleton and runs one recording session as a WorkManager
 * job on a background thread. doWork sets up the engine with the application and listeners, then
 * starts the session and ends it right away. Any exception from setup or the session is logged,
 * and the job asks to be retried.
 */
package com.tordaza.workers;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tordaza.logging.LoggerManager;
import com.tordaza.services.recording.RecordingCallback;
import com.tordaza.services.recording.RecordingEngine;
import com.tordaza.services.recording.RecordingListeners;
import com.tordaza.utilities.InternalLogger;
import com.tordaza.utilities.LoggingUtils;

import java.util.logging.Level;

public class SessionRecordingWorker extends Worker {
    public final String logTag = "TordaZaLogs";

    public SessionRecordingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Lowers this worker thread's priority before the engine work begins.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            initRecording();
            startSession();
            return Result.success();
        } catch (Exception e) {
            LoggerManager.getInstance().e(LoggingUtils.UE_LOG_TAG, LoggingUtils.getInstance().createMessage(
                            this.getClass().getSimpleName(),
                            LoggingUtils.getInstance().getStackTrace(e)
                    )
            );
            InternalLogger.log(Level.INFO, "SRWF" + e.getMessage());
            // Both helpers rethrow their exceptions, so a failure at any step lands here and asks
            // WorkManager to run the job again.
            return Result.retry();
        }
    }

    public final void initRecording() {
        try {
            RecordingEngine recordingEngine = RecordingEngine.getInstance();
            // The cast assumes the application context is an Application, and a ClassCastException
            // would end in a retry.
            recordingEngine.setApplication((Application) getApplicationContext());
            // The callback wraps the same singleton whose listeners it feeds.
            recordingEngine.setListeners(RecordingListeners.from(new RecordingCallback(recordingEngine)));
        } catch (Exception e) {
            InternalLogger.log(Level.INFO, "ICEM" + e.getMessage());
            // Only unchecked exceptions can reach this catch, so the rethrow needs no throws
            // clause.
            throw e;
        }
    }

    public final void startSession() {
        try {
            LoggerManager.getInstance().i(LoggingUtils.UE_LOG_TAG, LoggingUtils.getInstance().createMessage(this.getClass().getSimpleName(),  "ES"));
            InternalLogger.log(Level.INFO, "ES");
            // endSession runs only if startSession returns normally.
            onSessionStart();
            onSessionEnd();
        } catch (Exception e) {
            InternalLogger.log(Level.INFO, "IPSE" + e.getMessage());
            throw e;
        }
    }

    public final void onSessionStart() {
        RecordingEngine.getInstance().startSession();
    }

    public final void onSessionEnd() {
        RecordingEngine.getInstance().endSession();
    }
}
