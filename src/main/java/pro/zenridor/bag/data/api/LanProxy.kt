/*
 * Serializable settings with an off-by-default enabled flag, port 10809 and empty user and pass
 * defaults.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class LanProxy(
    val enabled: Boolean = false,
    val port:    Int     = 10809,
    val user:    String  = "",
    val pass:    String  = ""
)
