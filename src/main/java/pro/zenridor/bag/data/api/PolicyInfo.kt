/*
 * Serializable policy record; every field defaults to zero or empty, so input lacking any key
 * still decodes.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PolicyInfo(
    val version: Int = 0,
    val note: String = "",
    val at: String = "",
    val domains: List<String> = emptyList(),
    val cidrs: List<String> = emptyList(),
    val apps: List<String> = emptyList(),
    val userSet: List<String> = emptyList(),
)
