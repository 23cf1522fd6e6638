/*
 * Serializable game record where only id and name are required, so absent fields decode to an
 * empty list, false flags or an empty note.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class GameInfo(
    val id: String,
    val name: String,
    val countries: List<String> = emptyList(),
    val direct: Boolean = false,
    val p2p: Boolean = false,
    val other: Boolean = false,
    val note: String = "",
)
