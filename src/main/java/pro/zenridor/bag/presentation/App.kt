/*
 * Builds the whole app shell: it picks the start screen, collects status from the tunnel
 * controller and the home view model, and runs effects for visibility, pay links, notice polling,
 * first sign-in permission prompts and back handling. It then draws the themed backdrop, an
 * animated content area with a per-screen header, a toast, a bottom tab bar and an update-required
 * overlay. Nav holds the screen stack, and BackSteps is asked first on every back press before Nav
 * pops. The same back handler goes to PlatformBackHandler and BackKeys. The helpers screenSwap,
 * tabOf, tabRank and isTabRoot map screens to tabs and choose the slide direction between them.
 */
package pro.zenridor.bag.presentation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagLayout
import pro.zenridor.bag.design.BagMotion
import pro.zenridor.bag.design.BagSpacing
import pro.zenridor.bag.design.BagTheme
import pro.zenridor.bag.design.BagTypography
import pro.zenridor.bag.design.LocalBagLayout
import pro.zenridor.bag.design.LocalLiteGraphics
import pro.zenridor.bag.design.components.BagDialog
import pro.zenridor.bag.design.components.BagFx
import pro.zenridor.bag.design.components.BagIcon
import pro.zenridor.bag.design.components.BagIconButton
import pro.zenridor.bag.design.components.BagIcons
import pro.zenridor.bag.design.components.BagTextButton
import pro.zenridor.bag.design.components.BagTone
import pro.zenridor.bag.design.components.LocalMatrixGlyphs
import pro.zenridor.bag.design.components.bagClickable
import pro.zenridor.bag.design.components.bagEnterExit
import pro.zenridor.bag.design.components.bagGlass
import pro.zenridor.bag.design.components.rememberMatrixGlyphs
import pro.zenridor.bag.design.splash.BackdropFade
import pro.zenridor.bag.design.splash.BoardBackground
import pro.zenridor.bag.domain.LinksKt.safeLink
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.platform.NoPermissions
import pro.zenridor.bag.platform.PlatformBackHandler
import pro.zenridor.bag.platform.FeaturesKt.getPayLinksAllowed
import pro.zenridor.bag.platform.FeaturesKt.getStoreChannel
import pro.zenridor.bag.platform.FeaturesKt.setPayLinksAllowed
import pro.zenridor.bag.platform.Features_androidKt.getDesktopPlatform
import pro.zenridor.bag.platform.OpenUrl_androidKt.openUrl
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.presentation.apps.AppsScreen
import pro.zenridor.bag.presentation.bugreport.BugReportScreen
import pro.zenridor.bag.presentation.connections.ConnectionsScreen
import pro.zenridor.bag.presentation.disclosure.DisclosureScreen
import pro.zenridor.bag.presentation.dns.DnsScreen
import pro.zenridor.bag.presentation.doctor.DoctorScreen
import pro.zenridor.bag.presentation.games.GamesScreen
import pro.zenridor.bag.presentation.home.HomeScreen
import pro.zenridor.bag.presentation.home.HomeViewModel
import pro.zenridor.bag.presentation.home.OwnUi
import pro.zenridor.bag.presentation.import_.ImportScreen
import pro.zenridor.bag.presentation.invite.DevicesScreen
import pro.zenridor.bag.presentation.invite.InviteScreen
import pro.zenridor.bag.presentation.invite.LinkTvScreen
import pro.zenridor.bag.presentation.lanproxy.LanProxyScreen
import pro.zenridor.bag.presentation.login.LoginScreen
import pro.zenridor.bag.presentation.logs.LogsScreen
import pro.zenridor.bag.presentation.multihop.MultihopScreen
import pro.zenridor.bag.presentation.notices.NoticesBell
import pro.zenridor.bag.presentation.notices.NoticesScreen
import pro.zenridor.bag.presentation.notices.NoticesStore
import pro.zenridor.bag.presentation.overrides.OverridesScreen
import pro.zenridor.bag.presentation.own.OwnServerScreen
import pro.zenridor.bag.presentation.servers.ServersScreen
import pro.zenridor.bag.presentation.settings.SettingsScreen
import pro.zenridor.bag.presentation.split.SplitScreen
import pro.zenridor.bag.presentation.support.SupportScreen
import pro.zenridor.bag.presentation.update.UpdateFlow
import pro.zenridor.bag.presentation.update.UpdateRequiredScreen
import pro.zenridor.bag.res.Res
import pro.zenridor.bag.res.Drawable0_commonMainKt.getLogo
import pro.zenridor.bag.tunnel.ApiTunnelController
import pro.zenridor.bag.tunnel.DemoMode

