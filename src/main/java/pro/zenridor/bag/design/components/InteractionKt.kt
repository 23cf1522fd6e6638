/*
 * Modifier helpers that give clickable elements hover, press and focus feedback. handCursor sets
 * the hand pointer icon. focusRing animates a brand border from an interaction source that the
 * caller owns and passes in. bagClickable keeps its own remembered interaction source, derives
 * animated ring, tint and scale values from it, and chains them onto the modifier. Every animation
 * here uses one 120 ms tween with BagMotion's standard easing.
 */
package pro.zenridor.bag.design.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagMotion

/** Курсор-рука на desktop (pointerHoverIcon). На мобиле no-op визуально. */
fun Modifier.handCursor(enabled: Boolean = true): Modifier =
    if (enabled) pointerHoverIcon(PointerIcon.Hand) else this

/**
 * Focus-ring: рамка 2.5.dp цвета бренда, пока элемент в фокусе (цвет анимируется).
 */
fun Modifier.focusRing(
    focusInteraction: MutableInteractionSource,
    shape: Shape,
): Modifier = composed {
    // focusRing only reads focus from the source; the decorated element must send its focus events
    // into that same source, or the ring never appears.
    val focused by focusInteraction.collectIsFocusedAsState()
    val ringColor by animateColorAsState(
        targetValue = if (focused) BagColors.brand else Color.Transparent,
        animationSpec = tween(durationMillis = 120, easing = BagMotion.INSTANCE.standard),
    )
    // When unfocused, the border stays in the chain with a transparent colour, so the chain has
    // the same shape in both states.
    this.border(2.5.dp, ringColor, shape)
}

/**
 * bagClickable(onClick, …): hover-tint + pressed-tint + focus-tint + handCursor + scale + focus-рамка.
 * Indication = null — руками рисуем tint.
 */
fun Modifier.bagClickable(
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(10.dp),
    tint: Color = BagColors.brand,
    pressScale: Boolean = false,
    onClick: () -> Unit,
): Modifier = composed {
    // The source is remembered across recompositions and passed to hoverable and clickable below,
    // which are the only things that make the three flags become true.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val isHovered by interactionSource.collectIsHoveredAsState()
    val isFocused by interactionSource.collectIsFocusedAsState()

    val ringColor by animateColorAsState(
        targetValue = if (isFocused && enabled) BagColors.brand else Color.Transparent,
        animationSpec = tween(durationMillis = 120, easing = BagMotion.INSTANCE.standard),
    )

    // Only one tint shows at a time, chosen by priority: focused, then pressed, then hovered. For
    // example, a hovered and pressed element gets alpha 0.12, a focused one gets 0.16 even while
    // pressed, and a disabled one stays transparent.
    val overlay by animateColorAsState(
        targetValue = if (!enabled) Color.Transparent
        else when {
            isFocused -> tint.copy(alpha = 0.16f)
            isPressed -> tint.copy(alpha = 0.12f)
            isHovered -> tint.copy(alpha = 0.06f)
            else -> Color.Transparent
        },
        animationSpec = tween(durationMillis = 120, easing = BagMotion.INSTANCE.standard),
    )

    // Shrinks to 97% while pressed, and only when pressScale is set.
    val scale by animateFloatAsState(
        targetValue = if (pressScale && isPressed && enabled) 0.97f else 1f,
        animationSpec = tween(durationMillis = 120, easing = BagMotion.INSTANCE.standard),
    )

    // The graphicsLayer goes first, so the clip, overlay and border added below scale together
    // with the content.
    var base = this
    // scale is read inside the layer block, so each animation frame updates the layer's scale.
    if (pressScale) base = base.graphicsLayer { scaleX = scale; scaleY = scale }

    // Курсор, hover и клик подключаются только для включённого элемента
    var interactive: Modifier = Modifier
    // When disabled, interactive stays the empty Modifier, so no cursor, hover, click or focus
    // events reach the source and all three flags stay false.
    if (enabled) {
        interactive = interactive
            .handCursor()
            .hoverable(interactionSource)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
    }

    // The clip comes first, so the tint and click area follow shape. The overlay is painted behind
    // the element's content, and the 2 dp ring is drawn over it.
    base
        .clip(shape)
        .then(interactive)
        .drawBehind {
            drawRect(color = overlay)
        }
        .border(2.dp, ringColor, shape)
}
