/*
 * Serializable list of ActiveConn entries; a missing field decodes as empty.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ConnectionsResponse(
    val connections: List<ActiveConn> = emptyList(),
)
