/*
 * Shows the state of an app update either as an inline notice (UpdateBanner) or as a full-screen
 * prompt (UpdateRequiredScreen), and both pick what to show from the download state strings
 * "downloading", "ready" and "failed". Both call AutoInstall first, so an install the user already
 * asked for still runs once its download becomes ready, and a pending tap on the update notice
 * starts the update. Button taps launch flow.start or flow.install in a coroutine scope remembered
 * by the composable, so that work is cancelled when the composable leaves composition.
 * progressText builds the progress wording that both views share.
 */
package pro.zenridor.bag.presentation.update

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import pro.zenridor.bag.data.api.UpdateInfo
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagSpacing
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagProgressBar
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.components.bagGlass
import pro.zenridor.bag.design.components.glassLift
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.platform.AppUpdates
import pro.zenridor.bag.res.Res
import pro.zenridor.bag.res.Drawable0_commonMainKt.getLogo

/** Installs a downloaded update once the user asked for it, and starts the update after a tap on the update notice. */
@Composable
private fun AutoInstall(info: UpdateInfo, flow: UpdateFlow) {
    // Because ready is the effect's key, the effect runs again when the download moves into or out
    // of "ready", for example from "downloading" to "ready", which is the moment an asked-for
    // install fires.
    val ready = info.download?.state == "ready"
    LaunchedEffect(ready) {
        if (ready && flow.asked) {
            // Clearing asked before installing means the same request cannot install twice; asked
            // is no key, so clearing it does not cancel the install under way.
            flow.asked = false
            flow.install(info)
        }
    }
    // Keyed on noticePending, so the check runs again each time that value changes, and the update
    // starts only when takeNoticeTap returns true.
    LaunchedEffect(AppUpdates.noticePending) {
        if (AppUpdates.takeNoticeTap()) {
            flow.start(info)
        }
    }
}

@Composable
fun UpdateBanner(info: UpdateInfo, flow: UpdateFlow) {
    val scope = rememberCoroutineScope()
    val d = info.download
    AutoInstall(info, flow)
    val color = if (info.required) BagColors.danger else BagColors.blue
    // The first matching branch wins, so any download state outranks info.required: a required
    // update that is downloading shows the progress text, not the required message. While
    // downloading the action is null, so the notice has no button.
    val (title, action) = when {
        d?.state == "downloading" -> progressText(d.done, d.total) to null
        d?.state == "ready" -> trf("Обновление {v} скачано.", "v" to info.latest) to tr("Установить")
        d?.state == "failed" -> tr("Не удалось скачать обновление. Проверьте интернет и нажмите «Повторить»") to tr("Повторить")
        info.required -> {
            // The minimum supported version is named when it is set, and the latest version is
            // used when min is empty.
            val v = info.min.ifEmpty { info.latest }
            trf("Обновите BAG до {v}: эта версия больше не поддерживается.", "v" to v) to tr("Обновить")
        }
        else -> {
            // The note is appended with one leading space, and only when it is not empty, so a
            // missing note leaves no trailing space.
            val note = if (info.note.isNotEmpty()) " " + info.note else ""
            trf("Доступна новая версия {v}.", "v" to info.latest) + note to tr("Обновить")
        }
    }
    // A readable form of the flow's error replaces the title.
    val t = flow.error?.let { humanError(it) } ?: title
    // The colour and icon depend only on info.required, and the title on the download state. The
    // same onAction, flow.start, is attached whatever label is shown.
    BagNotice(text = t, color = color,
        icon = if (info.required) BagIcons.Warning else BagIcons.ArrowDown,
        actionLabel = action,
        onAction = { scope.launch { flow.start(info) } })
}

