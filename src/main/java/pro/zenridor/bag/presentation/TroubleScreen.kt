/*
 * Shows the screen for when the app cannot reach its service, and sorts the raw error text into a
 * Trouble kind. troubleKind matches lowercased substrings of the error detail to pick the kind.
 * From that kind, the screen chooses its accent colour, title, body, extra hints and retry
 * controls. title and body turn each kind into localized text through tr, and insert the detected
 * firewall name for Firewall. Separately, a one-shot entrance animation, an infinite ring and glow
 * loop, and a one-minute timer keyed on the kind drive what is drawn.
 */
package pro.zenridor.bag.presentation

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.bagGlass
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.platform.Features_androidKt.getDesktopPlatform
import pro.zenridor.bag.platform.Features_androidKt.getFirewallProduct
import pro.zenridor.bag.res.Res
import pro.zenridor.bag.res.Drawable0_commonMainKt.getLogo

/**
 * Explains why BAG cannot connect and offers a retry.
 */
@Composable
fun TroubleScreen(detail: String, onRetry: () -> Unit) {
    // The firewall name is passed in explicitly here. troubleKind's own default is an empty name,
    // and with that the Firewall kind can never be chosen.
    val t = troubleKind(detail, desktop = getDesktopPlatform(), firewall = getFirewallProduct())

    // Fade and slide the content in once on first composition.
    var shown by remember { mutableStateOf(false) }
    // This runs once when the screen enters composition. Flipping shown from false to true starts
    // the 520 ms tween of cardAlpha from 0 to 1.
    LaunchedEffect(Unit) { shown = true }
    val cardAlpha by animateFloatAsState(
        targetValue = if (shown) 1f else 0f,
        animationSpec = tween(520, easing = FastOutSlowInEasing),
    )

    // After a minute of waiting, show the extra hint for service trouble.
    var long by remember(t) { mutableStateOf(false) }
    // Keyed on t, so a change of kind resets long to false and restarts the 60 s delay. A new
    // detail that maps to the same kind keeps the running timer.
    LaunchedEffect(t) { delay(60_000); long = true }
    val accent = if (t == Trouble.Access || t == Trouble.Firewall) BagColors.Warn else BagColors.Brand

    // Two expanding rings and a pulsing radial glow around the logo.
    val ring = rememberInfiniteTransition(label = "trouble")
    // ring0 sweeps 0→1 every 2600 ms and jumps back to 0. glow0 swings between 0.55 and 1, taking
    // 1600 ms each way.
    val ring0 by ring.animateFloat(0f, 1f, infiniteRepeatable(tween(2600, easing = LinearOutSlowInEasing), RepeatMode.Restart), label = "ring")
    val glow0 by ring.animateFloat(0.55f, 1f, infiniteRepeatable(tween(1600, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "glow")

    Column(
        modifier = Modifier
            .widthIn(max = 380.dp)
            .padding(horizontal = 8.dp)
            .graphicsLayer {
                alpha = cardAlpha
                // The offset is in pixels and shrinks as the card fades in. At alpha 0 the card
                // sits 24 px lower, at 0.5 it sits 12 px lower, and fully shown it sits at 0.
                translationY = (1f - cardAlpha) * 24f
            },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(Modifier.size(168.dp), contentAlignment = Alignment.Center) {
            Canvas(Modifier.size(168.dp)) {
                val c = Offset(size.width / 2f, size.height / 2f)
                // The glow fills the whole 168 dp box with accent at glow0 × 0.22 alpha in the
                // centre, fading to transparent at the edge. At glow0 = 0.55 the centre alpha is
                // about 0.12.
                drawCircle(
                    Brush.radialGradient(
                        listOf(accent.copy(alpha = glow0 * 0.22f), accent.copy(alpha = 0f)),
                        center = c,
                        radius = size.width / 2f,
                    ),
                    radius = size.width / 2f,
                    center = c,
                )
                for (i in 0 until 2) {
                    // Two rings half a cycle apart, fading as they grow.
                    val p = (i * 0.5f + ring0) % 1f
                    // Radius grows from 46 dp to 82 dp as alpha falls from 0.35 to 0. Example:
                    // ring0 = 0.7 gives ring 0 p = 0.7 (71.2 dp, alpha 0.105) and ring 1 p = 0.2
                    // (53.2 dp, alpha 0.28). At 82 dp the largest ring still fits inside the 84 dp
                    // half-width of the canvas.
                    drawCircle(
                        accent.copy(alpha = (1f - p) * 0.35f),
                        radius = 46.dp.toPx() + 36.dp.toPx() * p,
                        center = c,
                        style = Stroke(width = 1.5.dp.toPx()),
                    )
                }
            }
            // The logo is 84 dp wide, a 42 dp half-width, so the smallest ring radius of 46 dp
            // always clears it.
            Image(
                painterResource(getLogo(Res.drawable.INSTANCE)),
                null,
                Modifier.size(84.dp).clip(RoundedCornerShape(20.dp)),
            )
        }
        Spacer(Modifier.height(18.dp))
        Text(
            title(t),
            color = BagColors.Text,
            fontSize = 21.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            lineHeight = 27.sp
        )
        Spacer(Modifier.height(10.dp))
        // Only Access shows the error itself, run through humanError. Every other kind shows fixed
        // text.
        Text(body(t, detail), color = BagColors.Hint, fontSize = 14.sp, textAlign = TextAlign.Center, lineHeight = 20.sp)

        // Network trouble gets a concrete next step for the user: check their connection.
        if (t == Trouble.Network) {
            Spacer(Modifier.height(18.dp))
            Row(
                Modifier
                    .bagGlass(RoundedCornerShape(16.dp))
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BagIcon(BagIcons.Wifi, 18.dp, BagColors.Brand)
                Spacer(Modifier.width(10.dp))
                Text(
                    tr("Проверьте интернет: откройте любой сайт или переключите Wi\u2011Fi и мобильную сеть"),
                    color = BagColors.Text, fontSize = 13.sp, lineHeight = 18.sp
                )
            }
        }

        // After a minute, stop implying patience: a service not answering that long needs action.
        if (t == Trouble.Service && long) {
            Spacer(Modifier.height(14.dp))
            Text(
                tr("Ждёте дольше минуты? Перезагрузите компьютер. Если не поможет, переустановите BAG с zenridor.ru"),
                color = BagColors.Warn, fontSize = 13.sp, textAlign = TextAlign.Center, lineHeight = 18.sp
            )
        }
        Spacer(Modifier.height(22.dp))
        // Access errors get instructions, not a button that cannot help.
        if (t != Trouble.Access) {
            // Retry only invokes onRetry. The spinner and the label below it are static, and
            // nothing in this composable schedules a retry.
            BagButton(tr("Повторить"), onRetry, Modifier.width(220.dp))
            Spacer(Modifier.height(14.dp))
            // Page trusts automatic recovery instead of promising that tapping retry speeds it up.
            Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                // Faint retry spinner.
                CircularProgressIndicator(Modifier.size(12.dp), color = BagColors.Hint, strokeWidth = 1.5.dp)
                Spacer(Modifier.width(8.dp))
                Text(
                    tr("Пробую снова сам…"),
                    color = BagColors.Hint,
                    fontSize = 12.sp
                )
            }
        }
    }
}

/**
 * Checks run in a fixed order and the first match wins. Access phrases (installed by another user,
 * administrator only) win even on desktop with a firewall present. On desktop with a non-empty
 * firewall name, any text not containing "не запущена" becomes Firewall, including plain network
 * errors. Example: desktop with firewall "X" and detail "таймаут" gives Firewall; the same call
 * with an empty firewall name gives Network. Text matching nothing, including an empty detail,
 * falls through to Network.
 */
fun troubleKind(
    detail: String,
    desktop: Boolean = getDesktopPlatform(),
    firewall: String = ""
): Trouble {
    // All patterns are written in lowercase, so lowercasing lets differently cased input such as
    // "Служба BAG" still match.
    val text = detail.lowercase()
    if (text.contains("установил другой пользователь") ||
        text.contains("может только администратор")
    ) {
        return Trouble.Access
    }
    if (desktop && firewall.isNotEmpty() && !text.contains("не запущена")) return Trouble.Firewall
    // Not-running messages for the computer or Mac and the missing service token map to Service.
    // "не запущена" counts only together with the service name.
    if (text.contains("на этом компьютере не запущена") ||
        text.contains("на этом mac не запущена") ||
        text.contains("токен службы не найден") ||
        (text.contains("не запущена") && text.contains("служба bag"))
    ) {
        return Trouble.Service
    }
    // The not-answering message means Service only on desktop. Elsewhere it falls through to
    // Network.
    if (desktop && text.contains("служба bag не отвечает")) return Trouble.Service
    return Trouble.Network
}

private fun title(t: Trouble) = when (t) {
    Trouble.Service  -> tr("BAG ещё запускается")
    Trouble.Access   -> tr("Нет доступа к BAG")
    Trouble.Network  -> tr("Наши системы сейчас работают нестабильно")
    // tr runs before replace, so any translation must keep the %s placeholder. The name comes from
    // getFirewallProduct again, not from the value troubleKind used, and falls back to a generic
    // word when it is empty.
    Trouble.Firewall -> tr("%s не пускает BAG").replace("%s", getFirewallProduct().ifEmpty { "Антивирус" })
}

private fun body(t: Trouble, detail: String) = when (t) {
    Trouble.Service -> tr("Окно ждёт службу BAG на этом компьютере и подключится само. Обычно это несколько секунд.")
    Trouble.Access -> humanError(detail)
    Trouble.Network -> tr("Если проблема на нашей стороне, вам ничего не надо делать: всё заработает само.")
    // This uses a different fallback word from title, because here the name sits in the middle of
    // a sentence.
    Trouble.Firewall -> tr("Найдите окно %s и нажмите «Создать правило», затем разрешите все соединения для Bag route. Окно может быть спрятано за другими.")
        .replace("%s", getFirewallProduct().ifEmpty { "антивируса" })
}
