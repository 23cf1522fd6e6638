/*
 * Serializable list of account devices with a limit, defaulting to empty and zero.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DevicesResponse(
    val devices: List<AccountDevice> = emptyList(),
    val limit: Int = 0,
)
