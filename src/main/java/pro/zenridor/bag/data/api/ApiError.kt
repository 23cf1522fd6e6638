/*
 * Serializable record of error text, reason and revoked flag; every field has a default.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiError(
    val error: String = "",
    val reason: String = "",
    val revoked: Boolean = false,
)
