package pro.zenridor.bag.presentation.notices

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIconButton
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.components.bagClickable
import pro.zenridor.bag.design.splash.scrollTopFade
import pro.zenridor.bag.domain.LinksKt.safeLink
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.platform.FeaturesKt.getPayLinksAllowed
import pro.zenridor.bag.platform.OpenUrl_androidKt.openUrl
import pro.zenridor.bag.presentation.BackStep

@Composable
private fun NoticeRow(
    ui: NoticeUi,
    archived: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Archived rows always use the hint colour, whatever tint the notice carries, so they read as
    // inactive.
    val tint = if (archived) BagColors.hint else ui.tint
    val shape = RoundedCornerShape(16.dp)
    // Archived rows never count as unread, so they never get the tinted background, border or dot,
    // even if the notice's own unread flag is still set.
    val unread = ui.unread && !archived
    Row(
        modifier
            .fillMaxWidth()
            .clip(shape)
            .background(if (unread) tint.copy(alpha = 0.07f) else BagColors.surface.copy(alpha = 0.85f))
            .border(1.dp, if (unread) tint.copy(alpha = 0.3f) else BagColors.text.copy(alpha = 0.05f), shape)
            .padding(start = 14.dp, top = 14.dp, end = 4.dp, bottom = 12.dp),
    ) {
        Box(
            Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(tint.copy(alpha = if (archived) 0.08f else 0.15f)),
            contentAlignment = Alignment.Center,
        ) {
            BagIcon(ui.icon, 19.dp, tint)
        }
        Spacer(Modifier.width(12.dp))
        Column(
            Modifier
                .weight(1f)
                .padding(top = 1.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // With fill = false the title gives up width only as far as it needs, so a long
                // title wraps before it pushes the unread dot out, and a short one keeps the dot
                // right beside it.
                Text(
                    ui.title,
                    Modifier.weight(1f, fill = false),
                    color = if (archived) BagColors.hint else BagColors.text,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                )
                // Точка непрочитанного.
                if (unread) {
                    Spacer(Modifier.width(7.dp))
                    Box(
                        Modifier
                            .size(7.dp)
                            .clip(CircleShape)
                            .background(tint),
                    )
                }
            }
            if (ui.text.isNotEmpty()) {
                Spacer(Modifier.height(3.dp))
                Text(
                    ui.text,
                    color = BagColors.text.copy(alpha = if (archived) 0.45f else 0.72f),
                    fontSize = 13.5.sp,
                    lineHeight = 19.sp,
                )
            }
            if (ui.ago.isNotEmpty()) {
                Spacer(Modifier.height(6.dp))
                Text(ui.ago, color = BagColors.hint, fontSize = 11.5.sp)
            }
            // Кнопка-ссылка «Подробнее» — только для ссылки, прошедшей safeLink.
            val url = safeLink(ui.url, getPayLinksAllowed())
            if (url != null) {
                Spacer(Modifier.height(10.dp))
                // A 999.dp radius is larger than any half-height here, so the link chip is always
                // fully rounded.
                val pill = RoundedCornerShape(999.dp)
                Text(
                    tr("Подробнее"),
                    color = tint,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .clip(pill)
                        .background(tint.copy(alpha = 0.14f))
                        .bagClickable(shape = pill, tint = tint) { openUrl(url) }
                        .padding(horizontal = 14.dp, vertical = 7.dp),
                )
            }
        }
        // The same callback archives on the active tab and restores on the archive tab; the screen
        // tells the store which one it is.
        if (archived) {
            BagTextButton(tr("Вернуть"), onClick)
        } else {
            BagIconButton(BagIcons.CheckCircle, onClick, 20.dp, BagColors.hint)
        }
    }
}

/** Колокольчик с красным бейджем-счётчиком. */
@Composable
fun NoticesBell(count: Int, onClick: () -> Unit) {
    Box {
        BagIconButton(BagIcons.Bell, onClick)
        if (count > 0) {
            // The outer clip and background-coloured 2.dp padding draw a ring around the red
            // badge, which separates it from the bell. The 18.dp minimum keeps one digit a circle,
            // and wider counts stretch it into a pill.
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .clip(RoundedCornerShape(50))
                    .background(BagColors.background)
                    .padding(2.dp)
                    .clip(RoundedCornerShape(50))
                    .background(BagColors.danger)
                    .defaultMinSize(minWidth = 18.dp, minHeight = 18.dp)
                    .padding(horizontal = 5.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    if (count > 99) "99+" else count.toString(),
                    color = Color.White,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 12.sp,
                    maxLines = 1,
                    style = TextStyle(fontFeatureSettings = "tnum"),
                )
            }
        }
    }
}

/** Экран «Уведомления».
 *  АКТИВНЫЕ / ПРОЧИТАННЫЕ. Прочитанные НЕ удаляются, а уезжают в архив;
 *  возврат обратно — кнопкой. Табы со счётчиком,
 *  «Прочитать все» (активные→архив), удалить архив с подтверждением. */
