/*
 * Wraps a single email string in one kotlinx-serializable data class.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable data class CodeRequest(val email: String)
