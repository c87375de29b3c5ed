/*
 * End-to-end Robolectric tests of the SDK start path. Starting the SDK and bringing an activity to
 * the foreground must complete the session worker and store a session start time, and an upload
 * carrying that same time must clear it. A second test checks that a disabled session manager
 * enqueues no session work.
 */
package com.tordaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleDispatcher;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.sun.net.httpserver.HttpServer;
import com.tordaza.lifecycle.UELifecycleEventObserver;
import com.tordaza.models.recording.enums.RecodingType;
import com.tordaza.networkmodels.upload.UploadFile;
import com.tordaza.networkmodels.upload.UploadRequest;
import com.tordaza.services.recording.RecordingEngine;
import com.tordaza.utilities.AppSessionManager;
import com.tordaza.utilities.q;
import com.tordaza.workers.SessionRecordingWorker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TordaZaTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        // AppSessionManager.instance is a static value shared across tests, so it is reset before
        // each one.
        app = RuntimeEnvironment.getApplication();
        TestHosts.workManager(app);
        AppSessionManager.instance = null;
    }

    private List<WorkInfo> sessionWork() throws Exception {
        // WorkManager tags each request with its worker's class name, so this finds every session
        // request.
        return WorkManager.getInstance(app).getWorkInfosByTag(SessionRecordingWorker.class.getName()).get();
    }

    @Test
    public void foregroundRecordsASessionWhoseStartTheUploadClears() throws Exception {
        // The lifecycle dispatcher and process owner are initialised by hand before start
        // registers its observer on the process lifecycle.
        LifecycleDispatcher.init(app);
        ProcessLifecycleOwner.init$lifecycle_process_release(app);
        TordaZa.start(app);
        // Creating, starting and resuming an activity moves the process lifecycle forward, and
        // that drives the observer.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WorkInfo.State.SUCCEEDED, sessionWork().get(0).getState());
        assertSame(app, RecordingEngine.getInstance().getApplication());
        // A positive value shows that the session callback stored its start time.
        long sessionStart = q.K(app);
        assertTrue(sessionStart > 0);

        File zip = tmp.newFile("session.zip");
        // The zip only needs to exist and hold some bytes; its content is not checked here.
        Files.write(zip.toPath(), new byte[] {1, 2, 3});
        HttpServer server = TestHosts.uploadServer(tmp.newFolder("server"));
        try {
            UploadRequest request = new UploadRequest(Collections.singletonList(
                    new UploadFile(zip.getPath(), RecodingType.USER_SCREEN_SHOTS)));
            // Passing the stored start as sst is what lets the upload clear it; the worker test
            // shows that a different sst leaves it in place.
            assertEquals(WorkInfo.State.SUCCEEDED, TestHosts.upload(app, "UPLOAD_DATA", "upload_data", request, sessionStart).getState());
        } finally {
            server.stop(0);
        }
        // q.K returns 0 once the key has been removed.
        assertEquals(0L, q.K(app));
    }

    @Test
    public void disabledSessionManagerOnlyLogs() throws Exception {
        // With enabled set to false before the observer sees ON_START, no session work may be
        // queued.
        AppSessionManager.instance = new AppSessionManager();
        AppSessionManager.instance.enabled = false;
        new UELifecycleEventObserver(app).onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sessionWork().isEmpty());
    }
}
