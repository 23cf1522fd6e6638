/*
 * Shows a modal bottom sheet in which the user picks an app icon, and maps icon ids to preview
 * drawables. IconSheet takes its choices from getAppIcons, narrowed by getMasksAllowed, and lays
 * each one out as a tappable tile in a wrapping row. The tile whose id equals s gets an outline.
 * Tapping a tile hands that choice to onSelect. The sheet keeps no selection of its own, so the
 * caller must pass the new id back as s for the outline to move. Each tile's picture comes from
 * iconPreview, which falls back to the default drawable for any id it does not know.
 */
package pro.zenridor.bag.design.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.platform.AppIconChoice
import pro.zenridor.bag.platform.AppIconKt.getAppIcons
import pro.zenridor.bag.platform.AppIcon_androidKt.getMasksAllowed
import pro.zenridor.bag.res.Res
import pro.zenridor.bag.res.Drawable0_commonMainKt.getIcon_blue
import pro.zenridor.bag.res.Drawable0_commonMainKt.getIcon_calc
import pro.zenridor.bag.res.Drawable0_commonMainKt.getIcon_clock
import pro.zenridor.bag.res.Drawable0_commonMainKt.getIcon_default
import pro.zenridor.bag.res.Drawable0_commonMainKt.getIcon_light
import pro.zenridor.bag.res.Drawable0_commonMainKt.getIcon_mono
import pro.zenridor.bag.res.Drawable0_commonMainKt.getIcon_neon
import pro.zenridor.bag.res.Drawable0_commonMainKt.getIcon_notes
import pro.zenridor.bag.res.Drawable0_commonMainKt.getIcon_outline
import pro.zenridor.bag.res.Drawable0_commonMainKt.getIcon_purple
import pro.zenridor.bag.res.Drawable0_commonMainKt.getIcon_weather

/**
 * s is compared with each choice's id to mark the current icon; an s that matches no id leaves
 * every tile without an outline.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun IconSheet(s: String, onDismiss: () -> Unit, onSelect: (AppIconChoice) -> Unit) {
    // skipPartiallyExpanded = true makes the sheet open straight to full height instead of
    // stopping at a half-expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Without mask support only the icons that need no mask are offered
    val list = if (getMasksAllowed()) {
        getAppIcons()
    } else {
        // filter keeps the order of getAppIcons, so tiles appear in the same order with or without
        // masks.
        getAppIcons().filter { it.mask == null }
    }

    // Dismissing the sheet calls onDismiss; choosing a tile only calls onSelect, so closing the
    // sheet after a choice is left to the caller.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = BottomSheetDefaults.ExpandedShape,
        containerColor = BagColors.surface,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        Column(
            modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 24.dp)
        ) {
            Text(
                text = tr("Иконка приложения"),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The hint checks getMasksAllowed just as the list does, so its wording matches which
            // icons are offered; both variants pass through tr.
            Text(
                text = tr(
                    if (getMasksAllowed()) {
                        "Другая иконка меняет вид и название на рабочем столе; в системных настройках приложение по-прежнему называется BAG."
                    } else {
                        "Стиль иконки на рабочем столе; название остаётся BAG."
                    }
                ),
                style = BagTypography.hint
            )
            Spacer(modifier = Modifier.height(14.dp))

            // Tiles wrap once the next 84 dp tile plus its 12 dp gap no longer fits. For example,
            // with 328 dp of width left after the 16 dp side padding, three tiles take 3·84 + 2·12
            // = 276 dp, while four would need 372 dp, so rows hold three.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The 2 dp outline is brand-coloured only for the tile whose id equals s.
                // bagClickable is given the same 16 dp shape with pressScale on, so the tile
                // shrinks slightly while held and its tint stays inside the rounded corners.
                list.forEach { choice ->
                    Column(
                        modifier = Modifier
                            .width(84.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .border(
                                2.dp,
                                if (choice.id == s) BagColors.brand else Color.Transparent,
                                RoundedCornerShape(16.dp)
                            )
                            .bagClickable(shape = RoundedCornerShape(16.dp), pressScale = true) { onSelect(choice) }
                            .padding(4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The picture has no description of its own; the title below is the tile's
                        // visible name.
                        Image(
                            painter = painterResource(iconPreview(choice.id)),
                            contentDescription = null,
                            modifier = Modifier
                                .size(56.dp)
                                .clip(RoundedCornerShape(12.dp))
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        // Titles are capped at two 12 sp lines within the 76 dp left after the 4
                        // dp padding on each side; longer titles end in an ellipsis.
                        Text(
                            text = tr(choice.title),
                            fontSize = 10.5.sp,
                            lineHeight = 12.sp,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }
                }
            }
        }
    }
}

/** Превью иконки по её id; для неизвестного id — иконка по умолчанию. */
fun iconPreview(s: String): DrawableResource =
    when (s) {
        "outline" -> getIcon_outline(Res.drawable.INSTANCE)
        "purple" -> getIcon_purple(Res.drawable.INSTANCE)
        "blue" -> getIcon_blue(Res.drawable.INSTANCE)
        "calc" -> getIcon_calc(Res.drawable.INSTANCE)
        "mono" -> getIcon_mono(Res.drawable.INSTANCE)
        "neon" -> getIcon_neon(Res.drawable.INSTANCE)
        "clock" -> getIcon_clock(Res.drawable.INSTANCE)
        "light" -> getIcon_light(Res.drawable.INSTANCE)
        "notes" -> getIcon_notes(Res.drawable.INSTANCE)
        "weather" -> getIcon_weather(Res.drawable.INSTANCE)
        else -> getIcon_default(Res.drawable.INSTANCE)
    }
