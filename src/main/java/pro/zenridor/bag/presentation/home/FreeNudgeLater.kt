package pro.zenridor.bag.presentation.home

import pro.zenridor.bag.tunnel.ApiTunnelController

/** Reports the "later" nudge choice. */
suspend fun laterFreeNudge(tunnel: ApiTunnelController, stage: String) {
    // Failures are ignored and not retried.
    runCatching { tunnel.api.freeNudge(stage, "later") }
}
