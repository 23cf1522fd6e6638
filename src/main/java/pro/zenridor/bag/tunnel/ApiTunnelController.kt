package pro.zenridor.bag.tunnel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import pro.zenridor.bag.data.api.ApiException
import pro.zenridor.bag.data.api.BagApi
import pro.zenridor.bag.data.api.BugRequest
import pro.zenridor.bag.data.api.DoctorReport
import pro.zenridor.bag.data.api.Settings
import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.domain.BagServer
import pro.zenridor.bag.domain.ServerSelection
import pro.zenridor.bag.domain.TunnelState
import pro.zenridor.bag.domain.countryCodeOf
import pro.zenridor.bag.domain.toServers
import pro.zenridor.bag.domain.toTunnelState
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.presentation.clearHistoryQuietly
import pro.zenridor.bag.presentation.home.sendEmptyCrashReport
import pro.zenridor.bag.presentation.login.loginKeyRefresh
import pro.zenridor.bag.presentation.restartTunnel
import pro.zenridor.bag.presentation.settings.refreshSettings

/**
 * [TunnelController] that talks to the local core service through [BagApi].
 * [CoreEndpoint] prepares, runs and restarts that service; [refresh] brings it up
 * first, so the status it reads is the real one.
 */
class ApiTunnelController(
    val api: BagApi,
    private val endpoint: CoreEndpoint,
    private val scope: CoroutineScope,
) : TunnelController {

    /**
     * Stays Unknown until the first good status, which keeps early failures out of the count.
     */
    private val _state = MutableStateFlow<TunnelState>(TunnelState.Unknown)
    override val state: StateFlow<TunnelState> = _state

    private val _status = MutableStateFlow<Status?>(null)
    val status: StateFlow<Status?> = _status

    private val _servers = MutableStateFlow<List<BagServer>>(emptyList())
    val servers: StateFlow<List<BagServer>> = _servers

    private val _lastError = MutableStateFlow<String?>(null)
    val lastError: StateFlow<String?> = _lastError

    // Consecutive refresh() failures; enough of them mean the service is down and gets restarted.
    private var statusFailures = 0

    // Bumped when the service answers again after repeated failures.
    private val _serviceEpoch = MutableStateFlow(0)
    val serviceEpoch: StateFlow<Int> = _serviceEpoch
    // subscription.updated from the last status; a change means the token changed.
    private var subUpdated: String = ""
    private var serversJob: Job? = null
    /**
     * Volatile, so a value set from another thread is seen by the polling loop.
     */
    @Volatile var pollSlow = false
    // True while a server list load is in flight.
    private val _serversLoading = MutableStateFlow(false)
    val serversLoading: StateFlow<Boolean> = _serversLoading

    override suspend fun connect(server: ServerSelection): Result<Unit> = runCatching {
        // The error becomes an IllegalStateException, and runCatching returns it as a failed
        // Result carrying this message.
        if (!endpoint.prepare()) error("vpn_not_permitted")
        val target = when (server) {
            ServerSelection.Auto -> null
            is ServerSelection.Server -> server.name
            is ServerSelection.Country -> countryPick(server.code)
        }
        api.connect(target)
        refresh()
    }

    override suspend fun disconnect(): Result<Unit> = runCatching {
        api.disconnect()
        refresh()
    }

    override suspend fun switchTo(server: ServerSelection): Result<Unit> = runCatching {
        val name = when (server) {
            ServerSelection.Auto -> ""
            is ServerSelection.Server -> server.name
            is ServerSelection.Country -> countryPick(server.code).orEmpty()
        }
        api.switchTo(name)
        refresh()
    }

    override suspend fun runDiagnostics(): DoctorReport = api.doctor()

    override suspend fun refresh() {
        try {
            // Ensure the service is running, so the status below is the real state.
            endpoint.ensureRunning()
            val s = DemoMode.apply(api.status())
            _status.value = s
            // Server names resolve against the current list, so before it loads the lookup finds
            // nothing.
            _state.value = toTunnelState(s) { name -> _servers.value.firstOrNull { it.name == name } }
            _lastError.value = null
            if (statusFailures >= 3) _serviceEpoch.value++ // recovered after a run of failures
            statusFailures = 0
            // A changed subscription means a new token: the cached servers are stale, reload them.
            val updated = s.subscription?.updated.orEmpty()
            // Both values must be known, so the first status only records the marker; an empty
            // list is left to the load below.
            if (updated.isNotEmpty() && subUpdated.isNotEmpty() && updated != subUpdated && _servers.value.isNotEmpty()) {
                // An already running load is not duplicated.
                if (serversJob?.isActive != true) {
                    serversJob = scope.launch { runCatching { loadServers(reload = false) } }
                }
            }
            if (updated.isNotEmpty()) subUpdated = updated
            if (s.loggedIn && _servers.value.isEmpty() && serversJob?.isActive != true) {
                serversJob = scope.launch {
                    runCatching {
                        loadServers(reload = false)
                        // The status is fetched again once the list is loaded.
                        _status.value = DemoMode.apply(api.status())
                    }
                }
            }
        } catch (t: Throwable) {
            if (t is CancellationException) throw t
            // A 401 means the token is no longer valid: drop it.
            if (t is ApiException && t.status == 401) endpoint.invalidateToken()
            // Only these exception types have their own message shown; any other failure is
            // replaced by the fixed text below.
            _lastError.value = if (t is ApiException || t is IllegalStateException)
                t.message ?: t.toString()
            else
                // The service does not answer: show a short message instead of the raw error.
                tr("Служба BAG не отвечает. Подключусь сам, как только она заработает.")
            // Before the first good status failures are not counted.
            if (_state.value is TunnelState.Unknown) return
            statusFailures++
            val prev = _status.value
            // Only the first qualifying failure builds the "recovering" status; later failures
            // find that state and leave it, with byte counters held at zero.
            if (statusFailures >= 3 && prev != null && prev.state != "recovering") {
                val dead = prev.copy(false, state = "recovering", error = "service_down", up = 0L, down = 0L)
                _status.value = dead
                _state.value = toTunnelState(dead) { name -> _servers.value.firstOrNull { it.name == name } }
            }
            // Restart the service on the third failure, then on every tenth.
            if (statusFailures == 3 ||
                statusFailures > 3 && statusFailures % 10 == 0) {
                // Restarts run at failures 3, 10, 20, 30 and so on, so a long outage restarts the
                // service every tenth poll instead of on every one; a failed restart is swallowed
                // so the counter and message above still stand.
                runCatching { endpoint.restart() }
            }
        }
    }

    override suspend fun getServers(reload: Boolean): List<BagServer> {
        _serversLoading.value = true
        return try {
            val r = api.profiles(reload)
            _servers.value = r.toServers { tr(it) }
            _servers.value
        } finally {
            _serversLoading.value = false
        }
    }

    private suspend fun loadServers(reload: Boolean) {
        getServers(reload)
    }

    /** Reload the server list and update [servers]. */
    suspend fun reloadServers() { getServers(true) }

    /** Sign in on the device with a key. */
    suspend fun loginKey(key: String) { api.loginKey(key) }

    /** Probes latencies and merges them into the current [servers] list. */
    suspend fun probe() {
        val rtts = api.probe()
        // Servers missing from the probe keep their old latency; probed names not in the list are
        // dropped.
        _servers.value = _servers.value.map { s -> s.copy(latencyMs = rtts[s.name] ?: s.latencyMs) }
    }

    /**
     * Starts the status polling loop: every 2s, or every 15s while [pollSlow] is set.
     */
    fun startPolling() {
        // Calling again while a loop runs does nothing.
        if (poll?.isActive == true) return
        val fast = 2_000L
        val slow = 15_000L
        poll = scope.launch {
            while (isActive) {
                refresh()
                // pollSlow is read on every pass, so a change applies after the current wait ends.
                delay(if (pollSlow) slow else fast)
            }
        }
    }
    private var poll: Job? = null

    fun stopPolling() {
        poll?.cancel()
        poll = null
    }

    /** The `country:<code>` selector if a server name carries this code; else the name of a server tagged with it. */
    private fun countryPick(code: String): String? =
        _servers.value.firstOrNull { countryCodeOf(it.name) == code }?.let { "country:$code" }
            ?: _servers.value.firstOrNull { it.countryCode == code }?.name

    // Ask BAG to deliver a sign-in code.
    suspend fun requestCode(identity: String): Int = api.requestCode(identity)

    // Restart the service and re-check the status.
    suspend fun restartService() { runCatching { endpoint.restart() }; refresh() }

    // Finish login with the received code.
    suspend fun verifyCode(identity: String, code: String) { api.verifyCode(identity, code) }

    /** Current settings, read again on every poll while collected; a failed read keeps the last value. */
    val settings: Flow<Settings?> = flow {
        val last = mutableStateOf<Settings?>(null)
        while (true) {
            refreshSettings(this@ApiTunnelController, last)
            emit(last.value)
            delay(if (pollSlow) 15_000L else 2_000L)
        }
    }

    /** Sends the stored crash; throws unless the report went out, so the caller keeps it. */
    suspend fun reportCrash(crash: String?) {
        try {
            val r = api.bugReport(BugRequest(text = "Автоматический отчёт о падении", crash = crash.orEmpty()))
            check(r.sent) { r.error.ifEmpty { "send_failed" } }
        } finally {
            refresh()
        }
    }

    /** Tells the service the crash notice was dismissed without a report. */
    suspend fun dismissCrashReport() = sendEmptyCrashReport(this)

    /** Sign in with a key, then re-read the status. */
    suspend fun loginWithKey(key: String) = loginKeyRefresh(this, mutableStateOf(key))

    /** Reload the server list (Servers screen refresh). */
    suspend fun refreshServers() = reloadServers()

    /** Clear the site history the Logs screen shows. */
    suspend fun clearLogs() = clearHistoryQuietly(this)

    /** Restart the service and re-check it (splash and trouble screen). */
    suspend fun retry() = restartTunnel(this)

}
