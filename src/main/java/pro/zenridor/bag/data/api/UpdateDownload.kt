package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

/** Download state of an update; every field is optional when decoding. */
@Serializable
data class UpdateDownload(
    val version: String = "",
    val state: String = "",
    val done: Long = 0,
    val total: Long = 0,
    val path: String = "",
    val sha256: String = "",
    val error: String = "",
)
