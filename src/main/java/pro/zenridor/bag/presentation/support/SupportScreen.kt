/*
 * Renders the support chat screen and keeps its message list in sync with the server. Sending adds
 * a pending bubble at once and calls sendSupport. If the reply holds no non-user message, a fast
 * poll runs until one arrives. A separate loop polls in the background, and merge swaps the
 * pending bubbles for server-confirmed ones. All of this state lives in remembered Compose state
 * shared by the send closure, the effects and the list items, so one tap on the code row either
 * copies the current code or fetches a new one.
 */
package pro.zenridor.bag.presentation.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.ApiException
import pro.zenridor.bag.data.api.SupportCode
import pro.zenridor.bag.data.api.SupportMessage
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagField
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.splash.scrollTopFade
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.presentation.LeaveGuard
import pro.zenridor.bag.presentation.awaitOnScreen
import pro.zenridor.bag.tunnel.ApiTunnelController

/** Фоновый опрос ответов: раз в 15 сек. */
private const val POLL_MS = 15_000L
/** Ускоренный опрос сразу после отправки (~90 сек), пока не придёт ответ. */
private const val FAST_MS = 2_500L
/**
 * 36 tries at 2500 ms each gives the 90-second fast-poll window.
 */
private const val FAST_TRIES = 36

/**
 * Чат поддержки: пузыри, «печатает», код для поддержки в Telegram.
 * После отправки — ускоренный опрос до ответа; фоново — раз в 15 сек,
 * пока экран виден.
 */
