/*
 * Serializable subscription record whose fields all default to an empty string or zero, so
 * decoding input that omits any key still yields an object; used and total are held as Long.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class Subscription(
    val title: String = "",
    val announce: String = "",
    val name: String = "",
    val id: String = "",
    val avatar: String = "",
    val avatarEmoji: String = "",
    val expire: String = "",
    val used: Long = 0,
    val total: Long = 0,
    val updated: String = "",
)
