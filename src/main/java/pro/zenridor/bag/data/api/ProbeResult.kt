package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ProbeResult(
    val name: String,
    val ttfb: Int = 0,
    val status: Int = 0,
    val error: String = "",
    val rtt: Int = 0,
    val jitter: Int = 0,
) {
    /** Latency to display: 0 on error, otherwise RTT when measured, else TTFB. */
    fun shownMs(): Int = when {
        // Checked first, so a failed probe shows 0 even when RTT or TTFB were recorded.
        error.isNotEmpty() -> 0
        rtt > 0 -> rtt
        else -> ttfb
    }
}
