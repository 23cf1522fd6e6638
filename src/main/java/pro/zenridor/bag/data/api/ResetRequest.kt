/*
 * Serializable request body with a single own flag, which decodes as false when the field is
 * absent.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
internal data class ResetRequest(
    val own: Boolean = false
)
