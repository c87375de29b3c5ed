// Stand-in for Flutter's FlutterEngine: holds the renderer it is given.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterEngine {

    private final FlutterRenderer renderer;

    public FlutterEngine(FlutterRenderer renderer) {
        this.renderer = renderer;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }
}
