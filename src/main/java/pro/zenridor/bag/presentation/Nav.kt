package pro.zenridor.bag.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.l10n.L10nKt.tr

// Default value of LocalBackSteps: no steps
val LocalBackSteps: ProvidableCompositionLocal<BackSteps?> = staticCompositionLocalOf { null }

@Composable
fun BackStep(enabled: Boolean, onBack: () -> Unit) {
    // When no BackSteps is provided, nothing is registered.
    LocalBackSteps.current?.Register(enabled, onBack)
}

/**
 * Пока guard активен, первое «Назад» показывает вопрос о выходе без сохранения;
 * второе «Назад» прячет вопрос.
 */
@Composable
fun LeaveGuard(active: Boolean) {
    // Holds a Boolean created as false on first composition.
    var leaving by remember { mutableStateOf(false) }
    // Turning the guard off also clears leaving, so the prompt does not come back when the
    // guard turns on again.
    if (!active && leaving) {
        leaving = false
    }
    // At most one of the two steps below is enabled: this one while guarding with no
    // prompt shown, and the second one while the prompt is shown.
    BackStep(if (active) !leaving else false) { leaving = true }
    // This step is registered after the first, so it sits above it in the stack.
    BackStep(leaving) { leaving = false }

    // When no prompt is pending, no UI is emitted.
    if (!leaving) return
    // steps may be null. In that case the leave action only hides the prompt.
    val steps = LocalBackSteps.current
    Column {
        BagNotice(
            tr("\u0412\u044b\u0439\u0442\u0438 \u0431\u0435\u0437 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f? \u0412\u0432\u0435\u0434\u0451\u043d\u043d\u043e\u0435 \u043f\u0440\u043e\u043f\u0430\u0434\u0451\u0442."),
            BagColors.warn,
            BagIcons.Warning,
            tr("\u0423\u0439\u0442\u0438"),
            // "Уйти": hides the prompt and calls the leave callback of the steps
            {
                // leaving is cleared before leave runs, so the prompt is gone whatever leave does.
                // leave's Boolean result is ignored, and a null steps does nothing more.
                leaving = false
                steps?.leave?.invoke()
            },
        )
        BagTextButton(tr("\u041e\u0441\u0442\u0430\u0442\u044c\u0441\u044f"), { leaving = false })
        Spacer(Modifier.height(8.dp))
    }
}