@Composable
fun UpdateRequiredScreen(info: UpdateInfo, flow: UpdateFlow, onLater: () -> Unit) {
    val scope = rememberCoroutineScope()
    val d = info.download
    AutoInstall(info, flow)
    Box(
        modifier = Modifier.fillMaxSize()
            .background(BagColors.background)
            .drawBehind {
                // The backdrop is a radial fade of the brand colour from 22% to 6% alpha to
                // transparent. It is centred horizontally at 36% of the height, and its radius is
                // 60% of the larger side.
                drawRect(
                    Brush.radialGradient(
                        colors = listOf(BagColors.brand.copy(alpha = 0.22f), BagColors.brand.copy(alpha = 0.06f), Color.Transparent),
                        center = Offset(size.width / 2f, size.height * 0.36f),
                        radius = size.maxDimension * 0.6f,
                    )
                )
            }
            .padding(horizontal = BagSpacing.xl),
        contentAlignment = Alignment.Center,
    ) {
        // width(420.dp) fixes the column at 420dp, or narrower when the parent is narrower, and
        // fillMaxWidth then fills only that width.
        Column(
            Modifier.width(420.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painterResource(getLogo(Res.drawable.INSTANCE)), null,
                Modifier.size(84.dp).glassLift(RoundedCornerShape(22.dp), 14.dp, BagColors.brand)
                    .clip(RoundedCornerShape(22.dp)))
            Spacer(Modifier.height(26.dp))
            Column(
                Modifier.fillMaxWidth().bagGlass(RoundedCornerShape(28.dp)).padding(horizontal = 22.dp, vertical = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(tr("Нужно обновить BAG"), textAlign = TextAlign.Center, style = BagTypography.title)
                Spacer(Modifier.height(10.dp))
                Text(
                    trf("Версия {cur} больше не поддерживается. Обновите до {v}, чтобы подключаться.",
                        "cur" to info.current.substringBefore('-'), "v" to info.latest.ifEmpty { info.min }),
                    color = BagColors.hint, textAlign = TextAlign.Center, style = BagTypography.body,
                )
                Spacer(Modifier.height(22.dp))
                // A missing download, a failed one or any other state falls into the last branch,
                // which offers the update button and calls flow.start again.
                when (d?.state) {
                    "downloading" -> {
                        Text(progressText(d.done, d.total), style = BagTypography.hint)
                        Spacer(Modifier.height(8.dp))
                        // The fraction is guarded against an unknown size: with total 0 the bar
                        // shows 0, and with done 30 and total 120 it shows 0.25.
                        BagProgressBar(if (d.total > 0) d.done.toFloat() / d.total else 0f,
                            color = BagColors.brand, modifier = Modifier.width(260.dp))
                    }
                    "ready" -> BagButton(tr("Установить"), { scope.launch { flow.install(info) } },
                        Modifier.fillMaxWidth())
                    else -> BagButton(tr("Обновить"), { scope.launch { flow.start(info) } },
                        Modifier.fillMaxWidth())
                }
                (flow.error ?: d?.error?.takeIf { d.state == "failed" })?.let { err ->
                    Spacer(Modifier.height(10.dp))
                    // The flow's own error is shown first. A download error is shown only when the
                    // download state is "failed".
                    Text(humanError(err), color = BagColors.danger, textAlign = TextAlign.Center, style = BagTypography.hint)
                }
                Spacer(Modifier.height(10.dp))
                // The link to download on the website appears only when flow.inApp(info) returns
                // true.
                if (flow.inApp(info)) {
                    BagTextButton(tr("Скачать на сайте"), { flow.site(info) })
                }
            }
            Spacer(Modifier.height(14.dp))
            // "Later" only calls onLater and leaves the flow and the download untouched.
            BagTextButton(tr("Позже"), onLater, color = BagColors.hint)
        }
    }
}

/**
 * The percentage uses integer division and rounds down, so 3,500,000 of 10,000,000 bytes gives 35.
 * A total of 0 or less drops the percentage from the text.
 */
private fun progressText(done: Long, total: Long): String =
    if (total > 0) trf("Скачиваю обновление… {p}%", "p" to ((done * 100) / total).toString())
    else tr("Скачиваю обновление…")
