/*
 * Holds one decoded notice; id has no default, so input lacking it fails to decode, while every
 * other field falls back to empty or false.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class Notice(
    val id: String,
    val at: String = "",
    val title: String = "",
    val text: String = "",
    val url: String = "",
    val level: String = "",
    val seen: Boolean = false,
    val dismissed: Boolean = false,
)
