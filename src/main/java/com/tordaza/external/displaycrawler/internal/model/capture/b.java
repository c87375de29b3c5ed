package com.tordaza.external.displaycrawler.internal.model.capture;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * A view model that captures its own bitmap.
 */
public interface b {

    void generateViewBitmapAsync(Handler callbackHandler, a callback);

    Bitmap generateViewBitmap(Handler imageCaptureHandler);

    // Receives the captured bitmap, or null.
    interface a {
        void a(Bitmap bitmap);
    }
}
