/*
 * Serializable reply whose retryAfter and error take defaults when their fields are absent.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable data class CodeRequestResponse(val retryAfter: Int = 0, val error: String = "")
