// Stand-in for Flutter's FlutterView (Flutter is an engine that can't be had here): a FrameLayout
// with the engine attached to it.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {

    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }
}
