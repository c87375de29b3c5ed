/*
 * Robolectric tests of Flutter view capture and of the debouncer d. The first test has the
 * converter pick the Flutter model only for a FlutterView, captures the renderer's frame through
 * the async callback, and checks that the bitmap is a mutable copy. It also checks that a second
 * capture right away yields null and that one made after the wait works again. The second test
 * pins down d's count and time window.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.tordaza.external.displaycrawler.internal.converters.c;
import com.tordaza.external.displaycrawler.internal.model.capture.b;
import com.tordaza.utilities.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

@RunWith(RobolectricTestRunner.class)
public class FlutterEmbeddingViewModelTest {

    private final Bitmap[] delivered = new Bitmap[1];

    /**
     * Returns what the callback delivered before generateViewBitmapAsync returned, or null; a
     * callback that ran later would be missed.
     */
    private Bitmap captureAsync(b capture) {
        delivered[0] = null;
        capture.generateViewBitmapAsync(new Handler(Looper.getMainLooper()), bitmap -> delivered[0] = bitmap);
        return delivered[0];
    }

    @Test
    public void capturesAFlutterViewFoundByTheConverter() {
        Context context = RuntimeEnvironment.getApplication();
        // The 2x2 frame has red and green on the top row and blue and white below, so
        // getPixel(0,1) is blue and getPixel(1,0) is green.
        Bitmap frame = Bitmap.createBitmap(new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE}, 2, 2,
                Bitmap.Config.ARGB_8888);
        FlutterView flutterView = new FlutterView(context);
        flutterView.attachToFlutterEngine(new FlutterEngine(new FlutterRenderer(frame)));
        c converter = new c();
        assertFalse(converter.a(new View(context)) instanceof FlutterEmbeddingViewModel);
        b capture = (b) converter.a(flutterView);

        Bitmap bitmap = captureAsync(capture);
        assertFalse(frame.isMutable());
        assertTrue(bitmap.isMutable());
        assertNotSame(frame, bitmap);
        assertEquals(2, bitmap.getWidth());
        assertEquals(Color.BLUE, bitmap.getPixel(0, 1));

        // An immediate second capture delivers null.
        assertNull(captureAsync(capture));
        // Sleeping advances the clock past 200 ms, after which capture works again.
        SystemClock.sleep(201);
        assertEquals(Color.GREEN, captureAsync(capture).getPixel(1, 0));

        SystemClock.sleep(201);
        // A FlutterView with no engine attached delivers null.
        assertNull(captureAsync((b) converter.a(new FlutterView(context))));
    }

    @Test
    public void debouncerLetsMaxExecutionsThroughEachWindow() {
        // With waitMs 200 and maxExecutions 1, the first call is accepted and opens the window,
        // the second uses the one extra execution, and the third is rejected. After 200 ms, now
        // minus the last accepted time is no longer below 200, so a new window starts and the call
        // is accepted.
        d debouncer = new d(200, 1);
        assertFalse(debouncer.a());
        assertFalse(debouncer.a());
        assertTrue(debouncer.a());
        SystemClock.sleep(200);
        assertFalse(debouncer.a());
    }
}
