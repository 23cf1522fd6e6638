/*
 * Describes one serializable connection profile: only name is required, and every other field
 * falls back to a default when absent from input.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * ttfbMs defaults to null rather than 0, so an unmeasured latency can be told apart from a
 * measured value.
 */
@Serializable
data class Profile(
    val name: String,
    val protocol: String = "",
    val transport: String = "",
    val address: String = "",
    val port: Int = 0,
    val masked: Boolean = false,
    val own: Boolean = false,
    @SerialName("private") val private: Boolean = false,
    val ttfbMs: Int? = null,
)
