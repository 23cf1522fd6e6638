package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

/**
 * Update status.
 *
 * Lenient defaults: every field is optional, so a response lacking `inApp`
 * or `download` still decodes.
 */
@Serializable
data class UpdateInfo(
    val platform: String = "",
    val current: String = "",
    val latest: String = "",
    val min: String = "",
    val url: String = "",
    val note: String = "",
    val required: Boolean = false,
    val available: Boolean = false,
    val inApp: Boolean = false,
    val download: UpdateDownload? = null,
)
