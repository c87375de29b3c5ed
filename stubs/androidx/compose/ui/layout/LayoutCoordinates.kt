// Stand-in for Compose UI's layout coordinates and onGloballyPositioned.
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

/**
 * Unlike Compose's LayoutCoordinates, this stub declares only size and localToRoot.
 */
interface LayoutCoordinates {
    val size: IntSize

    fun localToRoot(relativeToLocal: Offset): Offset
}

fun LayoutCoordinates.positionInRoot(): Offset = localToRoot(Offset(0f, 0f))

class OnGloballyPositionedModifier(val callback: (LayoutCoordinates) -> Unit)

fun Modifier.onGloballyPositioned(onGloballyPositioned: (LayoutCoordinates) -> Unit): Modifier =
    then(Modifier(listOf(OnGloballyPositionedModifier(onGloballyPositioned))))
