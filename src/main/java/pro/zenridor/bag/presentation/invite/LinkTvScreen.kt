package pro.zenridor.bag.presentation.invite

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.DeviceLoginInfo
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagButton
import pro.zenridor.bag.design.components.BagField
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.countryName
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.presentation.BackStep
import pro.zenridor.bag.tunnel.ApiTunnelController

/**
 * Lets this account approve a login of another device: the code shown on that
 * device is scanned as a qr or typed in, the device it belongs to is shown for
 * confirmation, and then the login is approved.
 */
@Composable
fun LinkTvScreen(
    controller: ApiTunnelController,
    permissions: DevicePermissions,
    onDone: () -> Unit = {},
) {
    // hosts a scanned login link may point at; replaced by the api's list once it loads
    val siteHosts = remember { mutableStateOf(listOf("panel.example")) }
    val code = remember { mutableStateOf("") }
    val confirm = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val info = remember { mutableStateOf<DeviceLoginInfo?>(null) }
    val done = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val focus = remember { FocusRequester() }

    // looks up the device behind the entered code and asks for confirmation
    fun ask() = scope.launch {
        busy.value = true
        error.value = null
        // The lookup may give null info. The confirmation then shows the code itself in place of
        // the device.
        info.value = controller.api.deviceLoginInfo(code.value)
        busy.value = false
        confirm.value = true
    }

    fun approve() = scope.launch {
        // Leaving confirmation first means a failure shows its error on the entry view. The code
        // stays filled in there, so the same code can be approved again.
        confirm.value = false
        busy.value = true
        error.value = null
        runCatching { controller.api.approveDeviceLogin(code.value) }
            .onSuccess { done.value = true }
            .onFailure { error.value = humanError(it.message) }
        busy.value = false
    }

    // If the host list fails to load or comes back empty, the default list stays in use.
    LaunchedEffect(Unit) { runCatching { controller.api.siteHosts() }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { siteHosts.value = it } }

    // without a qr scanner drop focus into the code field so the
    // ime opens right away
    LaunchedEffect(Unit) { if (!permissions.canScanQr) runCatching { focus.requestFocus() } }

    // Going back from confirmation also clears the code, the same as the cancel button does.
    BackStep(enabled = confirm.value, onBack = { confirm.value = false; code.value = "" })

    Column(
        Modifier
            .fillMaxWidth()
            .focusProperties { canFocus = false }
            .fadingVerticalScroll()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp),
    ) {
        Text(
            text = tr("Откройте BAG на другом устройстве и выберите вход по QR. Отсканируйте код или введите его здесь. Устройство займёт одно место в подписке."),
            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 16.dp),
            style = BagTypography.hint,
        )
        if (done.value) {
            // the check pops in with a spring once the login is approved
            val pop = remember { Animatable(0.4f) }
            LaunchedEffect(Unit) { pop.animateTo(1f, spring(dampingRatio = 0.45f, stiffness = 380f)) }
            Box(Modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
                Box(Modifier.graphicsLayerScale(pop.value)) {
                    BagIcon(BagIcons.CheckCircle, 64.dp, BagColors.teal)
                }
            }

            Text(
                text = tr("Вход разрешён"),
                modifier = Modifier.fillMaxWidth(),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            // This shows the device found by the lookup before approval. It is skipped when that
            // lookup gave null.
            val d = info.value
            if (d != null) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = listOfNotNull("«${d.deviceName}»", typeLabel(d.deviceType)).joinToString(", "),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = BagTypography.hint,
                )
            }
            Spacer(Modifier.height(20.dp))
            BagButton(
                text = tr("Готово"),
                onClick = onDone,
                modifier = Modifier.fillMaxWidth(),
            )
            BagTextButton(
                text = tr("Ещё одно устройство"),
                onClick = { done.value = false; code.value = "" },
            )
        } else if (confirm.value) {
            // what the api reports about the pending device, shown before approving
            val d = info.value
            val device = d?.let {
                listOfNotNull(
                    "«${it.deviceName}»",
                    typeLabel(it.deviceType),
                    it.country.takeIf { c -> c.isNotEmpty() }?.let { c -> countryName(c) },
                ).joinToString(", ")
            }
            val question = if (device != null) {
                trf(
                    "Впустить в аккаунт {device}? Разрешайте, только если это ваше устройство и код сейчас на его экране. Если код вам прислали, не разрешайте.",
                    "device" to device,
                )
            } else {
                trf(
                    "Впустить в аккаунт устройство с кодом {code}? Разрешайте, только если код сейчас на экране вашего телевизора или компьютера. Если код вам прислали, не разрешайте.",
                    "code" to "${code.value.take(4)}-${code.value.takeLast(4)}",
                )
            }
            BagNotice(question, BagColors.warn, BagIcons.Shield)
            Spacer(Modifier.height(12.dp))
            BagButton(
                text = tr("Разрешить вход"),
                onClick = { approve() },
                modifier = Modifier.fillMaxWidth(),
                loading = busy.value,
            )
            BagTextButton(
                text = tr("Отмена"),
                onClick = { confirm.value = false; code.value = "" },
            )
        } else {
            // the platform owns the camera and the qr scan; without a scanner only the
            // manual field below is shown
            if (permissions.canScanQr) {
                BagButton(text = tr("Сканировать QR"), onClick = {
                    scope.launch {
                        // A null scan result, such as a cancelled scan, leaves the screen
                        // unchanged.
                        val scanned = permissions.scanQr() ?: return@launch
                        val resolved = scannedCode(scanned, siteHosts.value)
                        // Text that is neither a code nor a link to a site host only produces an
                        // error. The code field is not touched.
                        if (resolved == null) {
                            error.value = tr("Это не код входа BAG")
                        } else {
                            // The scanned code goes through the same lookup and confirmation as a
                            // typed one.
                            code.value = resolved
                            error.value = null
                            busy.value = true
                            info.value = controller.api.deviceLoginInfo(resolved)
                            busy.value = false
                            confirm.value = true
                        }
                    }
                }, loading = busy.value)
                Spacer(Modifier.height(16.dp))
                Text(
                    text = tr("или введите код"),
                    modifier = Modifier.padding(start = 4.dp, bottom = 6.dp),
                    style = BagTypography.hint,
                )
            }

            BagField(
                value = code.value,
                onValueChange = { v -> code.value = normalizeCode(v) },
                modifier = Modifier.fillMaxWidth(),
                label = tr("Код с экрана"),
                placeholder = "ABCD-1234",
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    autoCorrectEnabled = false,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(onDone = {
                    if (code.value.length == CODE_LEN && !busy.value) ask()
                }),
                textStyle = TextStyle(
                    color = BagColors.text,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 4.sp,
                ),
                visualTransformation = CodeDash.INSTANCE,
                singleLine = true,
                focusRequester = focus,
            )
            Spacer(Modifier.height(12.dp))
            error.value?.let {
                BagNotice(it, BagColors.danger, BagIcons.XCircle)
                Spacer(Modifier.height(12.dp))
            }
            BagButton(
                text = tr("Подтвердить вход"),
                enabled = code.value.length == CODE_LEN,
                loading = busy.value,
                onClick = { ask() },
            )
        }
    }
}

