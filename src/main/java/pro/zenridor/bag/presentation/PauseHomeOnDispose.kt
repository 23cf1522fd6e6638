package pro.zenridor.bag.presentation

import androidx.compose.runtime.DisposableEffectResult
import pro.zenridor.bag.presentation.home.HomeViewModel

/**
 * Pauses Home the moment it leaves composition.
 */
internal class PauseHomeOnDispose(private val home: HomeViewModel) : DisposableEffectResult {
    /**
     * Compose calls this once, when the effect leaves composition or restarts.
     */
    override fun dispose() = home.onPause()
}
