/*
 * Serializable free plan state covering availability, activity, byte limit and usage, reset time,
 * reason and trial offer; any missing field decodes to its default.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class FreePlan(
    val available: Boolean = false,
    val active: Boolean = false,
    val limitBytes: Long = 0,
    val usedBytes: Long = 0,
    val resetsAt: String = "",
    val reason: String = "",
    val trialAvailable: Boolean = false,
    val trialDays: Int = 0,
)
