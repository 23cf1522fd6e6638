/*
 * Holds a serializable record of flags, string lists, a GameInfo catalog and node strings, where
 * every property has a default.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, a key missing from the input takes its default, so auto reads as
 * true while enabled and near read as false.
 */
@Serializable
data class GamesInfo(
    val enabled: Boolean = false,
    val auto: Boolean = true,
    val selected: List<String> = emptyList(),
    val running: List<String> = emptyList(),
    val catalog: List<GameInfo> = emptyList(),
    val countries: List<String> = emptyList(),
    val node: String = "",
    val nodeCountry: String = "",
    val near: Boolean = false,
    val available: List<String> = emptyList(),
    val installed: List<String> = emptyList(),
    val icons: List<String> = emptyList()
)
