/*
 * Serializable body carrying a single required code string.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CodeBody(val code: String)
