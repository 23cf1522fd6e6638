package pro.zenridor.bag.presentation.settings

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zenridor.bag.data.api.LanProxy
import pro.zenridor.bag.data.api.PolicyInfo
import pro.zenridor.bag.data.api.Settings
import pro.zenridor.bag.data.api.Split
import pro.zenridor.bag.data.api.Tunnel
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagLayout
import pro.zenridor.bag.design.LocalBagLayout
import pro.zenridor.bag.design.components.IconSheet
import pro.zenridor.bag.design.components.PickSheet
import pro.zenridor.bag.design.splash.scrollTopFade
import pro.zenridor.bag.domain.humanError
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.presentation.BackStep
import pro.zenridor.bag.presentation.rememberSaver
import pro.zenridor.bag.tunnel.ApiTunnelController

// Last loaded values, kept at file level so they outlive the composable and the
// first render after returning to the screen isn't empty.
private var lastSettings: Settings? = null
private var lastSplit: Split? = null
private var lastPolicy: PolicyInfo? = null

/**
 * Settings screen: loads settings, split and policy from the API and lists them in a
 * lazy column, with the option sheet and the launcher-icon sheet drawn on top.
 */
@Composable
fun SettingsScreen(
    controller: ApiTunnelController,
    prefs: UiPrefs,
    permissions: DevicePermissions,
    onThemeChange: () -> Unit,
    onBackgroundChange: () -> Unit = {},
    onSoundChange: () -> Unit,
    onHideBottomBarChange: () -> Unit,
    onAppIconChange: () -> Unit,
    onEndpointChange: () -> Unit,
    onTokenChange: () -> Unit,
    onSignOut: () -> Unit,
    onAddSite: () -> Unit = {},
    onNavNetwork: () -> Unit = {},
    onNavSplitTunneling: () -> Unit = {},
    onNavContact: () -> Unit = {},
    onNavLogs: () -> Unit = {},
    onNavInlineRoot: () -> Unit = {},
    onNavPublicKey: () -> Unit = {},
    onNavAccount: () -> Unit = {},
    onNavAbout: () -> Unit = {},
    scrollState: LazyListState = rememberLazyListState(),
) {
    // Seeded from the file-level cache, so the first frame after returning shows the last loaded
    // values instead of an empty list.
    var settings by remember { mutableStateOf(lastSettings) }
    var split by remember { mutableStateOf(lastSplit) }
    var policy by remember { mutableStateOf(lastPolicy) }
    // Keep the file-level cache in step with what is on screen.
    SideEffect {
        lastSettings = settings
        lastSplit = split
        lastPolicy = policy
    }
    // A null status counts as signed out.
    val loggedIn = controller.status.collectAsState().value?.loggedIn == true
    // Drop the cached values once signed out.
    LaunchedEffect(loggedIn) {
        // This also runs on the first composition, so opening the screen while signed out clears
        // the cache too.
        if (!loggedIn) {
            lastSettings = null
            lastSplit = null
            lastPolicy = null
        }
    }
    var error by remember { mutableStateOf<String?>(null) }
    var sheet by remember { mutableStateOf<Sheet?>(null) }
    // Whether the launcher-icon sheet is open.
    var showIconSheet by remember { mutableStateOf(false) }
    // Back closes an open sheet first.
    BackStep(sheet != null || showIconSheet) {
        sheet = null
        showIconSheet = false
    }
    var notice by remember { mutableStateOf("") }
    val status by controller.status.collectAsState()
    val scope = rememberCoroutineScope()
    val phone = LocalBagLayout.current == BagLayout.Phone
    val connected = status?.connected == true
    // Bumped to read settings, split and policy again.
    var reload by remember { mutableStateOf(0) }

    // Runs on first composition with reload at 0 and again on each bump; a bump cancels any read
    // still in progress.
    LaunchedEffect(reload) {
        // Cleared first so an old message doesn't linger while the new read runs.
        error = null
        // Settings and split share one error; a failed policy read is ignored.
        runCatching {
            // If settings() throws, split() is never called and both keep their previous values;
            // if only split() throws, the new settings stay.
            settings = controller.api.settings()
            split = controller.api.split()
        }.onFailure { error = humanError(it.message) }
        // On failure the previous policy stays on screen.
        runCatching { policy = controller.api.policy() }
    }

    val prefsModel = rememberSaver()
    // Until settings load, the defaults from Tunnel() and LanProxy() are shown.
    val tunnel = settings?.tunnel ?: Tunnel()
    val lanProxy = settings?.lanProxy ?: LanProxy()

    // Screen-group base (icon colour).
    val blue = BagColors.blue
    val warn = BagColors.warn
    val teal = BagColors.teal
    val purple = BagColors.purple
    val danger = BagColors.danger
    val hint = BagColors.hint

    // The open sheet, hosted at the root so it overlays regardless of scroll position.
    sheet?.let { open ->
        PickSheet(
            title = open.title,
            options = open.options,
            current = open.current,
            onDismiss = { sheet = null },
        ) { value ->
            sheet = null
            // The sheet is cleared before onPick, so a pick that opens another sheet keeps it
            // open.
            open.onPick(value)
        }
    }
    if (showIconSheet) {
        IconSheet(prefs.appIcon, onDismiss = { showIconSheet = false }) { choice ->
            prefs.appIcon = choice.name
            showIconSheet = false
        }
    }

    LazyColumn(
        modifier = Modifier.scrollTopFade(scrollState).fillMaxSize(),
        state = scrollState,
        contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 20.dp),
    ) {
        // Any load error is the first item in the list.
        error?.let { message ->
            item { Text(message, style = MaterialTheme.typography.bodySmall, color = danger) }
        }
    }
}
