/*
 * Serializable bug report body; only text lacks a default value.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class BugRequest(
    val text: String,
    val contact: String = "",
    val logs: Boolean = true,
    val crash: String = "",
    val dismiss: Boolean = false,
)
