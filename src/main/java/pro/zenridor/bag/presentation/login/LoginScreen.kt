/*
 * Builds the sign-in screen and its four ways in: a two-step email-and-code flow, a 12-word access
 * key, a QR pane and a mailbox-free signup pane. The flags useKey, useQr, useAnon and codeSent
 * choose which branch the Column renders, and closeStep and BackStep walk them back one level.
 * Requesting a code goes through loginScreenSend on the screen's own state holders, which sets
 * codeSent and the resend countdown that the code step then reads. Every network action first
 * checks and sets busy, runs in the composition's coroutine scope and clears busy when done.
 * Failures become localized text through codeRequestError or humanError.
 */
package pro.zenridor.bag.presentation.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import pro.zenridor.bag.data.api.ApiException
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagField
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagIconButton
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.Dates_androidKt.nowEpochMillis
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10n
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.platform.OpenUrl_androidKt.openUrl
import pro.zenridor.bag.presentation.BackStep
import pro.zenridor.bag.res.Drawable0_commonMainKt.getMark_b
import pro.zenridor.bag.res.Res
import pro.zenridor.bag.tunnel.ApiTunnelController

/**
 * Shows at most one message: an error wins over a note, and nothing (not even the spacer) is drawn
 * when both are null.
 */
@Composable
private fun InputMessage(error: String?, note: String?) {
    when { error != null -> { Spacer(Modifier.height(10.dp)); BagNotice(error, BagColors.danger, BagIcons.XCircle) }
        note != null -> { Spacer(Modifier.height(10.dp)); BagNotice(note, BagColors.blue, BagIcons.Mail) } }
}

