/*
 * Renders the status area under the home screen's main button from the tunnel state in HomeUi, the
 * raw Status fields and helpers on HomeViewModel. StatusLine switches on the tunnel state and
 * picks a hint, a reconnect message, connected-server details with post-quantum notes, or an error
 * message with a follow-up action. TrafficRow wraps traffic rates and totals in a card for the
 * connected case. Every literal passes through tr before display, and the disconnecting flag hides
 * the whole line whatever the state.
 */
package pro.zenridor.bag.presentation.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagCard
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.components.FlagBadge
import pro.zenridor.bag.design.components.bagGlass
import pro.zenridor.bag.domain.BagConnectionError
import pro.zenridor.bag.domain.TunnelState
import pro.zenridor.bag.l10n.tr

/** Status text under the main button: hints, connected server with session timer, and traffic. */
@Composable
private fun StatusLine(ui: HomeUi, status: Status, model: HomeViewModel, warnError: Boolean, showDetails: Boolean = true) {
    // Both styles share the 13.5 sp size so switching between them changes only the colour, not
    // the layout.
    val muted = BagTypography.hint.copy(fontSize = 13.5.sp)
    val warn = BagTypography.hint.copy(color = BagColors.warn, fontSize = 13.5.sp)
    // Nothing is shown while disconnecting.
    if (ui.disconnecting) return
    // Binding the state to s lets each branch read its own fields, such as protected, degraded,
    // server or error, through smart casts.
    when (val s = ui.state) {
        is TunnelState.Waiting -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The protected flag only chooses which of the two waiting hints is shown; both use
            // the warning style.
            Text(
                tr(if (s.protected) "Нет сети. Подключусь сам, когда она появится" else "Жду сеть, подключусь сам"),
                textAlign = TextAlign.Center,
                style = warn,
            )
            val err = (ui.state as? TunnelState.Error)?.takeUnless { status.reason == "no_network" }
                ?.let { model.errorText(it.error) }
            if (!err.isNullOrEmpty()) Text(err, textAlign = TextAlign.Center, style = muted)
        }

        is TunnelState.Connecting ->
            Text(tr("Нажмите ещё раз, чтобы отменить"), textAlign = TextAlign.Center, style = muted)

        is TunnelState.Reconnecting -> {
            // Order sets priority: a switching state wins over a service_down detail, so state
            // "switching" with detail "service_down" still shows the server-switch text.
            val text = when {
                status.state == "switching" -> tr("Переключаю сервер…")
                status.detail == "service_down" -> tr("Перезапускаю туннель…")
                else -> tr("Сеть сменилась, переподключаюсь…")
            }
            // Only the tunnel-restart case is drawn in the warning colour; the other reconnect
            // messages stay muted.
            val useMuted = status.detail != "service_down"
            Text(text, textAlign = TextAlign.Center, style = if (useMuted) muted else warn)
        }

        is TunnelState.Connected -> when {
            // Checked before degraded, so a busy connected session always shows the
            // previous-server hint even when the link is also degraded.
            ui.busy -> Text(
                tr("Интернет пока работает через прежний сервер"),
                textAlign = TextAlign.Center,
                style = muted,
            )

            s.degraded -> Text(
                if (status.state == "switching" && ui.busy) tr("Переключаю сервер…")
                else tr("Связь нестабильна, подбираю сервер получше…"),
                textAlign = TextAlign.Center,
                style = muted,
            )

            else -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Server name, session timer and traffic only when details are shown.
                if (showDetails) {
                    Row(
                        modifier = Modifier
                            .bagGlass(RoundedCornerShape(999.dp))
                            .padding(horizontal = 18.dp, vertical = 9.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Without a country code the flag and its spacer are both skipped, so the
                        // name starts at the pill's inner padding.
                        if (s.server.countryCode.isNotEmpty()) {
                            FlagBadge(s.server.countryCode, size = 20.dp)
                            Spacer(Modifier.width(10.dp))
                        }
                        // Weight with fill set to false lets a long name shrink and end in an
                        // ellipsis, which keeps room for the dot and timer, while a short name
                        // does not stretch the row.
                        Text(
                            shownName(s.server, ui),
                            modifier = Modifier.weight(1f, fill = false),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        Spacer(Modifier.width(10.dp))
                        Box(
                            Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(BagColors.brand),
                        )
                        Spacer(Modifier.width(10.dp))
                        // The timer counts up from the connection's sinceIso start time.
                        SessionTimer(
                            s.sinceIso,
                            style = TextStyle(color = BagColors.text, fontSize = 15.sp, fontWeight = FontWeight.Medium),
                            running = true,
                        )
                    }
                }
                // postQuantum is checked first, so the plain-encryption notice appears only when
                // pqMode is set but the session has no post-quantum protection; each note gets a 4
                // dp gap only when the pill sits above it.
                if (status.postQuantum) {
                    if (showDetails) Spacer(Modifier.height(4.dp))
                    Text(
                        tr("Квантовая защита включена"),
                        textAlign = TextAlign.Center,
                        style = muted.copy(color = BagColors.teal, fontSize = 12.sp),
                    )
                } else if (status.pqMode) {
                    if (showDetails) Spacer(Modifier.height(4.dp))
                    Text(
                        tr("На этом сервере нет квантовой защиты. Связь зашифрована обычным способом"),
                        textAlign = TextAlign.Center,
                        style = muted.copy(fontSize = 12.sp),
                    )
                }
                // Rates come from HomeUi while the byte totals come from the connected state
                // itself.
                if (showDetails) {
                    Spacer(Modifier.height(8.dp))
                    TrafficRow(ui.upRate, ui.downRate, s.up, s.down)
                }
            }
        }

        is TunnelState.Error -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
            val msg = model.errorText(s.error)
            // The message and every follow-up under it are hidden when the error text is empty, or
            // when another VPN was detected and status.conflict is non-empty.
            if (msg.isNotEmpty() &&
                !(s.error is BagConnectionError.OtherVpnDetected && status.conflict.isNotEmpty())
            ) {
                // The caller's warnError flag decides whether the error is drawn in the warning
                // colour or muted.
                Text(msg, textAlign = TextAlign.Center, style = if (warnError) warn else muted)
                // A resuming connection shows the auto-reconnect note instead of the button; the
                // button needs the model to accept this error for a server search and no operation
                // to be in progress.
                when {
                    status.resuming -> {
                        Spacer(Modifier.height(4.dp))
                        Text(
                            tr("Перепоключусь сам, нажимать ничего не нужно"),
                            textAlign = TextAlign.Center,
                            style = muted,
                        )
                    }

                    model.canFindWorking(s.error) && !ui.busy -> {
                        Spacer(Modifier.height(4.dp))
                        BagTextButton(
                            tr("Найти рабочий сервер"),
                            onClick = remember(model) { { model.findWorking() } },
                        ) {
                            // No content description because the button's text already labels the
                            // action.
                            Icon(Icons.Default.Search, contentDescription = null)
                        }
                    }
                }
            }
        }

        else -> Text(
            if (ui.busy) tr("Нажмите ещё раз, чтобы отменить")
            else tr("Нажмите на кнопку, чтобы включить"),
            textAlign = TextAlign.Center,
            style = muted,
        )
    }
}

/**
 * Puts the shared traffic content inside a card with 12 dp padding.
 */
@Composable
private fun TrafficRow(upRate: Double, downRate: Double, up: Long, down: Long) {
    BagCard(padding = 12.dp) { trafficRowContent(upRate, downRate, up, down) }
}
