/*
 * Shows the user's own servers as tappable cards, each with a live status line and an action
 * button. A LaunchedEffect loops forever: it waits on awaitOnScreen(), calls
 * controller.api.ownServers(), stores a successful result in the shared OwnUi.INSTANCE.servers,
 * then sleeps five seconds. The composable reads that shared list to draw its rows. ownStateText
 * and ownStateColor turn each state string into a label and a colour. Tapping a card reports the
 * server's nodeId through onSelect, while the buttons call the view model.
 */
package pro.zenridor.bag.presentation.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagCard
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.components.FlagBadge
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.presentation.awaitOnScreen
import pro.zenridor.bag.tunnel.ApiTunnelController

// «Мои серверы»: список своих серверов с живым статусом (опрос, пока экран виден)
// и подключение к выбранному.

/** Префикс выбора для секции «Мои серверы». */
internal const val OWN_PICK = "own:"

/**
 * While busy is true, every button is disabled, but tapping a card still calls onSelect.
 */
@Composable
internal fun OwnServersBlock(controller: ApiTunnelController, model: HomeViewModel, busy: Boolean, onSelect: (Int) -> Unit) {
    // Опрос списка своих серверов каждые 5 с, пока экран виден; ошибки пропускаются.
    LaunchedEffect(Unit) {
        // LaunchedEffect keyed on Unit starts once when the block enters composition, and Compose
        // cancels it when the block leaves, which ends this endless loop.
        while (true) {
            awaitOnScreen()
            // A failed call is swallowed, so the last good list stays on screen, and an error
            // never stops the loop.
            runCatching { controller.api.ownServers() }.onSuccess { OwnUi.INSTANCE.servers = it }
            delay(5000)
        }
    }
    val servers = OwnUi.INSTANCE.servers
    // An empty list draws nothing at all, not even the header. The effect above is already
    // launched, so polling goes on and the section appears once a call returns servers.
    if (servers.isEmpty()) return
    Text(
        tr("Мои серверы"),
        modifier = Modifier.padding(start = 4.dp, bottom = 6.dp),
        style = BagTypography.hint.copy(fontSize = 13.sp),
    )
    servers.forEach { server ->
        // Нажатие на строку → onSelect(nodeId).
        BagCard(modifier = Modifier.fillMaxWidth(), onClick = { onSelect(server.nodeId) }) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A blank country skips only the badge, while the 12 dp spacer after it stays.
                if (server.country.isNotEmpty()) FlagBadge(server.country.uppercase(), size = 26.dp)
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(server.name, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                    Spacer(Modifier.height(2.dp))
                    Text(
                        ownStateText(server.state),
                        style = BagTypography.hint.copy(color = ownStateColor(server.state)),
                    )
                }
                // «Подключиться» показываем только вне тоннеля; для «down» — переход на авто.
                when (server.state) {
                    "down" -> BagTextButton(tr("Перейти на авто"), enabled = !busy, onClick = { model.goAuto() })
                    "connected", "unavailable" -> Unit
                    else -> BagTextButton(tr("Подключиться"), enabled = !busy, onClick = { model.connectOwn(server.nodeId) })
                }
            }
        }
        Spacer(Modifier.height(8.dp))
    }
    Spacer(Modifier.height(4.dp))
}

/**
 * For example, "down" gives "Не отвечает", and an unlisted state such as "idle" falls to
 * "Доступен" and also gets the connect button.
 */
fun ownStateText(state: String): String = when (state) {
    "unavailable" -> tr("Готовится")
    "connected" -> tr("Подключён")
    "down" -> tr("Не отвечает")
    else -> tr("Доступен")
}

/**
 * "unavailable" and any unlisted state share the hint colour, so only "connected" and "down" stand
 * out.
 */
fun ownStateColor(state: String) = when (state) {
    "connected" -> BagColors.brand
    "down" -> BagColors.warn
    else -> BagColors.hint
}
