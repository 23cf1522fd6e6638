/*
 * Groups one country's servers and reports their lowest measured latency.
 */
package pro.zenridor.bag.domain

/**
 * Группа серверов одной страны.
 */
data class CountryGroup(
    val code: String,
    val name: String,
    val servers: List<BagServer>,
) {
    /**
     * Null or non-positive latencies are skipped: [0, 40, 25] gives 25, and no positive value
     * gives null.
     */
    val bestMs: Int?
        get() = servers.mapNotNull { it.latencyMs?.takeIf { p -> p > 0 } }.minOrNull()
}
