/*
 * Shows the multihop (two-server) routing settings and saves each change the user makes. On first
 * composition, and whenever counter changes, it loads Settings and the profile list from
 * controller.api. Until a tunnel is available it shows only the loading or error placeholder. A
 * tap on a mode or entry row builds a modified copy of the current Tunnel and passes it to
 * saveTunnel. saveTunnel sends it through updateSettings in the screen's coroutine scope and
 * writes the returned Settings back into state, so the check marks follow the server's answer.
 * Load and save failures share one error state, which holds text produced by humanError.
 */
package pro.zenridor.bag.presentation.multihop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.Profile
import pro.zenridor.bag.data.api.Settings
import pro.zenridor.bag.data.api.SettingsUpdate
import pro.zenridor.bag.data.api.Tunnel
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagCard
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.BagServer
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.domain.protocolLabel
import pro.zenridor.bag.domain.toServers
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.presentation.LoadingOrError
import pro.zenridor.bag.tunnel.ApiTunnelController

/**
 * Chooses between two localized route descriptions: a four-step chain through an entry and an exit
 * server when isEntry is true, and a three-step chain otherwise. MultihopScreen passes routed, so
 * both "auto" and "always" show the longer chain.
 */
@Composable
fun renderBreadcrumb(isEntry: Boolean) {
    Text(
        tr(
            if (isEntry) {
                "Устройство  ›  вход  ›  выход  ›  интернет"
            } else {
                "Устройство  ›  сервер  ›  интернет"
            },
        ),
        Modifier.padding(16.dp),
        style = TextStyle(color = BagColors.text, fontSize = 15.sp, fontWeight = FontWeight.Medium),
    )
}

@Composable
fun MultihopScreen(controller: ApiTunnelController) {
    // The scope is tied to this composition, so save requests launched through it are cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Null means nothing is loaded yet; the early return below depends on this.
    var settings by remember { mutableStateOf<Settings?>(null) }
    var profiles by remember { mutableStateOf<List<Profile>>(emptyList()) }
    // One slot serves load and save failures. LoadingOrError shows it before settings exist, and
    // BagNotice shows it afterwards.
    var error by remember { mutableStateOf<String?>(null) }
    // Serves only as the LaunchedEffect key; the retry callback increments it to start a fresh
    // load.
    var counter by remember { mutableStateOf(0) }

    LaunchedEffect(counter) {
        // Clearing first means a retry does not keep showing the previous failure while it runs.
        error = null
        runCatching {
            // settings is assigned before profiles are requested. If profiles() then fails, the
            // screen still renders with an error notice and the previous profile list, which is
            // empty on the first load.
            settings = controller.api.settings()
            profiles = controller.api.profiles()
        }.onFailure { failure ->
            error = humanError(failure.message)
        }
    }

    // When settings or its tunnel is null, the placeholder is shown and the composable returns
    // early, so nothing below runs with missing data.
    val tunnel = settings?.tunnel ?: run {
        LoadingOrError(error) { counter += 1 }
        return
    }
    // Any value other than "always" or "auto", including an empty string, is treated as a direct
    // connection. This matches renderModeCheck, which shows an empty value as "never".
    val routed = tunnel.multihop == "always" || tunnel.multihop == "auto"

    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp)
            .fadingVerticalScroll(),
    ) {
        error?.let {
            BagNotice(it, BagColors.danger, BagIcons.XCircle)
            Spacer(Modifier.height(12.dp))
        }

        BagCard(Modifier.fillMaxWidth()) {
            renderBreadcrumb(routed)
        }

        Spacer(Modifier.height(12.dp))
        Text(
            tr("Интернет идёт через два сервера: вход и выход. Медленнее, зато работает, когда зарубежные адреса недоступны. Работает не на всех серверах."),
            Modifier.padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 16.dp),
            style = BagTypography.hint,
        )

        // The hint follows the stored mode, and unknown values fall into the direct-connection
        // text. For example, multihop = "" selects the else branch.
        Text(
            tr(
                when (tunnel.multihop) {
                    "auto" -> "При необходимости: сначала напрямую к серверу, а если он не отвечает, через сервер входа."
                    "always" -> "Всегда: трафик сначала идёт на сервер входа, затем на сервер выхода."
                    else -> "Никогда: напрямую к выбранному серверу."
                },
            ),
            Modifier.padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 8.dp),
            style = BagTypography.hint,
        )

        // Each pair holds the value written to tunnel.multihop and its localized row title.
        val modes = listOf(
            "never" to tr("Никогда"),
            "auto" to tr("При необходимости"),
            "always" to tr("Всегда"),
        )
        BagGroup(
            tr("РЕЖИМ"),
            rows = modes.map { (value, title) ->
                @Composable {
                    // The tap saves at once. The check mark moves only after onSettings receives
                    // the server's reply.
                    BagRow(
                        title = title,
                        subtitle = null,
                        onClick = {
                            setMultihopMode(
                                tunnel = tunnel,
                                value = value,
                                scope = scope,
                                controller = controller,
                                onSettings = { settings = it },
                                onError = { error = it },
                            )
                        },
                        trailing = { renderModeCheck(tunnel, value) },
                    )
                }
            },
        )

        // The entry-server group appears only while routing goes through two servers.
        if (routed) {
            Spacer(Modifier.height(16.dp))
            // Profiles that can serve as the entry server
            val candidates = profiles.filterNot { it.own || it.protocol == "awg" || it.transport == "hysteria" || it.protocol == "hysteria" }
            // The first row is a fixed automatic option. The other rows come from profiles that
            // are not own, not "awg", and do not use hysteria as protocol or transport, turned
            // into servers by toServers with tr for labels.
            BagGroup(
                tr("СЕРВЕР ВХОДА"),
                rows = listOf<@Composable () -> Unit>({
                    // Automatic is stored as an empty multihopEntry, which renderEntryCheck treats
                    // as selected.
                    BagRow(
                        title = tr("Автоматически"),
                        subtitle = tr("Российский сервер, если есть"),
                        onClick = {
                            clearMultihopEntry(
                                scope = scope,
                                controller = controller,
                                onSettings = { settings = it },
                                onError = { error = it },
                                tunnel = tunnel,
                            )
                        },
                        trailing = { renderEntryCheck(tunnel) },
                    )
                }) + candidates.toServers(::tr).map { server ->
                    @Composable {
                        // Selecting a server stores its name. renderServerCheck compares by name,
                        // so two servers with the same name would both show as checked.
                        BagRow(
                            title = server.label,
                            subtitle = protocolLabel(server),
                            onClick = {
                                saveServerEntry(
                                    tunnel = tunnel,
                                    server = server,
                                    scope = scope,
                                    controller = controller,
                                    onSettings = { settings = it },
                                    onError = { error = it },
                                )
                            },
                            trailing = { renderServerCheck(tunnel, server) },
                        )
                    }
                },
            )

            Text(
                tr("Сервер выхода выбирается на главном. Применится при следующем подключении."),
                Modifier.padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 0.dp),
                style = BagTypography.hint,
            )
        }
    }
}

