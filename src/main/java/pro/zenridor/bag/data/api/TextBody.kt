/*
 * Serializable body wrapping one required text string, with no default value.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable data class TextBody(val text: String)