@Composable
fun SupportScreen(tunnel: ApiTunnelController) {
    // Holds both pending local bubbles and server-confirmed ones, and merge edits it in place so
    // the LazyColumn recomposes by key.
    val bubbles = remember { mutableStateListOf<Bubble>() }
    var draft by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    var typing by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var loaded by remember { mutableStateOf(false) }
    // Null means no code has been fetched yet or the last one expired, and the code row treats
    // null as "tap to request".
    var code by remember { mutableStateOf<SupportCode?>(null) }
    var codeBusy by remember { mutableStateOf(false) }
    var codeCopied by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val list = rememberLazyListState()
    val clipboard = LocalClipboardManager.current

    // Passes whether the draft holds non-blank text, so an empty or whitespace-only draft is not
    // guarded.
    LeaveGuard(draft.isNotBlank())

    /** Отправка: пузырь сразу, затем ускоренный опрос до ответа. */
    fun send() {
        val text = draft.trim()
        // Blank input and a second tap while a send is in flight are both ignored.
        if (text.isEmpty() || sending) return
        // Builds a local id from a random long in base 36 with any minus sign dropped. For
        // example, -255 becomes "73" and the id "c73". The failure path uses this id to find the
        // bubble again.
        val clientId = "c" + Random.nextLong().toString(36).removePrefix("-")
        bubbles.add(
            Bubble(
                id = clientId,
                mine = true,
                staff = false,
                text = text,
                pending = true,
            ),
        )
        // The draft is cleared optimistically, and the failure branch puts the text back.
        draft = ""
        sending = true
        typing = true
        error = null
        scope.launch {
            // The client id goes to the server along with the text, but merge matches the echo by
            // text, not by this id.
            runCatching { tunnel.api.sendSupport(text, clientId) }
                .onSuccess { chat ->
                    merge(bubbles, chat.messages)
                    // Sending is cleared before the fast poll, so the user can send again while
                    // waiting for an answer.
                    sending = false
                    // A non-user message in the reply means an answer already came, so the
                    // server's typing flag is used as is. Otherwise the "typing" indicator stays
                    // on during the fast poll.
                    if (chat.messages.any { it.from != "user" }) {
                        typing = chat.agentTyping
                    } else {
                        typing = true
                        for (i in 0 until FAST_TRIES) {
                            delay(FAST_MS)
                            // Polls from the last confirmed bubble's id, so pending bubbles never
                            // serve as the cursor. A failed poll is swallowed and only uses up one
                            // try.
                            val polled = runCatching { tunnel.api.supportMessages(lastId(bubbles)) }.getOrNull()
                            if (polled != null) {
                                merge(bubbles, polled.messages)
                                if (polled.messages.any { it.from != "user" }) {
                                    typing = polled.agentTyping
                                    // Leaves the coroutine early and skips the final sending
                                    // reset, which is fine because sending was already cleared
                                    // above.
                                    return@launch
                                }
                            }
                        }
                        // After 90 seconds with no answer, the indicator is dropped, and only the
                        // background poll keeps checking.
                        typing = false
                    }
                }
                .onFailure { e ->
                    bubbles.removeAll { it.id == clientId }
                    draft = text
                    typing = false
                    // HTTP 429 gets a dedicated rate-limit message, and every other error goes
                    // through humanError.
                    error = if ((e as? ApiException)?.status == 429) {
                        tr("Слишком часто. Подождите минуту.")
                    } else {
                        humanError(e.message)
                    }
                }
            sending = false
        }
    }

    // Фоновый опрос, только пока экран виден.
    LaunchedEffect(Unit) {
        while (true) {
            // Each cycle first waits in awaitOnScreen, so the 15-second polling pauses while the
            // screen is not visible.
            awaitOnScreen()
            runCatching { tunnel.api.supportMessages(lastId(bubbles)) }
                .onSuccess { chat ->
                    merge(bubbles, chat.messages)
                    typing = chat.agentTyping
                    // Only the first successful load clears the error, so later background
                    // successes leave send or code errors in place.
                    if (!loaded) error = null
                    loaded = true
                }
                .onFailure { e ->
                    if (!loaded) error = humanError(e.message)
                    loaded = true
                }
            delay(POLL_MS)
        }
    }
    // Автоскролл к последнему элементу.
    LaunchedEffect(bubbles.size, typing) {
        // Keyed on size and typing, so it fires when a bubble or the typing row appears.
        // totalItemsCount also counts the code, hint and typing items, and coerceAtLeast(1) keeps
        // the index at least 0.
        if (bubbles.isNotEmpty()) list.animateScrollToItem(list.layoutInfo.totalItemsCount.coerceAtLeast(1) - 1)
    }
    // Открылась клавиатура — к последнему элементу.
    val density = LocalDensity.current
    val ime = WindowInsets.ime
    // derivedStateOf turns the inset into a boolean, so the effect below reruns only when the
    // keyboard opens or closes, not on every pixel of animation.
    val imeOpen by remember(density) { derivedStateOf { ime.getBottom(density) > 0 } }
    LaunchedEffect(imeOpen) {
        if (imeOpen && bubbles.isNotEmpty()) list.scrollToItem(list.layoutInfo.totalItemsCount.coerceAtLeast(1) - 1)
    }
    // Код сбрасывается по истечении срока, следующее нажатие получит новый.
    LaunchedEffect(code) {
        val c = code ?: return@LaunchedEffect
        // expiresIn is in seconds, so 300 waits 300000 ms before the code is cleared. A new code
        // restarts this effect.
        delay(c.expiresIn * 1000L)
        code = null
    }
    // «Скопировано» на пару секунд.
    LaunchedEffect(codeCopied) {
        if (codeCopied) {
            // Shows "Copied" for 1.8 s; setting the flag to true again while it is already true
            // does not restart the timer.
            delay(1800)
            codeCopied = false
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            state = list,
            modifier = Modifier.weight(1f).scrollTopFade(list).fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item(key = "code") {
                val c = code
                val title = tr("Код для поддержки в Telegram")
                val subtitle = if (c == null) {
                    tr("Нажмите, чтобы получить")
                } else if (codeCopied) {
                    tr("Скопировано")
                } else {
                    // The code is split into groups of three, so "123456" shows as "123 456".
                    // Minutes are expiresIn/60 with a floor of 1, so 30 s shows 1 and 300 s shows
                    // 5.
                    trf(
                        "{code} · действует {min} мин",
                        "code" to c.code.chunked(3).joinToString(" "),
                        "min" to (c.expiresIn / 60).coerceAtLeast(1).toString(),
                    )
                }
                BagRow(
                    title,
                    subtitle,
                    { BagIcon(BagIcons.Copy, 18.dp, BagColors.brand) },
                    { if (c != null) BagIcon(BagIcons.Copy, 18.dp, BagColors.hint) },
                    {
                        // With a code present, a tap copies it; otherwise it starts a fetch, and
                        // codeBusy blocks overlapping requests.
                        if (c != null) {
                            clipboard.setText(AnnotatedString(c.code))
                            codeCopied = true
                        } else if (!codeBusy) {
                            scope.launch {
                                codeBusy = true
                                runCatching { tunnel.api.supportCode() }
                                    .onSuccess { code = it }
                                    .onFailure { error = humanError(it.message) }
                                codeBusy = false
                            }
                        }
                    },
                )
            }
            // The hint appears only after the first poll finishes, so it does not flash before
            // history loads.
            if (loaded && bubbles.isEmpty()) {
                item(key = "hello") { SupportHint() }
            }
            items(bubbles, key = { it.id }) { b ->
                BubbleView(b, Modifier.animateItem())
            }
            if (typing) {
                val last = bubbles.lastOrNull()
                // The typing row shows only when the last bubble is the user's own or there are
                // none, so it hides once a reply is the last item.
                if (last == null || last.mine) item(key = "typing") {
                    Text(tr("Печатает…"), color = BagColors.hint, fontSize = 12.sp, modifier = Modifier.padding(start = 4.dp))
                }
            }
        }

        error?.let {
            Box(Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 8.dp)) {
                BagNotice(it, BagColors.danger, BagIcons.XCircle)
            }
        }

        // Композер прижат к низу экрана.
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 12.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            BagField(
                value = draft,
                onValueChange = { if (it.length <= 4000) draft = it },
                modifier = Modifier.weight(1f),
                label = tr("Сообщение"),
                singleLine = false,
                minLines = 1,
                maxLines = 5,
            )
            Spacer(Modifier.padding(4.dp))
            Box(Modifier.width(124.dp)) {
                BagButton(
                    text = tr("Отправить"),
                    onClick = { send() },
                    enabled = draft.isNotBlank() && !sending,
                    loading = sending,
                )
            }
        }
    }
}

