/*
 * Renders the subscription summary card for the settings screen, plus an optional row of action
 * buttons under it. SubscriptionCard works everything out from the Subscription. Days left until
 * expire choose the accent colour and the subtitle, used and total give the usage line and the
 * progress bar, and rememberAvatar loads the avatar bitmap asynchronously through BagApi for the
 * private Avatar composable. While sub is null it shows a loader, a failure hint after an
 * eight-second timer, or nothing, depending on loadingIfMissing. The buttons use GlassButton, and
 * the renew button runs openCabinet in a coroutine scope tied to the composition.
 */
package pro.zenridor.bag.presentation.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.decodeToImageBitmap
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.data.api.Subscription
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagCard
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagProgressBar
import pro.zenridor.bag.design.components.bagClickable
import pro.zenridor.bag.design.components.bagGlass
import pro.zenridor.bag.domain.daysLeft
import pro.zenridor.bag.domain.FormatKt.formatBytes
import pro.zenridor.bag.domain.untilText
import pro.zenridor.bag.l10n.L10nKt.plural
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.platform.FeaturesKt.getPayLinksAllowed
import pro.zenridor.bag.presentation.home.openCabinet

/** Карточка подписки: аватар, название, срок действия, расход трафика и прогресс;
 * под ней — кнопки «Вход по QR» и «Продлить».
 *
 * Пока `sub == null` карточку НЕ рисуем; если [loadingIfMissing] — показываем
 * лёгкий лоадер «Подключаем ваш профиль…», а после 8 секунд ожидания — сообщение, что подключить не удалось. */
