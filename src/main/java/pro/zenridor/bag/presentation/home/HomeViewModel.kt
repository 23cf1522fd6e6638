/*
 * Builds one HomeUi screen state from the tunnel controller's flows plus local flags, and starts
 * connect, switch and disconnect operations on the tunnel. Each operation runs inside perform,
 * which holds busy and turns a failed Result into error or pqFailed. The init collector reads
 * every status update to clear old errors, follow the engine's own server pick and turn byte
 * counter deltas into rates. connectJob and switchJob track running coroutines, so toggle can stop
 * a connect in progress and select can run switches one at a time. busy blocks overlapping
 * operations and must return to false, which perform's finally does.
 */
package pro.zenridor.bag.presentation.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pro.zenridor.bag.data.api.ApiException
import pro.zenridor.bag.data.api.SettingsUpdate
import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.domain.BagConnectionError
import pro.zenridor.bag.domain.BagServer
import pro.zenridor.bag.domain.ServerSelection
import pro.zenridor.bag.domain.TunnelState
import pro.zenridor.bag.domain.Dates_androidKt.nowEpochMillis
import pro.zenridor.bag.domain.ErrorsKt.humanError
import pro.zenridor.bag.domain.ErrorsKt.netReasonText
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.l10n.L10nKt.trf
import pro.zenridor.bag.tunnel.ApiTunnelController

class HomeViewModel(private val tunnel: ApiTunnelController) : ViewModel() {
    /**
     * True while an operation runs; connectTo, connectWithoutPQ and findWorking return early when
     * it is set.
     */
    private val busy = MutableStateFlow(false)
    private val selection = MutableStateFlow<ServerSelection>(ServerSelection.Auto)
    private val error = MutableStateFlow<String?>(null)
    /**
     * Upload and download rates per second as (up, down), recomputed on each status update.
     */
    private val rates = MutableStateFlow(0.0 to 0.0)
    private val pqFailed = MutableStateFlow(false)
    private val disconnecting = MutableStateFlow(false)

    /**
     * Time of the last accepted toggle tap, used for its 700 ms debounce.
     */
    private var lastTap = 0L
    /**
     * -1 means no sample yet, so the first status after start gives zero rates.
     */
    private var lastUp = -1L
    private var lastDown = -1L
    private var lastAt = 0L
    /**
     * Kept so toggle can tell whether a connect is still running and so select does not switch in
     * place during a connect.
     */
    private var connectJob: Job? = null
    /**
     * Latest in-place switch started by select; while it is active the status collector does not
     * overwrite the selection.
     */
    private var switchJob: Job? = null

    /**
     * combine with nine flows uses the array overload, so values arrive by position and are cast
     * back; the casts must follow the order of this list. WhileSubscribed(5000) keeps the upstream
     * alive 5 s after the last collector leaves, and the starting value is an empty HomeUi().
     */
    val ui: StateFlow<HomeUi> = combine(
        tunnel.state, tunnel.status, tunnel.servers, busy, selection, error, rates, pqFailed, disconnecting,
    ) { vals ->
        val state = vals[0] as TunnelState
        val status = vals[1] as Status?
        @Suppress("UNCHECKED_CAST") val servers = vals[2] as List<BagServer>
        val busyV = vals[3] as Boolean
        val ui = vals[4] as ServerSelection
        val errMsg = vals[5] as String?
        @Suppress("UNCHECKED_CAST") val rt = vals[6] as Pair<Double, Double>
        val pq = vals[7] as Boolean
        val dis = vals[8] as Boolean

        // PQ counts as failed either by the flag or by the tunnel's PQUnavailable error
        val pqFail = pq || ((state as? TunnelState.Error)?.error == BagConnectionError.PQUnavailable)

        // For a Country selection, selectedServer is a made-up BagServer named "country:<code>"
        // that takes its name from the first server with that code; it is null if no such server
        // is listed.
        HomeUi(
            state = state,
            status = status,
            loggedIn = status?.loggedIn == true,
            selection = ui,
            selectedServer = when (ui) {
                is ServerSelection.Server -> servers.firstOrNull { it.name == ui.name }
                is ServerSelection.Country -> servers.firstOrNull { it.countryCode == ui.code }
                    ?.let { BagServer("country:${ui.code}", it.country, ui.code, it.country) }
                else -> null
            },
            error = errMsg,
            busy = busyV,
            disconnecting = dis,
            upRate = rt.first,
            downRate = rt.second,
            pqFailed = pqFail,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), HomeUi())

