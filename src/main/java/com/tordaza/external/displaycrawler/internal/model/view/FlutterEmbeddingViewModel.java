/*
 * Captures a bitmap of a Flutter host view. On API 26 and later, generateViewBitmapAsync looks for
 * a valid Surface among the view's direct SurfaceView children and copies it with PixelCopy on a
 * shared background HandlerThread, posting the result through the caller's handler. When that path
 * does not apply, it falls back to generateViewBitmap, which reaches the renderer's bitmap through
 * reflective methods resolved once at class load. Both paths check the static sDebouncer before
 * capturing, so all instances share that state. platformPlugin supplies the MaskLocationProvider
 * used for snapshot masking.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tordaza.bridge.model.MaskLocationProvider;
import com.tordaza.external.displaycrawler.internal.converters.c;
import com.tordaza.external.displaycrawler.internal.model.capture.b;
import com.tordaza.utilities.d;
import com.tordaza.utilities.e;

import java.lang.reflect.Method;
import java.util.logging.Level;

/*
 *               io.flutter.embedding.android.FlutterView
 */
public class FlutterEmbeddingViewModel extends ViewGroupModel implements b, com.tordaza.external.displaycrawler.internal.model.capture.a {

    /**
     * Set as soon as FlutterView is found, even if a later lookup fails, so a non-null value does
     * not mean reflection is usable; check sReflectionMethodsAvailable instead.
     */
    public static Class<?> sViewClass;
    private static Method sMethodGetAttachedFlutterEngine;
    private static Method sMethodGetRenderer;
    private static Method sMethodGetBitmap;
    /**
     * Becomes true only after all three classes and methods resolve and are made accessible; while
     * false, generateViewBitmap returns null.
     */
    private static boolean sReflectionMethodsAvailable = false;

    // Debouncer shared across all instances
    private static final long DEBOUNCE_WAIT_TIME_MS = 200;
    private static final int DEBOUNCE_MAX_EXECUTIONS = 0;
    /**
     * Static, so a single instance gates capture requests from every FlutterEmbeddingViewModel.
     */
    private static final d sDebouncer = new d(DEBOUNCE_WAIT_TIME_MS, DEBOUNCE_MAX_EXECUTIONS);

    private static HandlerThread sPixelCopyThread;
    private static Handler sPixelCopyHandler;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Creates the copy thread lazily under the class lock, and replaces both thread and handler
     * when the previous thread is no longer alive.
     */
    private static Handler getPixelCopyHandler() {
        synchronized (FlutterEmbeddingViewModel.class) {
            if (sPixelCopyThread == null || !sPixelCopyThread.isAlive()) {
                sPixelCopyThread = new HandlerThread("FlutterEmbeddingViewModel-PixelCopy");
                sPixelCopyThread.start();
                sPixelCopyHandler = new Handler(sPixelCopyThread.getLooper());
            }
            return sPixelCopyHandler;
        }
    }

    static {
        // Runs once at class load, before any instance can capture.
        initializeReflection();
    }

    private static void initializeReflection() {
        try {
            // Find the FlutterView class
            sViewClass = Class.forName("io.flutter.embedding.android.FlutterView");
            Class<?> flutterEngineClass = Class.forName("io.flutter.embedding.engine.FlutterEngine");
            Class<?> flutterRendererClass = Class.forName("io.flutter.embedding.engine.renderer.FlutterRenderer");

            // Get the methods
            sMethodGetAttachedFlutterEngine = sViewClass.getMethod("getAttachedFlutterEngine");
            sMethodGetRenderer = flutterEngineClass.getMethod("getRenderer");
            sMethodGetBitmap = flutterRendererClass.getMethod("getBitmap");

            // Make methods accessible
            sMethodGetAttachedFlutterEngine.setAccessible(true);
            sMethodGetRenderer.setAccessible(true);
            sMethodGetBitmap.setAccessible(true);

            sReflectionMethodsAvailable = true;
        } catch (Exception e) {
            // Reflection failed - FlutterView may not be available
            sReflectionMethodsAvailable = false;
        }
    }

