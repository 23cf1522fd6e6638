/*
 * Serializable chat message, listed by SupportChat; every field defaults to an empty string.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class SupportMessage(
    val id: String = "",
    val from: String = "",
    val text: String = "",
    val at: String = ""
)
