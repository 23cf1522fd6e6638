package pro.zenridor.bag.presentation.home

import pro.zenridor.bag.tunnel.ApiTunnelController

/** Reports the "pay" nudge choice, then opens the cabinet. */
suspend fun payFreeNudge(tunnel: ApiTunnelController, stage: String) {
    // The cabinet opens even when reporting the choice fails.
    runCatching { tunnel.api.freeNudge(stage, "pay") }
    openCabinet(tunnel.api)
}
