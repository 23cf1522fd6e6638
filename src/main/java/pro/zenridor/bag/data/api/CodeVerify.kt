/*
 * Pairs an email with a code string in one kotlinx-serializable data class.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable data class CodeVerify(val email: String, val code: String)
