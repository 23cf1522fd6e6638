/*
 * Serializable body carrying one name string, which may be omitted when decoding.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable data class SwitchRequest(val name: String = "")
