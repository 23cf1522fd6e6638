package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

/**
 * SOCKS endpoint with its credentials.
 */
@Serializable
data class OwnSocks(
    val host: String = "",
    val port: Int = 0,
    val user: String = "",
    val password: String = "",
)
