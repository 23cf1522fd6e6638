/*
 * Serializable request that names a repair action, sent with a Long epoch.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DoctorFixRequest(val action: String, val epoch: Long)
