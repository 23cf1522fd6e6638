/*
 * Runs a device-code sign-in screen. One coroutine, keyed on a round counter, requests a code,
 * counts down its lifetime each second and polls for approval. The composable body only renders
 * the remembered state that loop writes. Incrementing round from a button, on an expired code or
 * at the end of the countdown cancels the running loop and starts a fresh one. On approval the
 * controller is refreshed and the loop ends without restarting.
 */
package pro.zenridor.bag.presentation.login

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import pro.zenridor.bag.data.api.ApiException
import pro.zenridor.bag.data.api.DeviceLogin
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.components.BagQrCode
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.tunnel.ApiTunnelController

// Вход на устройстве по коду с дисплея: QR, крупный код, таймер, сам дождётся подтверждения с телефона
@Composable
fun QrLoginPane(controller: ApiTunnelController, style: TextStyle) {
    var login by remember { mutableStateOf<DeviceLogin?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var approved by remember { mutableStateOf(false) }
    var left by remember { mutableIntStateOf(0) }
    // LaunchedEffect is keyed on this value, so any increment cancels the current loop, including
    // a pending delay or poll, and launches it again.
    var round by remember { mutableIntStateOf(0) } // перезапуск цикла при новом коде

    LaunchedEffect(round) {
        // Clearing first stops a previous round's code, error or approval from showing while the
        // new code is requested.
        login = null; error = null; approved = false
        val started = runCatching { controller.api.startDeviceLogin() }
        started.exceptionOrNull()?.let { error = humanError(it.message) }
        // If starting fails, the effect ends with only the error set, and nothing retries until
        // the user taps the retry action.
        val dl = started.getOrNull() ?: return@LaunchedEffect
        login = dl
        left = dl.expiresIn
        // The clamp makes a server value of 0 poll every 2 seconds and a value of 60 poll every
        // 10.
        var interval = dl.interval.coerceIn(2, 10)
        var sinceTick = 0
        while (left > 0) {
            delay(1_000)
            left -= 1; sinceTick += 1
            // The countdown drops every second, but a poll fires only after interval ticks; with
            // interval 5 and expiresIn 300 that is about 60 polls.
            if (sinceTick < interval) continue
            sinceTick = 0
            val poll = runCatching { controller.api.pollDeviceLogin(dl.code) }
            poll.exceptionOrNull()?.let {
                // Only an ApiException carries a status, so any other failure falls through to the
                // generic error.
                when ((it as? ApiException)?.status) {
                    410 -> { round++; return@LaunchedEffect } // код протух — начать заново
                    // The backoff adds 2 seconds per rate-limit reply, up to 15, for example 10,
                    // 12, 14, 15, and leaves any earlier error on screen.
                    429 -> { interval = minOf(interval + 2, 15); continue }
                }
                error = humanError(it.message)
                continue
            }
            // A successful poll clears an error left by an earlier failed poll.
            error = null
            if (poll.getOrThrow().loggedIn) {
                approved = true
                controller.refresh()
                return@LaunchedEffect
            }
        }
        round++ // таймер вышел — начать заново
    }

    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(tr("На телефоне откройте BAG → «Настройки» → «Подключить другое устройство» и наведите камеру на код. Или введите код на zenridor.ru/tv."), textAlign = TextAlign.Center, style = style)
        Spacer(Modifier.height(16.dp))
        // Copying the state into a local lets the null check smart-cast it.
        val dl = login
        if (approved) {
            WaitRow(tr("Вход подтверждён, загружаю аккаунт…"), style)
        } else {
            when {
                dl != null -> {
                    // QR-матрица; если её нет, показываем URL текстом
                    val qr = dl.qr
                    if (qr != null) BagQrCode(qr) else Text(dl.url, textAlign = TextAlign.Center, style = style)
                    Spacer(Modifier.height(14.dp))
                    // Крупный код — на случай ручного ввода
                    Text(dl.code, style = TextStyle(color = BagColors.text, fontSize = 30.sp,
                        fontWeight = FontWeight.Bold, letterSpacing = 4.sp))
                    Spacer(Modifier.height(6.dp))
                    // For example, left = 125 shows 2:05.
                    val mm = left / 60
                    val ss = (left % 60).toString().padStart(2, '0')
                    Text(trf("Код действует ещё {m}:{s}", "m" to mm, "s" to ss), style = style)
                    Spacer(Modifier.height(10.dp))
                    WaitRow(tr("Жду подтверждения на телефоне…"), style)
                }
                // When there is no code but there is an error, only the notice below is shown.
                error == null -> Text(tr("Получаю код…"), style = style)
            }
            error?.let {
                Spacer(Modifier.height(12.dp))
                BagNotice(it, BagColors.danger, BagIcons.XCircle, tr("Повторить"), { round++ })
            }
            // The new-code button appears whenever a code is shown, including next to a polling
            // error.
            if (dl != null) {
                Spacer(Modifier.height(4.dp))
                BagTextButton(tr("Новый код"), { round++ })
            }
        }
    }
}

/**
 * Shows a small spinner beside a status line; it is used for both the waiting and the approved
 * states.
 */
@Composable
private fun WaitRow(text: String, style: TextStyle) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = BagColors.brand, strokeWidth = 2.dp)
        Spacer(Modifier.width(10.dp)); Text(text, style = style)
    }
}
