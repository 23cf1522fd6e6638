/*
 * Holds the home screen's helpers: small callbacks that read or write state holders, launch work
 * on a coroutine scope, or forward to the model, permissions and prefs, plus the status box and
 * the server picker card. The picker reduces HomeUi and Status to a shown server, a busy flag and
 * an optional own id, then builds a card whose layer alpha follows an animated value. Each
 * callback returns pb4.a so it can serve as a callback result. The flag helpers cast the holder's
 * value, so each holder must hold a Boolean (a nullable one for the game flag).
 */
@file:JvmName("HomeScreenKt")

package pro.zenridor.bag.presentation.home

import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.design.BagMotion
import pro.zenridor.bag.design.components.BagCard
import pro.zenridor.bag.domain.BagServer
import pro.zenridor.bag.domain.ServerSelection
import pro.zenridor.bag.domain.TunnelState
import pro.zenridor.bag.platform.DevicePermissions
import pro.zenridor.bag.platform.openUrl
import pro.zenridor.bag.prefs.UiPrefs
import pro.zenridor.bag.presentation.notices.NoticesStore
import pro.zenridor.bag.tunnel.ApiTunnelController
import unnamed.ab3
import unnamed.az2
import unnamed.bg2
import unnamed.bp4
import unnamed.f05
import unnamed.g51
import unnamed.hp4
import unnamed.ip4
import unnamed.ir3
import unnamed.is3
import unnamed.lj2
import unnamed.lu
import unnamed.m80
import unnamed.mx4
import unnamed.oi
import unnamed.p90
import unnamed.pb
import unnamed.pb4
import unnamed.q80
import unnamed.qm1
import unnamed.qy4
import unnamed.r51
import unnamed.r80
import unnamed.sa1
import unnamed.td2
import unnamed.v51
import unnamed.xe0
import unnamed.y81
import unnamed.y84
import unnamed.yf2
import unnamed.z05
import unnamed.z80

// Box that holds the status line; its height is only bounded while the screen is compact.
private fun statusColumnContent(
    compact: Boolean,
    compact80h: Boolean,
    status: Status,
    model: HomeViewModel,
    ui80h: Boolean,
    reducedMotion: Int,
    serverAlpha: is3,
    column: y84,
    composer: r80,
    changed: Int
): pb4 {
    val composerImpl = composer as z80
    // Bit 0 of changed, and whether its 0x11 bits differ from 16, go to T; when T returns false
    // only W runs and nothing is emitted.
    if (composerImpl.T(changed and 1, (changed and 0x11) != 16)) {
        // Compact screens pass 40f with compact80h and 64f otherwise, with Float.NaN as the second
        // value; other screens use yf2.a unchanged.
        val modifier: bg2 = if (compact) qy4.i(if (compact80h) 40.0f else 64.0f, Float.NaN) else yf2.a
        val measurePolicy: td2 = lu.d(sa1.h, false)
        val keyHash = composerImpl.T.hashCode()
        val locals: az2 = composerImpl.m()
        val materialized: bg2 = ip4.d(composerImpl, modifier)
        val factory: p90 = m80.b
        // The box is opened by e0 and closed by q(true) below, so StatusLine is emitted inside it.
        composerImpl.e0()
        if (composerImpl.S) {
            composerImpl.l(factory)
        } else {
            composerImpl.n0()
        }
        mx4.e(composerImpl, m80.f, measurePolicy)
        mx4.e(composerImpl, m80.e, locals)
        mx4.b(composerImpl, keyHash, m80.g)
        mx4.c(composerImpl, m80.h)
        mx4.e(composerImpl, m80.d, materialized)
        // Motion is on only when reducedMotion is 0 and the screen is not compact80h;
        // reducedMotion 1, for example, turns it off at any size.
        StatusLine(
            homeScreenUi(serverAlpha), status, model, ui80h, reducedMotion == 0 && !compact80h, composerImpl,
            HomeViewModel.`$stable` shl 6, 0
        )
        composerImpl.q(true)
    } else {
        composerImpl.W()
    }
    return pb4.a
}

private fun serverAlphaValue(alpha: is3): Float {
    return (alpha.value as Number).toFloat()
}

