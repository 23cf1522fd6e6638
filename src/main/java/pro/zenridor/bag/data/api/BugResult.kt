/*
 * Bug report outcome; all fields have defaults, so absent keys still decode.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class BugResult(
    val sent: Boolean = false,
    val id: String = "",
    val error: String = "",
    val report: String = "",
)
