package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

/** Partial settings change. Every field is optional; null fields are left out when encoded. */
@Serializable
data class SettingsUpdate(
    val autoConnect: Boolean? = null,
    val killSwitch: Boolean? = null,
    val lanAllowed: Boolean? = null,
    val lanProxy: LanProxy? = null,
    val hideNotification: Boolean? = null,
    val tunnel: Tunnel? = null,
)
