/*
 * Stand-in for the native Go core (used through ShadowMobile): a small in-memory core that serves
 * the local HTTP API BagApi calls, on 127.0.0.1 with the JDK's HTTP server, and writes
 * {port, token} to api.json. Every answer is computed from what it was sent. The provider behind
 * the core is played plainly: the e-mail code is made up and written to the log (stdout and
 * core.log beside api.json) and is the only code accepted; billing answers unpaid (free plan
 * only, trial and purchase refused); its game catalog is a short made-up list, matched against
 * the apps the app lists; a newer release, a notice, other devices asking to sign in and the
 * account's phone approving this device's QR code exist only once told so (publish, addNotice,
 * otherDeviceLogin, approve, reply). Traffic is what the core reads from the tunnel's descriptor:
 * IP packets, whose DNS queries it records as visits. Nothing here reaches the network.
 */
package pro.zenridor.mobile

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import pro.zenridor.bag.data.api.*

object CoreStandIn {
    const val VERSION = "0.0-standin"
    const val LAN = "[\"10.0.0.0/8\",\"172.16.0.0/12\",\"192.168.0.0/16\"]"
    private const val FREE_LIMIT = 5_000_000_000L
    private const val KEEP_S = 30L

    private class Reply(val code: Int, val body: ByteArray, val type: String = "application/json")
    private class Fail(val code: Int, val error: String, val reason: String = "") : Exception(error)

    private val json = BagApi.json
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private var dir: File? = null
    var token: String = ""
        private set

    // ── what the app told the core ──
    private var notifier: Notifier? = null
    private var appLister: AppLister? = null
    private var protector: Protector? = null
    private var establisher: Establisher? = null
    private var device = "Android"
    private var tv = false
    private var zone = ""
    private var interactive = true
    private var stateCa = false
    private var network = ""
    private var offline = false                            // the app said there is no usable network
    private var netFacts = ""

    // ── account ──
    private var loggedIn = false
    private var email = ""
    private var hwid = ""
    private val codes = HashMap<String, String>()          // e-mail → code sent
    private val keys = HashSet<String>()                   // key words of accounts made here
    private val deviceCodes = HashMap<String, Boolean>()   // device-login code → approved
    private val codeDevices = HashMap<String, DeviceLoginInfo>()   // code → the other device that shows it
    private val devices = ArrayList<AccountDevice>()
    private var telemetry = false
    private var freeActive = false
    private var lastNudge = ""
    private val bugs = ArrayList<BugRequest>()
    private val chat = ArrayList<SupportMessage>()
    private val notices = ArrayList<Notice>()
    private val visits = LinkedHashMap<String, Visit>()     // host → visit
    private val conns = LinkedHashMap<String, ActiveConn>() // host → tunnel connection a fetch opened, kept alive KEEP_S

    // ── configuration ──
    private var settings = Settings()
    private var split = Split()
    private var policyAt = now()
    private val overrides = LinkedHashMap<String, List<String>>()
    private val own = ArrayList<Profile>()
    private var direct = listOf<String>()
    private var games = GamesInfo()
    private var scanned: List<String>? = null              // catalog games found in the app list at the last scan
    private var doctorEpoch = 0L
    private var release = VERSION                          // newest version the provider publishes
    private var minVersion = ""                            // oldest version it still supports
    private var download: UpdateDownload? = null

    // ── connection ──
    private var state = "offline"
    private var reason = ""
    private var profile = ""
    private var pick = ""
    private var target: String? = null
    private var since = ""
    private var up = 0L
    private var down = 0L
    private var fd = -1L
    private var used = 0L                                  // the free plan's bytes this week, across connections
    private val pings = ArrayDeque<Int>()                  // game mode's last probes of the node, 0 for a lost one

    /** Forgets the account, configuration and connection, as a fresh install of the core would. */
    @Synchronized
    fun reset() {
        loggedIn = false; email = ""; codes.clear(); keys.clear(); deviceCodes.clear(); devices.clear()
        telemetry = false; freeActive = false; lastNudge = ""; bugs.clear(); chat.clear(); notices.clear(); visits.clear()
        settings = Settings(); split = Split(); policyAt = now(); overrides.clear(); own.clear(); direct = emptyList()
        games = GamesInfo(); scanned = null; doctorEpoch = 0; up = 0; down = 0; used = 0
        codeDevices.clear(); release = VERSION; minVersion = ""; download = null
        disconnect(); reason = ""; offline = false
    }

    /** Nodes the plan gives: the free plan's two, plus the user's own profiles. */
    private fun profiles(): List<Profile> =
        (if (freeActive) listOf("\uD83C\uDDF3\uD83C\uDDF1 Free NL", "\uD83C\uDDE9\uD83C\uDDEA Free DE")
            .map { Profile(it, protocol = "vless", transport = "tcp", address = "127.0.0.1", port = port().toInt()) }
        else emptyList()) + own

