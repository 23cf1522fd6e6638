/*
 * Holds a decoded status snapshot as one serializable record. Each constructor property has a
 * default, so kotlinx.serialization can decode input that omits a key. Two computed flags read the
 * state string and the resuming field.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable
data class Status(
    val connected: Boolean = false,
    val whitelist: Boolean = false,
    val email: String = "",
    val emailKnown: Boolean = false,
    val pqFails: Int = 0,
    val pqTries: Int = 0,
    val whitelistMode: Boolean = false,
    val special: SpecialQuota? = null,
    val loggedIn: Boolean = false,
    val killSwitch: Boolean = false,
    val killSwitchWanted: Boolean = true,
    val firewallAsk: String = "",
    val lockdown: Boolean = false,
    val postQuantum: Boolean = false,
    val pqMode: Boolean = false,
    val profile: String = "",
    val aiExit: String = "",
    val autoFrom: String = "",
    val pick: String = "",
    val protocol: String = "",
    val transport: String = "",
    val since: String = "",
    val device: String = "",
    val error: String = "",
    val version: String = "",
    val telemetry: Boolean = false,
    val network: String = "",
    val conflict: String = "",
    val state: String = "",
    val reason: String = "",
    val detail: String = "",
    val resuming: Boolean = false,
    val subscription: Subscription? = null,
    val update: UpdateInfo? = null,
    val payLinks: Map<String, Boolean> = emptyMap(),
    val pingMs: Int = 0,
    val game: GameStatus? = null,
    val stateCa: List<String> = emptyList(),
    val hwid: String = "",
    val crashed: Boolean = false,
    val up: Long = 0,
    val down: Long = 0,
    val lanAddr: String = "",
) {
    /**
     * True only for these six in-progress state names; any other state, including unrecognised
     * ones, yields false. Getters without backing fields are not serialized.
     */
    val transitional: Boolean
        get() = state in listOf("preparing", "racing", "connecting", "verifying", "switching", "recovering")
    /**
     * Both conditions must hold: resuming=true with state "connecting" gives false here, while
     * transitional is true.
     */
    val waiting: Boolean get() = resuming && state == "offline"
}
