/*
 * A Compose screen for pasting a WireGuard or AmneziaWG .conf, checking it locally, importing it
 * through the controller's API, and listing or deleting the user's own connections. The top-level
 * helpers read the raw text with line-anchored, case-insensitive regexes. describeConf and
 * suggestName are recomputed on every recomposition to give live hints. validateConf gates add()
 * before any request is sent. After each import or removal, loadOwn re-fetches the servers and
 * keeps only those with own set. A deletion first parks the server in pending and only runs once
 * the user confirms in the notice.
 */
package pro.zenridor.bag.presentation.import_

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagField
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIconButton
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.BagServer
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.domain.protocolLabel
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.presentation.BackStep
import pro.zenridor.bag.presentation.LeaveGuard
import pro.zenridor.bag.tunnel.ApiTunnelController

/** Ключи, по наличию любого из которых конфиг считается конфигом AmneziaWG. */
private val awgKeys = listOf("Jc", "Jmin", "Jmax", "S1", "S2", "H1", "H2", "H3", "H4")

/**
 * Holds all its state in remembered MutableStates, so it survives recomposition but not leaving
 * the screen; onBack is only invoked from the success notice's button.
 */
@Composable
fun ImportScreen(controller: ApiTunnelController, onBack: () -> Unit = {}) {
    val text = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    // Label of the last successful import; null hides the success notice, and an empty string
    // shows the generic wording.
    val added = remember { mutableStateOf<String?>(null) }
    val own = remember { mutableStateOf<List<BagServer>>(emptyList()) }
    // Server awaiting delete confirmation; non-null shows the warning notice and enables BackStep.
    val pending = remember { mutableStateOf<BagServer?>(null) }
    val scope = rememberCoroutineScope()

    // While a deletion awaits confirmation, this handler clears pending, dismissing the
    // confirmation.
    BackStep(pending.value != null) { pending.value = null }

    // Обновляет список серверов и оставляет в нём только собственные подключения.
    suspend fun loadOwn() {
        try {
            // The fresh list is read from controller.servers after this call, so the code relies
            // on getServers having updated that state when it returns; on failure own keeps its
            // previous value.
            controller.getServers(false)
            own.value = controller.servers.value.filter { it.own }
        } catch (e: Throwable) {
            error.value = humanError(e.message)
        }
    }

    // Keyed on Unit, so the first load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        loadOwn()
    }

    // Any non-blank text counts as unsaved input for LeaveGuard; add() clears text, which lifts
    // the guard after a successful import.
    val dirty = text.value.isNotBlank()
    val suggested = suggestName(text.value)
    val shape = describeConf(text.value)

    // Validation runs before busy is set, so an invalid config shows its message without a spinner
    // or network call. busy is reset after the try/catch, on both success and failure.
    fun add(): Job = scope.launch {
        val message = validateConf(text.value)
        if (message != null) {
            error.value = message
            return@launch
        }
        busy.value = true
        error.value = null
        try {
            // The notice label falls back to the suggested name, while importProfile still
            // receives the typed name, trimmed and possibly empty. Example: a blank name with "#
            // Name: Home" in the text gives the notice "Добавлено: Home".
            val label = name.value.trim().ifEmpty { suggested }
            controller.api.importProfile(name.value.trim(), text.value)
            text.value = ""
            name.value = ""
            added.value = label
            loadOwn()
        } catch (e: Throwable) {
            error.value = humanError(e.message)
        }
        busy.value = false
    }

    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp)
            .fadingVerticalScroll(),
    ) {
        Text(
            tr("Конфиг AmneziaWG или WireGuard (.conf). BAG будет выбирать его наравне с серверами подписки."),
            style = BagTypography.hint,
            modifier = Modifier.padding(bottom = 12.dp, start = 4.dp, end = 4.dp),
        )

        LeaveGuard(dirty)

        // An empty label picks the generic message; the button in the notice calls onBack.
        added.value?.let { n ->
            BagNotice(
                if (n.isNotEmpty()) trf("Добавлено: {name}", "name" to n)
                else tr("Подключение добавлено"),
                BagColors.teal,
                BagIcons.CheckCircle,
                tr("Готово"),
                onBack,
            )
            Spacer(Modifier.height(12.dp))
        }

        BagGroup(
            tr("ДОБАВИТЬ"),
            rows = listOf<@Composable () -> Unit>({
                Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                    BagField(
                        text.value,
                        { text.value = it },
                        Modifier.fillMaxWidth(),
                        placeholder = "[Interface]\nPrivateKey = …\nAddress = …\n\n[Peer]\nPublicKey = …\nEndpoint = …",
                        singleLine = false,
                        minLines = 6,
                        maxLines = 12,
                        textStyle = TextStyle(
                            color = BagColors.text,
                            fontSize = 12.5.sp,
                            fontFamily = FontFamily.Monospace,
                        ),
                    )
                    // The summary line appears only once an Endpoint with a value is present,
                    // because describeConf returns "" otherwise.
                    if (shape.isNotEmpty()) {
                        Spacer(Modifier.height(6.dp))
                        Text(shape, color = BagColors.brand, fontSize = 12.5.sp)
                    }
                    Spacer(Modifier.height(10.dp))
                    BagField(
                        name.value,
                        { name.value = it },
                        Modifier.fillMaxWidth(),
                        label = tr("Название (необязательно)"),
                        placeholder = suggested.ifEmpty { tr("возьмётся из конфига") },
                    )
                    Spacer(Modifier.height(12.dp))
                    // Enabled by non-blank text only; the structural checks happen inside add()
                    // when it is pressed.
                    BagButton(
                        tr("Добавить"),
                        ::add,
                        enabled = text.value.isNotBlank(),
                        loading = busy.value,
                    )
                }
            }),
        )
        error.value?.let { message ->
            Spacer(Modifier.height(12.dp))
            BagNotice(message, BagColors.danger, BagIcons.XCircle)
        }

        Spacer(Modifier.height(16.dp))

        pending.value?.let { server ->
            BagNotice(
                trf(
                    "Удалить «{name}»? Вернуть можно, только добавив конфиг заново.",
                    "name" to server.label,
                ),
                BagColors.warn,
                BagIcons.Warning,
                tr("Удалить"),
                {
                    // pending is cleared before the launch, so the confirmation disappears
                    // immediately. A failed removal still shows its error, and loadOwn runs
                    // afterwards in either case to re-sync the list.
                    pending.value = null
                    scope.launch {
                        try {
                            controller.api.removeProfile(server.name)
                        } catch (e: Throwable) {
                            error.value = humanError(e.message)
                        }
                        loadOwn()
                    }
                },
            )
            BagTextButton(tr("Отмена"), { pending.value = null })
            Spacer(Modifier.height(8.dp))
        }

        BagGroup(
            tr("МОИ ПОДКЛЮЧЕНИЯ"),
            rows = if (own.value.isEmpty()) {
                listOf<@Composable () -> Unit>({
                    Text(
                        "Пока ничего. После первого импорта подключение появится здесь.",
                        color = BagColors.hint,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                    )
                })
            } else {
                // Each own server becomes one row; its trash button only sets pending, so nothing
                // is deleted without confirmation.
                own.value.map<BagServer, @Composable () -> Unit> { server ->
                    {
                        BagRow(
                            server.label,
                            protocolLabel(server),
                            { BagIcon(BagIcons.Key, 20.dp, BagColors.hint) },
                            {
                                BagIconButton(
                                    BagIcons.Trash,
                                    { pending.value = server },
                                    18.dp,
                                    BagColors.hint,
                                )
                            },
                        )
                    }
                }
            },
        )
    }
}

