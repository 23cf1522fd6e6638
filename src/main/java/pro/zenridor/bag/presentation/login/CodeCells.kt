/*
 * Renders a fixed-length numeric code entry as a row of boxed cells backed by one hidden text
 * field. The field's text and cursor are transparent, and it sits in a 1dp box, so the cells drawn
 * by renderDigitCells are all the user sees. Every edit passes through submitDigits, which keeps
 * only digits and caps the length before the caller's onValueChange sees it. Raising shake replays
 * a decaying horizontal wobble applied through graphicsLayer. The caller owns value and focus, and
 * drives focus through the FocusRequester it passes in.
 */
package pro.zenridor.bag.presentation.login

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.components.glassInset

/**
 * Bounds both the accepted input length and the number of cells drawn.
 */
const val CODE_LEN = 6

@Composable
fun CodeCells(
  value: String,
  onValueChange: (String) -> Unit,
  shake: Int,
  enabled: Boolean,
  focusRequester: FocusRequester,
) {
  // Horizontal shake offset in dp, replayed whenever shake changes to a positive value.
  val shakeX = remember { Animatable(0f) }
  // Keyed on shake, so each new count restarts the effect and cancels a wobble still running; zero
  // or negative counts, including the first composition at 0, play nothing.
  LaunchedEffect(shake) {
    if (shake > 0) {
      // Starts from the current offset, swings through shrinking opposite offsets in dp, and
      // settles back at 0 when the 360 ms run ends.
      shakeX.animateTo(0f, animationSpec = keyframes {
        durationMillis = 360
        -14f at 50
        12f at 110
        -9f at 170
        6f at 230
        -3f at 290
      })
    }
  }
  BasicTextField(
    value = value,
    onValueChange = { submitDigits(onValueChange, it) },
    modifier = Modifier
      .focusRequester(focusRequester)
      .graphicsLayer { applyShakeOffset(this, shakeX.value) },
    enabled = enabled,
    textStyle = TextStyle(color = Color.Transparent),
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
    singleLine = true,
    cursorBrush = SolidColor(Color.Transparent),
    decorationBox = { innerTextField ->
      renderDigitCells(value, enabled, innerTextField)
    },
  )
}

private fun submitDigits(onValueChange: (String) -> Unit, s: String) {
  // For example, pasting "12a3 456 78" becomes "123456", because non-digits are dropped before the
  // text is cut to six characters.
  onValueChange(s.filter { c -> c.isDigit() }.take(CODE_LEN))
}

private fun applyShakeOffset(scope: GraphicsLayerScope, offset: Float) {
  // The offset is in dp, and multiplying by density turns it into pixels, so -14 at density 2.75
  // gives -38.5 px; reading the animation value inside the layer lambda updates only the layer on
  // each frame.
  scope.translationX = scope.density * offset
}

@Composable
private fun renderDigitCells(value: String, enabled: Boolean, innerTextField: @Composable () -> Unit) {
  Box {
    Row(
      horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      for (index in 0 until CODE_LEN) {
        val digit = value.getOrNull(index)
        // The cell at the current input position (capped at the last cell) is highlighted.
        val activeIndex = if (value.length > CODE_LEN - 1) CODE_LEN - 1 else value.length
        // A disabled field shows no highlighted cell.
        val active = index == activeIndex && enabled
        val shape = RoundedCornerShape(12.dp)
        Box(
          modifier = Modifier
            .size(width = 44.dp, height = 54.dp)
            .glassInset(shape, BagColors.surfaceRaised)
            .border(
              width = if (active) 1.5.dp else 1.dp,
              color = if (active) BagColors.brand else BagColors.hint.copy(alpha = 0.3f),
              shape = shape,
            ),
          contentAlignment = Alignment.Center,
        ) {
          Text(
            digit?.toString().orEmpty(),
            style = TextStyle(color = BagColors.text, fontSize = 24.sp, fontWeight = FontWeight.SemiBold),
          )
        }
      }
    }
    // The inner field still has to be composed to take input and focus; the 1dp box keeps it out
    // of sight behind the visible cells.
    Box(Modifier.size(1.dp)) { innerTextField() }
  }
}
