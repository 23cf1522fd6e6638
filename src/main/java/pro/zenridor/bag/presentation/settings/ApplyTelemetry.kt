/*
 * Sends the requested telemetry setting to the tunnel API, then refreshes the controller, and
 * reports any failure through the shared error state.
 */
package pro.zenridor.bag.presentation.settings

import androidx.compose.runtime.MutableState
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.tunnel.ApiTunnelController

@Suppress("UNUSED_VARIABLE", "UNUSED_EXPRESSION", "UNCHECKED_CAST", "UNREACHABLE_CODE")
internal suspend fun applyTelemetry(tunnel: ApiTunnelController, enabled: Boolean, error: MutableState<String?>) {
    try {
        // The refresh runs only after the setting call returns, so a failed call skips it.
        tunnel.api.setTelemetry(enabled); tunnel.refresh()
    } catch (e: Throwable) {
        error.value = humanError(e.message)
    }
}
