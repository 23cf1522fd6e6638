package pro.zenridor.bag.presentation.home

import pro.zenridor.bag.data.api.BugRequest
import pro.zenridor.bag.tunnel.ApiTunnelController

/** Sends an empty crash report, then refreshes the tunnel state. */
suspend fun sendEmptyCrashReport(tunnel: ApiTunnelController) {
    // A failed report is ignored; the refresh still runs.
    runCatching { tunnel.api.bugReport(BugRequest(text = "", dismiss = true)) }
    tunnel.refresh()
}