    init {
        viewModelScope.launch {
            tunnel.status.collect { st ->
                if (st == null) return@collect
                // Errors clear only once connected with no operation running.
                if (st.connected && !busy.value) error.value = null
                if (st.connected && !busy.value) pqFailed.value = false

                // The engine left the pinned country on its own (autoFrom): fall back to plain Auto.
                val cur = selection.value
                if (st.autoFrom.isNotEmpty()
                    && cur is ServerSelection.Country
                    && cur.code == st.autoFrom) {
                    selection.value = ServerSelection.Auto
                }
                // While connected and idle (no manual switch running), follow the engine's current pick.
                if (st.connected && !busy.value && switchJob?.isActive != true) {
                    // An empty pick maps to Auto, and a "country:" prefix maps to a Country.
                    val pick = selectionOf(st.pick)
                    // samePick keeps a Country selection when the engine picked a server inside
                    // that country, e.g. Country("de") and a server whose countryCode is "de".
                    if (!samePick(selection.value, pick)) selection.value = pick
                }

                val now = nowEpochMillis()
                // now > lastAt rules out a zero or negative time step. Example: up goes from 1000
                // to 5000 over 2000 ms, giving 2000 per second.
                if (st.connected && lastUp >= 0 && now > lastAt) {
                    val dt = (now - lastAt) / 1000.0
                    // Clamped at zero so a counter reset never shows a negative rate.
                    val up = ((st.up - lastUp) / dt).coerceAtLeast(0.0)
                    val dn = ((st.down - lastDown) / dt).coerceAtLeast(0.0)
                    rates.value = up to dn
                } else rates.value = 0.0 to 0.0
                // The baseline updates on every sample, including disconnected ones.
                lastUp = st.up; lastDown = st.down; lastAt = now
            }
        }
    }

    /**
     * fresh forces a new connect even while connected.
     */
    fun goAuto() = connectTo(ServerSelection.Auto, fresh = true)

    /** Manual server pick. While connected (and not [fresh]) switch in place; otherwise connect anew. */
    private fun connectTo(sel: ServerSelection, fresh: Boolean = false) {
        // When busy, the request is dropped and the selection stays unchanged.
        if (busy.value) return
        selection.value = sel
        // Set before launch so a second call before the coroutine starts is rejected too.
        busy.value = true
        connectJob = viewModelScope.launch {
            perform {
                // The Connected check is read when the coroutine runs, not when it was requested.
                if (fresh || tunnel.state.value !is TunnelState.Connected) tunnel.connect(sel)
                else tunnel.switchTo(sel)
            }
        }
    }

    /**
     * Own points are addressed as server names of the form "own:<id>".
     */
    fun connectOwn(pointId: Int) = connectTo(ServerSelection.Server("own:$pointId"))

    // ---- Lifecycle ----

    fun onResume() = tunnel.startPolling()
    fun onPause() = tunnel.stopPolling()

    /** Runs a tunnel operation with [busy] set and maps its failure to the UI error state. */
    private suspend fun perform(op: suspend () -> Result<Unit>) {
        // Earlier error and PQ flags are cleared at the start of every operation.
        busy.value = true; error.value = null; pqFailed.value = false
        try {
            // Only a failed Result is mapped; a thrown exception passes through, and finally still
            // resets busy.
            op().onFailure { e ->
                val api = e as? ApiException
                val reason = api?.reason
                when {
                    reason == "pq_unavailable" -> pqFailed.value = true
                    // A cancelled operation leaves the error empty.
                    reason == "cancelled" -> Unit
                    // Permission denial is recognised from either the exception message or the API
                    // reason.
                    e.message == "vpn_not_permitted" || reason == "vpn_not_permitted" -> {
                        error.value = errorText(BagConnectionError.PermissionDenied)
                    }
                    else -> error.value = netReasonText(reason) ?: humanError(e.message)
                }
            }
        } finally {
            // busy is also reset on cancellation, which select relies on when it cancels and joins
            // the previous switch.
            busy.value = false
        }
    }

    /** True when both selections point at the same server (a country matches a server of that country). */
    private fun samePick(a: ServerSelection, b: ServerSelection): Boolean {
        if (a == b) return true
        // Only Country against Server is checked; Server against Country falls through to false.
        if (a is ServerSelection.Country && b is ServerSelection.Server)
            return tunnel.servers.value.any { it.name == b.name && it.countryCode == a.code }
        return false
    }

    private fun selectionOf(pick: String): ServerSelection = when {
        pick.isEmpty() -> ServerSelection.Auto
        pick.startsWith("country:") -> ServerSelection.Country(pick.removePrefix("country:"))
        else -> ServerSelection.Server(pick)
    }

    /** Turns PQ off in the server's tunnel settings, then connects afresh with the current selection. */
    fun connectWithoutPQ() {
        if (busy.value) return
        busy.value = true
        connectJob = viewModelScope.launch {
            perform {
                // Read the current tunnel settings first so only the PQ field changes in the update.
                runCatching {
                    // The current tunnel settings are fetched so that the update changes only pq.
                    val tNow = tunnel.let { it.api.settings() }.tunnel
                    tunnel.api.updateSettings(SettingsUpdate(tunnel = tNow.copy(pq = false)))
                }.onFailure { return@perform Result.failure(it) }
                // Uses whatever selection is current once the settings update has finished.
                tunnel.connect(selection.value)
            }
        }
    }