/** Вводная подсказка, пока переписка пуста. */
@Composable
private fun SupportHint() {
    Text(
        tr("\u041d\u0430\u043f\u0438\u0448\u0438\u0442\u0435, \u0447\u0442\u043e \u0441\u043b\u0443\u0447\u0438\u043b\u043e\u0441\u044c. \u041e\u0442\u0432\u0435\u0442\u0438\u043c \u0437\u0434\u0435\u0441\u044c, \u043e\u0431\u044b\u0447\u043d\u043e \u0437\u0430 \u043c\u0438\u043d\u0443\u0442\u0443."),
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
        style = BagTypography.hint,
    )
}

/** Пузырь сообщения: свои — справа, остальные — слева. */
@Composable
private fun BubbleView(bubble: Bubble, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = if (bubble.mine) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        // Bubbles are capped at 420 dp wide; own bubbles use a translucent brand tint, the rest a
        // raised surface.
        Column(
            modifier = Modifier.widthIn(max = 420.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(if (bubble.mine) BagColors.brand.copy(alpha = .16f) else BagColors.surfaceRaised)
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            if (bubble.staff) {
                Text(tr("Сотрудник BAG"), color = BagColors.hint, fontSize = 11.5.sp)
            }
            // Pending bubbles use the hint color until merge replaces them with the confirmed
            // copy.
            Text(bubble.text, color = if (bubble.pending) BagColors.hint else BagColors.text, fontSize = 15.sp)
        }
    }
    Spacer(Modifier.height(0.dp))
}

/** Id последнего подтверждённого сервером сообщения; пустая строка, если такого нет. */
private fun lastId(bubbles: List<Bubble>): String =
    bubbles.lastOrNull { !it.pending }?.id ?: ""

/**
 * Only from == "user" counts as mine and only "staff" gets the staff label, so any other sender
 * shows left-aligned with no label.
 */
private fun bubble(m: SupportMessage) = Bubble(
    id = m.id,
    mine = m.from == "user",
    staff = m.from == "staff",
    text = m.text,
)

/** Подставляет подтверждённые сервером сообщения вместо локальных пузырей. */
private fun merge(bubbles: MutableList<Bubble>, incoming: List<SupportMessage>) {
    for (m in incoming) {
        // Skips messages already held as confirmed bubbles, since overlapping fast and background
        // polls can return the same message.
        if (bubbles.any { it.id == m.id && !it.pending }) continue
        // Эхо своего сообщения: убираем первый локальный пузырь с тем же текстом.
        if (m.from == "user") {
            // Drops only the first pending bubble with the same text, so two identical pending
            // messages are matched one echo at a time.
            val index = bubbles.indexOfFirst { it.pending && it.text == m.text }.takeIf { it >= 0 }
            if (index != null) bubbles.removeAt(index)
        }
        // Confirmed messages are appended in arrival order, so a replaced pending bubble moves to
        // the end of the list.
        bubbles.add(bubble(m))
    }
}
