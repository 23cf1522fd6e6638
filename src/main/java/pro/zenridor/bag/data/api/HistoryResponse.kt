/*
 * Serializable response that wraps a list of Visit records, defaulting to an empty list when the
 * key is absent.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class HistoryResponse(val visits: List<Visit> = emptyList())
