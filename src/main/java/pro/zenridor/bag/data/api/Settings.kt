/*
 * Serializable settings record nesting LanProxy and Tunnel objects, with a default for every
 * field.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

/**
 * killSwitch is the only Boolean here that defaults to true.
 */
@Serializable
data class Settings(
    val autoConnect: Boolean = false,
    val killSwitch: Boolean = true,
    val lanAllowed: Boolean = false,
    val lanProxy: LanProxy = LanProxy(),
    val hideNotification: Boolean = false,
    val tunnel: Tunnel = Tunnel()
)