    /**
     * Extracts the SurfaceView from a FlutterView and gets its Surface for PixelCopy.
     */
    @Nullable
    private static Surface getSurfaceFromFlutterView(View flutterView) {
        // Only direct children are searched, and the first SurfaceView with a valid surface wins;
        // a view with no such child yields null, which sends the caller to the reflection
        // fallback.
        if (!(flutterView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) flutterView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof SurfaceView) {
                SurfaceView surfaceView = (SurfaceView) child;
                Surface surface = surfaceView.getHolder().getSurface();
                if (surface != null && surface.isValid()) {
                    return surface;
                }
            }
        }
        return null;
    }

    /**
     * Performs PixelCopy from the Surface asynchronously.
     */
    private static void pixelCopyFromSurfaceAsync(Surface surface, int width, int height,
                                                   Handler callbackHandler, b.a callback) {
        try {
            // The destination is sized from the view, e.g. a 1080x2340 view in ARGB_8888 takes
            // 1080*2340*4 = 10,108,800 bytes.
            Bitmap bitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
            if (!bitmap.isMutable() || bitmap.isRecycled()) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                callbackHandler.post(() -> callback.a(null));
                return;
            }

            Handler pixelCopyHandler = getPixelCopyHandler();
            // The listener runs on the pixel-copy thread, so each outcome is re-posted to
            // callbackHandler; on failure the bitmap is recycled before null is delivered.
            PixelCopy.request(surface, bitmap, copyResult -> {
                if (copyResult == PixelCopy.SUCCESS) {
                    callbackHandler.post(() -> callback.a(bitmap));
                } else {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    callbackHandler.post(() -> callback.a(null));
                }
            }, pixelCopyHandler);
        } catch (OutOfMemoryError oom) {
            // Allocation or request errors are not thrown to the caller; the callback still
            // receives a single null through callbackHandler.
            e.a(Level.WARNING, "FlutterEmbeddingViewModel: OOM during PixelCopy: " + oom.getMessage());
            callbackHandler.post(() -> callback.a(null));
        } catch (Exception ex) {
            e.a(Level.WARNING, "FlutterEmbeddingViewModel: PixelCopy failed: " + ex.getMessage());
            callbackHandler.post(() -> callback.a(null));
        }
    }

    /**
     * Adds nothing over the superclass behaviour.
     */
    @Override
    public void applyDataFromView(c converter, View view) {
        super.applyDataFromView(converter, view);
    }

    @Override
    public void generateViewBitmapAsync(Handler callbackHandler, b.a callback) {
        // Without a handler or a callback there is nowhere to deliver a result, so the request is
        // dropped and no callback fires.
        if (callbackHandler == null || callback == null) {
            return;
        }

        View flutterView = getView();
        if (flutterView == null) {
            // This null is delivered synchronously on the calling thread, not posted to
            // callbackHandler.
            callback.a(null);
            return;
        }

        // Try PixelCopy first on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If there is no valid surface or the view has no size yet, control falls through to
            // the reflection path below.
            Surface surface = getSurfaceFromFlutterView(flutterView);
            if (surface != null && surface.isValid()) {
                int width = flutterView.getWidth();
                int height = flutterView.getHeight();

                // A zero width or height, such as before the first layout, would make
                // Bitmap.createBitmap throw, so this case skips PixelCopy.
                if (width > 0 && height > 0) {
                    // Check debouncer here: the reflection fallback checks it in generateViewBitmap,
                    // so each request asks it once. A rejected request is answered with null
                    // right away.
                    if (sDebouncer.a()) {
                        // Answered synchronously, without trying the reflection path.
                        callback.a(null);
                        return;
                    }
                    // Post PixelCopy to dedicated thread
                    getPixelCopyHandler().post(() ->
                        pixelCopyFromSurfaceAsync(surface, width, height, callbackHandler, callback)
                    );
                    // Returning here keeps the reflection fallback from also running for the same
                    // request.
                    return;
                }
            }
        }

        // Fallback to reflection (sync but wrapped in async callback), which asks the debouncer
        callback.a(generateViewBitmap(callbackHandler));
    }

    /**
     * Logic to retrieve bitmap of view. For Flutter views, uses reflection.
     * This is the fallback/synchronous path.
     *
     * @param imageCaptureHandler must be non-null for a capture to be attempted.
     * @return Bitmap.
     */
    @Override
    public Bitmap generateViewBitmap(Handler imageCaptureHandler) {
        // The handler is only null-checked here and is not used for the capture itself.
        if (imageCaptureHandler == null || !sReflectionMethodsAvailable) {
            return null;
        }

        View flutterView = getView();
        if (flutterView == null) {
            return null;
        }

        // Check debouncer
        if (sDebouncer.a()) {
            return null;
        }

        // The start time feeds the 500 ms limit applied after the bitmap is obtained.
        long captureStartTime = System.currentTimeMillis();
        Bitmap result = null;

        try {
            // Get FlutterEngine from the view
            Object engine = sMethodGetAttachedFlutterEngine.invoke(flutterView);
            if (engine == null) {
                return null;
            }

            // Get Renderer from the engine
            Object renderer = sMethodGetRenderer.invoke(engine);
            if (renderer == null) {
                return null;
            }

            // Get Bitmap from the renderer
            Object bitmapObj = sMethodGetBitmap.invoke(renderer);
            // The instanceof check also rejects a null return from getBitmap.
            if (!(bitmapObj instanceof Bitmap)) {
                return null;
            }

            Bitmap sourceBitmap = (Bitmap) bitmapObj;

            // Check if bitmap is valid
            if (sourceBitmap.isRecycled()) {
                return null;
            }

            // A mutable source is returned without copying; an immutable one is copied into a
            // mutable ARGB_8888 bitmap, and a failed copy leaves result null.
            if (sourceBitmap.isMutable()) {
                result = sourceBitmap;
            } else {
                try {
                    result = sourceBitmap.copy(BITMAP_CONFIG, true);
                } catch (OutOfMemoryError oom) {
                    e.a(Level.INFO, "OutOfMemoryError while copying bitmap: " + oom.getMessage());
                } catch (Exception ex) {
                    e.a(Level.INFO, "Unexpected error while copying bitmap: " + ex.getMessage());
                }
            }

            // Check if capture duration exceeded timeout
            long captureDuration = System.currentTimeMillis() - captureStartTime;
            // Captures taking longer than 500 ms are discarded, e.g. 620 ms recycles the result
            // and returns null while 480 ms keeps it; when the source was mutable, result is that
            // same source object.
            if (captureDuration > 500 && result != null) {
                result.recycle();
                result = null;
            }

        } catch (Exception ex) {
            // Any reflective failure, including an exception thrown inside a Flutter method, ends
            // the capture with result as assigned so far.
            e.a(Level.INFO, "R error in generateViewBitmap: " + ex.getMessage());
        }
        return result;
    }


    /**
     * Flutter embedding bridge that supplies the snapshot mask
     * locations from the MaskLocationProvider plugin instance on the flutter side.
     *
     * @return the platform plugin instance.
     */
    @Nullable
    @Override
    public MaskLocationProvider platformPlugin() {
        // Delegates to the recording service instance; the result may be null, as the annotation
        // allows.
        return com.tordaza.services.recording.c.F().H();
    }

}
