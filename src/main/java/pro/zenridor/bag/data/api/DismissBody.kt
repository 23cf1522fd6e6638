/*
 * Serializable list of string IDs with an undo flag that defaults to false.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DismissBody(val ids: List<String>, val undo: Boolean = false)
