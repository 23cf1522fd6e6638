/*
 * Serializable body carrying one required enabled flag, with no default value.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable data class TelemetryBody(val enabled: Boolean)
