/*
 * Draws a round power button from three stacked Lottie layers with an icon on top. One Animatable
 * holds a time in seconds, and that time sets how far each layer has played. A LaunchedEffect
 * keyed on the computed mode moves that time through an off, a waiting-loop or an on segment. A
 * second effect plays a haptic and a scale bounce when connected turns true. A shared interaction
 * source scales the layers and the icon while pressed, and the icon tint animates with the state.
 * Layer compositions load once per name into a state map that lives outside the composable, and
 * the button recomposes when each one arrives.
 */
package pro.zenridor.bag.design.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.github.alexzhirkevich.compottie.LottieComposition
import io.github.alexzhirkevich.compottie.rememberLottiePainter
import kotlinx.coroutines.delay
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagMotion
import pro.zenridor.bag.design.LocalLiteGraphics
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.res.Res

// Share of the drawn composition taken by the disc.
private const val DISC_IN_COMP = 0.6791667f

// Positions on the animation timeline, in seconds.
private const val LOOP_A = 0.3f
private const val LOOP_B = 2.3f
private const val OFF_B = 8.5f
/**
 * The on loop repeats between ON_A and ON_B, and OFF_B equals TOTAL, so the exit from on plays to
 * progress 1.
 */
private const val ON_A = 3.5f
private const val ON_B = 7.5f
private const val TOTAL = 8.5f

// Loaded animation parts by name.
private val powerParts = mutableStateMapOf<String, LottieComposition>()

/**
 * Round power button drawn from layered animation parts ("under", "body", "over")
 * whose progress follows one timeline driven by the connection state.
 */