/** Root composable. Owns navigation state, the shell chrome and the app-wide dialogs. */
@Composable
fun BagApp(
    controller: ApiTunnelController,
    model: HomeViewModel,
    prefs: UiPrefs,
    layout: BagLayout,
    startScreen: String = "home",
    permissions: DevicePermissions = NoPermissions.INSTANCE,
) {
    // This state is kept at the root rather than inside SettingsScreen, so the settings list
    // position outlives the AnimatedContent slot that is dropped whenever another screen is shown.
    val settingsScroll = rememberLazyListState()
    val nav = remember {
        // The start screen is matched against enum names ignoring case, so "servers" selects
        // Screen.Servers. An unknown or empty name falls back to Home, and because it is
        // remembered, later changes to startScreen are ignored.
        Nav(Screen.entries.firstOrNull { it.name.equals(startScreen, ignoreCase = true) } ?: Screen.Home)
    }
    val backSteps = remember { BackSteps() }
    // The lambda is remembered, so the same instance is reassigned on every recomposition; it
    // gives BackSteps a way to pop the navigation stack.
    backSteps.leave = remember { { nav.pop() } }
    val current = nav.current
    val ui by model.ui.collectAsState()
    val status by controller.status.collectAsState()
    val lastError by controller.lastError.collectAsState()
    val scope = rememberCoroutineScope()
    var refreshing by remember { mutableStateOf(false) }
    val lifecycleState by LocalLifecycleOwner.current.lifecycle.currentStateFlow.collectAsState()
    val shown by UiVisibility.shown.collectAsState()
    // The UI counts as on screen only when UiVisibility reports it shown and the lifecycle is at
    // least STARTED, which excludes a stopped activity that is still flagged visible.
    val onScreen = shown && lifecycleState.isAtLeast(Lifecycle.State.STARTED)
    LaunchedEffect(onScreen, shown) {
        // Controller polling slows down whenever the UI is not marked shown, and the combined
        // on-screen flag is published for other code to read.
        controller.pollSlow = !shown
        UiVisibility.onScreen.value = onScreen
        if (!onScreen && shown) model.onPause() else model.onResume()
    }
    DisposableEffect(Unit) {
        // Leaving composition always pauses the model, even when the effect above last resumed it.
        onDispose { model.onPause() }
    }
    // The store is rebuilt only when the controller instance changes, so it survives recomposition
    // and navigation.
    val store = remember(controller) { NoticesStore(controller.api, prefs) }
    val notices by store.items.collectAsState()
    val signedIn = status?.loggedIn == true
    val channel = getStoreChannel()
    // Pay links are allowed only where the store channel is explicitly enabled by the board.
    LaunchedEffect(channel, status?.payLinks) {
        // Nothing is changed until a status has arrived and a channel is known, so the previous
        // setting stays in force meanwhile. A channel missing from the payLinks map, or a null
        // map, counts as not allowed.
        if (channel.isNotEmpty() && status != null) {
            setPayLinksAllowed(status?.payLinks?.get(channel) == true)
        }
    }
    val desktop = getDesktopPlatform()
    // Poll notices: every minute while visible, every five minutes in the background on desktop.
    LaunchedEffect(signedIn, onScreen) {
        // A change to either key cancels this loop and starts a new one, which also cuts the
        // pending delay short. On mobile it stops once the UI leaves the screen, and it stops on
        // every platform after sign-out. For example, a hidden desktop window refreshes and then
        // waits 300000 ms.
        while (signedIn && (onScreen || desktop)) {
            store.refresh(desktop)
            delay(if (onScreen) 60_000L else 300_000L)
        }
    }
    var autostartAsk by remember { mutableStateOf(false) }
    var accessAsk by remember { mutableStateOf(false) }
    // One-time permission flow after the first sign-in on mobile.
    LaunchedEffect(signedIn) {
        // The flag is set before any request is made, so the flow runs at most once even if a
        // request fails or the app is closed partway through.
        if (!signedIn || desktop || prefs.permsAsked) return@LaunchedEffect
        prefs.markPermsAsked()
        // runCatching swallows a failing request so that the later steps still run.
        runCatching { permissions.requestNotifications() }
        if (permissions.batteryDialog) {
            runCatching { permissions.requestBattery() }
        }
        if (permissions.backgroundVendor.isNotEmpty()) autostartAsk = true
        // The access prompt is raised only when the device needs auto-pause and the freshly loaded
        // permission state does not already have it.
        accessAsk = permissions.autoPauseNeeded && !permissions.load().autoPause
    }

    // Only one prompt is shown at a time, in this order: autostart, then access, then a warning
    // notice. Closing the autostart dialog lets the access dialog appear on the next composition.
    if (autostartAsk) {
        AutostartDialog(
            onOpen = {
                autostartAsk = false
                permissions.openAppSettings()
                scope.launch { permissions.load() }
            },
            onLater = { autostartAsk = false },
        )
    } else if (accessAsk) {
        AccessDialog(
            onOpen = {
                accessAsk = false
                permissions.openAutoPause()
            },
            onLater = { accessAsk = false },
        )
    } else if (signedIn && current == Screen.Home) {
        // The initial value comes from prefs. It is reassigned after marking so the filter below
        // recomposes and skips the notice that was just shown.
        var popupShown by remember { mutableStateOf(prefs.popupShown) }
        // The first warning notice that is neither dismissed nor shown before is picked, and it
        // pops up only on Home.
        val popup = notices.firstOrNull { it.level == "warn" && !it.dismissed && it.id !in popupShown }
        if (popup != null) {
            // Closing records the notice as shown, hides it from Home at once and dismisses it on
            // the server in the background, so it never pops up again.
            val close: () -> Unit = {
                prefs.markPopupShown(popup.id)
                popupShown = prefs.popupShown
                store.hideFromHome(popup.id)
                scope.launch { store.dismiss(listOf(popup.id)) }
            }
            // safeLink receives the current pay-links permission. When it returns null, the dialog
            // has no details button at all.
            val link = safeLink(popup.url, getPayLinksAllowed())
            val more: (@Composable () -> Unit)? = if (link == null) {
                null
            } else {
                {
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        BagTextButton(tr("Подробнее"), {
                            // Opening the link also runs close, so following it counts as seeing
                            // the notice.
                            openUrl(link)
                            close()
                        })
                    }
                }
            }
            // With dismissText null the dialog offers a single button, and both confirming and
            // dismissing go through close.
            BagDialog(
                tone = BagTone.Warning,
                title = popup.title.ifEmpty { tr("Важно") },
                message = popup.text,
                confirmText = tr("Понятно"),
                onConfirm = close,
                onDismiss = close,
                dismissText = null,
                icon = BagIcons.Warning,
                extra = more,
            )
        }
    }

    LaunchedEffect(current) {
        // Returning to Home while signed in refreshes notices right away instead of waiting for
        // the next poll.
        if (current == Screen.Home && signedIn) store.refresh(desktop)
    }
    val demoScene by DemoMode.scene.collectAsState()
    LaunchedEffect(demoScene) {
        // Entering a demo scene refreshes notices, so the notice list matches the scene.
        if (demoScene != null && signedIn) store.refresh(desktop)
    }
    // Returns true when back was consumed: BackSteps gets the first chance, then the stack is
    // popped. It returns false only when neither can act, which lets the platform handle back
    // itself.
    val handleBack: () -> Boolean = remember { { backSteps.handle() || nav.pop() } }
    val onBack: () -> Unit = remember { { handleBack() } }
    // Back is intercepted only while there is something to pop or an inner step is active;
    // otherwise the system default applies.
    PlatformBackHandler(nav.canPop || backSteps.active, onBack)
    DisposableEffect(nav, backSteps) {
        BackKeys.INSTANCE.handler = handleBack
        onDispose {
            // The handler is cleared only if it is still this composition's own instance, so a
            // handler that replaced it in the meantime is not wiped.
            if (BackKeys.INSTANCE.handler === handleBack) BackKeys.INSTANCE.handler = null
        }
    }
    // Signing in or out always returns to the root of the stack.
    LaunchedEffect(signedIn) {
        // This also runs on first composition, when the stack is normally at its root, so nothing
        // happens then.
        if (nav.canPop) nav.root(Screen.Home)
    }
    var logLines by remember { mutableStateOf(emptyList<String>()) }
    var toast by remember { mutableStateOf<String?>(null) }
    // The toast hides 2.8 s after it appears, and a new message restarts the timer because the key
    // changes. Setting the same text again while it is shown does not restart it, since the key
    // stays the same.
    LaunchedEffect(toast) {
        if (toast != null) {
            delay(2800)
            toast = null
        }
    }
    val clipboard = LocalClipboardManager.current
    var density = LocalDensity.current
    if (layout == BagLayout.Desktop) {
        // Only desktop applies the user's scale, and only to the pixel density: 2.0 × 1.25 gives
        // 2.5, while fontScale stays unchanged.
        density = Density(density.density * prefs.effectiveScale, density.fontScale)
    }
    // An explicit lite preference wins; when it is null, the device's weak-hardware flag decides.
    val lite = prefs.lite ?: permissions.weakDevice

    CompositionLocalProvider(
        LocalBagLayout provides layout,
        LocalDensity provides density,
        LocalLiteGraphics provides lite,
        LocalBackSteps provides backSteps,
    ) {
        // SideEffect copies the flag into the BagFx singleton after each applied composition, so
        // code that does not read composition locals sees the same value.
        SideEffect { BagFx.INSTANCE.lite = lite }
        BagTheme(prefs.theme) {
            // Matrix glyphs are created only when the preference is on and lite graphics are off;
            // in every other case the local is null.
            val glyphs = if (prefs.matrix && !lite) rememberMatrixGlyphs(BagColors.brand, 0.62f) else null
            CompositionLocalProvider(LocalMatrixGlyphs provides glyphs) {
                val connected = status?.connected == true
                // The warning accent appears only while disconnected, with reason no_network and
                // state recovering. Every other status, including a null one, uses the brand
                // colour.
                val accent = if (!connected && status?.reason == "no_network" && status?.state == "recovering") {
                    BagColors.warn
                } else {
                    BagColors.brand
                }
                BoardBackground(accent, connected, Modifier.fillMaxSize()) {
                    Column(Modifier.fillMaxSize().semantics { isTraversalGroup = true }) {
                        val loggedInNow = status?.loggedIn == true
                        // The header draws nothing while the first status is loading and only a 48
                        // dp gap on the login screen. Otherwise it picks a bar by screen: Home
                        // gets the logo and notices bell, the tab roots get large titles, and all
                        // other screens get a back arrow.
                        val header: @Composable (Screen, Boolean, Boolean) -> Unit = { screen, loading, loggedIn ->
                            if (!loading) {
                                when {
                                    !loggedIn -> Spacer(Modifier.height(48.dp))
                                    screen == Screen.Disclosure -> Spacer(Modifier.height(8.dp))
                                    screen == Screen.Home -> TopBar("BAG", showLogo = true, actions = {
                                        val unread = notices.count { !it.seen && !it.dismissed }
                                        NoticesBell(unread) { nav.go(Screen.Notices) }
                                    })
                                    screen == Screen.Settings -> TopBar(tr(screen.title), large = true)
                                    screen == Screen.Servers -> TopBar(tr(screen.title), large = true, actions = {
                                        if (refreshing) {
                                            Box(Modifier.size(44.dp), contentAlignment = Alignment.Center) {
                                                CircularProgressIndicator(
                                                    Modifier.size(20.dp),
                                                    color = BagColors.brand,
                                                    strokeWidth = 2.2.dp,
                                                )
                                            }
                                        } else {
                                            BagIconButton(BagIcons.Refresh, {
                                                scope.launch {
                                                    refreshing = true
                                                    try {
                                                        controller.refreshServers()
                                                    } catch (e: Exception) {
                                                        toast = e.message
                                                    } finally {
                                                        // finally resets the flag on success and failure
                                                        // alike. An exception without a message sets the
                                                        // toast to null, so nothing is shown.
                                                        refreshing = false
                                                    }
                                                }
                                            })
                                        }
                                    })
                                    screen == Screen.Logs -> TopBar(tr(screen.title), onBack = onBack, actions = {
                                        BagIconButton(BagIcons.Copy, {
                                            // logLines is filled by the callback LogsScreen
                                            // receives, so the copy button takes whatever lines
                                            // that screen last reported.
                                            clipboard.setText(AnnotatedString(logLines.joinToString("\n")))
                                        })
                                        BagIconButton(BagIcons.Trash, {
                                            scope.launch { controller.clearLogs() }
                                        })
                                    })
                                    else -> TopBar(tr(screen.title), onBack = onBack)
                                }
                            }
                        }
                        // The tab bar appears whenever the user is signed in, except on the
                        // first-use disclosure.
                        val showTabs = loggedInNow && current != Screen.Disclosure
                        // weight(1f) gives the content all the height the tab bar leaves free, and
                        // clipToBounds keeps sliding screens from drawing over it.
                        Box(Modifier.fillMaxWidth().weight(1f).clipToBounds()) {
                            // The target combines loading, signed-in state and screen, so a change
                            // in any of them animates. Only the first arrival of a status gets the
                            // fade-and-scale entrance; every other change goes through screenSwap,
                            // which cross-fades when lite or when sign-in state flips.
                            AnimatedContent(
                                targetState = Triple(status == null, loggedInNow, current),
                                transitionSpec = {
                                    if (initialState.first && !targetState.first) {
                                        fadeIn(tween(420, easing = BagMotion.INSTANCE.emphasized)) +
                                            scaleIn(tween(420, easing = BagMotion.INSTANCE.emphasized), initialScale = 0.94f) togetherWith
                                            fadeOut(tween(200, easing = BagMotion.INSTANCE.exit))
                                    } else {
                                        screenSwap(
                                            initialState.third,
                                            targetState.third,
                                            lite || initialState.second != targetState.second,
                                        )
                                    }
                                },
                                label = "screen",
                            ) { (loading, loggedIn, screen) ->
                                Column(Modifier.fillMaxSize()) {
                                    header(screen, loading, loggedIn)
                                    // Content is capped at 480 dp on Home and at 520 dp elsewhere,
                                    // then centered, which keeps wide desktop windows readable.
                                    Box(
                                        Modifier.widthIn(max = if (screen == Screen.Home) 480.dp else 520.dp)
                                            .fillMaxWidth()
                                            .weight(1f)
                                            .align(Alignment.CenterHorizontally)
                                            .focusGroup(),
                                    ) {
                                        if (loading) {
                                            Splash(lastError) { scope.launch { controller.retry() } }
                                        } else if (!loggedIn) {
                                            LoginScreen(controller, permissions.isTv)
                                        } else {
                                            when (screen) {
                                                Screen.Home -> HomeScreen(
                                                    model,
                                                    prefs.matrix && !lite,
                                                    controller,
                                                    {
                                                        // On devices that need it, the first attempt to turn
                                                        // protection on goes to the disclosure until it has
                                                        // been seen. This happens only while the tunnel is
                                                        // not up, so turning it off never shows it.
                                                        if (permissions.needsDisclosure && !prefs.disclosureSeen && !ui.state.isUp) {
                                                            nav.go(Screen.Disclosure)
                                                        } else {
                                                            model.toggle()
                                                        }
                                                    },
                                                    { nav.go(Screen.Servers) },
                                                    permissions,
                                                    { nav.go(Screen.Devices) },
                                                    store,
                                                    { nav.go(Screen.Notices) },
                                                    prefs,
                                                    { index ->
                                                        OwnUi.INSTANCE.selected = index
                                                        nav.go(Screen.OwnServer)
                                                    },
                                                )
                                                Screen.Disclosure -> DisclosureScreen(
                                                    false,
                                                    {
                                                        // Accepting marks the disclosure seen, goes back to
                                                        // Home and performs the toggle that was interrupted;
                                                        // declining returns to Home without toggling.
                                                        prefs.markDisclosureSeen()
                                                        nav.go(Screen.Home)
                                                        model.toggle()
                                                    },
                                                    { nav.go(Screen.Home) },
                                                )
                                                // This variant passes true and uses back for both of
                                                // its callbacks, so it never toggles the tunnel or
                                                // marks anything.
                                                Screen.DisclosureAgain -> DisclosureScreen(true, onBack, onBack)
                                                Screen.Servers -> ServersScreen(controller, model, prefs.advanced) { nav.go(Screen.Home) }
                                                Screen.Settings -> SettingsScreen(
                                                    controller,
                                                    prefs,
                                                    permissions,
                                                    { nav.go(Screen.Logs) },
                                                    { nav.go(Screen.Connections) },
                                                    { nav.go(Screen.Apps) },
                                                    { nav.go(Screen.Split) },
                                                    { nav.go(Screen.Doctor) },
                                                    { nav.go(Screen.DisclosureAgain) },
                                                    { nav.go(Screen.LanProxy) },
                                                    { nav.go(Screen.Import) },
                                                    { nav.go(Screen.Games) },
                                                    { nav.go(Screen.BugReport) },
                                                    { nav.go(Screen.Invite) },
                                                    { nav.go(Screen.LinkTv) },
                                                    { nav.go(Screen.Devices) },
                                                    { nav.go(Screen.Dns) },
                                                    { nav.go(Screen.Multihop) },
                                                    { nav.go(Screen.Overrides) },
                                                    { nav.go(Screen.Support) },
                                                    settingsScroll,
                                                )
                                                Screen.Apps -> AppsScreen(controller)
                                                Screen.Split -> SplitScreen(controller)
                                                // LogsScreen reports its current lines here, which
                                                // is what the Logs header copies.
                                                Screen.Logs -> LogsScreen(controller) { logLines = it }
                                                Screen.Connections -> ConnectionsScreen(controller)
                                                Screen.OwnServer -> OwnServerScreen(controller, model)
                                                Screen.LanProxy -> LanProxyScreen(controller, onBack)
                                                Screen.Games -> GamesScreen(controller, prefs)
                                                Screen.BugReport -> BugReportScreen(controller, onBack)
                                                Screen.Invite -> InviteScreen(controller, permissions)
                                                Screen.LinkTv -> LinkTvScreen(controller, permissions, onBack)
                                                Screen.Devices -> DevicesScreen(controller)
                                                Screen.Dns -> DnsScreen(controller)
                                                Screen.Multihop -> MultihopScreen(controller)
                                                Screen.Overrides -> OverridesScreen(controller, permissions, onBack)
                                                Screen.Notices -> NoticesScreen(store)
                                                Screen.Import -> ImportScreen(controller, onBack)
                                                Screen.Doctor -> DoctorScreen(controller)
                                                Screen.Support -> SupportScreen(controller)
                                            }
                                        }
                                    }
                                }
                            }
                            // Fades pushed screens into the tab bar.
                            if (showTabs && current != Screen.Home) {
                                BackdropFade(Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(44.dp))
                            }
                            // The toast sits 96 dp above the bottom so it clears the tab bar. It
                            // slides in from a third of its height and leaves toward a quarter of
                            // it.
                            androidx.compose.animation.AnimatedVisibility(
                                visible = toast != null,
                                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 96.dp),
                                enter = fadeIn(tween(220, easing = BagMotion.INSTANCE.enter)) +
                                    slideInVertically(tween(220, easing = BagMotion.INSTANCE.enter)) { it / 3 },
                                exit = fadeOut(tween(140, easing = BagMotion.INSTANCE.exit)) +
                                    slideOutVertically(tween(140, easing = BagMotion.INSTANCE.exit)) { it / 4 },
                            ) {
                                Box(
                                    Modifier.bagEnterExit(this)
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(BagColors.surfaceRaised)
                                        .padding(horizontal = 16.dp, vertical = 10.dp),
                                ) {
                                    Text(toast ?: "", fontSize = 13.5.sp)
                                }
                            }
                        }
                        if (showTabs) {
                            // Picking a tab resets the stack to Home and then pushes the tab root,
                            // so choosing Servers always leaves the stack as Home followed by
                            // Servers.
                            TabBar(tabOf(current)) {
                                nav.root(Screen.Home)
                                if (it != Screen.Home) nav.go(it)
                            }
                        }
                    }
                }
                // The skip flag is only remembered state, so it lasts while BagApp stays composed
                // and is not saved anywhere.
                var updateSkipped by remember { mutableStateOf(false) }
                // The update screen appears only for a required update while signed in and not
                // skipped. It is declared after the backdrop, so it draws over the whole shell.
                val required = status?.update?.takeIf { it.required && status?.loggedIn == true && !updateSkipped }
                if (required != null) {
                    UpdateRequiredScreen(required, UpdateFlow.of(controller.api)) { updateSkipped = true }
                }
            }
        }
    }
}

