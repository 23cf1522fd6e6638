/*
 * Reusable Compose building blocks for the BAG screens: cards, chips, badges, buttons, a switch,
 * list rows, selection tiles, notices, grouped sections, a pick sheet and a loading pulse, plus a
 * string helper for section titles and a toggle-callback helper. Most pieces compose the shared
 * bagGlass, glassConvex, glassInset and bagClickable modifiers with local shapes and colours
 * rather than drawing their own chrome. BagGroup stacks caller rows inside a BagCard with dividers
 * and cases its header through sectionTitle, and BagButton swaps its label for ProbingDots while
 * loading. Aliases such as BagChevron and BagIconPlate, and the defaulted parameter aliases of
 * BagSwitch and BagRow, route alternate names into one implementation. No state is shared between
 * calls; each composable remembers only its own interaction source or animation.
 */
package pro.zenridor.bag.design.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagMotion
import pro.zenridor.bag.design.BagRadius
import pro.zenridor.bag.design.BagSpacing
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.CapFontScale
import pro.zenridor.bag.l10n.L10nKt.tr

// Переиспользуемые UI-кирпичи BAG (Compose).

// Стекло опасной кнопки: верх, низ, кромка.
private val dangerTop = Color(0xFFD9474A)
private val dangerBottom = Color(0xFF8E2228)
/**
 * The edge colour also serves as BagButton's press tint and as the ProbingDots colour whenever
 * danger is set, so a danger button keeps one accent in every state.
 */
private val dangerEdge = Color(0xFFFF9A9A)

/** Стеклянная карточка; при [onClick] — кликабельная. */
@Composable fun BagCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    radius: Dp = BagRadius.card,
    content: @Composable () -> Unit,
) {
    // One shape feeds both the clickable and the glass modifier, so the pressed area and the glass
    // outline share the same corners.
    val shape = RoundedCornerShape(radius)
    // With no callback the card gets no clickable modifier, so it has no press handling and no
    // click semantics.
    if (onClick == null) {
        Box(modifier.bagGlass(shape)) { content() }
    } else {
        // bagClickable comes earlier in the chain than bagGlass, so it wraps the glass and the
        // content; its pressScale option therefore acts on the whole card.
        Box(modifier.bagClickable(shape = shape, pressScale = true, onClick = onClick).bagGlass(shape)) { content() }
    }
}

