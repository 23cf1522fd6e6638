package pro.zenridor.bag.presentation.settings

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pro.zenridor.bag.data.api.Settings
import pro.zenridor.bag.data.api.SettingsUpdate
import pro.zenridor.bag.l10n.tr

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onOpenGuide: () -> Unit,
    onOpenSitesList: () -> Unit,
    onOpenMyDevices: () -> Unit,
    onOpenInvite: () -> Unit,
) {
    // Saves launched in this scope are cancelled when the screen leaves composition. An update
    // still in flight at that moment may not finish.
    val scope = rememberCoroutineScope()
    // Wrapped in remember so the locator is asked once per entry into composition, not on every
    // recomposition.
    val saver = remember { ServiceLocator.saver() }
    val controller = remember { ServiceLocator.tunnel() }
    val permissions = pro.zenridor.bag.presentation.permissions.rememberDevicePermissions()
    val plateColor = pro.zenridor.bag.design.BagTheme.wire

    // Rows render with fallback values until the tunnel controller emits. With the lifecycle-aware
    // collector, updates pause while the screen is below STARTED.
    val settingsState by controller.settings.collectAsStateWithLifecycle(initialValue = null)
    val statusState by saver.status.collectAsStateWithLifecycle(initialValue = null)
    // These three holders are shared by every update on this screen, so a save started from one
    // row and a save from another row write to the same saving, error and last-saved state.
    val lastSaved = remember { mutableStateOf<Settings?>(null) }
    val saveError = remember { mutableStateOf<String?>(null) }
    val saving = remember { mutableStateOf(false) }

    pro.zenridor.bag.design.components.BagScreen(indicator = "update") {
            pro.zenridor.bag.design.components.BagNavBar(title = "Настройки", onBack = onBack)
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 8.dp),
            ) {
                item { pro.zenridor.bag.design.components.SectionLabel("Устройство") }
                item {
                    pro.zenridor.bag.design.components.BagCard {
                        // The switch and a tap on the whole row both send the same update, so
                        // either path must stay in step with the other.
                        val autoConnect = settingsState?.autoConnect ?: false
                        pro.zenridor.bag.design.components.BagRow(
                            tr("Подключаться при запуске"),
                            tr("Туннель включится, когда откроете BAG"),
                            { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Bolt, plateColor) },
                            {
                                pro.zenridor.bag.design.components.BagSwitch(settingsState?.autoConnect ?: false) { v ->
                                    settingsScreenUpdate(saver, lastSaved, controller, scope, saveError, saving, SettingsUpdate(autoConnect = v))
                                }
                            },
                            pro.zenridor.bag.design.components.toggleOf(autoConnect) { v ->
                                settingsScreenUpdate(saver, lastSaved, controller, scope, saveError, saving, SettingsUpdate(autoConnect = v))
                            },
                        )
                        pro.zenridor.bag.design.components.RowDivider(62.dp)
                        // With a system-managed lockdown the row only mirrors the Android setting and opens it.
                        if (device.fallbackEnabled) {
                            // The status is null until the saver emits, so lockdown shows as off
                            // until then.
                            val lockdown = statusState?.lockdown == true
                            val canOpenVpnSettings = permissions.canOpenVpnSettings
                            pro.zenridor.bag.design.components.BagRow(
                                tr("Защита при обрыве"),
                                tr(if (lockdown) "Включена в настройках Android" else "Выключена — включите в настройках Android"),
                                { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Shield, plateColor) },
                                {
                                    // The switch drops its new value and only opens the Android
                                    // VPN settings. It changes state only after the system
                                    // lockdown flag changes and the saver's status reports it
                                    // again.
                                    pro.zenridor.bag.design.components.BagSwitch(lockdown, canOpenVpnSettings) { _ ->
                                        permissions.openVpnSettings()
                                    }
                                },
                                { if (canOpenVpnSettings) permissions.openVpnSettings() },
                            )
                        } else {
                            // Before settings load, the kill switch shows as on while auto-connect
                            // shows as off. A toggle made in that window sends an update based on
                            // that default.
                            val killSwitch = settingsState?.killSwitch ?: true
                            pro.zenridor.bag.design.components.BagRow(
                                tr("Защита при обрыве"),
                                tr(if (killSwitch) "Если туннель оборвётся, интернет встанет на паузу" else "Выключена: при обрыве интернет пойдёт напрямую"),
                                { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Shield, plateColor) },
                                {
                                    pro.zenridor.bag.design.components.BagSwitch(killSwitch) { v ->
                                        settingsScreenUpdate(saver, lastSaved, controller, scope, saveError, saving, SettingsUpdate(killSwitch = v))
                                    }
                                },
                                pro.zenridor.bag.design.components.toggleOf(killSwitch) { v ->
                                    settingsScreenUpdate(saver, lastSaved, controller, scope, saveError, saving, SettingsUpdate(killSwitch = v))
                                },
                            )
                        }
                    }
                }

                item { pro.zenridor.bag.design.components.SectionLabel("Устройства") }
                item {
                    pro.zenridor.bag.design.components.BagCard {
                        pro.zenridor.bag.design.components.BagRow(
                            tr("Подключить другое устройство"),
                            tr("Телефон, телевизор или компьютер по QR"),
                            { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Apps, plateColor) },
                            { pro.zenridor.bag.design.components.BagChevron() },
                            onOpenMyDevices,
                        )
                        pro.zenridor.bag.design.components.RowDivider(62.dp)
                        pro.zenridor.bag.design.components.BagRow(
                            tr("Пригласить друга"),
                            tr("Ссылка и QR-код для друга"),
                            { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Share, pro.zenridor.bag.design.BagTheme.WireStrong) },
                            { pro.zenridor.bag.design.components.BagChevron() },
                            onOpenInvite,
                        )
                        pro.zenridor.bag.design.components.RowDivider(62.dp)
                        PermissionsRow(permissions)
                        pro.zenridor.bag.design.components.RowDivider(62.dp)
                        pro.zenridor.bag.design.components.BagRow(
                            tr("Сайты мимо туннеля"),
                            tr("Свои сайты и список BAG"),
                            { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Split, plateColor) },
                            { pro.zenridor.bag.design.components.BagChevron() },
                            onOpenSitesList,
                        )
                    }
                }

                item {
                    pro.zenridor.bag.design.components.BagRow(
                        tr("Как работает туннель"),
                        tr("Что BAG хранит и чего не собирает"),
                        { pro.zenridor.bag.design.components.BagPlate(pro.zenridor.bag.design.components.BagIcons.Shield, plateColor) },
                        { pro.zenridor.bag.design.components.BagChevron() },
                        onOpenGuide,
                    )
                }
                item { androidx.compose.foundation.layout.Spacer(Modifier.height(24.dp)) }
            }
        }
}
