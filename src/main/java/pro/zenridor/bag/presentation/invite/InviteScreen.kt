/*
 * Shows the signed-in user's invite details: an explanatory text, an optional QR code, a share or
 * copy button, the link itself and two invite counters. The referral is loaded once by a
 * LaunchedEffect keyed on a retry counter. The result goes into remembered state that chooses
 * between an error notice, a loading hint and the full content. The sharing and copy actions both
 * fall back to the clipboard and set a shared flag that shows a confirmation line.
 */
package pro.zenridor.bag.presentation.invite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import pro.zenridor.bag.data.api.Referral
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagQrCode
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.platform.OpenUrl_androidKt.openUrl
import pro.zenridor.bag.platform.FeaturesKt.getPayLinksAllowed
import pro.zenridor.bag.tunnel.ApiTunnelController

/** Приглашения: QR-код, кнопка «Поделиться ссылкой» и счётчики приглашений.
 *  Если поделиться нельзя, ссылка копируется в буфер обмена. */
@Composable
fun InviteScreen(controller: ApiTunnelController, permissions: DevicePermissions) {
    // Null until the first request succeeds; while it stays null and there is no error, only the
    // loading hint is drawn.
    var referral by remember { mutableStateOf<Referral?>(null) }
    var loadError by remember { mutableStateOf<String?>(null) }
    // Only a key for the LaunchedEffect below, so each increment cancels and restarts the load.
    var attempt by remember { mutableIntStateOf(0) }
    // Set by either copy path and never reset here, so the confirmation stays visible for the rest
    // of the screen's life.
    var copied by remember { mutableStateOf(false) }
    val clipboard = LocalClipboardManager.current

    // Clearing the error first hides the notice while the new request runs, so a retry shows the
    // loading hint again instead of the old error.
    LaunchedEffect(attempt) {
        loadError = null
        // Any thrown failure is caught, and its possibly null message goes through humanError to
        // become the notice text.
        runCatching { controller.api.referral() }
            .onSuccess { referral = it }
            .onFailure { loadError = humanError(it.message) }
    }

    Column(
        Modifier.fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp).fadingVerticalScroll(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The error check comes before the referral check, so an error is shown even if a referral
        // value is present.
        if (loadError != null) {
            // Retry only bumps the counter, which re-runs the effect above.
            BagNotice(loadError!!, BagColors.danger, BagIcons.XCircle, tr("Повторить"), onAction = { attempt++ })
            return@Column
        }
        // While no referral has loaded, the column shows just the hint and returns early.
        val ref = referral ?: run {
            Text(tr("Загружаю вашу ссылку…"), style = BagTypography.hint)
            return@Column
        }
        // This flag gates both the reward text and the terms link. With it false, or with an empty
        // reward, the default registration text is shown.
        val linksAllowed = getPayLinksAllowed()
        // Без платёжных ссылок награда не показывается — остаётся стандартный текст
        // о регистрации по ссылке/коду.
        val rewardText = (if (linksAllowed) ref.reward else null).orEmpty()
            .ifEmpty { tr("Друг открывает ссылку или сканирует код и регистрируется. Приглашение засчитается.") }
        Text(
            rewardText,
            Modifier.padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 16.dp),
            textAlign = TextAlign.Center,
            style = BagTypography.hint,
        )

        // The QR block and its spacer are drawn only when the server sent a code.
        ref.qr?.let {
            BagQrCode(it, 240.dp)
            Spacer(Modifier.height(16.dp))
        }

        // The url fills the {url} placeholder, so the shared message holds the link inside a
        // translated sentence.
        val shareText = trf("Попробуй BAG: {url}", "url" to ref.url)
        BagButton(
            text = tr(if (permissions.isTv) "Скопировать ссылку" else "Поделиться ссылкой"),
            onClick = {
                if (!permissions.shareText(shareText)) {
                    // This fallback runs when shareText reports failure. It copies only the bare
                    // url, not the share sentence.
                    clipboard.setText(AnnotatedString(ref.url))
                    copied = true
                }
            },
        )
        if (copied) {
            Spacer(Modifier.height(6.dp))
            Text(tr("Ссылка скопирована"), style = BagTypography.hint)
        }

        Spacer(Modifier.height(16.dp))
        BagGroup(
            tr("ПРИГЛАШЕНИЯ"),
            rows = listOf<@Composable () -> Unit>(
                {
                    BagRow(
                        title = tr("Ваша ссылка"),
                        subtitle = ref.url,
                        leading = { BagPlate(BagIcons.Copy, BagColors.blue) },
                        onClick = { clipboard.setText(AnnotatedString(ref.url)); copied = true },
                    )
                },
                {
                    // The counts are shown as plain numbers in the trailing slot, with no onClick,
                    // so these rows cannot be tapped.
                    BagRow(tr("Зарегистрировались"), ref.invited.toString(), leading = { BagPlate(BagIcons.Mail, BagColors.teal) })
                },
                {
                    BagRow(tr("Оформили подписку"), ref.activated.toString(), leading = { BagPlate(BagIcons.Crown, BagColors.warn) })
                },
            ),
        )
        // Ссылка «Условия программы» — только при разрешённых платёжных ссылках.
        if (linksAllowed && ref.terms.isNotEmpty()) {
            // Shown only when payment links are allowed and the terms url is non-empty.
            Spacer(Modifier.height(8.dp))
            BagTextButton(tr("Условия программы"), onClick = { openUrl(ref.terms) })
        }
    }
}
