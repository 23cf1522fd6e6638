/*
 * Asks the controller to restart its service; any failure reaches the caller.
 */
package pro.zenridor.bag.presentation

import pro.zenridor.bag.tunnel.ApiTunnelController

internal suspend fun restartTunnel(tunnel: ApiTunnelController) {
    tunnel.restartService()
}
