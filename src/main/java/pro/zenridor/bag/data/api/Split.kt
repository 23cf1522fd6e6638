/*
 * Serializable split-routing settings: an enabled flag, domain and CIDR lists, and a russiaDirect
 * flag, each defaulting to off or empty when missing from decoded input.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class Split(
    val enabled: Boolean = false,
    val domains: List<String> = emptyList(),
    val cidrs: List<String> = emptyList(),
    val russiaDirect: Boolean = false,
)
