/*
 * Serializable list of AppInfo entries plus an active flag, both defaulted.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class AppsResponse(
    val apps: List<AppInfo> = emptyList(),
    val active: Boolean = false,
)
