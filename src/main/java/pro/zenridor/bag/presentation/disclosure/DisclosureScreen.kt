/*
 * Lays out a disclosure as one scrolling column: an optional title, an explanation, a group of
 * three data-handling rows, then buttons chosen by again. It keeps no state and passes both
 * callbacks straight to the buttons, so the caller decides what accepting or declining does.
 */
package pro.zenridor.bag.presentation.disclosure

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.l10n.L10nKt.tr

/**
 * Что делает туннель и какие данные BAG хранит и отправляет. Показывается перед первым
 * подключением ([again] = false: «Согласиться и подключить» или «Не сейчас») и ещё раз из
 * настроек ([again] = true: только «Понятно»).
 */
@Composable
fun DisclosureScreen(again: Boolean, onAccept: () -> Unit, onDecline: () -> Unit) {
    // The padding sits before fadingVerticalScroll in the modifier chain, so it is applied outside
    // whatever that modifier adds.
    Column(
        Modifier.fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp)
            .fadingVerticalScroll(),
    ) {
        // Before the first connect the screen has no top bar, so it carries the title itself.
        if (!again) {
            // Horizontal padding 4 matches the body text below, keeping the title and body
            // aligned.
            Text(tr("Как работает туннель"), Modifier.padding(horizontal = 4.dp), style = BagTypography.title)
            Spacer(Modifier.height(10.dp))
        }
        // The explanation is shown in both modes.
        Text(
            tr("BAG включает VPN: трафик приложений идёт через зашифрованный туннель к серверам BAG. Пока туннель включён, Android показывает значок ключа."),
            Modifier.padding(horizontal = 4.dp),
            style = BagTypography.body,
        )
        Spacer(Modifier.height(18.dp))
        // rows takes a list of composable lambdas, and each one below emits a single BagRow with a
        // title, a description and an icon plate.
        BagGroup(
            tr("Что BAG хранит и чего не собирает"),
            rows = listOf(
                {
                    BagRow(
                        tr("Журнал"),
                        tr("Какие сайты открывались и куда подключались. Хранится только на этом устройстве, очистить можно в журнале"),
                        { BagPlate(BagIcons.List, BagColors.blue) },
                    )
                },
                {
                    BagRow(
                        tr("Статистика качества связи"),
                        tr("Только если включите в настройках: удалось ли подключиться. Какие сайты вы открываете, не отправляется"),
                        { BagPlate(BagIcons.Chart, BagColors.teal) },
                    )
                },
                {
                    BagRow(
                        tr("Сообщить о проблеме"),
                        tr("Журнал подключения уходит в поддержку, только когда вы сами отправите отчёт, без паролей и адресов сайтов"),
                        { BagPlate(BagIcons.Mail, BagColors.purple) },
                    )
                },
            ),
        )
        // A gap of 20 separates the group from the buttons in both modes.
        Spacer(Modifier.height(20.dp))
        // With again true only one button exists, wired to onAccept, so onDecline is never called
        // in that mode.
        if (again) {
            // Read again from Settings: nothing to agree to, both callbacks only go back.
            BagButton(tr("Понятно"), onAccept)
        } else {
            BagButton(tr("Согласиться и подключить"), onAccept)
            Spacer(Modifier.height(8.dp))
            // Declining is offered only before the first connect.
            BagTextButton(tr("Не сейчас"), onDecline)
        }
    }
}
