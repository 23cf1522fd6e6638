package pro.zenridor.bag.presentation.home

import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.domain.BagServer
import pro.zenridor.bag.domain.ServerSelection
import pro.zenridor.bag.domain.TunnelState

/** Flat UI model for the Home screen. */
data class HomeUi(
    val state: TunnelState = TunnelState.Unknown,
    /** Last status fetched from the API. */
    val status: Status? = null,
    val busy: Boolean = false,
    val selection: ServerSelection = ServerSelection.Auto,
    val selectedServer: BagServer? = null,
    val error: String? = null,
    val loggedIn: Boolean = false,
    /** Live upload/download throughput. */
    val upRate: Double = 0.0,
    val downRate: Double = 0.0,
    val pqFailed: Boolean = false,
    val disconnecting: Boolean = false,
)