@Composable
fun SubscriptionCard(
    sub: Subscription?,
    api: BagApi? = null,
    loadingIfMissing: Boolean = false,
    onQrLogin: (() -> Unit)? = null,
    email: String = "",
    showAccount: Boolean = false,
) {
    // После долгого ожидания покидаем лоадер и показываем «не удалось»,
    // чтобы не висеть вечно на "Подключаем ваш профиль…".
    var waited by remember { mutableStateOf(false) }
    // The effect is keyed on whether sub is null, not on sub itself, so it restarts only when that
    // state flips. Each restart first clears waited. If sub turns null again later, the
    // eight-second timer starts over and the loader shows again instead of jumping straight to the
    // failure text.
    LaunchedEffect(sub == null) { waited = false; if (sub == null) { delay(8000); waited = true } }
    // Every branch in here ends at the return below. With loadingIfMissing false and no
    // subscription, the composable emits nothing at all.
    if (sub == null) {
        // Идёт проверка подписки (а не уже убедились, что её нет) — лоадер; нашли — заменится карточкой.
        if (loadingIfMissing && waited) {
            BagCard(Modifier.fillMaxWidth()) {
                Text(
                    tr("Не удалось подключить профиль автоматически") + ". " +
                        tr("Откройте помощь в верхней части экрана и следуйте шагам."),
                    color = BagColors.hint,
                    fontSize = 12.5.sp,
                )
            }
        } else if (loadingIfMissing) {
            BagCard(Modifier.fillMaxWidth()) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    BagIcon(
                        BagIcons.Shield,
                        size = 22.dp,
                        tint = BagColors.brand,
                    )
                    Spacer(Modifier.height(9.dp))
                    Text(tr("Подключаем ваш профиль…"), fontSize = 12.5.sp)
                }
            }
        }
        return
    }
    // This call comes after the early return, so the avatar is fetched only once a subscription
    // exists.
    val avatar: ImageBitmap? = rememberAvatar(sub.avatar, api)
    val daysLeft = daysLeft(sub.expire)
    // A null daysLeft is treated as a subscription with no end date and is never expired. A value
    // of 0 counts as not yet expired, which is why the texts below show "less than a day" for it.
    val expired = daysLeft != null && daysLeft < 0
    val color =
        when {
            expired -> { BagColors.danger }
            // The warning band covers 0 to 7 days inclusive. For example, 7 days left gives warn,
            // while 8 days left falls through to the normal text colour.
            daysLeft != null && daysLeft <= 7 -> { BagColors.warn }
            else -> { BagColors.text }
        }
    if (expired) {
        trf("Подписка {until}", "until" to (tr("закончилась") + " " + untilText(sub.expire)))
    } else if (daysLeft == null) {
        tr("Подписка бессрочная")
    } else {
        trf("Подписка {until}", "until" to untilText(sub.expire))
    }
    if (daysLeft != null && !expired && daysLeft <= 7) {
        val daysText =
            if (daysLeft <= 0) {
                tr("меньше дня")
            } else plural(daysLeft, "день", "дня", "дней")
        trf("осталось {days}", "days" to daysText)
    }
    // Builds the first part of the subtitle. An expired subscription gets the ended prefix before
    // its date, a null daysLeft gets the open-ended text, and any other case gets just the date
    // text from untilText.
    val until =
        if (expired) {
            tr("закончилась") + " " + untilText(sub.expire)
        } else if (daysLeft == null) {
            tr("бессрочно")
        } else {
            untilText(sub.expire)
        }
    // Adds a days-left suffix only inside the 0..7 warning band. For example, 3 days left yields "
    // · " plus the localized "left {days}" with the plural form for 3, while 10 days left or an
    // expired subscription yields an empty string.
    val expDays =
        if (daysLeft == null || expired || daysLeft > 7) {
            ""
        } else {
            " · " +
                trf(
                    "осталось {days}",
                    "days" to
                        (
                            if (daysLeft <= 0) {
                                tr("меньше дня")
                            } else {
                                plural(
                                    daysLeft,
                                    "день",
                                    "дня",
                                    "дней",
                                )
                            }
                        ),
                )
        }
    val subtitle: String = until + expDays
    // The accent colours the clock icon and subtitle. It goes red when expired and amber for 0..7
    // days left. Otherwise it uses the brand colour, which also covers a null daysLeft, unlike the
    // text-colour choice above.
    val accent =
        if (expired) {
            BagColors.danger
        } else {
            when {
                daysLeft != null && daysLeft <= 7 -> { BagColors.warn }
                else -> { BagColors.brand }
            }
        }
    BagCard(Modifier.fillMaxWidth(), radius = 28.dp) {
        Column(Modifier.padding(16.dp, 18.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Avatar(avatar, sub.avatarEmoji, size = 64.dp)
                Spacer(Modifier.width(14.dp))
                Column(Modifier.weight(1f)) {
                    // The title falls back from name to the subscription's title and then to a
                    // localized default, so an empty name never leaves the headline blank.
                    val title =
                        sub.name.ifEmpty {
                            sub.title.ifEmpty {
                                tr("Подписка BAG")
                            }
                        }
                    // Titles longer than 16 characters switch to 16sp on a 20sp line height, so
                    // that up to two lines fit beside the 64dp avatar before the ellipsis.
                    Text(
                        title,
                        fontSize = if (title.length > 16) { 16.sp } else { 20.sp },
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = if (title.length > 16) { 20.sp } else { 24.sp },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    Spacer(Modifier.height(4.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        BagIcon(BagIcons.Clock, size = 15.dp, tint = accent)
                        Spacer(Modifier.width(6.dp))
                        Text(
                            subtitle,
                            color = accent,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                    Spacer(Modifier.height(3.dp))
                    val used = sub.used
                    val total = sub.total
                    // A total of zero or less is read as having no traffic limit, so only the
                    // amount used is shown. A positive total shows "used of total", both formatted
                    // by formatBytes.
                    val usage =
                        if (total <= 0) {
                            trf("Израсходовано {used}", "used" to formatBytes(used))
                        } else {
                            trf("{used} из {total}", "used" to formatBytes(used), "total" to formatBytes(sub.total))
                        }
                    Text(usage, style = BagTypography.hint.copy(fontSize = 13.5.sp))
                }
            }
            // The divider and account row appear if either part has something to show: the account
            // line when showAccount is set, or the ID pill when the subscription has a non-empty
            // id.
            if (showAccount || sub.id.length > 0) {
                Spacer(Modifier.height(14.dp))
                HorizontalDivider(thickness = 1.dp, color = BagColors.line)
                Spacer(Modifier.height(12.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (showAccount) {
                        BagIcon(
                            if (email.length > 0) { BagIcons.Mail } else { BagIcons.Key },
                            size = 16.dp,
                            tint = BagColors.hint,
                        )
                        Spacer(Modifier.width(8.dp))
                        val accountText =
                            if (email.length > 0) {
                                trf("Почта: {email}", "email" to email)
                            } else {
                                tr("Вход по ключу из 12 слов")
                            }
                        Text(
                            accountText,
                            Modifier.weight(1f),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = BagTypography.hint.copy(
                                color = BagColors.text.copy(alpha = 0.85f),
                                fontSize = 13.5.sp,
                            ),
                        )
                    } else {
                        // When there is no account text, this weighted spacer takes the free
                        // width, so the ID pill still sits at the right edge of the row.
                        Spacer(Modifier.weight(1f))
                    }
                    if (sub.id.length > 0) {
                        Spacer(Modifier.width(8.dp))
                        // A corner radius far larger than the pill's height makes both ends fully
                        // round, whatever the length of the id.
                        val pill = RoundedCornerShape(999.dp)
                        Text(
                            sub.id,
                            Modifier
                                .clip(pill)
                                .background(BagColors.well)
                                .border(1.dp, BagColors.ink.copy(alpha = 0.12f), pill)
                                .padding(horizontal = 10.dp, vertical = 4.dp),
                            color = BagColors.text.copy(alpha = 0.9f),
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                        )
                    }
                }
            }
            // The bar is drawn only for a positive total, which also keeps the division below from
            // ever dividing by zero.
            if (sub.total > 0) {
                Spacer(Modifier.height(12.dp))
                val frac = sub.used.toFloat() / sub.total
                // The bar switches to the warning colour at 90 percent of the limit. For example,
                // with a total of 100 GB the bar turns amber once used reaches 90 GB.
                val color2 = if (sub.used >= sub.total * 0.9) { BagColors.warn } else { BagColors.brand }
                BagProgressBar(frac, color2)
            }
        }
    }
    // The buttons row needs an api and at least one button to show: the QR callback, or pay links
    // being allowed. Each visible button has weight 1, so a single button fills the row and two
    // buttons split it equally.
    if (api != null && (onQrLogin != null || getPayLinksAllowed())) {
        val scope = rememberCoroutineScope()
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            if (onQrLogin != null) {
                GlassButton(tr("Вход по QR"), BagIcons.Apps, Modifier.weight(1f), onQrLogin)
            }
            if (getPayLinksAllowed()) {
                GlassButton(tr("Продлить"), BagIcons.Crown, Modifier.weight(1f)) {
                    // openCabinet runs in a scope from rememberCoroutineScope. Any work still
                    // running is cancelled when this part of the composition leaves the screen.
                    scope.launch { openCabinet(api) }
                }
            }
        }
    }
}

/** Круглый аватар: картинка, иначе эмодзи, иначе значок короны. */
@Composable
private fun Avatar(bmp: ImageBitmap?, emoji: String, size: Dp = 36.dp) {
    Box(
        Modifier
            .size(size)
            .clip(CircleShape)
            .background(BagColors.brand.copy(alpha = 0.16f))
            .border(1.dp, BagColors.ink.copy(alpha = 0.12f), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The bitmap wins over the emoji, and the emoji wins over the crown icon. A failed or
        // still-loading avatar falls back to the emoji or the crown.
        if (bmp != null) {
            Image(bmp, contentDescription = null, modifier = Modifier.size(size), contentScale = ContentScale.Crop)
        } else if (emoji.length > 0) {
            // The emoji size follows the circle size. For the 64dp avatar it is 0.55 × 64 =
            // 35.2sp, and at the default 36dp it is 19.8sp.
            Text(emoji, fontSize = (0.55f * size.value).sp)
        } else {
            // The crown fallback is half the circle's size, for example 32dp inside the 64dp
            // avatar.
            BagIcon(BagIcons.Crown, size = size * 0.5f, tint = BagColors.brand)
        }
    }
}

/** Стеклянная кнопка-пилюля со значком и подписью. */
@Composable
private fun GlassButton(label: String, icon: BagIcons, modifier: Modifier, onClick: () -> Unit) {
    val shape = RoundedCornerShape(999.dp)
    // The fixed 54dp height and the 999dp corner radius give a full pill shape. Click handling and
    // the glass effect both use the same shape.
    Row(
        modifier
            .height(54.dp)
            .bagClickable(shape = shape, enabled = true, onClick = onClick)
            .bagGlass(shape),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BagIcon(icon, size = 20.dp, tint = BagColors.text)
        Spacer(Modifier.width(10.dp))
        Text(label, fontSize = 16.5.sp, fontWeight = FontWeight.Medium)
    }
}

/** Загружает аватар по [url] через [api]; при любой ошибке — null. */
@Composable
private fun rememberAvatar(url: String, api: BagApi?): ImageBitmap? {
    // Keying remember on url resets the bitmap to null whenever the url changes, so an old avatar
    // is never shown for a new url while the new one loads.
    var bmp by remember(url) { mutableStateOf<ImageBitmap?>(null) }
    // A url change cancels any fetch still in progress and starts a new one. The effect does
    // nothing when the url is empty or there is no api, so the bitmap stays null.
    LaunchedEffect(url) {
        if (url.length <= 0) return@LaunchedEffect
        if (api == null) return@LaunchedEffect
        // A null result from fetchBytes, or any exception from the fetch or from decoding, leaves
        // bmp null. Avatar then falls back to the emoji or the crown.
        bmp = runCatching { api.fetchBytes(url)?.decodeToImageBitmap() }.getOrNull()
    }
    return bmp
}
