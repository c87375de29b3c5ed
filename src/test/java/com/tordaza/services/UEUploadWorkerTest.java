/*
 * Robolectric tests of UEUploadWorker run through WorkManager against a local upload server.
 * Recording zips, crash files and ANR files reach the server under their kinds, and the session
 * start is cleared only when the request's sst matches it. Bad input fails the work, and a server
 * error leaves it enqueued. The worker's crash handler passes crashes on to the previous default
 * handler, and the upload payloads come back from a Parcel with the fields the test expects.
 */
package com.tordaza.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import androidx.work.WorkInfo.State;

import com.sun.net.httpserver.HttpServer;
import com.tordaza.TestHosts;
import com.tordaza.models.recording.enums.RecodingType;
import com.tordaza.networkmodels.upload.UploadCrashOrAnrRequest;
import com.tordaza.networkmodels.upload.UploadFile;
import com.tordaza.networkmodels.upload.UploadRequest;
import com.tordaza.services.recording.c;
import com.tordaza.utilities.q;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UEUploadWorkerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private HttpServer server;
    private File received;

    /**
     * Each test gets a fresh WorkManager and server, and the server stores what it receives under
     * received.
     */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestHosts.workManager(context);
        received = tmp.newFolder("server");
        server = TestHosts.uploadServer(received);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once; the property still names its port until the next
        // setUp overwrites it.
        server.stop(0);
    }

    private File file(String name, String content) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private UploadRequest request(File... files) {
        List<UploadFile> uploadFiles = new ArrayList<>();
        for (File file : files) {
            uploadFiles.add(new UploadFile(file.getPath(), RecodingType.USER_SCREEN_SHOTS));
        }
        return new UploadRequest(uploadFiles);
    }

    /**
     * The server stores each file at kind/name inside received, for example data/two.zip.
     */
    private String receivedFile(String kind, String name) throws Exception {
        return new String(Files.readAllBytes(new File(received, kind + "/" + name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void uploadsEveryZipAndClearsOnlyTheMatchingSessionStart() throws Exception {
        // Two files in one request lead to two POSTs to /data.
        UploadRequest request = request(file("one.zip", "first zip"), file("two.zip", "second zip"));
        request.setVersionKey("v7");
        // Seeding the stored start with 1234 lets the two runs below show the matching rule.
        q.d0(context, 1234L);

        // sst 99 differs from 1234, so the upload succeeds but the stored start stays.
        assertEquals(State.SUCCEEDED, TestHosts.upload(context, "UPLOAD_DATA", "upload_data", request, 99L).getState());
        assertEquals(1234L, q.K(context));
        // sst 1234 matches, so the stored start is removed and reads back as 0.
        assertEquals(State.SUCCEEDED, TestHosts.upload(context, "UPLOAD_DATA", "upload_data", request, 1234L).getState());
        assertEquals(0L, q.K(context));

        assertArrayEquals("first zip".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(received, "data/one.zip").toPath()));
        assertEquals("second zip", receivedFile("data", "two.zip"));
        // Next to each file sits a .params file with its query parameters, where the version key
        // set above appears as versionKey=v7.
        assertTrue(receivedFile("data", "two.zip.params").contains("versionKey=v7"));
    }

    @Test
    public void uploadsCrashAndAnrUnderTheirKinds() throws Exception {
        // The crash request carries its one path directly, and the ANR request carries a file list
        // with no recording type; both forms get sent.
        UploadCrashOrAnrRequest crash = new UploadCrashOrAnrRequest(file("crash.txt", "stack").getPath());
        UploadCrashOrAnrRequest anr = new UploadCrashOrAnrRequest(Collections.singletonList(
                new UploadFile(file("anr.txt", "traces").getPath(), null)));

        // sst is 0 because no session start is involved here.
        assertEquals(State.SUCCEEDED, TestHosts.upload(context, "UPLOAD_CRASH_DATA", "upload_crash_data", crash, 0).getState());
        assertEquals(State.SUCCEEDED, TestHosts.upload(context, "UPLOAD_ANR_DATA", "upload_anr_data", anr, 0).getState());
        assertEquals("stack", receivedFile("crash", "crash.txt"));
        assertEquals("traces", receivedFile("anr", "anr.txt"));
    }

    @Test
    public void failsBadRequestsAndRetriesServerErrors() throws Exception {
        // These must fail without retry: a .txt file in a data upload, a missing action and a
        // missing payload.
        assertEquals(State.FAILED, TestHosts.upload(context, "UPLOAD_DATA", "upload_data", request(file("one.txt", "x")), 0).getState());
        assertEquals(State.FAILED, TestHosts.upload(context, null, "upload_data", request(file("one.zip", "x")), 0).getState());
        assertEquals(State.FAILED, TestHosts.upload(context, "UPLOAD_CRASH_DATA", null, null, 0).getState());
        // TestHosts encodes "{" as the JSON string "\"{\"", which is not an object and so cannot
        // be read as a request for any of the three actions.
        assertEquals(State.FAILED, TestHosts.upload(context, "UPLOAD_DATA", "upload_data", "{", 0).getState());
        assertEquals(State.FAILED, TestHosts.upload(context, "UPLOAD_CRASH_DATA", "upload_crash_data", "{", 0).getState());
        assertEquals(State.FAILED, TestHosts.upload(context, "UPLOAD_ANR_DATA", "upload_anr_data", "{", 0).getState());

        // This server answers 500 to every request, on a free loopback port.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Pointing the property here overrides setUp's server for this upload, and tearDown still
        // stops the original one.
        System.setProperty("tordaza.upload.url", "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            // After a 500 answer the work is ENQUEUED, scheduled to retry, rather than FAILED.
            assertEquals(State.ENQUEUED, TestHosts.upload(context, "UPLOAD_DATA", "upload_data", request(file("one.zip", "x")), 0).getState());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void crashesGoOnToTheHandlerThatWasDefaultBefore() throws Exception {
        List<Throwable> seen = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // This is installed before the worker runs, so it becomes the handler that c passes
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> seen.add(throwable));
        try {
            // Both runs lack a payload, so the work fails, but c is left as the default handler.
            // Running twice checks that c.F() does not record c as its own previous handler, which
            // would make uncaughtException call itself.
            TestHosts.upload(context, "UPLOAD_DATA", null, null, 0);
            TestHosts.upload(context, "UPLOAD_DATA", null, null, 0);
            // c.F() returns the same instance, and since the current default is that instance, it
            // keeps the earlier previous handler.
            assertSame(c.F(), Thread.getDefaultUncaughtExceptionHandler());

            RuntimeException crash = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The crash reaches the earlier handler exactly once.
            assertEquals(Collections.singletonList(crash), seen);
        } finally {
            // Restores the JVM-wide default so that later tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void payloadsKeepWhatTheirCommentsSay() throws Exception {
        UploadRequest request = request(file("one.zip", "x"));
        request.setVersionKey("v1");
        request.setSkey("k1");
        request.setZipName("zip");
        // After the Parcel round trip, versionKey, skey and the file entries match, while the
        // copy's zipName is null although the original's was set.
        UploadRequest copy = UploadRequest.CREATOR.createFromParcel(parceled(request));
        assertEquals("v1", copy.getVersionKey());
        assertEquals("k1", copy.getSkey());
        assertNull(copy.getZipName());
        assertEquals(RecodingType.USER_SCREEN_SHOTS, copy.getFiles().get(0).getRecodingType());
        assertEquals(request.getFiles().get(0).getFilePath(), copy.getFiles().get(0).getFilePath());

        // After make, the copy must report the stored start 555 as a string, "screenshots" as its
        // description, and the device id that q.N keeps.
        q.d0(context, 555L);
        copy.make(context);
        assertEquals("555", copy.getTimeInMillisString());
        assertEquals("screenshots", copy.getScreenDescription());
        assertEquals(q.N(context), copy.getDeviceId());

        UploadCrashOrAnrRequest crash = new UploadCrashOrAnrRequest("/crash.txt");
        crash.setVersionKey("v2");
        crash.setFileName("crash.txt");
        crash.setDeviceId("device");
        UploadCrashOrAnrRequest crashCopy = UploadCrashOrAnrRequest.CREATOR.createFromParcel(parceled(crash));
        assertEquals(Arrays.asList("/crash.txt", "v2", "crash.txt", "device"), Arrays.asList(crashCopy.getFilePath(),
                crashCopy.getVersionKey(), crashCopy.getFileName(), crashCopy.getDeviceId()));
        // A crash request built from one path comes back with an empty, non-null file list.
        assertTrue(crashCopy.getFiles().isEmpty());
    }

    /**
     * The parcel is rewound to position 0 after writing, so createFromParcel reads from the start
     * instead of past the written data.
     */
    private static Parcel parceled(android.os.Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }
}
