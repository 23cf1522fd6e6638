/*
 * Renders an anonymous signup in two stages: the user confirms a switch and requests a key from
 * the API, then sees that key split into numbered words, can copy it, and must confirm a second
 * switch before logging in with it. AnonSignupPane holds all state in remembered MutableState
 * holders and passes them to small helpers that read or write them. Both network actions run
 * through runAnonSignup, which shares one busy flag and one error slot; the busy flag also drives
 * the loading state of both buttons.
 */
package pro.zenridor.bag.presentation.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagCard
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagSwitch
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.tunnel.ApiTunnelController

@Composable
fun AnonSignupPane(
    controller: ApiTunnelController,
    textStyle: TextStyle,
) {
    val firstSwitch = remember { mutableStateOf(false) }
    // Null selects the first stage; once signupAnon's result is stored here, the next
    // recomposition shows the key view instead.
    val key = remember { mutableStateOf<String?>(null) }
    val secondSwitch = remember { mutableStateOf(false) }
    val copied = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val err = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    Column(Modifier.fillMaxWidth()) {
        // Reading the state once into a local lets the null check smart-cast k to String for the
        // whole else branch and for the lambdas that capture it.
        val k = key.value
        if (k == null) {
            Text(
                tr("Без почты и пароля. Вход только по ключу из 12 слов."),
                Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = textStyle,
            )
            Spacer(Modifier.height(14.dp))
            // The row click and the switch's own callback both write firstSwitch, so tapping
            // either one toggles the same value that enables the create button.
            BagRow(
                title = tr("Я понимаю: потеряю ключ — потеряю аккаунт"),
                trailing = { FirstSwitchContent(firstSwitch) },
                onClick = { firstSwitch.value = !firstSwitch.value },
            )
            Spacer(Modifier.height(12.dp))
            BagButton(
                text = tr("Создать ключ доступа"),
                enabled = firstSwitch.value,
                loading = busy.value,
                onClick = {
                    runAnonSignup(scope, busy, err) {
                        // If signupAnon throws, this assignment never happens, so key stays null
                        // and the pane remains on the first stage with the error shown below.
                        key.value = controller.api.signupAnon()
                    }
                },
            )
        } else {
            BagNotice(
                text = tr("Сохраните ключ. Восстановить его нельзя."),
                color = BagColors.warn,
                icon = BagIcons.Warning,
            )
            Spacer(Modifier.height(12.dp))
            BagCard(Modifier.fillMaxWidth()) {
                KeyWarningContent(k)
            }
            BagTextButton(
                text = tr(if (copied.value) "Скопировано" else "Скопировать ключ"),
                onClick = {
                    copyKeyToClipboard(clipboard, k, copied)
                },
            )
            Spacer(Modifier.height(6.dp))
            BagRow(
                title = tr("Ключ сохранён"),
                trailing = { SecondSwitchContent(secondSwitch) },
                onClick = { secondSwitch.value = !secondSwitch.value },
            )
            Spacer(Modifier.height(12.dp))
            BagButton(
                text = tr("Войти"),
                enabled = secondSwitch.value,
                loading = busy.value,
                onClick = {
                    runAnonSignup(scope, busy, err) {
                        // Both calls share one block, so an exception from loginKey skips refresh
                        // and is reported through err.
                        controller.loginKey(k)
                        controller.refresh()
                    }
                },
            )
        }
        // Shown under whichever stage is active; runAnonSignup clears it at the start of the next
        // run.
        err.value?.let {
            Spacer(Modifier.height(12.dp))
            BagNotice(it, color = BagColors.danger, icon = BagIcons.XCircle)
        }
    }
}

@Composable
private fun FirstSwitchContent(firstSwitch: MutableState<Boolean>) {
    BagSwitch(
        checked = firstSwitch.value,
        onCheckedChange = { firstSwitch.value = it },
    )
}

@Composable
private fun SecondSwitchContent(secondSwitch: MutableState<Boolean>) {
    BagSwitch(
        checked = secondSwitch.value,
        onCheckedChange = { secondSwitch.value = it },
    )
}

/** Shows the key's words numbered, wrapping into rows. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun KeyWarningContent(k: String) {
    FlowRow(
        Modifier.padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Splits on single spaces, so "alpha beta gamma" yields three entries labelled 1 to 3; two
        // spaces in a row would produce an empty entry that still gets a number.
        val words = k.split(" ")
        words.forEachIndexed { idx, word ->
            Text(
                "${idx + 1}. $word",
                style = TextStyle(color = BagColors.text, fontSize = 15.sp, fontWeight = FontWeight.Medium),
            )
        }
    }
}

private fun copyKeyToClipboard(clipboard: androidx.compose.ui.platform.ClipboardManager, k: String, copied: MutableState<Boolean>) {
    clipboard.setText(AnnotatedString(k))
    // Once set, the button label stays "Скопировано" for the life of this pane.
    copied.value = true
}

private fun runAnonSignup(
    scope: kotlinx.coroutines.CoroutineScope,
    busy: MutableState<Boolean>,
    err: MutableState<String?>,
    block: suspend () -> Unit,
) {
    // A tap that arrives while a run is already marked busy is ignored and launches nothing.
    if (busy.value) return
    scope.launch {
        // The flag is set inside the coroutine, before block runs, so the buttons show loading for
        // the whole call.
        busy.value = true
        err.value = null
        try {
            block()
        } catch (e: Throwable) {
            // The exception message may be null; it is passed to humanError as is, and the text
            // that function returns is shown.
            err.value = humanError(e.message)
        }
        // The catch swallows the exception, so this line runs after both success and failure and
        // re-enables the buttons.
        busy.value = false
    }
}
