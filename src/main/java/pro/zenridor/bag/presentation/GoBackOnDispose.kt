package pro.zenridor.bag.presentation

import androidx.compose.runtime.DisposableEffectResult

/**
 * Drops the registered handler when its screen leaves composition without anyone else having taken over.
 */
internal class GoBackOnDispose(private val goBack: () -> Boolean) : DisposableEffectResult {
    override fun dispose() {
        // Identity check: a handler registered later by another screen stays in place.
        if (BackKeys.INSTANCE.handler === goBack) BackKeys.INSTANCE.handler = null
    }
}
