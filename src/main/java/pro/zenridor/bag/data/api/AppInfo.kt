/*
 * Serializable app entry where id and name are required and the other fields fall back to their
 * defaults when absent.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class AppInfo(
    val id: String,
    val name: String,
    val kind: String = "other",
    val icon: Boolean = false,
    val running: Boolean = false,
    val direct: Boolean = false,
    val auto: Boolean = false,
    val note: String = "",
)
