package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

/** Usage snapshot of the special quota: bytes used, byte limit, reset time and whether it is exhausted. */
@Serializable
data class SpecialQuota(
    val usedBytes: Long = 0,
    val limitBytes: Long = 0,
    val resetsAt: String = "",
    val exhausted: Boolean = false,
)
