package pro.zenridor.bag.domain

import pro.zenridor.bag.data.api.Profile
import pro.zenridor.bag.l10n.L10n
import pro.zenridor.bag.l10n.L10nKt.tr
import pro.zenridor.bag.platform.Features_androidKt.systemCountryName
import java.util.regex.Pattern

/**
 * Нормализация имён серверов из сабов: распознаём страну по 🇩🇪-префиксу
 * или по названию страны в имени (русскому/английскому), когда префикса нет,
 * и выдаём короткое название для карточки.
 */

/** Русские названия стран по ISO-коду. */
val countryNames: Map<String, String> = mapOf(
    "SE" to "Швеция", "DE" to "Германия", "NL" to "Нидерланды", "EE" to "Эстония",
    "FI" to "Финляндия", "LV" to "Латвия", "LT" to "Литва", "PL" to "Польша",
    "FR" to "Франция", "GB" to "Великобритания", "US" to "США", "TR" to "Турция",
    "KZ" to "Казахстан", "RU" to "Россия", "AM" to "Армения", "GE" to "Грузия",
    "RS" to "Сербия", "CZ" to "Чехия", "AT" to "Австрия", "CH" to "Швейцария",
    "ES" to "Испания", "IT" to "Италия", "JP" to "Япония", "SG" to "Сингапур",
    "HK" to "Гонконг",
)

/**
 * Английские названия стран → ISO. Страну ищем также по английским именам,
 * если в имени нет флага.
 */
private val englishNames: Map<String, String> = mapOf(
    "sweden" to "SE", "germany" to "DE", "netherlands" to "NL", "holland" to "NL",
    "estonia" to "EE", "finland" to "FI", "latvia" to "LV", "lithuania" to "LT",
    "poland" to "PL", "france" to "FR", "united kingdom" to "GB", "england" to "GB",
    "usa" to "US", "united states" to "US", "turkey" to "TR", "kazakhstan" to "KZ",
    "russia" to "RU", "armenia" to "AM", "georgia" to "GE", "serbia" to "RS",
    "czech" to "CZ", "austria" to "AT", "switzerland" to "CH", "spain" to "ES",
    "italy" to "IT", "japan" to "JP", "singapore" to "SG", "hong kong" to "HK",
)

/**
 * Определяет код страны по имени — совпадению названия страны как
 * отдельного слова (русского или английского). Проверяем обе таблицы.
 * Пустая строка, если не нашли.
 */
fun countryByName(s: String): String {
    val name = s.lowercase()
    // The Russian table is checked first, and the first entry in map order wins when a name
    // mentions several countries.
    countryNames.entries.firstOrNull { (_, ru) -> hasCountryName(name, ru.lowercase()) }?.let { return it.key }
    englishNames.entries.firstOrNull { (en, _) -> hasCountryName(name, en) }?.let { return it.value }
    return ""
}

/** Название страны встречается в имени как самостоятельное слово (не подстрока). */
private fun hasCountryName(name: String, country: String): Boolean {
    // A boundary is any non-letter or a string edge, so "germany-2" matches but "germanyx" does
    // not. Inflected forms such as "Германии" do not match "германия".
    val re = Pattern.compile("(^|[^\\p{L}])" + Pattern.quote(country) + "($|[^\\p{L}])")
    return re.matcher(name).find()
}

/**
 * ISO-код страны из флага (пара Regional Indicator в начале имени, 🇩🇪 → "DE").
 * Вернёт "", если префикс — не национальный флаг.
 */
fun countryCodeOf(s: String): String {
    val cp0 = codePointAt(s, 0) ?: return ""
    // Index 2, because the first code point takes units 0 and 1.
    val cp1 = codePointAt(s, 2) ?: return ""
    val ri = 0x1F1E6..0x1F1FF
    if (cp0 !in ri || cp1 !in ri) return ""
    return "" + ('A' + (cp0 - 0x1F1E6)) + ('A' + (cp1 - 0x1F1E6))
}

/** Кодпоинт суррогатной пары в кодовых единицах [i], [i+1]; null если нет. */
private fun codePointAt(s: String, i: Int): Int? {
    // Both units at i and i+1 must exist; a one-unit tail yields null instead of throwing.
    if (i + 1 >= s.length) return null
    val hi = s[i]; val lo = s[i + 1]
    return if (hi.isHighSurrogate() && lo.isLowSurrogate())
        0x10000 + ((hi.code - 0xD800) shl 10) + (lo.code - 0xDC00)
    else null
}

