/*
 * Holds a decoded login result; absent JSON fields default to false or empty strings.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val ok: Boolean = false,
    val warning: String = "",
    val error: String = "",
)