    // ── natives ──────────────────────────────────────────────────────────────

    fun setDevice(model: String, manufacturer: String, os: String) = synchronized(this) { hwid = model; device = "$manufacturer · Android $os" }
    fun setNotifier(n: Notifier?) { notifier = n }
    fun setAppLister(l: AppLister?) { appLister = l }
    fun setProtector(p: Protector?) { protector = p }
    fun setEstablisher(e: Establisher?) { establisher = e }
    fun setTv(v: Boolean) { tv = v }
    fun setZone(z: String) { zone = z }
    fun setInteractive(v: Boolean) { interactive = v }
    fun setStateCa(v: Boolean) { stateCa = v }
    @Synchronized
    fun setNetwork(n: String) {
        network = n; offline = n.isEmpty()
        // Without a network the tunnel waits for one and comes back by itself when one is there.
        if (offline && state == "connected") { state = "recovering"; reason = "no_network"; notifier?.settingsChanged() }
        if (!offline && state == "recovering" && reason == "no_network") up(profile)
    }
    fun setNetFacts(f: String) { netFacts = f }
    fun settings(): Settings = settings

    /** The provider publishes a notice; the app is told its link (the notifier's fourth argument). */
    fun addNotice(id: String, title: String, text: String, kind: String, url: String = ""): Boolean = synchronized(this) {
        if (notices.any { it.id == id }) return false
        notices += Notice(id, now(), title, text, url, level = kind)
        notifier?.notice(id, title, text, url)
        true
    }

    /** The provider's support agent answers in the chat. */
    @Synchronized
    fun reply(text: String) { chat += SupportMessage("staff-${chat.size + 1}", "staff", text, now()) }

    /** The account's phone approves the codes this device shows for QR sign-in; false when none waits. */
    @Synchronized
    fun approve(): Boolean {
        val shown = deviceCodes.keys.filter { it !in codeDevices && deviceCodes[it] == false }
        shown.forEach { deviceCodes[it] = true }
        return shown.isNotEmpty()
    }

    /** The provider publishes [version]; a [min] above this build makes the update required. */
    @Synchronized
    fun publish(version: String, min: String = "") { release = version; minVersion = min; download = null }

    /** Another device asks to sign in: the code it shows, which this account may approve. */
    @Synchronized
    fun otherDeviceLogin(name: String, type: String, country: String = ""): String =
        hex(4).uppercase().also { deviceCodes[it] = false; codeDevices[it] = DeviceLoginInfo(name, type, country) }

