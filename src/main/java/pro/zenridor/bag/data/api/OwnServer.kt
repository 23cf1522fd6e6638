package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent JSON keys decode instead of failing.
 */
@Serializable
data class OwnServer(
    val nodeId: Int = 0,
    val name: String = "",
    val country: String = "",
    val host: String = "",
    val protocols: List<String> = emptyList(),
    val state: String = "",
    val pinned: Boolean = false,
    /** Optional SOCKS endpoint attached to this server; null when absent. */
    val socks: OwnSocks? = null,
)