/**
 * This is the number of letters and digits in a code, without the dash.
 */
private const val CODE_LEN = 8

/** Scales the content around its center; a scale of 1 leaves the modifier untouched. */
private fun Modifier.graphicsLayerScale(scale: Float): Modifier =
    if (scale == 1f) this else graphicsLayer(scaleX = scale, scaleY = scale)

/**
 * Turns scanned qr text into a login code. A bare 8-character code (with an
 * optional dash in the middle) is accepted after trimming. A https link is
 * accepted only when its host is one of [siteHosts] or a subdomain of one and
 * its `c=` parameter normalizes to a full code; anything else gives null.
 */
fun scannedCode(
    raw: String,
    siteHosts: List<String> = listOf("panel.example"),
): String? {
    val value = raw.trim()
    // A bare code such as "ab12-cd34" or "AB12CD34" matches here and is returned uppercased
    // without its dash.
    if (value.matches(Regex("""^[A-Za-z0-9]{4}-?[A-Za-z0-9]{4}$"""))) {
        return normalizeCode(value)
    }
    // a login link counts only when it points at one of the site hosts
    val match = Regex("""^https://([A-Za-z0-9.-]+)/[^?#]*\?(?:.*&)?c=([A-Za-z0-9-]+)""")
        .find(value)
        ?: return null
    // Hosts are compared in lower case, because the pattern accepts mixed-case hosts.
    val host = match.groupValues[1].lowercase()
    // The host must equal a site host or end with "." plus it. So "tv.panel.example" passes, while
    // "evilpanel.example" does not.
    val trusted = siteHosts.any { host == it || host.endsWith(".$it") }
    if (!trusted) return null
    // The c= value may hold dashes and lower case. Only a value that normalizes to exactly
    // CODE_LEN characters is returned, so a short one gives null.
    val code = normalizeCode(match.groupValues[2])
    return code.takeIf { it.length == CODE_LEN }
}

/** Takes the `c=` value out of a link if there is one, keeps only A-Z and 0-9 and cuts to the code length. */
private fun normalizeCode(code: String): String {
    val fromLink = Regex("""[?&]c=([A-Za-z0-9-]+)""").find(code)?.groupValues?.get(1) ?: code
    return fromLink.uppercase().filter { it in 'A'..'Z' || it in '0'..'9' }.take(CODE_LEN)
}
