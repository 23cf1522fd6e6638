/*
 * Serializable request body whose three fields all default to null, so a caller can set any
 * subset.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class GamesUpdate(
    val enabled: Boolean? = null,
    val auto: Boolean? = null,
    val selected: List<String>? = null
)
