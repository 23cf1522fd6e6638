/*
 * Serializable body that pairs a stage with an action; decoding fails if either field is missing.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class NudgeBody(val stage: String, val action: String)
