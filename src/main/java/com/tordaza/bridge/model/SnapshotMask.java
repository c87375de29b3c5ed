package com.tordaza.bridge.model;

import android.graphics.Rect;

import java.util.Collections;
import java.util.Set;

/**
 * The regions to mask in one snapshot, as handed over by a MaskLocationProvider.
 */
public class SnapshotMask {

    private final Set<Rect> rects;
    private final boolean flag;

    public SnapshotMask() {
        this(Collections.emptySet(), false);
    }

    public SnapshotMask(Set<Rect> rects, boolean flag) {
        this.rects = rects;
        this.flag = flag;
    }

    public Set<Rect> getRects() {
        return rects;
    }
}
