package pro.zenridor.bag.design.components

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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.CapFontScale
import pro.zenridor.bag.l10n.L10nKt.tr

/**
 * The modal dialog: a tone badge, the title, then the optional message, [disclosure] well,
 * [notice], [extra] content and error text, the confirm button and the dismiss text button.
 * An omitted [dismissText] becomes «Отмена», so the dismiss button is hidden only when the
 * caller passes null explicitly. An omitted [icon] is the tone's icon.
 */
@Composable
fun BagDialog(
    tone: BagTone,
    title: String,
    message: String?,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    dismissText: String? = tr("Отмена"),
    icon: BagIcons = tone.icon,
    busy: Boolean = false,
    errorText: String? = null,
    extra: (@Composable () -> Unit)? = null,
    disclosure: List<String> = emptyList(),
    notice: String? = null,
) {
    // Only busy and onDismiss are captured by the dismiss handler, so only they rebuild it.
    val dismissRequest = remember(busy, onDismiss) {
        {
            // Dismiss requests run onDismiss only for dialogs that are not busy. A busy dialog can
            // be closed only through its buttons.
            if (!busy) {
                onDismiss()
            }
        }
    }
    // The dialog can only be dismissed when it is not busy
    val dismissible = !busy
    Dialog(dismissRequest, DialogProperties(dismissOnBackPress = dismissible, dismissOnClickOutside = dismissible)) {
        // The same shape value is used for clipping the dialog and for its border, so both
        // follow the same outline.
        val dialogShape = RoundedCornerShape(28.dp)
        CompositionLocalProvider(LocalContentColor provides BagColors.text) {
            CapFontScale {
                dialogContent(dialogShape, tone, icon, title, message, disclosure, notice, extra, errorText, confirmText, onConfirm, busy, dismissText, onDismiss)
            }
        }
    }
}

@Composable
private fun dialogContent(
    dialogShape: RoundedCornerShape, tone: BagTone, icons: BagIcons, title: String,
    message: String?, details: List<String>, hint: String?, content: (@Composable () -> Unit)?, errorText: String?,
    confirmText: String, onConfirm: () -> Unit, persistent: Boolean, secondaryText: String?, onSecondary: () -> Unit,
) {
    val colors = BagColors
    Column(
        Modifier
            .bagAppear()
            .widthIn(max = 400.dp)
            .fillMaxWidth()
            .clip(dialogShape)
            .background(colors.background.copy(alpha = 0.94f), RectangleShape)
            .background(Brush.verticalGradient(listOf(colors.glassTop, colors.glassBottom)))
            .border(1.dp, Brush.verticalGradient(listOf(colors.glassEdgeTop, colors.glassEdgeBottom)), dialogShape)
            .verticalScroll(rememberScrollState())
            .padding(start = 24.dp, top = 28.dp, end = 24.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The badge shows the icon resolved for the dialog at its default size of 56.
        BagToneBadge(tone, icons)
        Spacer(Modifier.height(16.dp))
        Text(
            title, color = colors.text, fontSize = 19.sp, fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center, lineHeight = 24.sp,
        )
        // The message is shown only if it is non-null and non-empty.
        if (!message.isNullOrEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(
                message, color = colors.text.copy(alpha = 0.72f), fontSize = 14.5.sp,
                textAlign = TextAlign.Center, lineHeight = 21.sp,
            )
        }
        // An empty details list hides the whole well, not just its rows.
        if (details.isNotEmpty()) {
            Spacer(Modifier.height(12.dp))
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(colors.well, RectangleShape)
                    .padding(horizontal = 14.dp, vertical = 10.dp),
            ) {
                // One bulleted row per detail line
                for (line in details) {
                    Row(Modifier.padding(vertical = 3.dp), verticalAlignment = Alignment.Top) {
                        // The bullet takes the tone colour, while the line text uses the neutral text
                        // colour.
                        Text("•", color = tone.color, fontSize = 14.5.sp, lineHeight = 20.sp)
                        Spacer(Modifier.width(8.dp))
                        Text(line, color = BagColors.text.copy(alpha = 0.88f), fontSize = 14.sp, lineHeight = 20.sp)
                    }
                }
            }
        }
        // Like the message, the hint is shown only if it is non-null and non-empty.
        if (!hint.isNullOrEmpty()) {
            Spacer(Modifier.height(10.dp))
            Text(hint, color = BagColors.hint, fontSize = 12.5.sp, textAlign = TextAlign.Center, lineHeight = 17.sp)
        }
        if (content != null) {
            Spacer(Modifier.height(16.dp))
            content()
        }
        // errorText is checked only for null, so an empty string still takes space and is
        // passed to bagShake.
        if (errorText != null) {
            Spacer(Modifier.height(12.dp))
            Text(
                errorText, Modifier.bagShake(errorText), color = BagColors.danger, fontSize = 13.sp,
                textAlign = TextAlign.Center, lineHeight = 18.sp,
            )
        }
        Spacer(Modifier.height(24.dp))
        // The danger flag passed to BagButton is true only for BagTone.Danger.
        BagButton(confirmText, onConfirm, loading = persistent, danger = tone == BagTone.Danger)
        // Only null hides the secondary button. An empty label still renders it.
        if (secondaryText != null) {
            Spacer(Modifier.height(4.dp))
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The enabled flag is !persistent, in line with the dismiss handler, which also
                // ignores onSecondary when persistent.
                BagTextButton(secondaryText, onSecondary, !persistent, BagColors.text.copy(alpha = 0.8f))
            }
        }
    }
}

/**
 * Round badge tinted by tone. size defaults to 56 and icons defaults to tone.icon. The
 * icon is drawn at 0.48 of size, for example 56 * 0.48 = 26.88.
 */
@Composable
fun BagToneBadge(tone: BagTone, icons: BagIcons = tone.icon, size: Dp = 56.dp) {
    Box(
        Modifier
            .size(size)
            .clip(CircleShape)
            .background(tone.color.copy(alpha = 0.14f), RectangleShape)
            .border(1.dp, tone.color.copy(alpha = 0.32f), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        BagIcon(icons, size * 0.48f, tone.color)
    }
}
