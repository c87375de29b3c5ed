// Stand-in for Flutter's FlutterRenderer: its frame is the bitmap it was given.
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;

public class FlutterRenderer {

    private final Bitmap bitmap;

    public FlutterRenderer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
