// Stand-in for Compose runtime's DisposableEffect: the effect runs at once and its onDispose is
// kept by the ComposeHost that is composing, which runs it when it is disposed.
package androidx.compose.runtime

class DisposableEffectResult internal constructor(val dispose: () -> Unit)

object DisposableEffectScope {
    fun onDispose(onDisposeEffect: () -> Unit) = DisposableEffectResult(onDisposeEffect)
}

object Composition {
    // Receives the result of each DisposableEffect run while a host composes.
    var effects: MutableList<DisposableEffectResult>? = null
}

@Suppress("UNUSED_PARAMETER")
fun DisposableEffect(key1: Any?, effect: DisposableEffectScope.() -> DisposableEffectResult) {
    Composition.effects!!.add(DisposableEffectScope.effect())
}
