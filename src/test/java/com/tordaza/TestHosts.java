/*
 * Test helpers shared by the Robolectric tests. workManager installs a WorkManager that runs work
 * on the calling thread, and uploadServer starts the upload server on a free port and points the
 * upload property at it. upload runs one UEUploadWorker request and returns its state.
 */
package com.tordaza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.tordaza.services.UEUploadWorker;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import uploadserver.UploadServer;

/**
 * Does the host's part under Robolectric: WorkManager on synchronous executors, and the upload
 * server stand-in on a free loopback port.
 */
public final class TestHosts {

    public static void workManager(Context context) {
        // Runnable::run executes each task immediately on the calling thread, so work runs inline
        // instead of on background threads.
        Executor direct = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        // setDelegate replaces the instance that WorkManager.getInstance returns, so call it
        // before the code under test asks for WorkManager.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    public static HttpServer uploadServer(File folder) throws IOException {
        // Port 0 lets the system pick a free port, and the chosen port is read back from the
        // server's address.
        HttpServer server = UploadServer.start(0, folder);
        // This sets a JVM-wide property that b.post reads on every upload, so it stays in effect
        // until something overwrites it.
        System.setProperty("tordaza.upload.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    // Runs UEUploadWorker through WorkManager; a null action or payload key leaves it out.
    public static WorkInfo upload(Context context, String action, String key, Object payload, long sst)
            throws Exception {
        // sst is always put, even when it is 0.
        Data.Builder input = new Data.Builder().putString("action", action).putLong("sst", sst);
        if (key != null) {
            // Gson serializes the payload, so a String payload such as "{" becomes the JSON string
            // "\"{\"" rather than raw text, and a null payload becomes "null".
            input.putString(key, new Gson().toJson(payload));
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UEUploadWorker.class)
                .setInputData(input.build()).build();
        WorkManager.getInstance(context).enqueue(request);
        // Idling the main looper lets any work posted there finish before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // get() blocks on the future and returns the work's current state.
        return WorkManager.getInstance(context).getWorkInfoById(request.getId()).get();
    }
}