fun setMultihopMode(
    tunnel: Tunnel,
    value: String,
    scope: CoroutineScope,
    controller: ApiTunnelController,
    onSettings: (Settings) -> Unit,
    onError: (String?) -> Unit,
) {
    // copy keeps every other tunnel field as it was in the snapshot captured at composition.
    saveTunnel(scope, controller, onSettings, onError, tunnel.copy(multihop = value))
}

@Composable
fun renderModeCheck(tunnel: Tunnel, value: String) {
    // An empty multihop is shown as "never", so a tunnel with no mode set has the check on the
    // first row.
    if (tunnel.multihop.ifEmpty { "never" } == value) {
        BagIcon(BagIcons.CheckCircle, 20.dp, BagColors.brand)
    }
}

@Composable
fun renderServerCheck(tunnel: Tunnel, server: BagServer) {
    if (tunnel.multihopEntry == server.name) {
        BagIcon(BagIcons.CheckCircle, 20.dp, BagColors.brand)
    }
}

fun clearMultihopEntry(
    scope: CoroutineScope,
    controller: ApiTunnelController,
    onSettings: (Settings) -> Unit,
    onError: (String?) -> Unit,
    tunnel: Tunnel,
) {
    // The empty string is the marker for automatic entry selection.
    saveTunnel(scope, controller, onSettings, onError, tunnel.copy(multihopEntry = ""))
}

@Composable
fun renderEntryCheck(tunnel: Tunnel) {
    if (tunnel.multihopEntry.isEmpty()) {
        BagIcon(BagIcons.CheckCircle, 20.dp, BagColors.brand)
    }
}

fun saveServerEntry(
    tunnel: Tunnel,
    server: BagServer,
    scope: CoroutineScope,
    controller: ApiTunnelController,
    onSettings: (Settings) -> Unit,
    onError: (String?) -> Unit,
) {
    // Only the name is stored; the entry server is identified by name alone.
    saveTunnel(scope, controller, onSettings, onError, tunnel.copy(multihopEntry = server.name))
}

private fun saveTunnel(
    scope: CoroutineScope,
    controller: ApiTunnelController,
    onSettings: (Settings) -> Unit,
    onError: (String?) -> Unit,
    tunnel: Tunnel,
) {
    // Each call starts its own request. Replies update settings in the order they finish, so with
    // quick taps the last reply to arrive wins.
    scope.launch {
        runCatching {
            // The whole tunnel object is sent. The Settings returned goes to onSettings, and on
            // failure the exception message is mapped through humanError before it reaches
            // onError.
            controller.api.updateSettings(SettingsUpdate(tunnel = tunnel))
        }.onSuccess(onSettings).onFailure { onError(humanError(it.message)) }
    }
}
