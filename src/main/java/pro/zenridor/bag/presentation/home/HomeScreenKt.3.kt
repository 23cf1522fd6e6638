/*
 * Shows the home screen. It reads the view model's UI state, stores the server a connection came
 * up on into UI prefs, and then lays out one or two panels along with a stack of cards. The layout
 * is a side-by-side row, a scrolling column or a fixed column, chosen from the window size and
 * font scale. The panel lambda wraps HomePanel and gets a different index and fill flag in each
 * layout. The cards lambda stacks notices, own servers and the server picker.
 */
package pro.zenridor.bag.presentation.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import pro.zenridor.bag.design.BagLayout
import pro.zenridor.bag.design.LocalBagLayout
import pro.zenridor.bag.design.splash.BackdropFade
import pro.zenridor.bag.design.splash.fadingVerticalScroll
import pro.zenridor.bag.domain.TunnelState
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.platform.NoPermissions
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.presentation.notices.NoticesStore
import pro.zenridor.bag.tunnel.ApiTunnelController

/**
 * Each optional collaborator left null drops its card. A null prefs stops the last server being
 * saved and gives the picker empty strings.
 */
@Composable
fun HomeScreen(
    vm: HomeViewModel,
    android: Boolean,
    controller: ApiTunnelController? = null,
    onServers: () -> Unit,
    onSelectServer: () -> Unit,
    permissions: DevicePermissions = NoPermissions,
    onDevices: () -> Unit = {},
    notices: NoticesStore? = null,
    onNotice: () -> Unit = {},
    prefs: UiPrefs? = null,
    onAcceptFreeNudge: (Int) -> Unit = {},
) {
    val ui by vm.ui.collectAsState()
    val state = ui.state
    // This is null unless the tunnel is connected. Its server label keys the effect below, so the
    // effect reruns only when that label changes.
    val connected = state as? TunnelState.Connected

    // Remember the server the tunnel came up on, so the picker can offer it again.
    LaunchedEffect(connected?.server?.label) {
        // A disconnect changes the key to null, so the effect reruns, but it finds no server and
        // writes nothing.
        val server = (state as? TunnelState.Connected)?.server
        if (server != null) {
            prefs?.rememberLastServer(shownName(server, ui), server.countryCode)
        }
    }
    // Nothing is drawn until the session status arrives.
    val status = ui.status ?: return
    // Either the view model's own flag or the tunnel state can mark the screen as busy.
    val busy = ui.busy || state.isBusy()
    // The spinner shows only while connecting — not once the tunnel is up.
    val showSpinner = busy && !state.isUp() && !ui.disconnecting

    Box(Modifier.fillMaxSize()) {
        // The backdrop fades in with the default timing and fades out over 700 ms.
        if (android) {
            AnimatedVisibility(showSpinner, enter = fadeIn(), exit = fadeOut(tween(700))) {
                ConnectingBackdrop()
            }
        }
        BoxWithConstraints(Modifier.fillMaxSize()) {
            // Wide, short windows put the two halves side by side.
            val landscape = maxWidth > maxHeight * 1.3f && maxHeight < 500.dp
            // The outer height is captured here because each panel's own BoxWithConstraints
            // reports its own, smaller bounds.
            val height = maxHeight
            val cards: @Composable () -> Unit = {
                if (notices != null) {
                    NoticesCard(notices, onNotice)
                }
                if (controller != null) {
                    OwnServersBlock(controller, vm, busy, onAcceptFreeNudge)
                }
                ServerPicker(
                    ui,
                    status,
                    busy,
                    onSelectServer,
                    prefs?.lastServerLabel ?: "",
                    prefs?.lastServerCountry ?: "",
                )
            }
            // The landscape halves pass index 1 and 2, and both column layouts pass 0. Fill is
            // true only in the scrolling column. Every panel gets the cards lambda.
            val panel: @Composable (Modifier, Int, Boolean) -> Unit = { modifier, index, fill ->
                BoxWithConstraints(modifier.animateContentSize()) {
                    HomePanel(
                        fill, height, index, controller, permissions, status, state, busy,
                        onServers, showSpinner, cards, ui, vm, prefs, onDevices,
                    )
                }
            }
            val desktop = LocalBagLayout.current == BagLayout.Desktop
            // Short windows and enlarged fonts get a scrolling column.
            val scroll = !landscape &&
                (maxHeight < (if (desktop) 480.dp else 800.dp) || LocalDensity.current.fontScale > 1f)
            if (landscape) {
                Row(Modifier.fillMaxSize().padding(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 12.dp)) {
                    // In landscape the cards are not placed in the row itself. They reach the
                    // screen only through the cards lambda handed to HomePanel.
                    panel(Modifier.weight(1f).fillMaxHeight(), 1, false)
                    Spacer(Modifier.width(20.dp))
                    panel(Modifier.weight(1f).fillMaxHeight(), 2, false)
                }
            } else if (scroll) {
                Box(Modifier.fillMaxSize()) {
                    Column(
                        Modifier.fillMaxSize().fadingVerticalScroll()
                            .padding(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 36.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        panel(Modifier.fillMaxWidth(), 0, true)
                        cards()
                    }
                    // This is drawn after the column, so it overlays the bottom 40 dp of the
                    // scrolling content.
                    BackdropFade(Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(40.dp))
                }
            } else {
                Column(
                    Modifier.fillMaxSize().padding(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Weight 1 gives the panel whatever height the cards below it leave free.
                    panel(Modifier.weight(1f).fillMaxWidth(), 0, false)
                    cards()
                }
            }
        }
    }
}
