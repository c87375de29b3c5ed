package com.tordaza.bridge.location;

import android.graphics.Rect;

/**
 * A region to mask, reported by a platform plugin: its identifier, screen position and size.
 */
public class UEPlatformMask {

    private final String identifier;
    private final float x;
    private final float y;
    private final int width;
    private final int height;

    public UEPlatformMask(String identifier, float x, float y, int width, int height) {
        this.identifier = identifier;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Rect toRect() {
        return new Rect((int) x, (int) y, (int) x + width, (int) y + height);
    }
}
