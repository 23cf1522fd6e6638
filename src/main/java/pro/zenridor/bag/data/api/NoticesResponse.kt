/*
 * Serializable wrapper for a list of notices; if the notices field is missing, it decodes as an
 * empty list.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class NoticesResponse(
    val notices: List<Notice> = emptyList(),
)
