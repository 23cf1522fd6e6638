package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

/**
 * Tunnel settings. Every field is optional in the serialized form; a missing
 * field takes the default given here.
 */
@Serializable
data class Tunnel(
    val dns: String = "cloudflare",
    val dnsCustom: String = "",
    val dnsBlock: Int = 0,
    val awgPort: Int = 0,
    val method: String = "",
    val pq: Boolean = false,
    val multihop: String = "never",
    val multihopEntry: String = "",
    val ipMode: String = "auto",
    val mux: Boolean = false,
    val dpi: String = "off",
    val fragPackets: String = "tlshello",
    val fragLength: String = "100-200",
    val fragInterval: String = "10-20",
    val noise: Boolean = false,
    val gameMode: Boolean = false,
)
