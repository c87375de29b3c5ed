// Stand-in for Compose UI's Modifier (Android Compose needs a build toolchain not available here):
// a modifier is the ordered list of its elements, which ComposeHost materialises for a view.
package androidx.compose.ui

open class Modifier internal constructor(val elements: List<Any>) {
    infix fun then(other: Modifier): Modifier = Modifier(elements + other.elements)

    companion object : Modifier(emptyList())
}

internal class ComposedModifier(val factory: Modifier.() -> Modifier)

fun Modifier.composed(factory: Modifier.() -> Modifier): Modifier =
    then(Modifier(listOf(ComposedModifier(factory))))