    @Synchronized
    fun startApi(path: String) {
        val d = File(path).also { it.mkdirs() }
        dir = d
        if (server == null) {
            token = hex(16)
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                createContext("/api/") { ex -> serve(ex) }
                start()
            }
        }
        File(d, "api.json").writeText(buildJsonObject { put("port", port()); put("token", token) }.toString())
    }

    fun stopApi() {
        // Not under the lock: stopping waits for a request being answered, which needs the lock.
        synchronized(this) { server.also { server = null } }?.stop(0)
    }

    fun port(): Long = server?.address?.port?.toLong() ?: 0L

    @Synchronized
    fun resume(explicit: Boolean) {
        // A plain restart comes back only to a tunnel that was wanted; an explicit one always tries.
        if (explicit || settings.autoConnect || target != null) runCatching { connect(target) }
    }

    @Synchronized
    fun start(tunFd: Long) {
        fd = tunFd
        count(tunFd)
        up(target)
    }

    /** Reads the IP packets the apps send into the tunnel [tun] while the core owns it: counts them as sent, records their DNS queries. */
    private fun count(tun: Long) {
        if (tun < 0) return
        val descriptor = java.io.FileDescriptor().also { d ->
            java.io.FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }.setInt(d, tun.toInt())
        }
        Thread({
            val input = java.io.DataInputStream(java.io.BufferedInputStream(java.io.FileInputStream(descriptor), 64 * 1024))
            val packet = ByteArray(65536)
            while (synchronized(this) { fd == tun }) {
                val n = runCatching { readPacket(input, packet) }.getOrDefault(-1)
                if (n > 0) synchronized(this) { if (fd == tun) { up += n; used += n; runCatching { query(packet) }.getOrNull()?.let { visit(it, packet, n) } } } else Thread.sleep(200)
            }
        }, "core-tun").apply { isDaemon = true }.start()
    }

    /** One IPv4 or IPv6 packet from the tunnel into [p]: its length, or the header's 20 bytes when it is neither. */
    private fun readPacket(input: java.io.DataInputStream, p: ByteArray): Int {
        input.readFully(p, 0, 20)
        val size = when (p[0].toInt() shr 4) {
            4 -> (p[2].toInt() and 0xff shl 8) or (p[3].toInt() and 0xff)
            6 -> 40 + ((p[4].toInt() and 0xff shl 8) or (p[5].toInt() and 0xff))
            else -> 20
        }.coerceAtLeast(20)
        input.readFully(p, 20, size - 20)
        return size
    }

    /** The name an IPv4 UDP packet to port 53 asks for (the first question of its DNS query), else null. */
    private fun query(p: ByteArray): String? {
        val ihl = (p[0].toInt() and 0x0f) * 4
        if (p[0].toInt() shr 4 != 4 || p[9].toInt() != 17 || (p[ihl + 2].toInt() and 0xff shl 8 or (p[ihl + 3].toInt() and 0xff)) != 53) return null
        var i = ihl + 8 + 12
        val labels = ArrayList<String>()
        while (p[i].toInt() != 0) { val n = p[i].toInt() and 0x3f; labels += String(p, i + 1, n, Charsets.US_ASCII); i += n + 1 }
        return labels.joinToString(".").lowercase().ifEmpty { null }
    }

    /** An app looked [host] up through the tunnel: a visit and an active connection, on the route the split lists give. */
    private fun visit(host: String, p: ByteArray, size: Int) {
        val dns = (16..19).joinToString(".") { (p[it].toInt() and 0xff).toString() }
        val outside = split.enabled && (split.domains.any { host == it || host.endsWith(".$it") } || (split.russiaDirect && host.endsWith(".ru")))
        val route = if (outside) "direct" else "proxy"
        val v = visits[host]
        visits[host] = v?.copy(last = now(), count = v.count + 1, up = v.up + size)
            ?: Visit(host, dns, 53, "udp", route, now(), now(), 1, up = size.toLong())
        conns[host] = ActiveConn("udp", host, dns, 53, route, now(), up = size.toLong())
    }

    @Synchronized
    fun disconnect() {
        state = "offline"; reason = "stopped"; profile = ""; since = ""; fd = -1; target = null; conns.clear()
    }

    @Synchronized
    fun next(): String {
        val list = profiles()
        if (list.isEmpty() || state != "connected") return ""
        val i = list.indexOfFirst { it.name == profile }
        val n = list[(i + 1) % list.size].name
        target = n
        up(n)
        pick = n
        return n
    }

    @Synchronized
    fun brief(): String = buildJsonObject {
        put("connected", state == "connected"); put("profile", profile); put("up", up); put("down", down)
        put("since", if (since.isEmpty()) 0L else Instant.parse(since).toEpochMilli())
    }.toString()

    @Synchronized
    fun statusJson(): String = json.encodeToString(Status.serializer(), status())

    // ── connection state ─────────────────────────────────────────────────────

    private fun connect(name: String?) {
        if (!loggedIn) throw Fail(403, "auth_required", "auth_required")
        val list = profiles()
        if (list.isEmpty()) throw Fail(402, "no_subscription", "no_subscription")
        val node = when {
            name == null -> list.first()
            name.startsWith("country:") -> list.firstOrNull { it.name.startsWith(flag(name.removePrefix("country:"))) }
            name.startsWith("own:") -> own.getOrNull((name.removePrefix("own:").toIntOrNull() ?: 0) - 1)   // the nodeId GET own gives
            else -> list.firstOrNull { it.name == name }
        } ?: throw Fail(404, "server_unavailable", "server_unavailable")
        state = "connecting"
        // The service builds the tunnel; the core owns the descriptor it gives.
        establisher?.let { e ->
            val got = e.establish()
            if (got < 0) { state = "offline"; reason = "tunnel_failed"; throw Fail(500, "tunnel_failed", "tunnel_failed") }
            if (got != fd) { fd = got; count(got) }
        }
        target = name
        up(node.name)
        pick = name.orEmpty()
    }

    private fun up(node: String?) {
        val name = node ?: profiles().firstOrNull()?.name ?: return
        if (state != "connected") { since = now(); up = 0; down = 0; pings.clear() }
        state = "connected"; reason = ""; profile = name
        notifier?.settingsChanged()
    }

    private fun status(): Status = Status(
        connected = state == "connected",
        email = email,
        emailKnown = email.isNotEmpty(),
        loggedIn = loggedIn,
        killSwitch = settings.killSwitch && state != "offline",
        killSwitchWanted = settings.killSwitch,
        profile = profile,
        pick = pick,
        protocol = if (profile.isEmpty()) "" else profiles().firstOrNull { it.name == profile }?.protocol.orEmpty(),
        since = since,
        device = device,
        version = VERSION,
        telemetry = telemetry,
        network = network,
        state = state,
        reason = reason,
        resuming = state == "recovering" && reason == "no_network",
        game = game(),
        subscription = if (loggedIn) Subscription(title = if (freeActive) "Бесплатный" else "", id = email.ifEmpty { hwid },
            used = used, total = if (freeActive) FREE_LIMIT else 0, updated = if (freeActive) "free" else "none") else null,
        update = UpdateInfo(platform = "android", current = VERSION, latest = release, min = minVersion,
            required = minVersion.isNotEmpty() && older(VERSION, minVersion), available = older(VERSION, release),
            inApp = older(VERSION, release), download = download),
        stateCa = if (stateCa) listOf("installed") else emptyList(),
        hwid = hwid,
        up = up,
        down = down,
    )

    // ── HTTP ─────────────────────────────────────────────────────────────────

    private fun serve(ex: HttpExchange) {
        val reply = try {
            if (ex.requestHeaders.getFirst("X-Bag-Token") != token) throw Fail(401, "bad token", "auth")
            val path = ex.requestURI.path.removePrefix("/api/")
            val q = query(ex.requestURI.rawQuery)
            val body = ex.requestBody.readBytes().decodeToString().ifEmpty { "{}" }
            synchronized(this) { route(ex.requestMethod, path, q, body) }
        } catch (f: Fail) {
            Reply(f.code, json.encodeToString(ApiError.serializer(), ApiError(f.error, f.reason)).toByteArray())
        } catch (t: Throwable) {
            Reply(400, json.encodeToString(ApiError.serializer(), ApiError(t.message ?: t.toString(), "bad_request")).toByteArray())
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        if (reply.body.isNotEmpty()) ex.responseBody.use { it.write(reply.body) }
        ex.close()
    }

    private fun <T> ok(ser: KSerializer<T>, v: T) = Reply(200, json.encodeToString(ser, v).toByteArray())
    private val done get() = Reply(200, "{\"ok\":true}".toByteArray())
    private fun <T> read(ser: KSerializer<T>, body: String): T = json.decodeFromString(ser, body)
    private fun signedIn() { if (!loggedIn) throw Fail(403, "auth_required", "auth_required") }

    private fun route(method: String, path: String, q: Map<String, String>, body: String): Reply = when ("$method $path") {
        "GET status" -> ok(Status.serializer(), status())
        "POST connect" -> read(ConnectRequest.serializer(), body).let { r -> connect(if (r.auto) null else r.name); done }
        "POST disconnect" -> { disconnect(); done }
        "POST switch" -> read(SwitchRequest.serializer(), body).let { r ->
            if (state != "connected") throw Fail(409, "not_connected", "not_connected")
            connect(r.name.ifEmpty { null }); done
        }
        "GET profiles" -> ok(ProfilesResponse.serializer(), ProfilesResponse(if (loggedIn) profiles() else emptyList()))
        "POST probe" -> ok(ProbeResponse.serializer(), ProbeResponse(profiles().map { probe(it) }))
        "GET doctor" -> ok(DoctorReport.serializer(), doctor())
        "POST doctor/fix" -> read(DoctorFixRequest.serializer(), body).let { r ->
            val fix = when {
                r.epoch != doctorEpoch -> throw Fail(409, "state_changed", "state_changed")
                r.action == "connect" -> runCatching { connect(target) }.fold({ DoctorFixResult(fixed = true) }, { DoctorFixResult(error = it.message.orEmpty()) })
                r.action == "enable_free" -> { freeActive = true; DoctorFixResult(fixed = true) }
                else -> DoctorFixResult(skipped = kotlinx.serialization.json.JsonPrimitive(true))
            }
            ok(DoctorFixResult.serializer(), fix.copy(report = doctor()))
        }

        "POST login" -> read(LoginRequest.serializer(), body).let { r ->
            if (r.key.trim() !in keys) throw Fail(403, "неверный ключ", "bad_key")
            signIn(""); ok(LoginResponse.serializer(), LoginResponse(ok = true))
        }
        "POST login/code" -> read(CodeRequest.serializer(), body).let { r ->
            val mail = r.email.trim().lowercase()
            if (!Regex("^[^@\\s]+@[^@\\s]+\\.[a-z]{2,}$").matches(mail)) throw Fail(400, "bad email", "bad_email")
            val code = (100000 + random.nextInt(900000)).toString()
            codes[mail] = code
            log("login code for $mail: $code")
            ok(CodeRequestResponse.serializer(), CodeRequestResponse(retryAfter = 60))
        }
        "POST login/verify" -> read(CodeVerify.serializer(), body).let { r ->
            val mail = r.email.trim().lowercase()
            if (codes[mail] == null || codes[mail] != r.code.trim()) throw Fail(403, "Код не подошёл", "bad_code")
            codes.remove(mail)
            signIn(mail); ok(LoginResponse.serializer(), LoginResponse(ok = true))
        }
        "POST signup/anon" -> {
            val words = (1..12).joinToString(" ") { WORDS[random.nextInt(WORDS.size)] }
            keys += words
            ok(AnonSignup.serializer(), AnonSignup(words))
        }
        "POST device-login/start" -> {
            val code = hex(4).uppercase()
            deviceCodes[code] = false
            ok(DeviceLogin.serializer(), DeviceLogin(code = code, url = "", expiresIn = 600, interval = 5))
        }
        "POST device-login/poll" -> read(CodeBody.serializer(), body).let { r ->
            val approved = deviceCodes[r.code] ?: throw Fail(410, "code expired", "expired")
            if (approved) { deviceCodes.remove(r.code); signIn("") }
            ok(DeviceLoginPoll.serializer(), DeviceLoginPoll(pending = !approved, loggedIn = approved))
        }
        "POST device-login/info" -> read(CodeBody.serializer(), body).let { r ->
            Reply(200, (if (r.code in deviceCodes) json.encodeToString(DeviceLoginInfo.serializer(), codeDevices[r.code] ?: DeviceLoginInfo(device, if (tv) "tv" else "phone")) else "null").toByteArray())
        }
        "POST device-login/approve" -> read(CodeBody.serializer(), body).let { r ->
            signedIn()
            if (r.code !in deviceCodes) throw Fail(404, "code not found", "not_found")
            deviceCodes[r.code] = true
            // The other device is bound to the account once approved.
            codeDevices[r.code]?.let { d -> devices += AccountDevice("dev-" + r.code.lowercase(), d.deviceName, d.deviceType, now()) }
            done
        }
        "POST logout" -> { signOut(); done }
        "POST account/delete" -> { signOut(); keys.clear(); email = ""; done }
        "POST reset" -> {
            val ownToo = runCatching { json.parseToJsonElement(body).jsonObject["own"]?.jsonPrimitive?.boolean }.getOrNull() == true
            settings = Settings(); split = Split(); overrides.clear(); direct = emptyList(); games = GamesInfo()
            if (ownToo) own.clear()
            Reply(200, "{\"ok\":true}".toByteArray())
        }

        "GET free" -> ok(FreePlan.serializer(), freePlan())
        "POST free" -> {
            signedIn()
            freeActive = json.parseToJsonElement(body).jsonObject["enabled"]?.jsonPrimitive?.boolean == true
            ok(FreePlan.serializer(), freePlan())
        }
        "POST free/nudge" -> read(NudgeBody.serializer(), body).let { r -> lastNudge = "${r.stage}:${r.action}"; done }
        "POST free/trial" -> throw Fail(402, "Пробный период недоступен", "trial_unavailable")
        "GET cabinet" -> ok(CabinetLink.serializer(), CabinetLink("https://app.example/cabinet", fallback = true))

        "GET settings" -> ok(Settings.serializer(), settings)
        "POST settings" -> read(SettingsUpdate.serializer(), body).let { u ->
            settings = settings.copy(
                autoConnect = u.autoConnect ?: settings.autoConnect,
                killSwitch = u.killSwitch ?: settings.killSwitch,
                lanAllowed = u.lanAllowed ?: settings.lanAllowed,
                lanProxy = u.lanProxy ?: settings.lanProxy,
                hideNotification = u.hideNotification ?: settings.hideNotification,
                tunnel = u.tunnel ?: settings.tunnel,
            )
            notifier?.settingsChanged()
            ok(Settings.serializer(), settings)
        }
        "POST telemetry" -> { telemetry = read(TelemetryBody.serializer(), body).enabled; done }
        "GET split" -> ok(Split.serializer(), split)
        "POST split" -> read(Split.serializer(), body).let { r ->
            r.cidrs.firstOrNull { !cidrOk(it) }?.let { throw Fail(400, "неверный адрес: $it", "bad_cidr") }
            split = r; policyAt = now(); ok(Split.serializer(), split)
        }
        "GET policy" -> ok(PolicyInfo.serializer(), policy())
        "POST policy/reset" -> { split = Split(); policyAt = now(); ok(PolicyInfo.serializer(), policy()) }
        "GET overrides" -> ok(OverridesResponse.serializer(), OverridesResponse(overrideList()))
        "POST overrides/import" -> {
            // One "host ip [ip…]" a line; "#" starts a comment.
            read(TextBody.serializer(), body).text.lines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.forEach { line ->
                val parts = line.split(Regex("[\\s,]+"))
                if (parts.size < 2) throw Fail(400, "строка без адреса: $line", "bad_line")
                overrides[parts[0].lowercase()] = parts.drop(1)
            }
            ok(OverridesResponse.serializer(), OverridesResponse(overrideList()))
        }
        "POST overrides/clear" -> { overrides.clear(); done }
        "GET apps" -> ok(AppsResponse.serializer(), apps())
        "POST apps" -> {
            direct = json.parseToJsonElement(body).jsonObject["direct"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
            dir?.let { File(it, "apps.json").writeText(body) }
            ok(AppsResponse.serializer(), apps())
        }
        "GET apps/icon" -> appLister?.icon(q["id"].orEmpty())?.takeIf { it.isNotEmpty() }
            ?.let { Reply(200, it, "image/png") } ?: throw Fail(404, "no icon", "not_found")
        "GET games" -> {
            // The first read scans the app list; later ones only when asked to rescan.
            if (scanned == null || q["rescan"] == "1") scanned = apps().apps.map { it.id }.filter { id -> GAMES.any { it.id == id } }
            ok(GamesInfo.serializer(), gamesInfo())
        }
        "POST games" -> read(GamesUpdate.serializer(), body).let { u ->
            games = games.copy(enabled = u.enabled ?: games.enabled, auto = u.auto ?: games.auto, selected = u.selected ?: games.selected)
            ok(GamesInfo.serializer(), gamesInfo())
        }
        "GET games/icon" -> throw Fail(404, "no icon", "not_found")

        "GET own" -> ok(OwnResponse.serializer(), OwnResponse(own.mapIndexed { i, p ->
            OwnServer(nodeId = i + 1, name = p.name, host = p.address, protocols = listOf(p.protocol), state = if (p.name == profile) "connected" else "")
        }))
        "POST profiles/import" -> {
            val text = read(TextBody.serializer(), body).text.trim()
            // A WireGuard/AmneziaWG .conf names its node in the [Peer] Endpoint; AmneziaWG adds junk keys (Jc…).
            val endpoint = Regex("(?im)^\\s*Endpoint\\s*=\\s*(\\S+)").find(text)?.groupValues?.get(1)
            val scheme = if (endpoint == null) text.substringBefore("://", "")
                else if (Regex("(?im)^\\s*Jc\\s*=").containsMatchIn(text)) "awg" else "wireguard"
            if (scheme.isEmpty()) throw Fail(400, "не похоже на ссылку подключения", "bad_profile")
            val hostPort = endpoint ?: text.substringAfter("://").substringAfter('@').substringBefore('?').substringBefore('#').substringBefore('/')
            val name = q["name"].orEmpty().ifEmpty { if (endpoint != null) hostPort.substringBeforeLast(':') else text.substringAfter('#', "").ifEmpty { hostPort } }
            own.removeAll { it.name == name }
            own += Profile(name, protocol = scheme, address = hostPort.substringBeforeLast(':'),
                port = hostPort.substringAfterLast(':', "0").toIntOrNull() ?: 0, own = true)
            ok(ImportResponse.serializer(), ImportResponse(name))
        }
        "POST profiles/remove" -> { own.removeAll { it.name == q["name"] }; done }

        "GET connections" -> {
            conns.values.removeAll { Instant.parse(it.since).isBefore(Instant.now().minusSeconds(KEEP_S)) }
            ok(ConnectionsResponse.serializer(), ConnectionsResponse(conns.values.toList()))
        }
        "GET history" -> ok(HistoryResponse.serializer(), HistoryResponse(visits.values.toList()))
        "POST history/clear" -> { visits.clear(); done }

        "GET devices" -> { signedIn(); ok(DevicesResponse.serializer(), DevicesResponse(devices, limit = 5)) }
        "POST devices/remove" -> read(HwidBody.serializer(), body).let { r ->
            if (r.hwid == hwid) signOut() else devices.removeAll { it.hwid == r.hwid }
            done
        }
        "GET referral" -> { signedIn(); val code = (email.ifEmpty { hwid }).hashCode().toUInt().toString(36)
            ok(Referral.serializer(), Referral(url = "https://app.example/r/$code", code = code)) }
        "GET site-hosts" -> ok(SiteHosts.serializer(), SiteHosts())

        "POST bug" -> read(BugRequest.serializer(), body).let { r ->
            // Without a usable network the provider is out of reach: the assembled report comes back to copy.
            if (offline) ok(BugResult.serializer(), BugResult(error = "нет сети", report = bugText(r))) else {
                bugs += r
                log("bug report ${bugs.size}: ${r.text.take(80)}" + if (r.logs) " (with logs)" else "")
                ok(BugResult.serializer(), BugResult(sent = true, id = "bug-${bugs.size}"))
            }
        }
        "POST support/send" -> read(SupportSend.serializer(), body).let { r ->
            if (chat.none { it.id == r.clientId }) chat += SupportMessage(r.clientId, "user", r.text, now())
            ok(SupportChat.serializer(), SupportChat(chat.toList()))
        }
        "GET support" -> {
            val after = q["after"].orEmpty()
            val i = chat.indexOfFirst { it.id == after }
            ok(SupportChat.serializer(), SupportChat(chat.drop(i + 1)))
        }
        "GET support/code" -> ok(SupportCode.serializer(), SupportCode((100000 + random.nextInt(900000)).toString(), 600))

        "GET notices" -> ok(NoticesResponse.serializer(), NoticesResponse(notices.toList()))
        "POST notices/seen" -> read(DismissBody.serializer(), body).let { r ->
            notices.replaceAll { if (r.ids.isEmpty() || it.id in r.ids) it.copy(seen = true) else it }; done
        }
        "POST notices/dismiss" -> read(DismissBody.serializer(), body).let { r ->
            notices.replaceAll { if (it.id in r.ids) it.copy(seen = true, dismissed = !r.undo) else it }
            done
        }
        "POST notices/clear-dismissed" -> { notices.removeAll { it.dismissed }; done }

        "POST update/download" -> {
            if (!older(VERSION, release)) throw Fail(409, "обновлений нет", "no_update")
            // Nothing reaches the network: the package is made here, with the checksum a release would carry.
            val f = File(dir, "update-$release.apk").apply { writeText("BAG $release") }
            val sum = java.security.MessageDigest.getInstance("SHA-256").digest(f.readBytes()).joinToString("") { "%02x".format(it) }
            download = UpdateDownload(release, "ready", f.length(), f.length(), f.path, sum); done
        }
        "POST update/install" -> {
            val d = download?.takeIf { it.state == "ready" } ?: throw Fail(409, "обновление не скачано", "not_ready")
            log("installing update ${d.version} from ${d.path}"); done
        }
        "GET fetch" -> {
            // The only sites the app asks the core to reach; each goes into the history, none is reached.
            val host = java.net.URI(q["url"].orEmpty()).host.orEmpty()
            val v = visits[host]
            if (state == "connected") conns[host] = ActiveConn("tcp", host, port = 443, route = "proxy", since = now())
            visits[host] = v?.copy(last = now(), count = v.count + 1)
                ?: Visit(host, port = 443, network = "tcp", route = if (state == "connected") "proxy" else "direct", first = now(), last = now(), count = 1)
            throw Fail(404, "нет сети", "offline")
        }
        else -> throw Fail(404, "no such path: $method /api/$path", "not_found")
    }

    // ── computed answers ─────────────────────────────────────────────────────

    private fun signIn(mail: String) {
        loggedIn = true
        if (mail.isNotEmpty()) email = mail
        if (devices.none { it.hwid == hwid }) devices += AccountDevice(hwid, device, if (tv) "tv" else "phone", now(), current = true)
        log("signed in ${email.ifEmpty { "by key" }}")
    }

    private fun signOut() {
        disconnect(); loggedIn = false; freeActive = false; devices.clear()
    }

    private fun freePlan() = FreePlan(
        available = loggedIn, active = freeActive, limitBytes = FREE_LIMIT, usedBytes = used,
        resetsAt = Instant.now().plus(7, ChronoUnit.DAYS).truncatedTo(ChronoUnit.DAYS).toString(),
        reason = if (loggedIn) "" else "auth_required", trialAvailable = false, trialDays = 0,
    )

    private fun policy() = PolicyInfo(version = 1, at = policyAt, domains = split.domains, cidrs = split.cidrs, apps = direct,
        userSet = listOfNotNull("domains".takeIf { split.domains.isNotEmpty() }, "cidrs".takeIf { split.cidrs.isNotEmpty() }, "apps".takeIf { direct.isNotEmpty() }))

    /** A split address: IPv4 or IPv6, with a prefix length that fits it when one is given. */
    private fun cidrOk(c: String): Boolean {
        val ip = c.substringBefore('/')
        val v4 = ip.split('.').let { p -> p.size == 4 && p.all { it.toIntOrNull() in 0..255 } }
        val v6 = !v4 && ':' in ip && runCatching { java.net.InetAddress.getByName(ip) }.isSuccess
        return (v4 || v6) && c.substringAfter('/', "").let { it.isEmpty() || it.toIntOrNull() in 0..(if (v4) 32 else 128) }
    }

    private fun overrideList() = overrides.map { (h, ips) -> IpOverride(h, ips) }

    private fun apps(): AppsResponse {
        val listed = appLister?.let { l -> runCatching { json.parseToJsonElement(l.apps()).jsonArray }.getOrNull() }.orEmpty()
        return AppsResponse(listed.map { el ->
            val o = el.jsonObject
            val id = o["id"]?.jsonPrimitive?.content.orEmpty()
            AppInfo(id, o["name"]?.jsonPrimitive?.content ?: id, o["kind"]?.jsonPrimitive?.content ?: "other", icon = true, direct = id in direct)
        }, active = state == "connected")
    }

    // Nothing tells the stand-in which game runs; the plan's nodes give the countries it can offer.
    private fun gamesInfo() = games.copy(running = emptyList(), catalog = GAMES, installed = scanned.orEmpty(),
        available = profiles().mapNotNull { code(it.name) }.distinct())

    /** Game mode's part of the status: no game is seen running; while connected, each read probes the node as [probe] does (the last ten kept). */
    private fun game(): GameStatus? {
        if (!games.enabled) return null
        profiles().firstOrNull { it.name == profile }?.takeIf { state == "connected" }?.let { node ->
            pings.addLast(probe(node).let { if (it.error.isEmpty()) it.rtt else 0 })
            if (pings.size > 10) pings.removeFirst()
        }
        val got = pings.filter { it > 0 }
        return GameStatus(rttMs = got.lastOrNull() ?: 0, jitterMs = got.zipWithNext { a, b -> kotlin.math.abs(a - b) }.maxOrNull() ?: 0,
            lost = pings.size - got.size, samples = pings.size)
    }

    private fun doctor(): DoctorReport {
        doctorEpoch++
        val f = listOf(
            DoctorFinding("Аккаунт", loggedIn, if (loggedIn) email.ifEmpty { "вход по ключу" } else "вход не выполнен"),
            DoctorFinding("Тариф", profiles().isNotEmpty(), if (freeActive) "бесплатный" else "нет подписки", action = if (loggedIn && !freeActive) "enable_free" else ""),
            DoctorFinding("Туннель", state == "connected", profile.ifEmpty { "не подключён" }, action = if (loggedIn && state != "connected") "connect" else ""),
            DoctorFinding("Сеть", network.isNotEmpty() || establisher == null, network.ifEmpty { "нет данных о сети" }),
        )
        val bad = f.firstOrNull { !it.ok }
        return DoctorReport(f, if (bad == null) "всё в порядке" else "найдены проблемы", bad?.name.orEmpty(), doctorEpoch)
    }

    /** The report as it would go out: the text, the contact, the crash and, if asked, the log without codes. */
    private fun bugText(r: BugRequest) = buildString {
        appendLine(r.text)
        if (r.contact.isNotEmpty()) appendLine("contact: ${r.contact}")
        appendLine("$device · $VERSION · $state")
        if (r.crash.isNotEmpty()) appendLine(r.crash)
        if (r.logs) dir?.let { File(it, "core.log") }?.takeIf { it.exists() }?.readLines()
            ?.filterNot { "code" in it }?.takeLast(200)?.forEach { appendLine(it) }
    }

    private fun probe(p: Profile): ProbeResult {
        // Only nodes on this machine are measured: the stand-in reaches no network.
        if (p.address != "127.0.0.1") return ProbeResult(p.name, error = "offline")
        val t0 = System.nanoTime()
        return runCatching { Socket().use { it.connect(InetSocketAddress(p.address, p.port), 1000) } }
            .fold({ ProbeResult(p.name, rtt = ((System.nanoTime() - t0) / 1_000_000).toInt().coerceAtLeast(1)) },
                { ProbeResult(p.name, error = it.message ?: "unreachable") })
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private fun log(line: String) {
        val text = "${now()} core: $line"
        println(text)
        dir?.let { runCatching { File(it, "core.log").appendText(text + "\n") } }
    }

    private fun now() = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

    /** Whether version [a] comes before [b], comparing their numbers part by part. */
    private fun older(a: String, b: String): Boolean {
        val x = a.substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 }
        return (0 until maxOf(x.size, y.size)).map { x.getOrElse(it) { 0 } - y.getOrElse(it) { 0 } }.firstOrNull { it != 0 }?.let { it < 0 } ?: false
    }

    private fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun flag(cc: String) = cc.uppercase().map { String(Character.toChars(0x1F1E6 + (it - 'A'))) }.joinToString("")

    /** The country code a name's leading flag stands for, if it has one. */
    private fun code(name: String): String? {
        val a = name.codePointAt(0) - 0x1F1E6
        val b = if (name.length > 2) name.codePointAt(2) - 0x1F1E6 else -1
        return if (a in 0..25 && b in 0..25) "${'A' + a}${'A' + b}" else null
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    /** The games the core knows, by the id the app list gives them, with their servers' countries. */
    private val GAMES = listOf(
        GameInfo("com.example.arena", "Arena", listOf("DE", "NL")),
        GameInfo("com.example.tanks", "Tanks", listOf("RU"), direct = true),
        GameInfo("com.example.duel", "Duel", p2p = true),
    )

    private val WORDS = listOf(
        "apple", "river", "stone", "cloud", "maple", "tiger", "lemon", "piano", "ocean", "forest", "candle", "rocket",
        "silver", "garden", "window", "bridge", "planet", "winter", "summer", "orange", "violet", "anchor", "falcon", "harbor",
    )
}