@Composable
private fun LoginHeader(subtitle: String, style: TextStyle) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The mark image has no content description, so accessibility services skip it.
        Image(painterResource(getMark_b(Res.drawable.INSTANCE)), null, Modifier.size(96.dp), contentScale = ContentScale.Fit)
        Spacer(Modifier.height(14.dp))
        Text("Bag route", style = TextStyle(color = BagColors.text, fontSize = 26.sp, fontWeight = FontWeight.SemiBold))
        Spacer(Modifier.height(4.dp))
        Text(subtitle, textAlign = TextAlign.Center, maxLines = 1, style = style)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LoginScreen(tunnel: ApiTunnelController, startWithQr: Boolean = false) {
    // The state the send path shares is kept as holders too, so loginScreenSend works on the same state.
    val emailState = remember { mutableStateOf("") }
    var email by emailState
    val codeState = remember { mutableStateOf("") }
    var code by codeState
    // key is only read and written inside this composable, so unlike the other fields it needs no
    // separate holder.
    var key by remember { mutableStateOf("") }
    val codeSentState = remember { mutableStateOf(false) }
    var codeSent by codeSentState
    var useKey by remember { mutableStateOf(false) }
    var useQr by remember { mutableStateOf(startWithQr) }
    var useAnon by remember { mutableStateOf(false) }
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val noteState = remember { mutableStateOf<String?>(null) }
    var note by noteState
    // Time of the last code-request failure that was not a cooldown. Only loginScreenSend reads or
    // writes it, to spot a cooldown that follows soon after such a failure.
    val lastFailAtState = remember { mutableStateOf(0L) }
    val retryAfterState = remember { mutableIntStateOf(0) }
    var retryAfter by retryAfterState
    // Counter bumped on each rejected code and handed to CodeCells. The value itself carries no
    // meaning, only its change does.
    var shake by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    val focus = remember { FocusRequester() }

    // Generic guarded launcher, used by the key login. It refuses to start while another action is
    // busy and clears the old error first. Any exception becomes a humanError message, and busy is
    // reset whether the block failed or not.
    fun run(block: suspend () -> Unit) {
        if (busy) return
        busy = true
        error = null
        scope.launch {
            // A throwable with no message is passed on as an empty string rather than null.
            runCatching { block() }.exceptionOrNull()?.let { error = friendly(it.message ?: "") }
            busy = false
        }
    }

    fun send() = loginScreenSend(scope, busyState, errorState, noteState, tunnel, emailState, codeSentState, codeState, retryAfterState, lastFailAtState)

    // Sends the email and code, then refreshes the tunnel only if verification did not throw.
    // Unlike run, it also clears the note, so the "code already sent" hint disappears while
    // checking.
    fun verify() {
        if (busy) return
        busy = true
        error = null
        note = null
        scope.launch {
            runCatching {
                tunnel.verifyCode(email.trim(), code.trim())
                tunnel.refresh()
            }.exceptionOrNull()?.let { e ->
                val status = (e as? ApiException)?.status
                // A 4xx ApiException means the server rejected the code itself. Other statuses and
                // non-API failures, such as network errors, get the generic message instead.
                if (status != null && status in 400..499) {
                    error = tr("Код не подошёл")
                    // Clearing the code stops the auto-submit effect below from sending the same
                    // rejected digits again and lets the user type fresh ones.
                    code = ""
                    shake++
                } else {
                    error = friendly(e.message ?: "")
                }
            }
            busy = false
        }
    }

    // Back goes from the code step to the email step, or from an alternative login mode to the email form.
    fun closeStep() {
        if (codeSent) {
            codeSent = false
            code = ""
        } else {
            useQr = false
            useKey = false
            useAnon = false
        }
        error = null
    }

    // Re-runs on every mode or step change to move focus onto the visible text field. The QR and
    // anonymous panes have no field attached to focus, so they are skipped. Any throw from
    // requestFocus, for example when the requester is not attached yet, is ignored.
    LaunchedEffect(codeSent, useKey, useQr, useAnon) {
        if (!useQr && !useAnon) {
            try { focus.requestFocus() } catch (_: Throwable) {}
        }
    }

    val emailOk = Regex("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$").matches(email.trim())

    // Each decrement changes the key and restarts the effect, so the value counts down one per
    // second until it reaches 0. For example, 60 reaches 0 after about a minute.
    LaunchedEffect(retryAfter) { if (retryAfter > 0) { delay(1_000); retryAfter -= 1 } }

    // Submit automatically once all six digits are entered.
    LaunchedEffect(code) {
        // The busy check keeps a second verify from starting while one is in flight. verify would
        // return early anyway, but this avoids the call.
        if (codeSent && code.trim().length == 6 && !busy) verify()
    }

    val style = TextStyle(color = BagColors.hint, fontSize = 13.5.sp, lineHeight = 19.sp, lineBreak = LineBreak.Heading)
    // Back is possible from any alternative mode and from the code step. On the plain email form
    // there is nothing to return to.
    val canGoBack = useQr || useKey || useAnon || codeSent
    BackStep(canGoBack) { closeStep() }

    Box(Modifier.fillMaxWidth()) {
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            // Wide, low screens show the header and the QR pane side by side.
            if (useQr && maxWidth > maxHeight * 1.2f && maxHeight < 700.dp) {
                Row(
                    Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 24.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                        LoginHeader(tr("Вход по QR-коду"), style)
                        Spacer(Modifier.height(20.dp))
                    }
                    Spacer(Modifier.size(48.dp))
                    Column(Modifier.weight(1f).fadingVerticalScroll(), horizontalAlignment = Alignment.CenterHorizontally) {
                        QrLoginPane(tunnel, style)
                        BagTextButton(tr("Войти по почте"), { useQr = false; useKey = false; useAnon = false })
                    }
                }
                // Ends this layout pass so the single-column form below is not composed as well.
                return@BoxWithConstraints
            }
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp).fadingVerticalScroll(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(28.dp))
                // The code-entry header appears only in the email flow's second step. Every other
                // case shows the common header with a subtitle naming the current mode.
                if (codeSent && !useKey && !useQr && !useAnon) {
                    BagIcon(BagIcons.Mail, 40.dp, BagColors.brand)
                    Spacer(Modifier.height(14.dp))
                    Text(tr("Введите код"), style = TextStyle(color = BagColors.text, fontSize = 22.sp, fontWeight = FontWeight.SemiBold))
                    Spacer(Modifier.height(6.dp))
                    Text(trf("Отправили на {email}", "email" to email.trim()), textAlign = TextAlign.Center, style = style)
                } else {
                    LoginHeader(
                        when {
                            useAnon -> tr("Войти без почты (ключ из 12 слов)")
                            useQr -> tr("Вход по QR-коду")
                            useKey -> tr("Вход по ключу")
                            else -> tr("Вход по почте")
                        },
                        style,
                    )
                }
                Spacer(Modifier.height(22.dp))
                if (useAnon) {
                    AnonSignupPane(tunnel, style)
                } else if (useQr) {
                    QrLoginPane(tunnel, style)
                } else if (useKey) {
                    BagField(
                        value = key,
                        onValueChange = { key = it },
                        modifier = Modifier.fillMaxWidth().focusRequester(focus),
                        label = tr("Ключ доступа: 12 слов"),
                        singleLine = false,
                        minLines = 2,
                        maxLines = 3,
                    )
                    InputMessage(error, note)
                    Spacer(Modifier.height(12.dp))
                    BagButton(tr("Войти по ключу"), { run { tunnel.loginWithKey(key.trim()) } }, enabled = key.isNotBlank(), loading = busy)
                } else if (!codeSent) {
                    // Whitespace is stripped and the text lowercased on every keystroke, so the
                    // stored email never contains spaces or capitals, even when pasted.
                    BagField(
                        value = email,
                        onValueChange = { email = it.filter { ch -> !ch.isWhitespace() }.lowercase() },
                        modifier = Modifier.fillMaxWidth().focusRequester(focus),
                        label = tr("Почта"),
                        placeholder = "name@example.com",
                        leadingIcon = { BagIcon(BagIcons.Mail, 18.dp, BagColors.hint) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Go),
                        keyboardActions = KeyboardActions(onGo = { if (emailOk && !busy) send() }),
                    )
                    InputMessage(error, note)
                    Spacer(Modifier.height(8.dp))
                    Text(
                        tr("Пришлём код на почту. Если аккаунта нет, создадим."),
                        textAlign = TextAlign.Center,
                        style = style.copy(fontSize = 12.5.sp),
                    )
                    Spacer(Modifier.height(12.dp))
                    BagButton(
                        tr("Получить код"),
                        primarySendAction(scope, busyState, errorState, noteState, tunnel, emailState, codeSentState, codeState, retryAfterState, lastFailAtState),
                        enabled = emailOk,
                        loading = busy,
                    )
                } else {
                    // The cells are disabled while busy, so the code cannot change during
                    // verification.
                    CodeCells(code, { code = it }, shake, !busy, focus)
                    InputMessage(error, note)
                    Spacer(Modifier.height(14.dp))
                    Text(tr("Код действует 5 минут. Не пришёл? Проверьте «Спам»."), textAlign = TextAlign.Center, style = style)
                    Spacer(Modifier.height(4.dp))
                    BagTextButton(
                        text = if (retryAfter > 0) trf("Отправить ещё раз через {t}", "t" to "${retryAfter / 60}:${(retryAfter % 60).toString().padStart(2, '0')}")
                        else tr("Отправить код ещё раз"),
                        onClick = secondarySendAction(scope, busyState, errorState, noteState, tunnel, emailState, codeSentState, codeState, retryAfterState, lastFailAtState),
                        enabled = !busy && retryAfter <= 0,
                    )
                    // Going back to edit the email keeps retryAfter, so a running countdown
                    // continues if a code step is reached again.
                    BagTextButton(tr("\u2039 Изменить почту"), { codeSent = false; code = ""; error = null; note = null })
                }
                Spacer(Modifier.height(8.dp))
                // The mode switches are hidden during the code step. Each one appears only when
                // its mode is not the current one.
                if (!(codeSent && !useKey && !useQr && !useAnon)) {
                    if (useQr || useAnon || useKey) {
                        BagTextButton(tr("Войти по почте"), { useQr = false; useKey = false; useAnon = false; error = null })
                    }
                    if (!useKey) {
                        // Switching modes clears codeSent, so a half-finished code step is
                        // abandoned.
                        BagTextButton(tr("Войти по ключу"), { useKey = true; useQr = false; useAnon = false; codeSent = false; error = null })
                    }
                    if (!useQr) {
                        BagTextButton(tr("Войти по QR-коду"), { useQr = true; useKey = false; useAnon = false; codeSent = false; error = null })
                    }
                    if (!useAnon) {
                        BagTextButton(tr("Войти без почты (ключ из 12 слов)"), { useAnon = true; useKey = false; useQr = false; codeSent = false; error = null })
                    }
                }
                // The QR and anonymous branches render no InputMessage, so the screen's error is
                // shown here for them instead.
                if (useQr || useAnon) {
                    error?.let {
                        Spacer(Modifier.height(14.dp))
                        BagNotice(it, BagColors.danger, BagIcons.XCircle)
                    }
                }
                Spacer(Modifier.height(18.dp))
                Text(
                    tr("Продолжая, вы соглашаетесь с условиями использования и политикой конфиденциальности"),
                    textAlign = TextAlign.Center,
                    style = style.copy(fontSize = 11.5.sp),
                )
                FlowRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                    LegalLinks()
                }
            }
        }
        // The on-screen chevron and the system back handled by BackStep both call closeStep, so
        // they always go to the same place.
        if (canGoBack) {
            Box(Modifier.align(Alignment.TopStart).padding(4.dp)) {
                BagIconButton(BagIcons.ChevronLeft, { closeStep() }, 24.dp)
            }
        }
    }
}

