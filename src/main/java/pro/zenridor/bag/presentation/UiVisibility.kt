package pro.zenridor.bag.presentation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * Whether the UI is shown: [shown] is the window's own visibility (nothing hides it on Android),
 * [onScreen] is what App reports once it also counts the lifecycle.
 */
object UiVisibility {
    val shown: StateFlow<Boolean> = MutableStateFlow(true)
    val onScreen = MutableStateFlow(false)
}

/** Suspends until the UI is reported on screen. */
suspend fun awaitOnScreen() {
    // Collects until the first true value and ignores earlier falses.
    UiVisibility.onScreen.first { it }
}
