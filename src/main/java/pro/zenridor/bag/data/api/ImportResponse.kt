/*
 * Serializable response whose name field falls back to its default when the decoded input has no
 * name.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ImportResponse(val name: String = "")
