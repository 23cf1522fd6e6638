/*
 * Serializable reply to a repair: fixed flag, skip info, error text and an optional fresh report.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

@Serializable
data class DoctorFixResult(
    val fixed:   Boolean       = false,
    val skipped: JsonElement?  = null,   // true или строка-причина
    val error:   String        = "",
    val report:  DoctorReport? = null
) {
    /**
     * A string skip gives its own text, a true primitive a fixed message, and anything else empty.
     */
    val skippedText: String get() = when (val value = skipped) {
        is JsonPrimitive -> if (value.isString) value.content else if (value.content == "true") "служба пропустила действие" else ""
        else    -> ""
    }
}