    fun findWorking() {
        if (busy.value) return
        // The selection is reset to Auto before the work starts.
        selection.value = ServerSelection.Auto
        busy.value = true
        connectJob = viewModelScope.launch {
            perform {
                // Refresh the server list first; a failure here is ignored.
                runCatching { tunnel.reloadServers() }
                if (tunnel.state.value is TunnelState.Connected)
                    tunnel.switchTo(ServerSelection.Auto)
                else
                    tunnel.connect(ServerSelection.Auto)
            }
        }
    }

    /**
     * Maps each connection error to translated text; OtherVpnDetected fills the {name} placeholder
     * through trf, and Internal uses humanError.
     */
    fun errorText(err: BagConnectionError): String? = when (err) {
        BagConnectionError.NoInternet -> tr("Нет интернета")
        BagConnectionError.CaptivePortal -> tr("Войдите в сеть Wi-Fi")
        BagConnectionError.NodesBlocked -> tr("Интернет есть, но наши серверы недоступны в этой сети. Попробуйте другую сеть")
        BagConnectionError.OperatorBalance -> tr("Похоже, у оператора закончились деньги или трафик. Пополните счёт")
        is BagConnectionError.OtherVpnDetected ->
            trf("Включено другое приложение-туннель ({name}). Выключите его: с двумя туннелями интернет не работает.", "name" to err.name)
        BagConnectionError.AuthenticationRequired -> tr("Войдите в аккаунт, чтобы подключиться")
        BagConnectionError.TunnelFailed -> tr("Не удалось подключиться")
        BagConnectionError.ServerUnavailable ->
            tr("Серверы BAG не отвечают. Выберите другую страну или попробуйте позже")
        BagConnectionError.SubscriptionUnavailable ->
            tr("Подписки нет. Включите бесплатный тариф на главном экране или оформите подписку.")
        BagConnectionError.PermissionDenied ->
            tr("Нажмите на кнопку и разрешите подключение в окне Android")
        BagConnectionError.PQUnavailable -> tr("Квантовая защита сейчас недоступна")
        is BagConnectionError.Internal -> humanError(err.message)
    }

    /**
     * True for ServerUnavailable, NodesBlocked, TunnelFailed and any Internal error.
     */
    fun canFindWorking(err: BagConnectionError): Boolean = when (err) {
        BagConnectionError.ServerUnavailable,
        BagConnectionError.NodesBlocked,
        BagConnectionError.TunnelFailed -> true
        else -> err is BagConnectionError.Internal
    }

    /** Sets the selection; while connected and no connect is running, switches to it in place. */
    fun select(sel: ServerSelection) {
        // The selection is always stored; when not connected, or while a connect runs, it only
        // takes effect on the next connect.
        selection.value = sel
        if (tunnel.state.value is TunnelState.Connected && connectJob?.isActive != true) {
            val prev = switchJob
            switchJob = viewModelScope.launch {
                // Wait for the previous switch to finish its cleanup before this one sets busy.
                prev?.cancelAndJoin()
                // perform sets busy, so a later toggle treats this switch as busy work without an
                // active connectJob and ignores the tap.
                perform { tunnel.switchTo(sel) }
            }
        }
    }

    /** Connect/disconnect button click. Ignored while the state is unknown and within 700 ms
     *  of the last accepted tap. */
    fun toggle() {
        val s = tunnel.state.value
        val now = nowEpochMillis()
        // Example: with an accepted tap at 1000 ms, a tap at 1500 ms is ignored and one at 1700 ms
        // goes through.
        if (s is TunnelState.Unknown || now - lastTap < 700) return

        if (busy.value) {
            // Mid-connect: disconnect while the connect job is still running.
            val job = connectJob
            // If the busy work is not a live connect, the tap is dropped and lastTap stays
            // unchanged.
            if (job?.isActive != true) return
            lastTap = now
            // This disconnect skips perform, so busy stays with the running connect job; a failure
            // is shown through humanError.
            viewModelScope.launch {
                disconnecting.value = true
                try {
                    tunnel.disconnect().onFailure { e ->
                        error.value = humanError(e.message)
                    }
                } finally {
                    disconnecting.value = false
                }
            }
            return
        }
        lastTap = now
        // busy is set before launch so taps that arrive before the coroutine starts see it.
        busy.value = true
        when {
            // Any up, busy or waiting state disconnects; every other state connects using the
            // current selection.
            s.isUp || s.isBusy || s is TunnelState.Waiting -> {
                // Disconnect: keep busy through the engine stop so a quick repeat tap cannot start
                // connect while close is still in flight.
                viewModelScope.launch {
                    disconnecting.value = true
                    try {
                        perform { tunnel.disconnect() }
                    } finally {
                        disconnecting.value = false
                    }
                }
            }
            else -> connectJob = viewModelScope.launch {
                perform { tunnel.connect(selection.value) }
            }
        }
    }
}
