// Stand-in for Compose runtime's DisposableEffect: the effect runs at once and its onDispose is
// kept by the ComposeHost that is composing, in call order. On recomposition an effect whose key
// is unchanged is kept; one whose key changed is disposed and run again. The host runs what it
// keeps when it is disposed.
package androidx.compose.runtime

class DisposableEffectResult internal constructor(val dispose: () -> Unit)

object DisposableEffectScope {
    fun onDispose(onDisposeEffect: () -> Unit) = DisposableEffectResult(onDisposeEffect)
}

class Composition {
    internal val keys = mutableListOf<Any?>()
    internal val effects = mutableListOf<DisposableEffectResult>()
    internal var slot = 0

    companion object {
        // The composition of the host that is composing.
        internal var current: Composition? = null
    }
}

fun DisposableEffect(key1: Any?, effect: DisposableEffectScope.() -> DisposableEffectResult) {
    val composition = Composition.current!!
    val slot = composition.slot++
    if (slot == composition.keys.size) {
        composition.keys.add(key1)
        composition.effects.add(DisposableEffectScope.effect())
    } else if (composition.keys[slot] != key1) {
        composition.effects[slot].dispose()
        composition.keys[slot] = key1
        composition.effects[slot] = DisposableEffectScope.effect()
    }
}
