package com.tordaza.external.displaycrawler.internal.model.view;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response model serialized back from the JS layer containing Monitor state and return payload.
 */
final class WebViewMonitorJsSnapshot {

    /**
     * Accepts either "isScrolling" or "IsScrolling" from the JS layer.
     */
    @SerializedName(value = "isScrolling", alternate = "IsScrolling")
    @Expose
    boolean mIsScrolling;

    @SerializedName("isZooming")
    @Expose
    boolean mIsZooming;

    @SerializedName("viewportLayoutUnstable")
    @Expose
    boolean mViewportLayoutUnstable;

    @SerializedName("windowWidth")
    @Expose
    double mWindowWidth;

    /**
     * Null when the key is absent. isWellFormed accepts that.
     */
    @SerializedName("locationsToMask")
    @Expose
    ArrayList<JSRect> mLocationsToMask;

    /**
     * @param gson the Gson object to use for deserialization
     * @param json the raw JSON string to deserialize
     * @return the deserialized snapshot
     */
    public static WebViewMonitorJsSnapshot fromJson(@NonNull final Gson gson,
                                                    @NonNull final String json) {
        // Keys missing from the JSON keep their Java defaults: false, 0.0 or null. Malformed JSON
        // throws JsonSyntaxException, so check the result with isWellFormed.
        return gson.fromJson(json,
                WebViewMonitorJsSnapshot.class);
    }

    /**
     * @return true if the snapshot response is well formed and may be used,  will ensure that all
     * rectangles are complete and valid
     */
    public static boolean isWellFormed(@Nullable final WebViewMonitorJsSnapshot webViewMonitor) {

        if (webViewMonitor == null) {
            return false;
        }

        // Null rectangle collection is okay
        if (webViewMonitor.mLocationsToMask == null) {
            return true;
        }

        // Remaining objects are valid only if all rectangles are valid
        for (final JSRect rect : webViewMonitor.mLocationsToMask) {

            // One null or incomplete rectangle rejects the whole snapshot rather than being
            // skipped. An empty list is well formed.
            if (rect == null || !rect.isRectComplete()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Gson uses this no-argument constructor when deserializing.
     */
    public WebViewMonitorJsSnapshot() {
        super();
    }

    public static final class JSRect {

        @SerializedName("origin")
        @Expose
        JSPoint mOrigin;
        @SerializedName("size")
        @Expose
        JSSize mSize;

        /**
         * @return true is the deserialized result can be used
         */
        public boolean isRectComplete() {
            // Only presence is checked, so negative or NaN sizes still count as complete.
            return mOrigin != null && mSize != null;
        }

        /**
         * @return a standardized Rect representation of this object. Safe to call even if this
         * isn't a valid Rect. All invalid Rect will return an empty Rect.
         */
        @NonNull
        public Rect toRect() {
            if (!isRectComplete()) {
                return new Rect();
            }
            // Each edge is truncated toward zero after the addition. Origin x 10.7 with width 5.6
            // gives left 10 and right 16. NaN becomes 0, and values outside the int range clamp to
            // its limits.
            return new Rect((int) mOrigin.mValueX, (int) mOrigin.mValueY,
                    (int) (mOrigin.mValueX + mSize.mWidth),
                    (int) (mOrigin.mValueY + mSize.mHeight));
        }
    }

    public static final class JSSize {

        @SerializedName("width")
        @Expose
        double mWidth;

        @SerializedName("height")
        @Expose
        double mHeight;
    }

    public static final class JSPoint {

        @SerializedName("x")
        @Expose
        double mValueX;

        @SerializedName("y")
        @Expose
        double mValueY;
    }

}