/**
 * Info dialog that sends the user to the platform's auto-pause setting; Later just closes it.
 */
@Composable
private fun AccessDialog(onOpen: () -> Unit, onLater: () -> Unit) {
    BagDialog(
        tone = BagTone.Info,
        title = tr("Разрешите специальные возможности"),
        message = tr("Без этого некоторые приложения (банки, Госуслуги) могут не открываться при включённом туннеле."),
        confirmText = tr("Открыть настройки"),
        onConfirm = onOpen,
        onDismiss = onLater,
        dismissText = tr("Позже"),
        icon = BagIcons.Shield,
    )
}

/**
 * Info dialog that asks for autostart and unrestricted battery use through the app settings page.
 */
@Composable
private fun AutostartDialog(onOpen: () -> Unit, onLater: () -> Unit) {
    BagDialog(
        tone = BagTone.Info,
        title = tr("Разрешите автозапуск"),
        message = tr(
            "Чтобы туннель включался сам после перезагрузки: включите " +
                "«Автозапуск», а в «Батарее» выберите «Без ограничений».",
        ),
        confirmText = tr("Открыть настройки"),
        onConfirm = onOpen,
        onDismiss = onLater,
        dismissText = tr("Позже"),
        icon = BagIcons.Power,
    )
}

/** Shown while the first status is loading; after five seconds an error switches to the trouble screen. */
@Composable
private fun Splash(error: String?, onRetry: () -> Unit) {
    var shown by remember { mutableStateOf(false) }
    // shown turns true after the first frame, so appear animates from 0 to 1 over 420 ms instead
    // of starting at 1.
    LaunchedEffect(Unit) { shown = true }
    val appear by animateFloatAsState(if (shown) 1f else 0f, tween(420, easing = FastOutSlowInEasing))
    var patient by remember { mutableStateOf(true) }
    // For the first five seconds any error is ignored and the spinner stays up, so a brief failure
    // while starting does not flash the trouble screen.
    LaunchedEffect(Unit) {
        delay(5000)
        patient = false
    }
    Box(Modifier.fillMaxSize().padding(horizontal = BagSpacing.xl), contentAlignment = Alignment.Center) {
        if (error != null && !patient) {
            TroubleScreen(error, onRetry)
        } else {
            val phone = LocalBagLayout.current == BagLayout.Phone
            Column(
                Modifier.graphicsLayer {
                    alpha = appear
                    // Scale follows the fade from 0.86 to 1; at appear 0.5 it is 0.93.
                    scaleX = appear * 0.14f + 0.86f
                    scaleY = appear * 0.14f + 0.86f
                },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Phones show only the spinner and caption, without the logo and title block.
                if (!phone) {
                    Image(
                        painterResource(getLogo(Res.drawable.INSTANCE)),
                        null,
                        Modifier.size(84.dp).clip(RoundedCornerShape(20.dp)),
                    )
                    Spacer(Modifier.height(14.dp))
                    Text("BAG", fontSize = 24.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 1.sp)
                    Spacer(Modifier.height(18.dp))
                }
                CircularProgressIndicator(Modifier.size(22.dp), color = BagColors.brand, strokeWidth = 2.5.dp)
                Spacer(Modifier.height(12.dp))
                Text("Запускаю…", style = BagTypography.hint)
            }
        }
    }
}

