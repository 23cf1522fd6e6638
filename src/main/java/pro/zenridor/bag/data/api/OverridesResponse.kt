/*
 * Serializable wrapper for IP overrides; if the overrides field is absent, it decodes as an empty
 * list.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class OverridesResponse(
    val overrides: List<IpOverride> = emptyList(),
)
