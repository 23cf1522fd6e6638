package pro.zenridor.bag.data.api

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.timeout
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.readRawBytes
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.add
import pro.zenridor.bag.tunnel.CoreEndpoint

/**
 * Client of the local core's HTTP API: `http://{endpoint.address()}/api/...`, token in `X-Bag-Token`,
 * JSON bodies are the DTOs of this package. A failed call throws [ApiException] built from the
 * [ApiError] body; a 401 also drops the token through [CoreEndpoint.invalidateToken].
 */
class BagApi(private val endpoint: CoreEndpoint) {

    private val http = HttpClient(OkHttp) {
        install(HttpTimeout)
        expectSuccess = false
    }

    // ── transport ────────────────────────────────────────────────────────────

    private suspend fun send(method: HttpMethod, path: String, body: String?, timeoutMs: Long): HttpResponse {
        val response = http.request("http://${endpoint.address()}/api/$path") {
            this.method = method
            header("X-Bag-Token", endpoint.token())
            if (method == HttpMethod.Get) timeout(BagApiGetTimeout(timeoutMs))
            else timeout(BagApiPostTimeout(timeoutMs))
            if (body != null) {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        }
        if (response.status.isSuccess()) return response
        val code = response.status.value
        if (code == 401) endpoint.invalidateToken()
        val text = runCatching { response.bodyAsText() }.getOrDefault("")
        val err = runCatching { json.decodeFromString(ApiError.serializer(), text) }.getOrDefault(ApiError())
        throw ApiException(code, err.error.ifEmpty { "HTTP $code" }, err.reason)
    }

    private suspend fun <T> get(path: String, de: DeserializationStrategy<T>, timeoutMs: Long = GET_MS): T =
        json.decodeFromString(de, send(HttpMethod.Get, path, null, timeoutMs).bodyAsText())

    private suspend fun <T> post(path: String, body: String, de: DeserializationStrategy<T>, timeoutMs: Long = POST_MS): T =
        json.decodeFromString(de, send(HttpMethod.Post, path, body, timeoutMs).bodyAsText())

    private suspend fun post(path: String, body: String = "{}", timeoutMs: Long = POST_MS) {
        send(HttpMethod.Post, path, body, timeoutMs)
    }

    /** Raw bytes of a GET; a 404 means there are none. */
    private suspend fun bytes(path: String): ByteArray? = try {
        send(HttpMethod.Get, path, null, GET_MS).readRawBytes()
    } catch (e: ApiException) {
        if (e.status == 404) null else throw e
    }

    private inline fun <reified T> body(value: T): String = json.encodeToString(serializer<T>(), value)

    private fun q(v: String) = v.encodeURLParameter()

    // ── tunnel ───────────────────────────────────────────────────────────────

    suspend fun status(): Status = get("status", Status.serializer())

    /** null target = automatic pick. */
    suspend fun connect(target: String?) =
        post("connect", body(ConnectRequest(name = target.orEmpty(), auto = target == null)), LONG_MS)

    suspend fun disconnect() = post("disconnect")

    /** "" = automatic pick. */
    suspend fun switchTo(name: String) = post("switch", body(SwitchRequest(name)), LONG_MS)

    suspend fun profiles(reload: Boolean = false): List<Profile> =
        get("profiles" + if (reload) "?reload=1" else "", ProfilesResponse.serializer(), LONG_MS).profiles

    /** Latency per server name, in ms. */
    suspend fun probe(): Map<String, Int> =
        post("probe", "{}", ProbeResponse.serializer(), LONG_MS).results.associate { it.name to it.shownMs() }

    suspend fun doctor(): DoctorReport = get("doctor", DoctorReport.serializer(), LONG_MS)

    suspend fun doctorFix(action: String, epoch: Long): DoctorFixResult =
        post("doctor/fix", body(DoctorFixRequest(action, epoch)), DoctorFixResult.serializer(), LONG_MS)

    // ── sign-in ──────────────────────────────────────────────────────────────

    suspend fun loginKey(key: String): LoginResponse =
        post("login", body(LoginRequest(key = key)), LoginResponse.serializer())

    /** Asks for an e-mail code; gives the seconds to wait before the next request. */
    suspend fun requestCode(email: String): Int =
        post("login/code", body(CodeRequest(email)), CodeRequestResponse.serializer()).retryAfter

    suspend fun verifyCode(email: String, code: String): LoginResponse =
        post("login/verify", body(CodeVerify(email, code)), LoginResponse.serializer())

    /** Creates an anonymous account; gives its key words. */
    suspend fun signupAnon(): String? = post("signup/anon", "{}", AnonSignup.serializer()).words

    suspend fun startDeviceLogin(): DeviceLogin = post("device-login/start", "{}", DeviceLogin.serializer())

    suspend fun pollDeviceLogin(code: String): DeviceLoginPoll =
        post("device-login/poll", body(CodeBody(code)), DeviceLoginPoll.serializer())

    /** The device behind a code, or null when the core knows none. */
    suspend fun deviceLoginInfo(code: String): DeviceLoginInfo? =
        post("device-login/info", body(CodeBody(code)), DeviceLoginInfo.serializer().nullable)

    suspend fun approveDeviceLogin(code: String) = post("device-login/approve", body(CodeBody(code)))

    suspend fun logout() = post("logout")

    suspend fun deleteAccount() = post("account/delete")

    suspend fun reset(own: Boolean): Boolean =
        post("reset", body(ResetRequest(own)), ResetResult.serializer()).ok

    // ── plan ─────────────────────────────────────────────────────────────────

    suspend fun freePlan(): FreePlan = get("free", FreePlan.serializer())

    suspend fun enableFree(on: Boolean): FreePlan =
        post("free", buildJsonObject { put("enabled", on) }.toString(), FreePlan.serializer())

    suspend fun freeNudge(stage: String, action: String) = post("free/nudge", body(NudgeBody(stage, action)))

    suspend fun freeNudge(nudge: String, accept: Boolean) = freeNudge(nudge, if (accept) "accept" else "later")

    suspend fun startTrial() = post("free/trial")

    suspend fun cabinetLink(): CabinetLink = get("cabinet", CabinetLink.serializer())

    // ── settings ─────────────────────────────────────────────────────────────

    suspend fun settings(): Settings = get("settings", Settings.serializer())

    suspend fun updateSettings(u: SettingsUpdate): Settings = post("settings", body(u), Settings.serializer())

    suspend fun setTelemetry(enabled: Boolean) = post("telemetry", body(TelemetryBody(enabled)))

    suspend fun split(): Split = get("split", Split.serializer())

    suspend fun setSplit(split: Split): Split = post("split", body(split), Split.serializer())

    suspend fun policy(): PolicyInfo = get("policy", PolicyInfo.serializer())

    suspend fun resetPolicy(): PolicyInfo = post("policy/reset", "{}", PolicyInfo.serializer())

    suspend fun overrides(): List<IpOverride> = get("overrides", OverridesResponse.serializer()).overrides

    /** Adds the overrides in [text]; gives the whole saved set. */
    suspend fun importOverrides(text: String): List<IpOverride> =
        post("overrides/import", body(TextBody(text)), OverridesResponse.serializer()).overrides

    suspend fun clearOverrides() = post("overrides/clear")

    suspend fun apps(refresh: Boolean = false): AppsResponse =
        get("apps" + if (refresh) "?refresh=1" else "", AppsResponse.serializer())

    suspend fun setApps(direct: List<String>): AppsResponse =
        post("apps", buildJsonObject { putJsonArray("direct") { direct.forEach { add(it) } } }.toString(), AppsResponse.serializer())

    suspend fun appIcon(id: String): ByteArray? = bytes("apps/icon?id=" + q(id))

    suspend fun games(rescan: Boolean = false): GamesInfo =
        get("games" + if (rescan) "?rescan=1" else "", GamesInfo.serializer(), LONG_MS)

    suspend fun updateGames(u: GamesUpdate): GamesInfo = post("games", body(u), GamesInfo.serializer())

    suspend fun gameIcon(id: String): ByteArray? = bytes("games/icon?id=" + q(id))

    // ── servers ──────────────────────────────────────────────────────────────

    suspend fun ownServers(): List<OwnServer> = get("own", OwnResponse.serializer()).servers

    suspend fun importProfile(name: String, text: String): String =
        post("profiles/import?name=" + q(name), body(TextBody(text)), ImportResponse.serializer()).name

    suspend fun removeProfile(name: String) = post("profiles/remove?name=" + q(name))

    // ── activity ─────────────────────────────────────────────────────────────

    suspend fun connections(): List<ActiveConn> = get("connections", ConnectionsResponse.serializer()).connections

    suspend fun history(): List<Visit> = get("history", HistoryResponse.serializer()).visits

    suspend fun clearHistory() = post("history/clear")

    // ── account ──────────────────────────────────────────────────────────────

    suspend fun devices(): DevicesResponse = get("devices", DevicesResponse.serializer())

    suspend fun removeDevice(hwid: String) = post("devices/remove", body(HwidBody(hwid)))

    suspend fun referral(): Referral = get("referral", Referral.serializer())

    suspend fun siteHosts(): List<String> = get("site-hosts", SiteHosts.serializer()).hosts

    // ── support ──────────────────────────────────────────────────────────────

    suspend fun bugReport(req: BugRequest): BugResult = post("bug", body(req), BugResult.serializer(), LONG_MS)

    suspend fun sendSupport(text: String, clientId: String): SupportChat =
        post("support/send", body(SupportSend(text, clientId)), SupportChat.serializer())

    /** Messages after [afterId] ("" = all). */
    suspend fun supportMessages(afterId: String): SupportChat =
        get("support?after=" + q(afterId), SupportChat.serializer())

    suspend fun supportCode(): SupportCode = get("support/code", SupportCode.serializer())

    // ── notices ──────────────────────────────────────────────────────────────

    suspend fun notices(): List<Notice> = get("notices", NoticesResponse.serializer()).notices

    /** Empty [ids] = all. The body is `{"ids":[...]}`. */
    suspend fun markNoticesSeen(ids: List<String>) = post("notices/seen", body(DismissBody(ids)))

    suspend fun dismissNotices(ids: List<String>, persist: Boolean) =
        post("notices/dismiss", body(DismissBody(ids, undo = persist)))

    suspend fun clearDismissedNotices() = post("notices/clear-dismissed")

    // ── updates and files ────────────────────────────────────────────────────

    suspend fun downloadUpdate() = post("update/download")

    suspend fun installUpdate() = post("update/install")

    /** Fetches [url] through the core; null when it has nothing. */
    suspend fun fetchBytes(url: String): ByteArray? = bytes("fetch?url=" + q(url))

    companion object {
        val json = Json { ignoreUnknownKeys = true }

        private const val GET_MS = 10_000L
        private const val POST_MS = 30_000L
        private const val LONG_MS = 120_000L
    }
}
