/*
 * Converts the core's Status into a TunnelState. toTunnelState resolves the profile's server
 * through the caller's lookup or fallbackServer, then picks a state from the state string. Failed
 * offline states get a BagConnectionError from reasonToError, and unrecognised states become
 * Disconnected.
 */
@file:JvmName("TunnelStateKt")

package pro.zenridor.bag.domain

import pro.zenridor.bag.data.api.Status

fun fallbackServer(profileName: String): BagServer {
    // An empty code from the first lookup triggers the name-based one; the code can still end up
    // empty.
    val code = countryCodeOf(profileName).ifEmpty { countryByName(profileName) }
    val country = if (code.isNotEmpty()) pro.zenridor.bag.domain.countryName(code) else ""
    // Without a country, the label comes from titleOf and country stays empty.
    return BagServer(name = profileName, label = country.ifEmpty { titleOf(profileName) }, countryCode = code, country = country)
}

/**
 * Unlisted reasons become Internal with detail, or with the reason when detail is empty;
 * system_conflict prefers conflict over detail.
 */
fun reasonToError(reason: String, detail: String, conflict: String): BagConnectionError = when (reason) {
    "vpn_not_permitted" -> BagConnectionError.PermissionDenied
    "system_conflict" -> BagConnectionError.OtherVpnDetected(conflict.ifEmpty { detail })
    "tunnel_failed" -> BagConnectionError.TunnelFailed
    "nodes_blocked" -> BagConnectionError.NodesBlocked
    "node_unreachable" -> BagConnectionError.ServerUnavailable
    "no_network" -> BagConnectionError.NoInternet
    "captive_portal" -> BagConnectionError.CaptivePortal
    "pq_unavailable" -> BagConnectionError.PQUnavailable
    "auth_required" -> BagConnectionError.AuthenticationRequired
    "no_subscription" -> BagConnectionError.SubscriptionUnavailable
    "operator_balance" -> BagConnectionError.OperatorBalance
    else -> BagConnectionError.Internal(detail.ifEmpty { reason })
}

/** Переводит статус ядра в состояние туннеля; серверы ищутся по имени профиля через [serverFor]. */
fun toTunnelState(status: Status, serverFor: (String) -> BagServer?): TunnelState {
    val profile = status.profile.takeIf { it.isNotEmpty() }
    // Server is null only when profile is empty, because a failed lookup still yields a fallback
    // server.
    val server = profile?.let { serverFor(it) ?: fallbackServer(it) }
    return when (status.state) {
        "verifying", "preparing", "racing", "connecting" -> TunnelState.Connecting(server, status.state)
        "connected", "degraded" -> TunnelState.Connected(
            server ?: fallbackServer(status.profile),
            status.since,
            status.up,
            status.down,
            status.state == "degraded",
        )
        "" -> TunnelState.Unknown
        "offline" -> when {
            // Resuming with no reason, no_network or stopped means the core is waiting, so Waiting
            // carries the kill-switch flag; other reasons fall through to Error.
            status.resuming && (status.reason.isEmpty() || status.reason == "no_network" || status.reason == "stopped") ->
                TunnelState.Waiting(status.killSwitch)
            // An empty or stopped reason without resuming is a plain disconnect.
            status.reason.isEmpty() || status.reason == "stopped" -> TunnelState.Disconnected
            else -> TunnelState.Error(reasonToError(status.reason, status.detail, status.conflict))
        }
        "recovering" ->
            if (status.reason == "no_network") TunnelState.Waiting(status.killSwitch)
            else TunnelState.Reconnecting(server, status.detail)
        "switching" ->
            if (server != null) TunnelState.Connected(server, status.since, status.up, status.down, true)
            else TunnelState.Reconnecting(null, status.detail)
        else -> TunnelState.Disconnected
    }
}