@Composable
fun NoticesScreen(store: NoticesStore) {
    val items by store.items.collectAsState()
    // Tab indices are used directly: 0 is active and 1 is archived. Every tab check below relies
    // on them.
    var tab by remember { mutableStateOf(0) } // 0 активные, 1 прочитанные
    var confirmDeleteAll by remember { mutableStateOf(false) }
    // Системная «назад» закрывает открытое подтверждение удаления.
    BackStep(confirmDeleteAll) { confirmDeleteAll = false }
    val scope = rememberCoroutineScope()

    // A notice is archived exactly when it is dismissed, so each item appears in exactly one of
    // the two lists.
    val active = items.filter { !it.dismissed }
    val archived = items.filter { it.dismissed }
    val shown = if (tab == 0) active else archived

    // Непросмотренные ищем только среди активных; метим просмотренными,
    // если на экране провели ~1.5с.
    LaunchedEffect(Unit) {
        delay(1500)
        if (active.any { !it.seen }) store.markSeen()
    }

    // When both lists are empty, the tabs and actions are skipped entirely and only this
    // placeholder shows.
    if (items.isEmpty()) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BagIcon(BagIcons.Bell, size = 40.dp, tint = BagColors.hint)
            Spacer(Modifier.height(12.dp))
            Text(
                tr("Уведомлений пока нет"),
                textAlign = TextAlign.Center,
                style = BagTypography.bodyStrong,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                tr("Здесь будут объявления Acme, входы в аккаунт и новые устройства"),
                textAlign = TextAlign.Center,
                style = BagTypography.hint.copy(fontSize = 13.5.sp, lineHeight = 19.sp),
            )
        }
        return
    }

    Column(Modifier.fillMaxSize()) {
        // Табы.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 4.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TabChip(tr("Активные"), active.size, tab == 0) { tab = 0 }
            Spacer(Modifier.width(8.dp))
            TabChip(tr("Прочитанные"), archived.size, tab == 1) { tab = 1 }
        }

        // Действие вкладки.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
                .height(40.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (tab == 0 && active.isNotEmpty()) {
                BagTextButton(
                    tr("Прочитать все"),
                    { scope.launch { store.dismiss(emptyList()) } },
                    color = BagColors.hint,
                )
            } else if (tab == 1 && archived.isNotEmpty() && !confirmDeleteAll) {
                BagTextButton(tr("Очистить"), { confirmDeleteAll = true }, color = BagColors.danger)
            }
        }
        // Switching tabs only hides the confirmation. The flag stays set, so the panel reappears
        // when the archive tab is shown again, until it is confirmed, cancelled or closed with
        // back.
        if (confirmDeleteAll && tab == 1) {
            Column(Modifier.padding(horizontal = 16.dp)) {
                BagNotice(
                    tr("Удалить все прочитанные уведомления? Вернуть их будет нельзя."),
                    BagColors.warn,
                    BagIcons.Warning,
                    tr("Удалить"),
                    {
                        // The flag is reset before the store call is launched, so the panel closes
                        // immediately instead of waiting for the delete to finish.
                        confirmDeleteAll = false
                        scope.launch { store.clearDismissed() }
                    },
                )
                BagTextButton(tr("Отмена"), { confirmDeleteAll = false })
            }
        }

        if (shown.isEmpty()) {
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                BagIcon(
                    if (tab == 0) BagIcons.CheckCircle else BagIcons.Bell,
                    34.dp,
                    BagColors.hint,
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    tr(if (tab == 0) "Новых нет" else "Прочитанных нет"),
                    textAlign = TextAlign.Center,
                    style = BagTypography.hint,
                )
            }
        } else {
            // Список строк текущей вкладки.
            val listState = rememberLazyListState()
            LazyColumn(
                modifier = Modifier.scrollTopFade(listState).fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Rows are keyed by id, so animateItem can animate a row leaving when it moves to
                // the other tab. Ids must therefore be unique across the list.
                items(shown, key = { it.id }) { n ->
                    NoticeRow(
                        ui = NoticeUi.of(n),
                        archived = tab == 1,
                        onClick = {
                            scope.launch { store.dismiss(listOf(n.id), tab == 1) }
                        },
                        modifier = Modifier.animateItem(),
                    )
                }
            }
        }
    }
}

/** Таб со счётчиком: «Активные 3». */
@Composable
private fun TabChip(label: String, count: Int, selected: Boolean, onClick: () -> Unit) {
    val bg = if (selected) BagColors.brand.copy(alpha = 0.16f) else BagColors.surface
    val fg = if (selected) BagColors.brand else BagColors.hint
    Row(
        Modifier
            .clip(RoundedCornerShape(50))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = fg, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        // A zero count is omitted, so an empty tab shows only its label. Tabular digits keep the
        // chip width steady as the count changes.
        if (count > 0) {
            Spacer(Modifier.width(6.dp))
            Text(
                "$count",
                color = fg.copy(alpha = 0.75f),
                fontSize = 12.sp,
                style = TextStyle(fontFeatureSettings = "tnum"),
            )
        }
    }
}