/**
 * Reads the alpha as a Number and hands it to the layer through ab3.d, so the holder must contain
 * a numeric value.
 */
private fun setHomeAlpha(alpha: is3, layer: y81): pb4 {
    val value = serverAlphaValue(alpha)
    (layer as ab3).d(value)
    return pb4.a
}

private fun gameFlag(state: lj2): Boolean? {
    return state.value as Boolean?
}

private fun setGameFlag(state: lj2, value: Boolean?) {
    state.value = value
}

// Flips the optimistic value at once and sends the change to the controller.
private fun toggleGame(fallback: Boolean, scope: xe0, optimisticValue: lj2, controller: ApiTunnelController): pb4 {
    val current = gameFlag(optimisticValue)
    // With no optimistic value yet, the fallback decides: null with fallback true gives false.
    val newValue = !(current ?: fallback)
    // Written before the launch, so the new value is visible at once; the launched block also
    // receives the holder and can change it later.
    setGameFlag(optimisticValue, newValue)
    qm1.q(
        scope, null, null,
        `HomeScreenKt$HomeScreen$5$1$main$1$1$1$5$onGame$1$1$1`(controller, newValue, optimisticValue, null), 3
    )
    return pb4.a
}

private fun vpnSettingsRequest(permissions: DevicePermissions): pb4 {
    permissions.openVpnSettings()
    return pb4.a
}

private fun connectWithoutPQ(model: HomeViewModel): pb4 {
    model.connectWithoutPQ()
    return pb4.a
}

private fun launchPrefsAction(controller: ApiTunnelController?, scope: xe0, prefs: UiPrefs): pb4 {
    if (controller != null) {
        // Without a controller nothing is launched.
        qm1.q(scope, null, null, `HomeScreenKt$HomeScreen$5$1$main$1$1$1$6$8$1$1`(prefs, controller, null), 3)
    }
    return pb4.a
}

private fun vpnSettingsRetry(permissions: DevicePermissions): pb4 {
    permissions.openVpnSettings()
    return pb4.a
}

private fun hideLockdownHintAction(prefs: UiPrefs): pb4 {
    prefs.hideLockdownHint()
    return pb4.a
}

private fun noticeFlag(state: lj2): Boolean {
    // Unlike gameFlag, this cast is to a non-null Boolean, so the holder must never contain null.
    return state.value as Boolean
}

private fun setNoticeFlag(state: lj2, value: Boolean) {
    state.value = value
}

private fun updateNoticeFlag(state: lj2, value: Boolean): pb4 {
    setNoticeFlag(state, value)
    return pb4.a
}

// Without a controller the pricing page is opened in the browser instead.
private fun openPricing(controller: ApiTunnelController?, scope: xe0): pb4 {
    if (controller != null) {
        qm1.q(scope, null, null, `HomeScreenKt$HomeScreen$5$1$main$1$1$1$6$6$1$1`(controller, null), 3)
    } else {
        openUrl("https://tunnel-app.example/pricing")
    }
    return pb4.a
}

private fun restartHomeScreen(
    model: HomeViewModel,
    connectHero: Boolean,
    controller: ApiTunnelController?,
    onOpenAccount: g51,
    onOpenPlans: g51,
    permissions: DevicePermissions,
    onOpenAbout: g51,
    notices: NoticesStore,
    onOpenNotices: g51,
    prefs: UiPrefs,
    action: r51?,
    changed: Int,
    changed1: Int,
    defaults: Int,
    composer: r80,
    force: Int
): pb4 {
    // Calls HomeScreen again with the same arguments; changed gets bit 0 set before f05.k, while
    // changed1 and defaults pass through as given.
    HomeScreen(
        model, connectHero, controller, onOpenAccount, onOpenPlans, permissions, onOpenAbout, notices,
        onOpenNotices, prefs, action, composer, f05.k(changed or 1), f05.k(changed1), defaults
    )
    return pb4.a
}

/**
 * Each parameter owns a bit pair in dirty: ui 0x6, status 0x30, compact 0x180, onOpenPlans 0xc00,
 * myServerId 0x6000, savedServerId 0x30000. A pair left at 0 in changed is filled by testing the
 * argument, with the higher bit when g, h or i returns true. Defaults bits 0x10 and 0x20 mark the
 * two ids as defaulted; both then become empty strings.
 */
