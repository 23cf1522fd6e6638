/*
 * Wraps probe results; an absent results key decodes to an empty list.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ProbeResponse(
    val results: List<ProbeResult> = emptyList(),
)
