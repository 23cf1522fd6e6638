/*
 * Serializable device details; SerialName maps deviceName and deviceType to snake_case keys, all
 * defaulting empty.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceLoginInfo(
    @SerialName("device_name") val deviceName: String = "",
    @SerialName("device_type") val deviceType: String = "",
    val country: String = "",
)
