package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

/** List of site host names. */
@Serializable
data class SiteHosts(
    val hosts: List<String> = emptyList(),
)
