package pro.zenridor.bag.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only text is required; the other fields default, with logs on and dismiss off.
 */
@Serializable
data class BugRequest(
    @SerialName("text") val description: String,
    val contact: String = "",
    @SerialName("logs") val includeLogs: Boolean = true,
    @SerialName("crash") val logText: String = "",
    @SerialName("dismiss") val isCrash: Boolean = false,
)
