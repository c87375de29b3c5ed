/*
 * Robolectric test of reading the web view monitor's JSON snapshot with Gson. A full snapshot
 * yields its flags, window width and mask rectangles, one whose location lacks a size is reported
 * as not well formed, and broken JSON throws.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewMonitorJsSnapshotTest {

    @Test
    public void readsFlagsAndRectsAndRejectsIncompleteOnes() {
        Gson gson = new Gson();
        WebViewMonitorJsSnapshot snapshot = WebViewMonitorJsSnapshot.fromJson(gson, "{\"IsScrolling\":true,"
                + "\"windowWidth\":390,\"locationsToMask\":[{\"origin\":{\"x\":10.7,\"y\":2},\"size\":{\"width\":5.6,"
                + "\"height\":8}},{\"origin\":{\"x\":0,\"y\":0},\"size\":{\"width\":3,\"height\":4}}]}");
        assertTrue(WebViewMonitorJsSnapshot.isWellFormed(snapshot));
        assertTrue(snapshot.mIsScrolling);
        assertEquals(390, snapshot.mWindowWidth, 0);
        // Left and top are 10 and 2, from truncating 10.7 and 2. The right edge of 16 matches
        // truncating 10.7 + 5.6 = 16.3.
        assertEquals(new Rect(10, 2, 16, 10), snapshot.mLocationsToMask.get(0).toRect());
        assertEquals(new Rect(0, 0, 3, 4), snapshot.mLocationsToMask.get(1).toRect());

        WebViewMonitorJsSnapshot incomplete = WebViewMonitorJsSnapshot.fromJson(gson,
                "{\"locationsToMask\":[{\"origin\":{\"x\":1,\"y\":2}}]}");
        assertFalse(WebViewMonitorJsSnapshot.isWellFormed(incomplete));
        // A location with no size still converts, to an empty Rect at 0,0, even though its origin
        // is (1,2).
        assertEquals(new Rect(), incomplete.mLocationsToMask.get(0).toRect());

        // Truncated JSON surfaces as Gson's JsonParseException rather than as a null snapshot.
        assertThrows(JsonParseException.class, () -> WebViewMonitorJsSnapshot.fromJson(gson, "{\"isZooming\":[1"));
    }
}
