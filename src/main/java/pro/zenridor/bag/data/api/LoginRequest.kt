/*
 * Serializable login request carrying key, email and password, each defaulting to an empty string.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val key:      String = "",
    val email:    String = "",
    val password: String = ""
)