private fun ServerPicker(
    ui: HomeUi,
    status: Status,
    compact: Boolean,
    onOpenPlans: g51,
    myServerId: String?,
    savedServerId: String?,
    composer: r80,
    changed: Int,
    defaults: Int
) {
    val composerImpl = composer as z80
    composerImpl.c0(984898252)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (composerImpl.g(ui)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composerImpl.g(status)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composerImpl.h(compact)) 256 else 128
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or if (composerImpl.i(onOpenPlans)) 2048 else 1024
    }
    val myIdDefault = defaults and 0x10
    var myId: String? = myServerId
    if (myIdDefault != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or if (composerImpl.g(myServerId)) 16384 else 8192
    }
    val savedIdDefault = defaults and 0x20
    if (savedIdDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((changed and 0x30000) == 0) {
        dirty = dirty or if (composerImpl.g(savedServerId)) 131072 else 65536
    }
    var savedId: String?
    if (composerImpl.T(dirty and 1, (dirty and 0x12493) != 74898)) {
        if (myIdDefault != 0) {
            myId = ""
        }
        savedId = if (savedIdDefault != 0) "" else savedServerId
        val state = ui.state
        // The server in use wins over the one that is only selected.
        val server: BagServer? = (state as? TunnelState.Connected)?.server
            ?: (state as? TunnelState.Connecting)?.server
            ?: ui.selectedServer
        // For example, a busy state while ui.disconnecting is true gives false, and an up tunnel
        // is never counted as busy here.
        val busy = !ui.disconnecting && !state.isUp && (ui.busy || state.isBusy)
        // The own server id is shown only when nothing else is going on.
        val showMyId = server == null && !status.connected && !busy && !ui.disconnecting && myId!!.length > 0
        // The alpha animates toward 0.78 on compact screens and 1.0 otherwise, with 200 and
        // BagMotion.enter passed to z05.h.
        val alpha = pb.a(if (compact) 0.78f else 1.0f, z05.h(200, 0, BagMotion.enter, 2), composerImpl, 0, 28)
        val auto = ui.selection is ServerSelection.Auto
        // Falls back to myId only when showMyId holds; otherwise the name stays null when no
        // server is known.
        val name: String? = (if (server != null) shownName(server, ui) else null) ?: if (showMyId) myId else null
        val modifier = qy4.e(yf2.a, 1.0f)
        val alphaChanged = composerImpl.g(alpha)
        // The layer block is stored through k0 and rebuilt only when g(alpha) reports a change or
        // the stored slot equals q80.a.
        var layerBlock = composerImpl.Q()
        if (alphaChanged || layerBlock == q80.a) {
            layerBlock = oi(alpha, 4)
            composerImpl.k0(layerBlock)
        }
        val cardModifier = hp4.f(modifier, layerBlock as r51)
        // Copied into vals so the lambda captures the values resolved here rather than the vars.
        val cardSavedId = savedId
        val cardMyId = myId
        // On compact screens null is passed in place of onOpenPlans.
        BagCard(
            cardModifier, if (compact) null else onOpenPlans, 0.0f,
            bp4.i(1702076598, v51 { contentComposer, contentChanged ->
                serverPickerContent(
                    auto, showMyId, cardSavedId, server, status, busy, cardMyId, ui, name,
                    contentComposer as r80, contentChanged as Int
                )
            }, composerImpl),
            composerImpl, 3072, 4
        )
    } else {
        composerImpl.W()
        savedId = savedServerId
    }
    // When u() returns a scope, its d is set to an ir3 built from the same arguments, with myId
    // and savedId as resolved above.
    val scope = composerImpl.u()
    if (scope != null) {
        scope.d = ir3(ui, status, compact, onOpenPlans, myId, savedId, changed, defaults)
    }
}

private fun serverAlphaOf(alpha: is3): Float {
    return (alpha.value as Number).toFloat()
}

/**
 * Same as setHomeAlpha, applied to the picker's layer.
 */
private fun setServerPickerAlpha(alpha: is3, layer: y81): pb4 {
    val value = serverAlphaOf(alpha)
    (layer as ab3).d(value)
    return pb4.a
}
