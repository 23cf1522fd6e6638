/*
 * Serializable result of one named check, with optional detail and repair hints.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DoctorFinding(
    val name:   String,
    val ok:     Boolean,
    val detail: String = "",
    val fix:    String = "",
    val action: String = ""
) {
    /**
     * True only for a failed check that names an action.
     */
    val fixable: Boolean get() = !ok && action.isNotEmpty()
}
