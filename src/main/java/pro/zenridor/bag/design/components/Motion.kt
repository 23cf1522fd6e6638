/*
 * Provides three Compose modifiers that animate content through a graphics layer: a one-time fade
 * with scale and blur on first composition, an enter/exit effect driven by an `AnimatedVisibility`
 * transition, and a decaying horizontal shake triggered by a key. Each public modifier holds its
 * animation value and hands it to a private helper that sets alpha, scale, translation or render
 * effect inside the `graphicsLayer` block. The lite-graphics flag limits the appear effect to
 * fading and turns enter/exit off entirely. Shake ignores the flag.
 */
package pro.zenridor.bag.design.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import pro.zenridor.bag.design.BagMotion
import pro.zenridor.bag.design.LocalLiteGraphics

/**
 * `Modifier.bagAppear()` — appear animation f&uuml;r jede Card/Item. Blendet ein;
 * Skalierung und Blur nur, wenn `LocalLiteGraphics` aus ist.
 */
fun Modifier.bagAppear(): Modifier = composed {
    val lite = LocalLiteGraphics.current
    // Starting at 0 makes the first frame fully transparent, and remember keeps the same
    // `Animatable` across recompositions.
    val s = remember { Animatable(0f) }
    // Keyed on Unit, so the animation runs once when the modifier enters composition.
    LaunchedEffect(Unit) { s.animateTo(1f, tween(220, easing = BagMotion.INSTANCE.enter)) }
    this.graphicsLayer { applyAppearScale(s, lite, this) }
}

private fun applyAppearScale(s: Animatable<Float, AnimationVector1D>, lite: Boolean, scope: GraphicsLayerScope) = with(scope) {
    val v = s.value
    alpha = v
    if (!lite) {
        // Interpolates from 0.95 to 1, so v = 0.5 gives 0.975.
        val scale = 0.95f + (1f - 0.95f) * v
        scaleX = scale; scaleY = scale
        // Blur fades out as the item appears.
        val blur = density * 6f * (1f - v)
        // Below 0.5 px the blur is dropped: at density 2, v = 0.9 still gives 1.2 px, while v =
        // 0.96 gives 0.48 px and no effect.
        renderEffect = if (blur > 0.5f) BlurEffect(blur, blur) else null
    }
}

/** Enter/Exit-Modifier for `AnimatedVisibility` content; progress follows the
 * transition of [visibilityScope]. Returns the modifier unchanged under
 * `LocalLiteGraphics`. */
@Composable
fun Modifier.bagEnterExit(visibilityScope: AnimatedVisibilityScope, scale: Boolean = true): Modifier {
    if (LocalLiteGraphics.current) return this
    // Targets 1 for Visible and 0 otherwise, entering over 220 ms and exiting faster over 140 ms.
    val progress by visibilityScope.transition.animateFloat(
        transitionSpec = {
            if (targetState == EnterExitState.Visible) tween(220, easing = BagMotion.INSTANCE.enter)
            else tween(140, easing = BagMotion.INSTANCE.exit)
        },
    ) { if (it == EnterExitState.Visible) 1f else 0f }
    return this.graphicsLayer { applyEnterExit(progress, scale, this) }
}

private fun applyEnterExit(prog: Float, scale: Boolean, scope: GraphicsLayerScope) = with(scope) {
    // With scale off, only the blur follows progress.
    if (scale) {
        val v = 0.95f + (1f - 0.95f) * prog
        scaleX = v; scaleY = v
    }
    val blur = density * 6f * (1f - prog)
    renderEffect = if (blur > 0.5f) BlurEffect(blur, blur) else null
}

/**
 * `Modifier.bagShake(key)` — triggers horizontal shake whenever [key] changes;
 * a null [key] does nothing.
 */
fun Modifier.bagShake(key: Any?): Modifier = composed {
    val offset = remember { Animatable(0f) }
    LaunchedEffect(key) {
        if (key == null) return@LaunchedEffect
        // Abklingendes Hin-und-her über 320 ms.
        offset.snapTo(0f)
        offset.animateTo(0f, keyframes {
            durationMillis = 320
            -8f at 40
            7f at 100
            -5f at 160
            3f at 220
            -1f at 280
        })
    }
    this.graphicsLayer { applyShakeOffset(offset, this) }
}

private fun applyShakeOffset(offset: Animatable<Float, AnimationVector1D>, scope: GraphicsLayerScope) = with(scope) {
    // The keyframe values are dp, so -8 at density 3 shifts the layer by -24 px.
    translationX = density * offset.value
}
