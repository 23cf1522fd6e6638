package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

/** One active connection. */
@Serializable
data class ActiveConn(
    val network: String = "",
    val host: String = "",
    val addr: String = "",
    val port: Int = 0,
    val route: String = "",
    val since: String = "",
    val up: Long = 0,
    val down: Long = 0,
)
