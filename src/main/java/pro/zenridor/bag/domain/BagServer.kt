/*
 * Holds one server entry; only name, label, countryCode and country are required, and latency
 * stays null until measured.
 */
package pro.zenridor.bag.domain

data class BagServer(
    val name: String,
    val label: String,
    val countryCode: String,
    val country: String,
    val latencyMs: Int? = null,
    val protocol: String = "",
    val transport: String = "",
    val masked: Boolean = false,
    val own: Boolean = false,
)
