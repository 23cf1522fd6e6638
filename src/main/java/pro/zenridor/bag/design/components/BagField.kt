package pro.zenridor.bag.design.components

import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography

private val unusedHeight: Dp = 0.dp

/**
 * Text field on a glass inset surface whose rounded border takes the brand colour while focused. An optional label
 * sits above the field and optional content sits before the text; [value]/[onValueChange] and the text field
 * parameters are passed on to the inner text field.
 */
@Composable
fun BagField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    singleLine: Boolean = true,
    minLines: Int = 1,
    // The default maxLines follows singleLine: 1 when it is true, Int.MAX_VALUE otherwise.
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    // The default style uses the theme text colour and 16 sp.
    textStyle: TextStyle = TextStyle(color = BagColors.text, fontSize = 16.sp),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    showCursor: Boolean = false,
    focusRequester: FocusRequester? = null,
) {
    // The interaction source is created once and stored, so it is kept across
    // recompositions. The inner field reports focus through it, and the border reads focus
    // from it.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // The glass surface and the border share this 12-corner shape, so their edges match.
    val fieldShape = RoundedCornerShape(12.dp)
    Column(modifier) {
        if (label != null) {
            Text(label, Modifier.padding(start = 4.dp, bottom = 6.dp), style = BagTypography.label)
        }
        // Full width, with 52 as the height bound.
        Box(
            Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 52.dp)
                .glassInset(fieldShape, BagColors.surfaceRaised)
                // Reading focus here rebuilds the border when focus changes: 1.5 wide, brand colour
                // while focused, transparent otherwise.
                .border(1.5.dp, if (focused) BagColors.brand else Color.Transparent, fieldShape)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (leadingIcon != null) {
                    // A 12 spacer separates this content from the text.
                    leadingIcon()
                    Spacer(Modifier.width(12.dp))
                }
                Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    // The hint shows only while the text is empty and a hint is given. It sits in the same
                    // box as the field, underneath it, at 0.7 alpha of the hint colour.
                    if (value.isEmpty() && placeholder != null) {
                        // With showCursor the hint fills the width, centred. The text style
                        // is adjusted under the same flag, so hint and text line up.
                        Text(
                            placeholder,
                            if (showCursor) Modifier.fillMaxWidth() else Modifier,
                            textAlign = if (showCursor) TextAlign.Center else null,
                            style = textStyle.copy(color = BagColors.hint.copy(alpha = 0.7f)),
                        )
                    }
                    val fieldStyle = if (showCursor) textStyle.copy(textAlign = TextAlign.Center) else textStyle
                    val fieldModifier = if (focusRequester != null) {
                        Modifier.fillMaxWidth().focusRequester(focusRequester)
                    } else {
                        Modifier.fillMaxWidth()
                    }
                    BasicTextField(
                        value = value,
                        onValueChange = onValueChange,
                        modifier = fieldModifier,
                        textStyle = fieldStyle,
                        keyboardOptions = keyboardOptions,
                        keyboardActions = keyboardActions,
                        singleLine = singleLine,
                        maxLines = maxLines,
                        minLines = minLines,
                        visualTransformation = visualTransformation,
                        interactionSource = interactionSource,
                        cursorBrush = SolidColor(BagColors.brand),
                    )
                }
            }
        }
    }
}