/**
 * Название страны по ISO-коду: русское из таблицы, пропущенное через [r]
 * (по умолчанию — перевод на текущий язык). Иначе — системное название,
 * иначе сам код.
 */
fun countryName(code: String, r: (String) -> String = { tr(it) }): String {
    val c = code.uppercase()
    val ru = countryNames[c]?.let(r)
    // Фоллбэк — системное название страны на текущем языке.
    return ru ?: (systemCountryName(c, L10n.INSTANCE.lang) ?: c)
}

/**
 * Страна из профиля: сначала по флагу в имени, затем (для не-своих
 * серверов) по названию страны в имени.
 */
private fun countryOfProfile(p: Profile): String {
    val flag = countryCodeOf(p.name)
    if (flag.isEmpty()) {
        // Own servers without a flag stay countryless even if their name mentions a country, so
        // they land in the "own" group.
        if (p.own) return ""
        return countryByName(p.name)
    }
    return flag
}

/** Группировка по стране в порядке первого появления. */
fun groupByCountry(servers: List<BagServer>): List<CountryGroup> {
    val order = ArrayList<String>()
    val map = LinkedHashMap<String, MutableList<BagServer>>()
    for (s in servers) {
        // Без кода страны — в свой ключ ("own"/"?").
        val code = s.countryCode.ifEmpty { if (s.own) "own" else "?" }
        if (code !in map) order.add(code)
        map.getOrPut(code) { ArrayList() }.add(s)
    }
    // The group takes its display name from its first server.
    return order.map { CountryGroup(it, map.getValue(it).first().country, map.getValue(it)) }
}

private fun groupKey(p: Profile): String =
    countryOfProfile(p).ifEmpty { if (p.own) "own" else "?" }

/** Бейдж протокола. */
fun protocolLabel(s: BagServer): String {
    val main = when (s.protocol) {
        "hysteria" -> "HY2"; "awg" -> "AWG"; else -> s.protocol.uppercase()
    }
    val t = when {
        // A transport equal to the protocol is redundant. "vless" with "grpc" gives "VLESS ·
        // gRPC".
        s.transport.isEmpty() || s.transport == s.protocol -> ""
        s.transport == "grpc" -> " · gRPC"; s.transport == "xhttp" -> " · XHTTP"
        else -> " · ${s.transport.uppercase()}"
    }
    return main + t
}

/** Короткое имя: без префикса-флага и пробелов по краям. */
fun titleOf(raw: String): String {
    // A flag prefix is two regional-indicator code points, each a surrogate pair, so it spans
    // exactly 4 UTF-16 units.
    var body = if (countryCodeOf(raw).isNotEmpty()) raw.substring(4) else raw
    return body.trim()
}

/**
 * Профили → серверы (приватные пропускаются). Подпись:
 *  - для серверов со страной — название страны, с номером, если их в группе несколько;
 *  - для своих и без страны — короткий title без префикса.
 */
fun List<Profile>.toServers(r: (String) -> String = { it }): List<BagServer> {
    val byCountry = filterNot { it.private }
    // Group sizes are counted before labelling, so that single servers get no number. This relies
    // on groupKey matching the keys used for labels.
    val countByKey = byCountry.groupingBy(::groupKey).eachCount()
    val seen = LinkedHashMap<String, Int>()

    return byCountry.map { p ->
        val key = groupKey(p)
        // n is the server's 1-based position within its group, in list order.
        val n = (seen[key] ?: 0) + 1
        seen[key] = n
        val code = countryOfProfile(p)
        // Либо название по коду, либо «Мои подключения» / «Без страны».
        val country = if (code.isNotEmpty()) countryName(code, r) else r(if (p.own) "Мои подключения" else "Без страны")
        // Номер добавляем, только если в группе больше одного сервера.
        val label = when (key) {
            "own", "?" -> titleOf(p.name)
            else -> if (countByKey[key] == 1) "$country" else "$country $n"
        }
        BagServer(p.name, label, code, country, p.ttfbMs, p.protocol, p.transport, p.masked, p.own)
    }
}