/**
 * The e-mail send step of [LoginScreen] (the "Получить код" button, the resend button and the keyboard's Go),
 * on the screen's own state holders.
 */
internal fun loginScreenSend(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    note: MutableState<String?>,
    tunnel: ApiTunnelController,
    email: MutableState<String>,
    codeSent: MutableState<Boolean>,
    code: MutableState<String>,
    retryAfter: MutableIntState,
    lastFailAt: MutableState<Long>,
) {
    // Same busy guard as the screen's other actions, so a repeated tap or Go press while a request
    // is running does nothing.
    if (busy.value) return
    busy.value = true
    error.value = null
    note.value = null
    scope.launch {
        runCatching {
            // A positive result is taken as the resend wait in seconds. Zero or less falls back to
            // 60, so the resend button is always locked for a while after a successful send.
            val after = tunnel.requestCode(email.value.trim())
            codeSent.value = true
            code.value = ""
            retryAfter.intValue = if (after > 0) after else 60
        }.exceptionOrNull()?.let { e ->
            if (isCooldown(e) && nowEpochMillis() - lastFailAt.value < 20_000L) {
                error.value = tr("Подождите 15 секунд и попробуйте снова")
            } else if (isCooldown(e)) {
                // Otherwise the cooldown is read as a code already sent, and the screen moves to
                // the code step. Digits are cleared only when arriving freshly, so anything
                // already typed in the code step is kept.
                if (!codeSent.value) code.value = ""
                codeSent.value = true
                // A countdown that is still running is left alone. Only an expired one is
                // restarted at 60 seconds.
                if (retryAfter.intValue <= 0) retryAfter.intValue = 60
                note.value = tr("Код уже отправлен. Введите его из письма")
            } else {
                error.value = codeRequestError(e)
                // Only failures that are not cooldowns record their time, which is what the
                // 20-second check above compares against.
                lastFailAt.value = nowEpochMillis()
            }
        }
        busy.value = false
    }
}

