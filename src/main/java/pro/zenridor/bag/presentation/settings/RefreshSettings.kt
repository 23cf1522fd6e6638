/*
 * Re-fetches just the settings from the controller's API into their Compose state.
 */
package pro.zenridor.bag.presentation.settings

import androidx.compose.runtime.MutableState
import pro.zenridor.bag.data.api.Settings
import pro.zenridor.bag.tunnel.ApiTunnelController

suspend fun refreshSettings(
    controller: ApiTunnelController,
    settings: MutableState<Settings?>,
) {
    try {
        // The value is assigned only on success, so a failure keeps the old one.
        settings.value = controller.api.settings()
    } catch (_: Throwable) {
        // Ошибки загрузки игнорируются.
    }
}
