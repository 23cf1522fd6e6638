package pro.zenridor.bag.presentation

import kotlinx.coroutines.flow.first

/** Suspends until the UI is reported on screen. */
suspend fun awaitOnScreen() {
    // Collects until the first true value and ignores earlier falses.
    UiVisibility.onScreen.first { it }
}
