package ai.misarix.sdk.observability_compose

import android.view.View
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalView
import com.tordaza.bridge.location.UEPlatformMask

/**
 * This is an extension used to request the mask for the Composables.
 *
 * @param id This is a parameter for the ID of the composable to be masked.
 */
public fun Modifier.markAsMaskedLocation(id: String): Modifier = composed {
    val sdkPluginCompose = UESDKPluginCompose.getInstance()
    val view = LocalView.current
    // Keyed on id, so the mask of the old id is dropped when the id changes, and the current one
    // when this composable leaves composition.
    DisposableEffect(id) {
        onDispose {
            sdkPluginCompose.removeComposable(id)
        }
    }
    this.then(
        onGloballyPositioned { layoutCoordinates ->
            // Screen position of the host view plus the composable's position inside it
            val position = view.locationOnScreen() + layoutCoordinates.positionInRoot()
            // Called again whenever global position may change, so the stored mask follows the
            // composable. E.g. host view at (0, 80) plus root offset (16, 200) gives (16, 280).
            sdkPluginCompose.storeComposable(layoutCoordinates.asMaskLocation(id, position))
        },
    )
}

private fun View.locationOnScreen(): Offset {
    // Filled with x then y, in screen pixels.
    val location = IntArray(size = 2)
    getLocationOnScreen(location)
    return Offset(location[0].toFloat(), location[1].toFloat())
}

private fun LayoutCoordinates.asMaskLocation(id: String, origin: Offset) = UEPlatformMask(
    id,
    origin.x,
    origin.y,
    size.width,
    size.height,
)
