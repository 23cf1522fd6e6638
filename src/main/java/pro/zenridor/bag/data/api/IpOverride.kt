package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

// ── IP override ──────────────────────────────────────────────────────────────

@Serializable
data class IpOverride(
    val host: String = "",
    val ips:  List<String> = emptyList()
)