@Composable
fun PowerButton(
  connected: Boolean,
  /** Connection in progress; a tap cancels it. */
  busy: Boolean,
  /** Shows the Wi-Fi icon, warning colours and the waiting loop. */
  off: Boolean,
  /** Shows warning colours while disconnected. */
  warning: Boolean,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  size: Dp = 180.dp,
  /** Holds the animation in its off state. */
  active: Boolean = false,
) {
    val haptic = LocalHapticFeedback.current
    val lite = LocalLiteGraphics.current
    // The drawn area is bigger than the disc, so the disc itself comes out at exactly size; at the
    // default 180dp the composition is about 265dp.
    val compositionSize = size / DISC_IN_COMP
    val under = powerPart("under")
    val body = powerPart("body")
    val over = powerPart("over")
    val underWait = powerPart("under_wait")
    val bodyWait = powerPart("body_wait")
    val overWait = powerPart("over_wait")
    // This chooses the *_wait layers and the warning tint; it is separate from mode, which uses
    // busy.
    val waiting = off || (warning && !connected)

    val t = remember {
      // When the button is first composed already connected, the time starts at ON_A, so the on
      // look shows without replaying the waiting loop.
      Animatable(if (connected) ON_A else 0f)
    }

    // 0: off, 1: waiting loop, 2: on.
    val mode = when {
      active -> 0
      off || (busy && !connected) -> 1
      connected -> 2
      else -> 0
    }

    // Skips the first run when the button starts already connected.
    val settled = remember {
      // This is true only when the first mode is 2; every other first mode just clears it and
      // animates normally.
      mutableStateOf(mode == 2)
    }

    // A new mode or lite value cancels the running animation partway. The next run starts from the
    // current t.value, which is why every branch reads it first.
    LaunchedEffect(mode, lite) motion@{
        if (settled.value) {
          settled.value = false
          if (mode == 2) {
            return@motion
          }
        }
        when (mode) {
          1 -> {
            val position = t.value
            // Outside the loop window, the time rewinds to 0 and ramps up to LOOP_A over 300 ms.
            if (!(LOOP_A <= position && position <= LOOP_B)) {
              t.snapTo(0f)
              t.animateTo(LOOP_A, tween(300, easing = LinearEasing))
            }
            // In lite mode the time holds at LOOP_A and does not loop.
            if (lite) {
              return@motion
            }
            while (true) {
              // The duration scales with the time left, for example 2000 ms from LOOP_A. The loop
              // ends only when the effect is cancelled.
              t.animateTo(LOOP_B, tween(ms(LOOP_B - t.value), easing = LinearEasing))
              t.snapTo(LOOP_A)
            }
          }
          2 -> {
            // The waiting loop finishes faster before the on segment. From 1.3s, (2.3 - 1.3) * 0.6
            // gives 600 ms; at or below LOOP_A the time jumps straight to LOOP_B.
            if (t.value < LOOP_B) {
              if (t.value > LOOP_A) {
                t.animateTo(LOOP_B, tween(ms((LOOP_B - t.value) * 0.6f), easing = LinearEasing))
              } else {
                t.snapTo(LOOP_B)
              }
            }
            if (lite) {
              t.snapTo(ON_A)
              return@motion
            }
            if (t.value < ON_A) {
              t.animateTo(ON_A, tween(ms(ON_A - t.value), easing = LinearEasing))
            }
            // Each ON_A to ON_B pass takes 4000 ms. After two passes the time rests at ON_A.
            repeat(2) {
              t.animateTo(ON_B, tween(ms(ON_B - t.value), easing = LinearEasing))
              t.snapTo(ON_A)
            }
          }
          else -> {
            // Past LOOP_B the button is in its on segment. Without lite it snaps to ON_B and plays
            // the last second up to OFF_B.
            if (t.value >= LOOP_B) {
              if (lite) {
                t.snapTo(0f)
              } else {
                t.snapTo(ON_B)
                t.animateTo(OFF_B, tween(ms(1f), easing = FastOutSlowInEasing))
              }
            } else if (t.value > 0f && !lite) {
              if (t.value > LOOP_A) {
                t.snapTo(LOOP_A)
              }
              t.animateTo(0f, tween(260, easing = BagMotion.INSTANCE.exit))
            }
            // Unless cancelled, this branch always ends at 0, including after the OFF_B exit.
            t.snapTo(0f)
          }
        }
    }

    val bounce = remember { Animatable(1f) }
    val wasConnected = remember { mutableStateOf(connected) }
    // A change of connected restarts the block; it keys the bounce, label and click blocks.
    LaunchedEffect(connected) bounce@{
        // wasConnected starts equal to the first connected value, so the first run does nothing.
        if (connected == wasConnected.value) {
          return@bounce
        }
        wasConnected.value = connected
        // On disconnect the icon scale resets at once.
        if (!connected) {
          bounce.snapTo(1f)
          return@bounce
        }
        haptic.performHapticFeedback(HapticFeedbackType.Confirm)
        delay(60L)
        // After a 60 ms pause, the scale drops to 0.8 and springs back to 1 with damping 0.42,
        // which overshoots before it settles.
        bounce.snapTo(0.8f)
        bounce.animateTo(1f, spring(0.42f, 400f))
    }

    val interactions = remember { MutableInteractionSource() }
    // This reads pressed state from the interactions also given to clickable below, so all layers
    // and the icon shrink to 0.94 together.
    val pressScale = animateFloatAsState(
      if (interactions.collectIsPressedAsState().value) 0.94f else 1f,
      spring(0.5f, 1500f)
    )
    val connectedTint = connected && !off
    val tint = animateColorAsState(
      when {
        waiting -> BagColors.warn
        busy && !connected -> BagColors.brand
        connectedTint -> Color(0xFF09120B)
        else -> Color(0xFFF0F7F3)
      },
      tween(if (connectedTint) 380 else 220, if (connectedTint) 220 else 0)
    )

    val underPart = if (waiting) underWait else under
    // Progress is the time over TOTAL, so t = 2.3 gives about 0.27. The clamp keeps it in 0..1.
    val underPainter = rememberLottiePainter(underPart, progress = { (t.value / TOTAL).coerceIn(0f, 1f) })
    val bodyPart = if (waiting) bodyWait else body
    // The body layer always shows its first frame.
    val bodyPainter = rememberLottiePainter(bodyPart, progress = { 0f })
    val overPart = if (waiting) overWait else over
    // This layer stays at frame 0 through the waiting loop and follows the time only past LOOP_B.
    val overPainter = rememberLottiePainter(overPart, progress = {
        if (t.value <= LOOP_B) {
          0f
        } else {
          (t.value / TOTAL).coerceIn(0f, 1f)
        }
    })

    val outerModifier = modifier.size(compositionSize).semantics {
        role = Role.Button
        // busy is checked before connected, so a busy button always gets the cancel description.
        contentDescription = tr(
          if (busy) "\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435"
          else if (connected) "\u041e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c"
          else "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c"
        )
    }.handCursor()

    // Outer box: the three layered parts.
    Box(outerModifier, contentAlignment = Alignment.Center) {
        Image(underPainter, null, Modifier.fillMaxSize().graphicsLayer {
            scaleX = pressScale.value
            scaleY = pressScale.value
        })
        Image(bodyPainter, null, Modifier.fillMaxSize().graphicsLayer {
            scaleX = pressScale.value
            scaleY = pressScale.value
        })
        Image(overPainter, null, Modifier.fillMaxSize().graphicsLayer {
            scaleX = pressScale.value
            scaleY = pressScale.value
        })

        // Clickable disc over the parts.
        val circle = CircleShape
        // The touch and focus target is the size disc, not the larger composition box. The focus
        // ring uses the same interactions.
        val focused = Modifier.size(size).clip(circle).focusRing(interactions, circle)
        // No indication is passed; the press scale above is the only visual feedback.
        val clickable = focused.clickable(interactions, null) {
            haptic.performHapticFeedback(
              if (!connected && !busy) HapticFeedbackType.ToggleOn else HapticFeedbackType.ToggleOff
            )
            onClick()
        }
        Box(clickable, contentAlignment = Alignment.Center) {
            // Icon box, scaled by the press and the connect bounce.
            Box(Modifier.graphicsLayer {
                val value = bounce.value * pressScale.value
                scaleX = value
                scaleY = value
            }) {
                val icon = if (off) BagIcons.Wifi else BagIcons.Power
                val iconSize = size * 0.345f
                BagIcon(icon, iconSize, tint.value, tone = false)
            }
        }
    }
}

// Seconds to whole milliseconds, at least 1.
private fun ms(seconds: Float): Int {
  // Whole milliseconds are truncated and clamped, so a time already at its target, such as LOOP_B
  // - LOOP_B = 0, still gives a 1 ms tween.
  val millis = (seconds * 1000f).toInt()
  if (millis < 1) {
    return 1
  }
  return millis
}

// Returns the cached part, or null while it is being loaded.
@Composable
private fun powerPart(name: String): LottieComposition? {
  // Reading the state map subscribes the caller, so the map write after loading recomposes it.
  val part = powerParts[name]
  if (part == null) {
    // Keyed by name, the load starts only while the part is missing, and it reads the file
    // power_<name>.json.
    LaunchedEffect(name) {
        val bytes = Res.INSTANCE.readBytes("files/power_" + name + ".json")
        val text = String(bytes, Charsets.UTF_8)
        powerParts[name] = LottieComposition.parse(text)
    }
  }
  return part
}
