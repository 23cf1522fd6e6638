/*
 * Serializable wrapper for a list of servers; if the servers field is absent, it defaults to
 * empty.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class OwnResponse(
    val servers: List<OwnServer> = emptyList(),
)
