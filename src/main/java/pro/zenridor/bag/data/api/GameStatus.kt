/*
 * Serializable status snapshot where every field has a default, so even an empty object decodes to
 * zero counts, false flags and an empty running list.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class GameStatus(
    val running: List<String> = emptyList(),
    val rttMs: Int = 0,
    val jitterMs: Int = 0,
    val lost: Int = 0,
    val samples: Int = 0,
    val local: Boolean = false,
    val heavy: Boolean = false,
)
