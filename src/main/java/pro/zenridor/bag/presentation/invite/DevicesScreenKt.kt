/*
 * Fetches the account's device list through the controller's API, shows how many slots are used,
 * and lets the user unbind a device after confirming in a dialog. A round counter is the single
 * refresh trigger: the retry button and a successful unbind both increment it, which reruns the
 * fetch. The fetch result, the confirmation target and the busy flag are shared Compose state that
 * the effect, the dialog and the rows read and write. Each row is built by deviceRow from
 * typeLabel, seenLabel and an icon chosen from the raw type string.
 */
package pro.zenridor.bag.presentation.invite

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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.AccountDevice
import pro.zenridor.bag.data.api.DevicesResponse
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.components.BagDialog
import pro.zenridor.bag.design.components.BagGroup
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagNotice
import pro.zenridor.bag.design.components.BagPlate
import pro.zenridor.bag.design.components.BagRow
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.components.BagTone
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.agoText
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.tunnel.ApiTunnelController

/**
 * Account device list with per-row unbind. The current device is shown but cannot be unbound from
 * here.
 */
@Composable
fun DevicesScreen(controller: ApiTunnelController) {
    // Null means nothing has loaded yet; it stays null after a failed first fetch, and on a
    // refetch the previous list stays visible until the new one arrives.
    var devices by remember { mutableStateOf<DevicesResponse?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Effect key only: its value is never read, and any increment restarts the fetch below.
    var round by remember { mutableIntStateOf(0) }
    // A non-null value is the device awaiting confirmation and makes the dialog appear; clearing
    // it closes the dialog.
    var confirm by remember { mutableStateOf<AccountDevice?>(null) }
    // Blocks repeat confirm taps while a removal call is in flight and is also passed to the
    // dialog.
    var busy by remember { mutableStateOf(false) }
    // Hardware ids unbound on this screen; they are filtered out of every later fetch.
    val removing = remember { mutableSetOf<String>() }
    // The unbind coroutine runs in this composition-bound scope, so the dialog callback returns at
    // once and the work is cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()

    // A change of round cancels any running fetch and starts a new one.
    LaunchedEffect(round) {
        // Clears the previous failure so the retry notice disappears while the new request runs.
        error = null
        runCatching { controller.api.devices() }
            .onSuccess { resp ->
                devices = resp.copy(devices = resp.devices.filterNot { it.hwid in removing })
            }
            .onFailure { error = humanError(it.message) }
    }

    Column(
        modifier =
        Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp)
            .fadingVerticalScroll(),
    ) {
        // The notice's action reruns the fetch by bumping round.
        error?.let {
            BagNotice(
                it,
                color = BagColors.Danger,
                icon = BagIcons.XCircle,
                actionLabel = tr("Повторить"),
                onAction = { round++ },
            )
            Spacer(Modifier.height(12.dp))
        }

        val list = devices
        if (list == null) {
            // The loading hint shows only when there is no list and no error, so a failed first
            // load shows just the notice.
            if (error == null) Text(tr("Загружаю устройства…"), style = BagTypography.Hint)
        } else {
            // Shows the slot usage when the server reports a limit.
            Text(
                text =
                if (list.limit > 0) {
                    // The used count is the size of the already filtered list. For example, a
                    // limit of 5 with 3 remaining rows reads "Занято 3 из 5".
                    trf(
                        "Занято {used} из {limit}. Отвяжите ненужное, место освободится сразу.",
                        "used" to list.devices.size,
                        "limit" to list.limit,
                    )
                } else {
                    // A limit of zero or less is treated as no limit, so no count is shown.
                    tr("Отвяжите ненужное, место освободится сразу.")
                },
                modifier = Modifier.padding(start = 4.dp, end = 4.dp, bottom = 12.dp),
                style = BagTypography.Hint,
            )

            confirm?.let { target ->
                val name = target.name.ifEmpty { target.hwid.take(8) }
                BagDialog(
                    tone = BagTone.Danger,
                    title = trf("Отвязать «{name}»?", "name" to name),
                    message = tr("На нём туннель перестанет работать, пока там снова не войдут. Место освободится сразу."),
                    confirmText = tr("Отвязать"),
                    busy = busy,
                    onConfirm = {
                        if (!busy) {
                            scope.launch {
                                busy = true
                                runCatching { controller.api.removeDevice(target.hwid) }
                                    .onSuccess {
                                        // The row is hidden at once and stays filtered out of
                                        // the refetch that follows.
                                        removing.add(target.hwid)
                                        confirm = null
                                        devices =
                                            devices?.let { list -> list.copy(devices = list.devices.filterNot { it.hwid == target.hwid }) }
                                        // Waits 1.5 seconds before refetching. If the server still
                                        // lists the device, the removing set keeps it hidden.
                                        delay(1500)
                                        round++
                                    }
                                    .onFailure {
                                        // On failure the dialog closes, the list stays unchanged
                                        // and the error appears in the notice with a retry action.
                                        error = humanError(it.message)
                                        confirm = null
                                    }
                                // Runs after either outcome. On success it runs only after the
                                // delay, so repeat confirms stay blocked until the refetch has
                                // been triggered.
                                busy = false
                            }
                        }
                    },
                    onDismiss = { confirm = null },
                    icon = BagIcons.Close,
                )
            }

            BagGroup(
                "",
                rows =
                list.devices.map { d ->
                    @Composable {
                        // The unbind button on a row only opens the dialog; removal waits for
                        // confirmation.
                        deviceRow(d) { confirm = d }
                    }
                },
            )
        }
    }
}

@Composable
private fun deviceRow(
    d: AccountDevice,
    onUnbind: () -> Unit,
) {
    // Only an empty name gets the placeholder, so a name of spaces is shown as it is.
    val name = d.name.ifEmpty { tr("Без названия") }
    val type = typeLabel(d.type)
    // Null parts are dropped before joining. For example, the current "macos" device reads "Mac ·
    // это устройство", while an "ios" device whose last-seen text can't be formatted reads
    // "iPhone".
    val parts =
        listOfNotNull(
            type,
            if (d.current) tr("это устройство") else seenLabel(d.lastSeen),
        ).joinToString(" · ")

    BagRow(
        title = name,
        subtitle = parts,
        leading = {
            val icon =
                when {
                    // Matches any raw type containing "tv", such as "android_tv". It is checked
                    // before the laptop set.
                    d.type.contains("tv") -> BagIcons.Tv
                    d.type in setOf("macos", "windows", "linux") -> BagIcons.Laptop
                    else -> BagIcons.Shield
                }
            BagPlate(icon, if (d.current) BagColors.Teal else BagColors.Blue)
        },
        trailing =
        if (d.current) {
            // With no trailing button, the current device's row has no unbind action.
            null
        } else {
            {
                BagTextButton(
                    text = tr("Отвязать"),
                    onClick = onUnbind,
                    color = BagColors.Danger,
                )
            }
        },
    )
}

/**
 * Returns null when agoText yields nothing, which removes the last-seen part from the subtitle.
 */
private fun seenLabel(lastSeen: String): String? = agoText(lastSeen)?.let { trf("был {date}", "date" to it) }

/**
 * An empty type maps to null, so the subtitle leaves it out. Unknown types pass through unchanged,
 * for example "chromeos" stays "chromeos".
 */
fun typeLabel(t: String): String? =
    when (t) {
        "" -> null
        "tv", "android-tv", "android_tv", "androidtv" -> "Android TV"
        "android" -> "Android"
        "ios" -> "iPhone"
        "macos" -> "Mac"
        "windows" -> "Windows"
        "linux" -> "Linux"
        else -> t
    }