/** Краткое описание конфига: «тип · Endpoint»; пустая строка, если Endpoint не задан. */
fun describeConf(text: String): String {
    // A missing Endpoint and an empty one ("Endpoint =") both return "".
    val endpoint = key(text, "Endpoint")?.takeIf { it.isNotEmpty() } ?: return ""
    val marker = "WireGuard"
    val type = if (awgKeys.any { key(text, it) != null }) "AmneziaWG" else marker
    return "$type · $endpoint"
}

/**
 * Matches a line holding only "[name]", with optional surrounding whitespace and in any case; the
 * name is escaped, so regex characters in it are taken literally.
 */
private fun hasSection(text: String, name: String): Boolean =
    Regex(
        "^\\s*\\[" + Regex.escape(name) + "\\]\\s*$",
        setOf(RegexOption.IGNORE_CASE, RegexOption.MULTILINE),
    ).containsMatchIn(text)

/**
 * Returns the trimmed rest of the first "name = value" line anywhere in the text, whatever section
 * it sits in. It returns null when no line matches and "" when the value is empty. Only spaces and
 * tabs may precede the name, so "# Endpoint = x" is not matched.
 */
private fun key(text: String, name: String): String? {
    val m = Regex(
        "^[ \\t]*" + Regex.escape(name) + "[ \\t]*=[ \\t]*(.*)$",
        setOf(RegexOption.IGNORE_CASE, RegexOption.MULTILINE),
    ).find(text)
    return m?.groupValues?.get(1)?.trim()
}

/** Имя из строки-комментария `# Name: …`, иначе хост из Endpoint. */
fun suggestName(text: String): String {
    // Takes the first line shaped like "# Name: X" or "#name=X"; trailing spaces are cut before
    // matching.
    val comment = text.lines().map { it.trimEnd() }.firstNotNullOfOrNull {
        Regex("^\\s*#\\s*Name\\s*[:=]\\s*(.+)$", RegexOption.IGNORE_CASE).find(it)
            ?.groupValues?.get(1)?.trim()
    }
    if (comment != null) return comment
    val endpoint = key(text, "Endpoint") ?: return ""
    // A bracketed IPv6 endpoint yields the address inside the brackets: "[fd00::1]:51820" gives
    // "fd00::1". Without a closing bracket the whole value is returned.
    if (endpoint.startsWith("[")) {
        val end = endpoint.indexOf(']')
        if (end > 0) return endpoint.substring(1, end)
        return endpoint
    }
    // The last colon separates the port: "host.lan:51820" gives "host.lan". With no colon, or a
    // colon at index 0, the value is returned unchanged.
    val at = endpoint.lastIndexOf(':')
    return if (at > 0) endpoint.substring(0, at) else endpoint
}

/**
 * Returns null when the config passes, otherwise only the first failing message, in this order:
 * sections, PrivateKey, PublicKey, Endpoint. Keys are searched across the whole text, not within
 * the section named in the message.
 */
fun validateConf(text: String): String? {
    if (!hasSection(text, "Interface") || !hasSection(text, "Peer")) {
        return tr("Это не похоже на конфиг WireGuard/AmneziaWG: нужны секции [Interface] и [Peer]")
    }
    if (key(text, "PrivateKey").isNullOrEmpty()) return tr("В [Interface] нет PrivateKey")
    if (key(text, "PublicKey").isNullOrEmpty()) return tr("В [Peer] нет PublicKey")
    if (key(text, "Endpoint").isNullOrEmpty()) return tr("В [Peer] нет Endpoint, подключаться некуда")
    return null
}
