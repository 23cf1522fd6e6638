package pro.zenridor.bag.presentation.home

import pro.zenridor.bag.tunnel.ApiTunnelController

/** Opens the cabinet from the free-plan card. */
suspend fun openCabinetFromPlanCard(tunnel: ApiTunnelController) {
    // Reports no nudge choice, unlike the free-nudge pay path.
    openCabinet(tunnel.api)
}
