/*
 * Renders a bug-report form whose state lives in remembered variables local to this composable,
 * and switches to a confirmation view once a result arrives with sent set to true. Pressing send
 * launches a coroutine on the composition scope that calls controller.api.bugReport with the
 * trimmed fields and the logs flag. A successful call stores the returned BugResult, and a thrown
 * failure stores a humanized message instead. When the result reports sent as false, the form
 * stays editable and a warning offers to copy the report text the backend returned. LeaveGuard is
 * composed only in the editable branch, so the leave warning stops once the report is confirmed.
 */
package pro.zenridor.bag.presentation.bugreport

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.BugRequest
import pro.zenridor.bag.data.api.BugResult
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagField
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagSwitch
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.toggleOf
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.presentation.LeaveGuard
import pro.zenridor.bag.tunnel.ApiTunnelController

/**
 * Bug report: a free-form description, a "what to include" toggle (with
 * recent logs pre-checked) and a contact hint. On send the backend confirms
 * delivery and returns a ticket id. When it cannot deliver, it returns the
 * assembled report text — the screen then offers to copy it as a fallback.
 */
@Composable
fun BugReportScreen(
    controller: ApiTunnelController,
    onDone: () -> Unit = {},
) {
    // The description is trimmed only when sent, and the send button stays disabled while it is
    // empty or whitespace-only.
    var text by remember { mutableStateOf("") }
    var contact by remember { mutableStateOf("") }
    // Starts as true, so logs are attached unless the user switches them off.
    var includeLogs by remember { mutableStateOf(true) }
    // Drives the button's loading state; it is set before the request and cleared after either
    // outcome.
    var sending by remember { mutableStateOf(false) }
    // Stays null until the first call that does not throw; its sent flag picks between the
    // confirmation view and the copy fallback.
    var result by remember { mutableStateOf<BugResult?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Reset at the start of every send, so a new fallback notice shows the copy label again
    // instead of the copied one.
    var copied by remember { mutableStateOf(false) }
    // Bound to this composition, so the request coroutine is cancelled if the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current

    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp)
            .fadingVerticalScroll()
    ) {
        Text(
            tr("Опишите, что случилось. Журнал подключения приложим сами, без паролей и адресов сайтов."),
            modifier = Modifier.padding(start = 4.dp, end = 4.dp, bottom = 12.dp),
            style = BagTypography.hint,
        )

        // Copied into a local val so the null check smart-casts; a delegated var cannot be
        // smart-cast.
        val res = result
        if (res != null && res.sent) {
            // An empty id falls back to the plain thank-you message without a number.
            val idPart = if (res.id.isNotEmpty()) {
                trf("Отправлено. Номер обращения: {id}. Спасибо!", "id" to res.id)
            } else {
                tr("Отправлено. Спасибо!")
            }
            BagNotice(idPart, BagColors.teal, BagIcons.CheckCircle)
            Spacer(Modifier.height(16.dp))
            BagButton(tr("Готово"), onClick = onDone)
        } else {
            // Editable mode → warn before navigating away.
            LeaveGuard(text.isNotBlank() || contact.isNotBlank())

            BagField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.fillMaxWidth(),
                label = tr("Что случилось"),
                singleLine = false,
                minLines = 4,
                maxLines = 10,
            )
            Spacer(Modifier.height(12.dp))
            BagField(
                value = contact,
                onValueChange = { contact = it },
                modifier = Modifier.fillMaxWidth(),
                label = tr("Как с вами связаться (необязательно)"),
                placeholder = tr("Telegram или почта"),
            )
            Spacer(Modifier.height(16.dp))
            // listOf with one lambda builds a single-row list for the group.
            BagGroup(title = tr("ЧТО ПРИЛОЖИТЬ"), rows = listOf {
                // The switch and the toggleOf argument both write the same includeLogs state, so
                // they cannot disagree.
                BagRow(
                    tr("Журнал и диагностика"),
                    tr("Последние события подключения, без секретов"),
                    { BagIcon(BagIcons.List) },
                    { BagSwitch(checked = includeLogs, onCheckedChange = { includeLogs = it }) },
                    toggleOf(includeLogs) { includeLogs = it },
                )
            })
            Spacer(Modifier.height(16.dp))

            // Same local-copy pattern as res, for the smart cast.
            val err = error
            if (err != null) {
                BagNotice(err, BagColors.danger, BagIcons.XCircle)
                Spacer(Modifier.height(12.dp))
            }
            // The site didn't take the report: offer the assembled text to copy.
            if (res != null && !res.sent) {
                // Copies res.report exactly as the backend returned it; the label then shows the
                // copied text until the next send resets the flag.
                BagNotice(
                    tr("Сайт не принял отчёт. Скопируйте его и отправьте в поддержку."),
                    BagColors.warn,
                    BagIcons.Warning,
                    actionLabel = tr(if (copied) "Скопировано" else "Скопировать отчёт"),
                    onAction = {
                        clipboard.setText(AnnotatedString(res.report))
                        copied = true
                    },
                )
                Spacer(Modifier.height(12.dp))
            }

            BagButton(
                text = tr("Отправить"),
                onClick = { scope.launch {
                    // These resets must run before the request, so stale error and copied states
                    // are not shown while it is in flight.
                    sending = true
                    error = null
                    copied = false
                    // Any exception from the call becomes a failure; on failure result keeps its
                    // previous value, so an earlier not-sent notice can appear together with the
                    // new error.
                    runCatching {
                        controller.api.bugReport(
                            BugRequest(
                                text = text.trim(),
                                // Optional; may be blank.
                                contact = contact.trim(),
                                logs = includeLogs,
                            )
                        )
                    }.onSuccess { result = it }
                        .onFailure { error = humanError(it.message) }
                    // Runs after both success and failure, because runCatching has already
                    // absorbed the exception.
                    sending = false
                } },
                enabled = text.isNotBlank(),
                loading = sending,
            )
        }
    }
}
