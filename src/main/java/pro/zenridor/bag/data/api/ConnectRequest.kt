/*
 * Serializable options with defaults; the nullable killSwitch can stay unset rather than false.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ConnectRequest(
    val name: String = "",
    val auto: Boolean = false,
    val killSwitch: Boolean? = null,
)
