package pro.zenridor.bag.presentation

import pro.zenridor.bag.tunnel.ApiTunnelController

/**
 * Clears the history through the API, ignoring any failure.
 */
internal suspend fun clearHistoryQuietly(tunnel: ApiTunnelController) {
    // Errors are dropped, so callers cannot tell whether history was cleared.
    runCatching { tunnel.api.clearHistory() }
}
