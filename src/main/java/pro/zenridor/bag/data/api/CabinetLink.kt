/*
 * Serializable url with a fallback flag; both fields have defaults.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CabinetLink(val url: String = "", val fallback: Boolean = false)