/** Маленькая плашка: иконка + текст на стекле с кромкой цвета [color]. */
@Composable fun BagChip(
    icon: BagIcons,
    text: String,
    color: Color = BagColors.hint,
    onClick: (() -> Unit)? = null,
) {
    // A 999.dp corner is larger than half of any chip height; RoundedCornerShape shrinks corners
    // that do not fit, so the chip always renders as a full pill.
    val shape = RoundedCornerShape(999.dp)
    // Only a clickable chip gets a press tint in its own colour and is announced to accessibility
    // with the Switch role.
    val base = if (onClick != null) {
        Modifier
            .bagClickable(shape = shape, tint = color, pressScale = true, onClick = onClick)
            .semantics { role = Role.Switch }
    } else {
        Modifier
    }
    // Glass, then border, then padding: the border traces the outer pill edge and the padding only
    // insets the icon and text.
    Row(
        base
            .bagGlass(shape, shadow = false)
            .border(1.dp, color.copy(alpha = 0.25f), shape)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BagIcon(icon, size = 14.dp, tint = color)
        Spacer(Modifier.width(6.dp))
        Text(text, color = color, fontSize = 12.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * The pill background is the text colour at a low alpha (16% by default), so one colour argument
 * tints both the fill and the label.
 */
@Composable fun BagBadge(text: String, color: Color = BagColors.brand, alpha: Float = 0.16f) {
    Box(
        Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(color.copy(alpha = alpha))
            .padding(horizontal = 8.dp, vertical = 3.dp),
    ) {
        Text(text, color = color, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.5.sp)
    }
}

/** Вертикальный зазор — читаемость без ручных Spacer'ов. */
@Composable fun BagGap(size: Dp = BagSpacing.l) = Spacer(Modifier.height(size))

/**
 * The 48dp box is fixed whatever the icon size, so the touch target stays the same size; the press
 * tint is always BagColors.text regardless of the tint argument.
 */
@Composable fun BagIconButton(
    icon: BagIcons,
    onClick: () -> Unit,
    size: Dp = 23.dp,
    tint: Color = BagColors.text,
) {
    Box(
        Modifier.size(48.dp).bagClickable(shape = CircleShape, tint = BagColors.text, pressScale = true, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        BagIcon(icon, size = size, tint = tint)
    }
}

/** Смена содержимого по [target]: fade + подъём на четверть высоты при входе, fade при выходе. */
@Composable
fun <T> BagSwap(target: T, modifier: Modifier = Modifier, content: @Composable (T) -> Unit) {
    // slideInVertically receives the full content height, and it / 4 starts new content a quarter
    // of that lower: content 200px tall enters from 50px below. The exit is a shorter fade (120ms
    // against 200–220ms), so old content clears before new content settles. SizeTransform(clip =
    // false) lets the container resize without clipping the sliding content, and TopCenter keeps
    // the top edge fixed while the size changes.
    AnimatedContent(
        targetState = target,
        modifier = modifier,
        transitionSpec = {
            (fadeIn(tween(200, easing = BagMotion.INSTANCE.enter)) +
                slideInVertically(tween(220, easing = BagMotion.INSTANCE.enter)) { it / 4 })
                .togetherWith(fadeOut(tween(120, easing = BagMotion.INSTANCE.exit)))
                .using(SizeTransform(clip = false))
        },
        contentAlignment = Alignment.TopCenter,
        label = "swap",
    ) { state ->
        Box(Modifier.bagEnterExit(this, false)) { content(state) }
    }
}

/** Переключатель: стеклянная дорожка, эмеральд-заливка по прогрессу и объёмный ползунок. */
@Composable fun BagSwitch(
    checked: Boolean,
    enabled: Boolean = true,
    onCheckedChange: ((Boolean) -> Unit)? = null,
    // The same callback under the name most screens pass.
    onChange: ((Boolean) -> Unit)? = onCheckedChange,
) {
    // A damping ratio of 0.62 is below 1, so the spring overshoots: after a toggle the knob
    // travels slightly past its end position and the fill alpha follows the same curve before
    // settling.
    val progress = animateFloatAsState(if (checked) 1f else 0f, spring(dampingRatio = 0.62f, stiffness = 700f))
    val shape = RoundedCornerShape(999.dp)
    // The remembered source keeps the same instance across recompositions; with indication = null,
    // toggleable draws no ripple and all feedback comes from the animated knob and fill.
    val interactionSource = remember { MutableInteractionSource() }
    // Without onChange the switch only displays state: it gets no toggleable semantics and
    // no click handling.
    val toggle = if (onChange != null) {
        // toggleable calls onValueChange with the inverted value, so onChange receives !checked
        // and the caller must feed the new value back through checked.
        Modifier
            .toggleable(
                value = checked,
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Switch,
                onValueChange = onChange,
            )
            .handCursor(enabled)
    } else {
        Modifier
    }
    // minimumInteractiveComponentSize is applied before the toggle, so the 52×32dp track is
    // centred in a larger touch area; the disabled alpha covers all three layers, even when there
    // is no callback.
    Box(
        Modifier.minimumInteractiveComponentSize().then(toggle).alpha(if (!enabled) 0.55f else 1f),
        contentAlignment = Alignment.Center,
    ) {
        Box(Modifier.size(52.dp, 32.dp)) {
            // The inset track is always drawn, and the emerald layer is faded over it.
            Box(Modifier.matchParentSize().glassInset(shape, BagColors.ink.copy(alpha = 0.1f)))
            // Fill opacity equals the animation progress: fully clear when off, fully opaque when
            // on, half-visible midway through a toggle.
            Box(
                Modifier
                    .matchParentSize()
                    .graphicsLayer { alpha = progress.value }
                    .glassConvex(shape, BagColors.emeraldTop, BagColors.emeraldBottom, BagColors.emeraldEdge, 0.dp, false),
            )
            Box(
                Modifier.matchParentSize().drawBehind {
                    // Knob geometry for the 52×32dp track: radius = 16 − 3 = 13dp, leaving a 3dp
                    // margin.
                    val radius = size.height / 2f - 3.dp.toPx()
                    // The leftmost centre is the 3dp margin plus the radius, 16dp from the left
                    // edge.
                    val start = 3.dp.toPx() + radius
                    // travel = 52 − 2 × 16 = 20dp, so the knob centre moves from x = 16dp (off) to
                    // x = 36dp (on).
                    val travel = size.width - (3.dp.toPx() + radius) * 2f
                    val knob = Offset(progress.value * travel + start, size.height / 2f)
                    // The shadow is the same circle shifted 1.5dp down at 28% black, drawn first
                    // so the knob covers it.
                    drawCircle(Color.Black.copy(alpha = 0.28f), radius, knob + Offset(0f, 1.5.dp.toPx()))
                    // The knob body uses a radial gradient centred up and to the left of the knob
                    // (0.35r, 0.45r) with a 1.6r radius, so the upper-left reads lightest.
                    drawCircle(
                        Brush.radialGradient(
                            listOf(Color.White, Color(0xFFDCE6E0)),
                            knob - Offset(0.35f * radius, 0.45f * radius),
                            1.6f * radius,
                        ),
                        radius,
                        knob,
                    )
                    // The highlight is a smaller circle (0.62r) raised by 0.3r, fading from 90%
                    // white at the knob top to transparent at its centre.
                    drawCircle(
                        Brush.verticalGradient(
                            listOf(Color.White.copy(alpha = 0.9f), Color.Transparent),
                            knob.y - radius,
                            knob.y,
                        ),
                        radius * 0.62f,
                        knob - Offset(0f, 0.3f * radius),
                    )
                    // A 1dp outline at 10% black is drawn last so the white knob stays distinct on
                    // a light track.
                    drawCircle(Color.Black.copy(alpha = 0.1f), radius, knob, style = Stroke(1.dp.toPx()))
                },
            )
        }
    }
}

@Composable fun BagProgressBar(progress: Float, color: Color, modifier: Modifier = Modifier) {
    val shape = RoundedCornerShape(3.dp)
    // The track is 5dp tall and clipped to 3dp corners; the fill below is clipped to the same
    // shape so its ends match.
    Box(modifier.fillMaxWidth().height(5.dp).clip(shape).background(BagColors.hint.copy(alpha = 0.15f))) {
        // Clamping keeps the fill inside the track: 1.4 fills it fully, and −0.2 becomes 0.
        val p = progress.coerceIn(0f, 1f)
        // At zero no fill box is composed at all, so an empty bar shows only the track.
        if (p > 0f) Box(Modifier.fillMaxWidth(p).fillMaxHeight().clip(shape).background(color))
    }
}

/**
 * Строка списка: [leading] → (title + [subtitle]) → [trailing].
 *  * [onClick] == null → обычная строка без реакции на нажатие.
 *  * [enabled] == false → приглушено (`alpha .5`).
 */
@Composable fun BagRow(
    title: String,
    subtitle: String? = null,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    titleColor: Color = BagColors.text,
    // The same slots under the names some screens pass.
    sub: String? = subtitle,
    icon: (@Composable () -> Unit)? = leading,
    trail: (@Composable () -> Unit)? = trailing,
    endSlot: (@Composable () -> Unit)? = trail,
) {
    // The clickable area is a full-width rectangle covering the padding as well, because the
    // clickable modifier comes before padding in the chain.
    val clickable = if (onClick != null) Modifier.bagClickable(enabled, RectangleShape, onClick = onClick) else Modifier
    // The dimming alpha applies to all slots, and bagClickable receives the same enabled flag, so
    // a disabled row looks and acts disabled together.
    Row(
        Modifier
            .fillMaxWidth()
            .then(clickable)
            .alpha(if (enabled) 1f else 0.5f)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // icon defaults to leading, so passing either one fills the start slot; if both are
        // passed, icon wins.
        icon?.let { it(); Spacer(Modifier.width(16.dp)) }
        // The weighted column takes all the width left over, which pushes the end slot to the
        // right edge.
        Column(Modifier.weight(1f)) {
            Text(
                text = title, color = titleColor,
                style = BagTypography.body.copy(fontSize = 16.sp, lineHeight = 21.sp),
            )
            // With no subtitle, neither the 2dp spacer nor the second text is composed, so
            // one-line rows stay compact.
            sub?.let {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = it,
                    style = BagTypography.hint.copy(fontSize = 13.sp, lineHeight = 17.sp),
                )
            }
        }
        // endSlot defaults to trail, which defaults to trailing, so any of the three names fills
        // the end slot; an explicit endSlot overrides the other two.
        endSlot?.let { Spacer(Modifier.width(12.dp)); it() }
    }
}

/** Плитка выбора: слот иконки, заголовок + подпись (и метка TLS), отметка выбранного. */
@Composable fun BagTile(
    title: String, subtitle: String, icon: @Composable () -> Unit, active: Boolean,
    onClick: () -> Unit, trailing: (@Composable () -> Unit)? = null, tls: Boolean = false,
    modifier: Modifier = Modifier, enabled: Boolean = true,
) {
    val shape = RoundedCornerShape(BagRadius.card)
    // One interaction source is shared by hoverable, clickable and focusRing, so the press and
    // hover states read below reflect all of the tile's input.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val hovered by interactionSource.collectIsHoveredAsState()
    // Pressing shrinks the tile to 98.5%; this scale, not a ripple, is the press feedback because
    // clickable below has indication = null.
    val scale = animateFloatAsState(if (pressed) 0.985f else 1f, tween(120, easing = BagMotion.INSTANCE.standard))
    // The border is always drawn and animates between brand and transparent over 300ms, so
    // selecting a tile fades its outline in rather than snapping it.
    val border = animateColorAsState(
        if (active) BagColors.brand else Color.Transparent,
        tween(300, easing = BagMotion.INSTANCE.standard),
    )
    // Hovering fades in a 5% ink wash over 120ms.
    val hover = animateColorAsState(
        if (hovered) BagColors.ink.copy(alpha = 0.05f) else Color.Transparent,
        tween(120, easing = BagMotion.INSTANCE.standard),
    )
    Row(
        modifier
            .fillMaxWidth()
            .graphicsLayer {
                scaleX = scale.value
                scaleY = scale.value
                // The disabled alpha lives in the same graphics layer as the scale, so dimming and
                // press scaling apply to the whole tile.
                alpha = if (enabled) 1f else 0.55f
            }
            .bagGlass(shape, tint = if (active) BagColors.brand else null)
            .drawBehind {
                // The hover wash is painted first, so the border stroke drawn next sits on top of
                // it.
                drawRect(hover.value)
                val stroke = 1.5.dp.toPx()
                val half = stroke / 2f
                // The stroke is inset by half its width so the full 1.5dp line lies inside the
                // bounds, and the corner radius drops by the same 0.75dp so the outline stays
                // concentric with the card shape.
                drawRoundRect(
                    border.value,
                    topLeft = Offset(half, half),
                    size = Size(size.width - stroke, size.height - stroke),
                    cornerRadius = CornerRadius(BagRadius.card.toPx() - half),
                    style = Stroke(stroke),
                )
            }
            .handCursor()
            .hoverable(interactionSource)
            .clickable(interactionSource, indication = null, enabled = enabled, onClick = onClick)
            .focusRing(interactionSource, shape)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(44.dp).clip(CircleShape).background(BagColors.ink.copy(alpha = 0.07f)),
            contentAlignment = Alignment.Center,
        ) { icon() }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // The subtitle line appears when there is text or a TLS label; with an empty subtitle
            // and tls set, the label sits alone at the start.
            if (subtitle.isNotEmpty() || tls) {
                Spacer(Modifier.height(2.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f, fill = false) lets a long subtitle shrink and ellipsize so the
                    // TLS label keeps its room, without stretching short text, so the label
                    // follows right after it.
                    Text(
                        subtitle, Modifier.weight(1f, fill = false), color = BagColors.hint, fontSize = 13.5.sp,
                        lineHeight = 17.sp, overflow = TextOverflow.Ellipsis, maxLines = 2,
                    )
                    if (tls) {
                        Spacer(Modifier.width(6.dp))
                        Box(
                            Modifier
                                .clip(RoundedCornerShape(999.dp))
                                .background(BagColors.brand.copy(alpha = 0.14f))
                                .padding(horizontal = 6.dp, vertical = 1.dp),
                        ) {
                            Text(
                                tr("TLS"), color = BagColors.brand, fontSize = 10.sp, fontWeight = FontWeight.SemiBold,
                                lineHeight = 13.sp, maxLines = 1,
                            )
                        }
                    }
                }
            }
        }
        // The trailing slot comes before the check mark, so a selected tile shows both, with the
        // check at the far end.
        trailing?.let { Spacer(Modifier.width(10.dp)); it() }
        if (active) {
            Spacer(Modifier.width(8.dp))
            BagIcon(BagIcons.CheckCircle, 18.dp, BagColors.brand, true)
        }
    }
}

@Composable fun BagTextButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    color: Color = BagColors.emeraldText,
    leading: (@Composable () -> Unit)? = null,
) {
    Row(
        Modifier
            .bagClickable(enabled, RoundedCornerShape(999.dp), pressScale = true, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The optional leading slot and its 8dp gap are composed only when given, so text-only
        // buttons have no empty space.
        leading?.let {
            it()
            Spacer(Modifier.width(8.dp))
        }
        // A disabled button switches its text to the hint colour; the click itself is blocked
        // through the enabled flag passed to bagClickable.
        Text(
            text = text,
            color = if (enabled) color else BagColors.hint,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

@Composable fun Chevron() = BagIcon(BagIcons.ChevronRight, size = 20.dp, tint = BagColors.text)
/** The same chevron under the name the settings rows call. */
@Composable fun BagChevron() = Chevron()
@Composable fun ExternalMark() = BagIcon(BagIcons.External, size = 18.dp, tint = BagColors.hint)

/**
 * Null draws nothing; zero shows the no-connection text in danger colour; 1–399 shows, say, 120
 * followed by the unit label in brand colour; 400 and above show the same format in hint colour.
 */
@Composable fun LatencyText(latencyMs: Int?) {
    if (latencyMs == null) return
    val color = when {
        latencyMs == 0 -> BagColors.danger
        latencyMs < 400 -> BagColors.brand
        else -> BagColors.hint
    }
    Text(
        if (latencyMs > 0) "$latencyMs ${tr("мс")}" else tr("нет связи"),
        color = color,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

@Composable fun BagPlate(icon: BagIcons, tint: Color = BagColors.brand, muted: Boolean = false) {
    // The tint is only compared with BagColors.danger: danger gives a red plate, and any other
    // tint gives brand, or hint when muted. Danger takes priority over muted.
    val color = when {
        tint == BagColors.danger -> BagColors.danger
        muted -> BagColors.hint
        else -> BagColors.brand
    }
    val shape = RoundedCornerShape(11.dp)
    Box(
        Modifier
            .size(36.dp)
            .clip(shape)
            .background(color.copy(alpha = if (muted) 0.06f else 0.11f))
            .border(1.dp, color.copy(alpha = if (muted) 0.1f else 0.2f), shape),
        contentAlignment = Alignment.Center,
    ) { BagIcon(icon, size = 20.dp, tint = if (!muted) lerp(color, Color.White, 0.12f) else color) }
}

/** An icon on a plate; the settings rows use it for their trailing marks. */
@Composable fun BagIconPlate(icon: BagIcons, tint: Color) = BagPlate(icon, tint)

@OptIn(ExperimentalLayoutApi::class)
@Composable fun BagNotice(
    text: String,
    color: Color,
    icon: BagIcons,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    title: String? = null,
    secondaryLabel: String? = null,
    onSecondary: (() -> Unit)? = null,
) {
    val shape = RoundedCornerShape(14.dp)
    // The glass is tinted with the notice colour and raised with a 4dp elevation; the right
    // padding is 2dp larger than the left.
    Row(
        Modifier
            .fillMaxWidth()
            .bagGlass(shape, color, elevation = 4.dp)
            .padding(start = 12.dp, top = 12.dp, end = 14.dp, bottom = 12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            Modifier
                .size(30.dp)
                .clip(CircleShape)
                .background(color.copy(alpha = 0.13f))
                .border(1.dp, color.copy(alpha = 0.22f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            BagIcon(icon, size = 17.dp, tint = lerp(color, Color.White, 0.12f))
        }
        Spacer(Modifier.width(12.dp))
        // The top padding drops by 1dp when a title is present, so the first text line sits level
        // with the 30dp icon circle in both layouts.
        Column(Modifier.weight(1f).padding(top = if (title == null) 5.dp else 4.dp)) {
            title?.let {
                Text(
                    it,
                    color = BagColors.text,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 19.sp,
                )
                Spacer(Modifier.height(2.dp))
            }
            // Body text is slightly stronger (0.9 alpha) when it stands alone, and softened to 0.8
            // under a title.
            Text(
                text,
                color = BagColors.text.copy(alpha = if (title == null) 0.9f else 0.8f),
                fontSize = 13.sp,
                lineHeight = 18.sp,
            )
            // A button is shown only when both its label and its callback are present, which is
            // what makes the !! below unable to throw.
            val hasAction = actionLabel != null && onAction != null
            val hasSecondary = secondaryLabel != null && onSecondary != null
            if (hasAction || hasSecondary) {
                Spacer(Modifier.height(10.dp))
                // FlowRow lets the secondary pill wrap onto its own line when both pills do not
                // fit, with 4dp between lines.
                FlowRow(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    itemVerticalAlignment = Alignment.CenterVertically,
                ) {
                    if (hasAction) {
                        val pill = RoundedCornerShape(999.dp)
                        // The primary pill is convex glass tinted with the notice colour; softWrap
                        // = false with maxLines = 1 keeps each label on a single line inside its
                        // pill.
                        Text(
                            actionLabel!!,
                            Modifier
                                .glassConvex(pill, color.copy(alpha = 0.3f), color.copy(alpha = 0.1f), color, 0.dp, false)
                                .bagClickable(shape = pill, tint = color, pressScale = true, onClick = onAction!!)
                                .padding(horizontal = 14.dp, vertical = 7.dp),
                            color = lerp(color, Color.White, 0.2f),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                            softWrap = false,
                            maxLines = 1,
                        )
                    }
                    // The 6dp gap is added only when both pills are present, so a lone pill starts
                    // flush with the text.
                    if (hasAction && hasSecondary) Spacer(Modifier.width(6.dp))
                    if (hasSecondary) {
                        val pill = RoundedCornerShape(999.dp)
                        // The secondary pill has no glass, only a clip and a text-coloured press
                        // tint, so it reads as weaker than the primary.
                        Text(
                            secondaryLabel!!,
                            Modifier
                                .clip(pill)
                                .bagClickable(shape = pill, tint = BagColors.text, pressScale = true, onClick = onSecondary!!)
                                .padding(horizontal = 12.dp, vertical = 7.dp),
                            color = BagColors.text.copy(alpha = 0.75f),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            softWrap = false,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}

@Composable fun BagGroup(
    title: String,
    modifier: Modifier = Modifier,
    icon: BagIcons? = null,
    rows: List<@Composable () -> Unit>,
) {
    Column(modifier) {
        // An empty title removes the whole header row, so the card starts at the top of the
        // column.
        if (title.isNotEmpty()) {
            Row(
                Modifier.padding(start = 6.dp, end = 4.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                icon?.let {
                    BagIcon(it, size = 17.dp, tint = BagColors.hint)
                    Spacer(Modifier.width(8.dp))
                }
                // sectionTitle turns all-caps titles into sentence case with known abbreviations
                // kept, and leaves mixed-case titles untouched.
                Text(title.sectionTitle(), style = BagTypography.section)
            }
        }
        BagCard(Modifier.fillMaxWidth()) {
            Column {
                // Dividers go only between rows (index > 0), so n rows get n − 1 dividers and an
                // empty list leaves an empty card. The 72dp inset starts the divider past the
                // leading slot.
                rows.forEachIndexed { index, row ->
                    if (index > 0) HorizontalDivider(Modifier.padding(start = 72.dp), 1.dp, BagColors.line)
                    row()
                }
            }
        }
    }
}

/** Лист выбора из короткого списка (ModalBottomSheet): пункты + галочка выбранного. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable fun PickSheet(
    title: String,
    options: List<Pair<String, String>>,
    current: String,
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit,
) {
    // skipPartiallyExpanded opens the sheet straight to full height, so short lists never stop at
    // a half-open state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = BagColors.surface,
        dragHandle = {
            Box(
                Modifier
                    .padding(vertical = 10.dp)
                    .size(36.dp, 4.dp)
                    .clip(CircleShape)
                    .background(BagColors.hint.copy(alpha = 0.4f)),
            )
        },
    ) {
        CapFontScale {
            Column(Modifier.padding(start = 8.dp, end = 8.dp, bottom = 24.dp)) {
                Text(
                    title,
                    Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                    color = BagColors.text,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Each pair is (key, label): selection compares keys with current, and the label
                // is only displayed. Every option whose key equals current is highlighted.
                options.forEach { (key, label) ->
                    val isSelected = key == current
                    // The highlight is clipped to the same 12dp shape that the press feedback
                    // uses, so the selected background and the pressed area line up.
                    val highlight = if (isSelected) {
                        Modifier.clip(RoundedCornerShape(12.dp)).background(BagColors.brand.copy(alpha = 0.08f))
                    } else {
                        Modifier
                    }
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .then(highlight)
                            .bagClickable(shape = RoundedCornerShape(12.dp), onClick = { onSelect(key) })
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(label, Modifier.weight(1f), style = BagTypography.body)
                        if (isSelected) {
                            BagIcon(BagIcons.CheckCircle, 20.dp, BagColors.brand, true)
                        }
                    }
                }
            }
        }
    }
}

/** Стеклянная кнопка действия: эмеральд-стекло (или danger), точки [ProbingDots] при [loading]. */
@Composable fun BagButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    danger: Boolean = false,
) {
    // Loading counts as inactive, so a loading button ignores taps and shows the idle look.
    val active = enabled && !loading
    val shape = BagRadius.controlShape
    // The danger glass is used only while active; disabled and loading buttons both get the same
    // idle inset glass, whatever danger is set to.
    val glass = when {
        active && danger -> Modifier.glassConvex(shape, dangerTop, dangerBottom, dangerEdge)
        active -> Modifier.glassConvex(shape, BagColors.emeraldTop, BagColors.emeraldBottom, BagColors.emeraldEdge)
        else -> Modifier.glassInset(shape, BagColors.idle)
    }
    // The handCursor and bagClickable calls share the same active flag; bagClickable takes
    // positional arguments: enabled, shape, tint, pressScale = true, onClick.
    Box(
        modifier
            .fillMaxWidth()
            .height(52.dp)
            .handCursor(active)
            .then(glass)
            .bagClickable(active, shape, if (danger) dangerEdge else BagColors.emeraldEdge, true, onClick),
        contentAlignment = Alignment.Center,
    ) {
        // While loading, the dots take the place of the label in the edge colour; otherwise the
        // text is shown, in hint colour when disabled.
        if (loading) {
            ProbingDots(if (danger) dangerEdge else BagColors.emeraldEdge)
        } else {
            Text(
                text,
                color = if (active) BagColors.onEmerald else BagColors.hint,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/** Пульс ожидания: три точки, волна яркости по фазе 0..3. */
@Composable fun ProbingDots(color: Color = BagColors.brand) {
    // The phase runs linearly from 0 to 3 every 1200ms and restarts, so each unit of phase lasts
    // 400ms.
    val phase = rememberInfiniteTransition("probe").animateFloat(
        0f, 3f, infiniteRepeatable(tween(1200, easing = LinearEasing)), "phase",
    )
    Canvas(Modifier.size(30.dp, 6.dp)) {
        for (i in 0 until 3) {
            // (phase − i + 3) % 3 is the phase measured from dot i, and brightness peaks at 1 when
            // that offset is 0.5. At phase 0.5, dot 0 has offset 0.5, giving 1; dot 1 has offset
            // 2.5, giving −1, clamped to 0.25; dot 2 has offset 1.5, giving 0, clamped to 0.25.
            // The bright dot steps right every 400ms, and no dot drops below 25%.
            val d = (1f - abs((phase.value - i + 3f) % 3f - 0.5f)).coerceIn(0.25f, 1f)
            drawRoundRect(
                color.copy(alpha = d),
                topLeft = Offset((i * 10 + 2).dp.toPx(), 0f),
                size = Size(6.dp.toPx(), 6.dp.toPx()),
                cornerRadius = CornerRadius(3.dp.toPx()),
            )
        }
    }
}

/** Секционный заголовок BAG: CAPS-подпись приводится к нижнему регистру с заглавной первой буквой, аббревиатуры — по словарю. */
fun String.sectionTitle(): String {
    // Строка со строчными буквами уже в человеческом регистре — возвращается как есть.
    if (any(Char::isLowerCase)) return this
    // The keys are lowercase because matching happens after the whole string has been lowercased.
    val tokens = mapOf(
        "dns" to "DNS", "ip" to "IP", "ipv4" to "IPv4", "ipv6" to "IPv6",
        "bag" to "BAG", "android" to "Android", "tv" to "TV",
        "vless" to "VLESS", "amneziawg" to "AmneziaWG",
    )
    // Each run of letters or digits is swapped for its fixed casing if it is in the map;
    // separators such as spaces and hyphens are kept. "IPV6 DNS SERVERS" becomes "ipv6 dns
    // servers", then "IPv6 DNS servers".
    val cased = Regex("[\\p{L}\\d]+").replace(lowercase()) { match ->
        tokens[match.value] ?: match.value
    }
    // Only index 0 is uppercased, so a leading digit or symbol stays as it is ("2 STEPS" gives "2
    // steps"), and an empty string comes back empty.
    return cased.replaceFirstChar { first -> first.uppercaseChar() }
}

/** Действие-переключатель: при [enabled] зовёт [onChange] с инвертированным [value]. */
fun toggleOf(value: Boolean, enabled: Boolean = true, onChange: (Boolean) -> Unit): () -> Unit = {
    if (enabled) onChange(!value)
}
