/*
 * Serializable report of findings, summary, problem text and epoch; any field missing from decoded
 * input takes its empty or zero default.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DoctorReport(
    val findings: List<DoctorFinding> = emptyList(),
    val summary: String = "",
    val problem: String = "",
    val epoch: Long = 0,
)