/** Bottom tab switcher with a glass pill that slides under the selected tab. */
@Composable
private fun TabBar(selected: Screen, onSelect: (Screen) -> Unit) {
    // The 999 dp radius is larger than any tab bar height, so the corners always round into a full
    // pill.
    val shape = RoundedCornerShape(999.dp)
    val tabs = listOf(
        Triple(Screen.Home, BagIcons.Shield, tr("Защита")),
        Triple(Screen.Servers, BagIcons.Globe, tr("Серверы")),
        Triple(Screen.Settings, BagIcons.Settings, tr("Настройки")),
    )
    // tabOf always maps to one of these three screens; the coercion still keeps a miss at the
    // first tab instead of -1.
    val index = tabs.indexOfFirst { it.first == selected }.coerceAtLeast(0)
    // The pill position is a fractional tab index; lite graphics jump straight to the target, and
    // otherwise a spring moves it.
    val pill by animateFloatAsState(
        index.toFloat(),
        if (LocalLiteGraphics.current) snap() else spring(0.85f, 520f),
    )
    Box(
        Modifier.fillMaxWidth().padding(start = 40.dp, top = 6.dp, end = 40.dp, bottom = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Box(Modifier.widthIn(max = 420.dp).fillMaxWidth().bagGlass(shape).padding(6.dp)) {
            Spacer(
                Modifier.matchParentSize().drawWithCache {
                    // Each tab gets an equal share of the width. With a width of 300 px, a cell is
                    // 100 px, and halfway between the second and third tab (pill 1.5) the pill is
                    // drawn 150 px from the left.
                    val cell = size.width / tabs.size
                    val h = size.height
                    val dark = BagColors.dark
                    val fill = Brush.verticalGradient(
                        listOf(
                            BagColors.brand.copy(alpha = if (dark) 0.24f else 0.16f),
                            BagColors.brand.copy(alpha = if (dark) 0.07f else 0.05f),
                        ),
                        endY = h,
                    )
                    val sheen = Brush.verticalGradient(
                        0f to Color.White.copy(alpha = if (!dark) 0.6f else 0.16f),
                        0.5f to Color.Transparent,
                        endY = h,
                    )
                    val rim = Brush.verticalGradient(
                        0f to Color.White.copy(alpha = if (dark) 0.42f else 0.9f),
                        0.55f to Color.White.copy(alpha = 0.05f),
                        1f to BagColors.brand.copy(alpha = 0.35f),
                        endY = h,
                    )
                    val corner = CornerRadius(h / 2f, h / 2f)
                    val pillSize = Size(cell, h)
                    val stroke = 1.dp.toPx()
                    val innerH = h - stroke
                    // The rim is inset by half the stroke on each side, so the 1 dp outline lies
                    // fully inside the filled pill instead of being clipped at its edge.
                    val rimSize = Size(cell - stroke, innerH)
                    val rimCorner = CornerRadius(innerH / 2f, innerH / 2f)
                    // Brushes and sizes are rebuilt only when the cached block is invalidated,
                    // while pill is read inside the draw lambda, so the moving pill only redraws
                    // and does not recompose the row.
                    onDrawBehind {
                        translate(left = cell * pill) {
                            drawRoundRect(fill, size = pillSize, cornerRadius = corner)
                            drawRoundRect(sheen, size = pillSize, cornerRadius = corner)
                            drawRoundRect(
                                rim,
                                topLeft = Offset(stroke / 2f, stroke / 2f),
                                size = rimSize,
                                cornerRadius = rimCorner,
                                style = Stroke(stroke),
                            )
                        }
                    }
                },
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                tabs.forEach { (tab, icon, label) ->
                    val tint by animateColorAsState(
                        if (tab == selected) BagColors.brand else BagColors.text,
                        tween(180, easing = BagMotion.INSTANCE.move),
                    )
                    Column(
                        Modifier.weight(1f)
                            .clip(shape)
                            .bagClickable(shape = shape) { onSelect(tab) }
                            .padding(vertical = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        BagIcon(icon, 24.dp, tint, tinted = false)
                        Spacer(Modifier.height(3.dp))
                        Text(label, color = tint, fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1)
                    }
                }
            }
        }
    }
}

@Composable
private fun TopBar(
    title: String,
    showLogo: Boolean = false,
    onBack: (() -> Unit)? = null,
    large: Boolean = false,
    actions: (@Composable () -> Unit)? = null,
) {
    // The large variant shows only the 32 sp title and actions; it ignores showLogo and onBack and
    // returns early.
    if (large) {
        Row(
            Modifier.fillMaxWidth().padding(start = 20.dp, top = 12.dp, end = 8.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, Modifier.weight(1f), fontSize = 32.sp, fontWeight = FontWeight.SemiBold)
            actions?.invoke()
        }
        return
    }
    Row(
        Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without a back button, a 12 dp gap keeps the title from touching the edge.
        if (onBack != null) {
            BagIconButton(BagIcons.ChevronLeft, onBack, 24.dp)
        } else {
            Spacer(Modifier.width(12.dp))
        }
        if (showLogo) {
            Image(painterResource(getLogo(Res.drawable.INSTANCE)), null, Modifier.size(28.dp).clip(RoundedCornerShape(8.dp)))
            Spacer(Modifier.width(10.dp))
        } else if (onBack != null) {
            Spacer(Modifier.width(4.dp))
        }
        Text(
            title,
            Modifier.weight(1f),
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.2.sp,
        )
        actions?.invoke()
        Spacer(Modifier.width(4.dp))
    }
}

/**
 * Screen swap: moving forward slides the new screen up from below, going back slides it down.
 * Instant swaps (lite graphics or sign-in state changes) and same-screen swaps only cross-fade.
 */
private fun screenSwap(
    from: Screen,
    to: Screen,
    instant: Boolean,
): ContentTransform {
    val fade = fadeIn(tween(230, 50, BagMotion.INSTANCE.enter))
    val fadeAway = fadeOut(tween(120, easing = BagMotion.INSTANCE.exit))
    // Sliding needs a real screen change outside instant mode; otherwise the 160 ms cross-fade
    // below is used.
    if (!instant && from != to) {
        val a = tabOf(from)
        val b = tabOf(to)
        // Between tabs, direction follows tab order. Within one tab, leaving the tab root is
        // always forward, and moving between sub-screens is forward unless the target is the root.
        // So Settings to Logs is forward, while Logs back to Settings is backward.
        val forward =
            if (a != b) tabRank(to) > tabRank(from)
            else if (isTabRoot(from) && !isTabRoot(to)) true
            else if (isTabRoot(from)) true
            else !isTabRoot(to)
        val direction = if (forward) 1 else -1
        val slide = tween<IntOffset>(300, easing = BagMotion.INSTANCE.emphasized)
        // Forward brings the new screen up from 7% of its height below while the old one drifts up
        // by 4%; backward mirrors both offsets.
        return slideInVertically(slide) { (it * 0.07f).toInt() * direction } + fade togetherWith
            slideOutVertically(slide) { -(it * 0.04f).toInt() * direction } + fadeAway
    }
    return fadeIn(tween(160, easing = BagMotion.INSTANCE.standard)) togetherWith fadeOut(tween(160, easing = BagMotion.INSTANCE.standard))
}

/** The tab a screen belongs to. */
private fun tabOf(screen: Screen): Screen = when (screen) {
    // Disclosure and Notices belong to Home; every screen not named here, DisclosureAgain
    // included, falls under Settings.
    Screen.Home,
    Screen.Disclosure,
    Screen.Notices -> Screen.Home
    Screen.Servers -> Screen.Servers
    else -> Screen.Settings
}

/**
 * Ranks follow the left-to-right order of the tab bar, which is what makes tab switches slide in
 * that direction.
 */
private fun tabRank(screen: Screen): Int = when (tabOf(screen)) {
    Screen.Home -> 0
    Screen.Servers -> 1
    else -> 2
}

/**
 * Only the three screens the tab bar pushes count as roots; every other screen is a pushed
 * sub-screen.
 */
private fun isTabRoot(screen: Screen): Boolean =
    screen == Screen.Home || screen == Screen.Servers || screen == Screen.Settings
