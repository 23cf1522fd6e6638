/*
 * Serializable code and expiry count; both default, so absent JSON fields still decode.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class SupportCode(val code: String = "", val expiresIn: Int = 0)
