/*
 * Serializable text and clientId pair; neither has a default, so both are required.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class SupportSend(val text: String, val clientId: String)
