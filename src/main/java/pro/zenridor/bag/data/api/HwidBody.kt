/*
 * Serializable body that carries one required string under the key hwid.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class HwidBody(val hwid: String)
