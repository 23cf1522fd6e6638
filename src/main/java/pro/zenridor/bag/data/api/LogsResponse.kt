/*
 * Holds decoded log lines; a missing field leaves lines null, which differs from an empty list.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class LogsResponse(
    val lines: List<String>? = null,
)
