/*
 * Serializable device-login poll state whose fields all default to false or empty strings.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DeviceLoginPoll(
    val pending: Boolean = false,
    val loggedIn: Boolean = false,
    val warning: String = "",
    val error: String = "",
)
