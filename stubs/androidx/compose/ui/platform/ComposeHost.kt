// Stand-in for the part of Compose that hosts a composable in an Android View: LocalView, and
// ComposeHost, which materialises a Modifier for a view, delivers global positionings, recomposes
// and disposes it.
package androidx.compose.ui.platform

import android.view.View
import androidx.compose.runtime.Composition
import androidx.compose.ui.ComposedModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.OnGloballyPositionedModifier
import androidx.compose.ui.unit.IntSize

object LocalView {
    internal var view: View? = null
    val current: View get() = view!!
}

class ComposeHost(private val view: View, modifier: Modifier) {
    private val composition = Composition()
    private var positioned: List<OnGloballyPositionedModifier> = emptyList()

    init {
        recompose(modifier)
    }

    // Composes the composable again with the given modifier.
    fun recompose(modifier: Modifier) {
        LocalView.view = view
        Composition.current = composition
        composition.slot = 0
        try {
            positioned = materialize(modifier).filterIsInstance<OnGloballyPositionedModifier>()
        } finally {
            LocalView.view = null
            Composition.current = null
        }
    }

    private fun materialize(modifier: Modifier): List<Any> = modifier.elements.flatMap {
        if (it is ComposedModifier) materialize(it.factory(Modifier)) else listOf(it)
    }

    // Lays the composable out at positionInRoot with the given size.
    fun position(positionInRoot: Offset, size: IntSize) {
        val coordinates = object : LayoutCoordinates {
            override val size = size
            override fun localToRoot(relativeToLocal: Offset) = positionInRoot + relativeToLocal
        }
        positioned.forEach { it.callback(coordinates) }
    }

    // The composable leaves composition.
    fun dispose() {
        composition.effects.forEach { it.dispose() }
        composition.effects.clear()
        composition.keys.clear()
    }
}
