/*
 * Declares one serializable data class whose fields all have default values.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

/**
 * Because each field has a default, kotlinx.serialization treats it as optional when decoding, so
 * absent keys become empty strings or zeros.
 */
@Serializable
data class Visit(
    val host: String = "",
    val addr: String = "",
    val port: Int = 0,
    val network: String = "",
    val route: String = "",
    val first: String = "",
    val last: String = "",
    val count: Int = 0,
    val up: Long = 0,
    val down: Long = 0,
)
