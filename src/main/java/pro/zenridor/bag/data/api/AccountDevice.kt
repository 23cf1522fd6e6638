package pro.zenridor.bag.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ── Account API ─────────────────────────────────────────────────────────────

@Serializable
data class AccountDevice(
    val hwid: String = "",
    val name: String = "",
    val type: String = "",
    @SerialName("last_seen") val lastSeen: String = "",
    val current: Boolean = false,
)
