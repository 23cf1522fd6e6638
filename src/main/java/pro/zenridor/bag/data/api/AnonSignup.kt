/*
 * Serializable holder for one words string, which defaults to empty when the input lacks it.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class AnonSignup(val words: String = "")
