/*
 * Serializable reply holding one ok flag; a missing field decodes as false.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
internal data class ResetResult(
    val ok: Boolean = false
)