/** The terms and privacy links under the sign-in form; the English pages open only for the language "en". */
@Composable
private fun LegalLinks() {
    BagTextButton(tr("Условия использования"), { openUrl(if (L10n.INSTANCE.lang == "en") "https://provider.example/terms/en" else "https://provider.example/terms") }, color = BagColors.hint)
    BagTextButton(tr("Политика конфиденциальности"), { openUrl(if (L10n.INSTANCE.lang == "en") "https://provider.example/privacy/en" else "https://provider.example/privacy") }, color = BagColors.hint)
}

/**
 * Checks cases in order and returns on the first match. First, "cooldown" appearing anywhere in
 * the message or reason, in any case. Second, the send_failed reason. Third, status 429. Fourth,
 * any other 4xx, which is blamed on the address. Anything else goes through humanError.
 */
private fun codeRequestError(e: Throwable): String {
    val api = e as? ApiException
    val all = "${e.message.orEmpty()} ${api?.reason.orEmpty()}".lowercase()
    if ("cooldown" in all) return tr("Код уже отправлен. Новый можно запросить чуть позже")
    if (api?.reason == "send_failed") {
        // For send_failed and for 429, a non-blank server message is preferred over the built-in
        // text.
        return api.message?.takeIf(String::isNotBlank)
            ?: tr("Не удалось отправить письмо на этот адрес. Попробуйте позже или войдите по QR-коду с устройства, где вы уже вошли")
    }
    if (api?.status == 429) return api.message?.takeIf(String::isNotBlank) ?: tr("Слишком много запросов кода. Попробуйте позже")
    // A throwable that is not an ApiException has a null status, which is not in the range, so it
    // falls through to the generic message.
    if (api?.status in 400..499) return tr("Проверьте адрес почты")
    return friendly(e.message ?: "")
}

private fun friendly(message: String): String = humanError(message)

/**
 * Matches only the exact reason "cooldown" on an ApiException. The substring check in
 * codeRequestError is looser, since it also searches the message.
 */
private fun isCooldown(e: Throwable): Boolean = (e as? ApiException)?.reason == "cooldown"
