/*
 * Robolectric test of the Compose masking modifier. Two composables marked with
 * markAsMaskedLocation are placed inside a view, and the test reads back the mask rectangles that
 * the Compose plugin hands out, checking that they follow moves, recomposition and disposal. It
 * also checks that the plugin is the mask provider held by the shared recording state and the one
 * the Flutter embedding model reports.
 */
package ai.misarix.sdk.observability_compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.platform.ComposeHost;
import androidx.compose.ui.unit.IntSize;

import com.tordaza.bridge.model.SnapshotMask;
import com.tordaza.external.displaycrawler.internal.model.view.FlutterEmbeddingViewModel;
import com.tordaza.services.recording.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ModifierExtTest {

    /**
     * mask.get() is read right after the call, so the callback must have run before
     * provideSnapshotMask returns; otherwise getRects fails with a NullPointerException.
     */
    private static Set<Rect> masks() {
        AtomicReference<SnapshotMask> mask = new AtomicReference<>();
        UESDKPluginCompose.getInstance().provideSnapshotMask(mask::set);
        return mask.get().getRects();
    }

    /**
     * A set makes the comparison ignore the order of the masks.
     */
    private static Set<Rect> rects(Rect... rects) {
        return new HashSet<>(Arrays.asList(rects));
    }

    @Test
    public void masksFollowTheComposablesAndReachTheSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 800);
        params.topMargin = 80;
        activity.setContentView(view, params);
        // Running pending main-looper work lays out the view, so its screen position is known.
        shadowOf(Looper.getMainLooper()).idle();
        int[] screen = new int[2];
        view.getLocationOnScreen(screen);
        int x = screen[0];
        int y = screen[1];
        // The top margin of 80 pushes the view down, so the offsets below are checked against a
        // non-zero origin.
        assertTrue(y >= 80);
        ComposeHost a = new ComposeHost(view, ModifierExtKt.markAsMaskedLocation(Modifier.Companion, "a"));
        ComposeHost b = new ComposeHost(view, ModifierExtKt.markAsMaskedLocation(Modifier.Companion, "b"));

        // Offsets are relative to the view: a at (16,200) with size 100x50 becomes Rect(x+16,
        // y+200, x+116, y+250).
        a.position(new Offset(16, 200), new IntSize(100, 50));
        b.position(new Offset(0, 0), new IntSize(10, 20));
        assertEquals(rects(new Rect(x + 16, y + 200, x + 116, y + 250), new Rect(x, y, x + 10, y + 20)), masks());

        a.position(new Offset(30, 10), new IntSize(100, 50));
        assertEquals(rects(new Rect(x + 30, y + 10, x + 130, y + 60), new Rect(x, y, x + 10, y + 20)), masks());

        // After recomposing with a new identifier and moving, exactly one rectangle for a remains,
        // so the old entry is replaced rather than kept.
        a.recompose(ModifierExtKt.markAsMaskedLocation(Modifier.Companion, "a2"));
        a.position(new Offset(40, 20), new IntSize(100, 50));
        assertEquals(rects(new Rect(x + 40, y + 20, x + 140, y + 70), new Rect(x, y, x + 10, y + 20)), masks());

        // Disposing a removes its mask and leaves b's.
        a.dispose();
        assertEquals(rects(new Rect(x, y, x + 10, y + 20)), masks());

        // The shared recording state and the Flutter embedding model must both return this same
        // plugin instance.
        assertSame(UESDKPluginCompose.getInstance(), c.F().H());
        assertSame(UESDKPluginCompose.getInstance(), new FlutterEmbeddingViewModel().platformPlugin());
    }
}
