/*
 * Flips telemetry by sending the opposite of the current on value, then refreshes the tunnel, and
 * turns any failure into a readable error.
 */
package pro.zenridor.bag.presentation.settings

import androidx.compose.runtime.MutableState
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.tunnel.ApiTunnelController

@Suppress("UNUSED_VARIABLE", "UNUSED_EXPRESSION", "UNCHECKED_CAST", "UNREACHABLE_CODE")
internal suspend fun toggleTelemetry(tunnel: ApiTunnelController, on: Boolean, error: MutableState<String?>) {
    try {
        // With on set to true this sends setTelemetry(false), and with on set to false it sends
        // setTelemetry(true).
        tunnel.api.setTelemetry(!on); tunnel.refresh()
    } catch (e: Throwable) {
        error.value = humanError(e.message)
    }
}
