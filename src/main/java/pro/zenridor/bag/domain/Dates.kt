/*
 * Turns ISO-8601-style date strings into epoch milliseconds and civil dates, then formats them as
 * Russian or English text for recent times, day-and-month labels and subscription status. parseYmd
 * reads fixed-position date fields, parseEpochMs adds the time and offset, and daysFromCivil turns
 * a civil date into a day count used by both parsing and daysLeft. Each text function reads
 * L10n.INSTANCE.lang when called and chooses Russian only when it equals "ru".
 */
package pro.zenridor.bag.domain

import pro.zenridor.bag.domain.Dates_androidKt.localOffsetMinutes
import pro.zenridor.bag.domain.Dates_androidKt.nowEpochMillis
import pro.zenridor.bag.l10n.L10n
import pro.zenridor.bag.l10n.L10nKt.plural

// Minimal ISO-8601 handling.
fun agoText(iso: String, nowMs: Long = nowEpochMillis()): String? {
    val t = parseEpochMs(iso) ?: return null
    val offMs = localOffsetMinutes(t) * 60000L
    val nowOffMs = localOffsetMinutes(nowMs) * 60000L
    // The time is shifted to local time before floorDiv, so times before 1970 still land on the
    // right day: -1 ms at offset 0 gives day -1, where plain division would give 0.
    val dayTs = Math.floorDiv(t + offMs, 86_400_000L)
    val todayTs = Math.floorDiv(nowMs + nowOffMs, 86_400_000L)
    val minOfDay = Math.floorMod(t + offMs, 86_400_000L) / 60_000L
    val hm = "${(minOfDay / 60).toString().padStart(2, '0')}:${(minOfDay % 60).toString().padStart(2, '0')}"
    val ru = L10n.INSTANCE.lang == "ru"
    if (dayTs == todayTs) return if (ru) "сегодня в $hm" else "today at $hm"
    if (dayTs == todayTs - 1) return if (ru) "вчера в $hm" else "yesterday at $hm"
    // Any other day, future days included, is printed from the string's own date fields, with no
    // conversion to the local zone.
    val ymd = parseYmd(iso)
    return ymd?.let {
        if (ru) "${it.d.toString().padStart(2, '0')}.${it.m.toString().padStart(2, '0')}.${it.y}"
        else "${it.y}-${it.m.toString().padStart(2, '0')}-${it.d.toString().padStart(2, '0')}"
    }
}

private val monthsRu = listOf("января","февраля","марта","апреля","мая","июня","июля","августа","сентября","октября","ноября","декабря")
private val monthsEn = listOf("January","February","March","April","May","June","July","August","September","October","November","December")

// Converts the local day of the timestamp to a civil day and month.
fun dayMonthText(iso: String): String {
    val t = parseEpochMs(iso) ?: return ""
    // Adding 719468 moves day 0 to a March 1 that starts an era, so each computed year ends with
    // the leap day. For example, epoch day 0 gives z = 719468.
    val z = Math.floorDiv(t + localOffsetMinutes(t) * 60000L, 86_400_000L) + 719468
    var era = (if (z >= 0) z else z - 146096) / 146097
    val doe = z - era * 146097
    val yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365
    val doy = doe - (365 * yoe + yoe / 4 - yoe / 100)
    val mp = (5 * doy + 2) / 153
    val day = (doy - (153 * mp + 2) / 5 + 1).toInt()
    // mp counts months from March, so mp values 10 and 11 are January and February.
    val month = if (mp < 10) mp + 3 else mp - 9
    return if (L10n.INSTANCE.lang == "ru") "$day ${monthsRu[month.toInt() - 1]}" else "$day ${monthsEn[month.toInt() - 1]}"
}

fun daysLeft(iso: String, nowMs: Long = nowEpochMillis()): Int? {
    val ymd = parseYmd(iso) ?: return null
    // Today is taken as the UTC day, and the target date as UTC midnight. A target on the same UTC
    // day gives 0 and the next day gives 1.
    val dayMs = nowMs / 86_400_000L
    return (daysFromCivil(ymd.y, ymd.m, ymd.d) - dayMs).toInt()
}

// Days from 1970-01-01 to the given civil date.
fun daysFromCivil(y: Int, m: Int, d: Int): Long {
    // January and February count as the end of the previous year, so February 29 falls last.
    val yy = (if (m <= 2) y - 1 else y).toLong()
    val era = (if (yy >= 0) yy else yy - 399) / 400
    val yoe = yy - era * 400
    val doy = (153 * (if (m > 2) m - 3 else m + 9) + 2) / 5 + d - 1
    val doe = yoe * 365 + yoe / 4 - yoe / 100 + doy
    return era * 146097 + doe - 719468
}

fun parseEpochMs(iso: String): Long? {
    val ymd = parseYmd(iso) ?: return null
    // A date-only string, or one without a 'T' or space separator, is read as UTC midnight.
    if (iso.length < 16 || (iso[10] != 'T' && iso[10] != ' ')) return daysFromCivil(ymd.y, ymd.m, ymd.d) * 86_400_000L
    val hh = iso.substring(11, 13).toIntOrNull() ?: return null
    val mm = iso.substring(14, 16).toIntOrNull() ?: return null
    // Seconds are optional. Anything after them, such as fractions, is ignored.
    val ss = if (iso.length >= 19 && iso[16] == ':') iso.substring(17, 19).toIntOrNull() ?: 0 else 0
    var ms = daysFromCivil(ymd.y, ymd.m, ymd.d) * 86_400_000L + (hh * 3600 + mm * 60 + ss) * 1000L
    // Only an offset at the very end is used, so "Z" or no suffix means UTC. "+03:00" subtracts
    // 180 minutes.
    val off = Regex("([+-])(\\d{2}):?(\\d{2})$").find(iso)
    if (off != null) {
        val offMin = off.groupValues[2].toInt() * 60 + off.groupValues[3].toInt()
        ms -= (if (off.groupValues[1] == "+") offMin else -offMin) * 60_000L
    }
    return ms
}

fun parseYmd(iso: String): Ymd? {
    if (iso.length < 10) return null
    val y = iso.substring(0, 4).toIntOrNull() ?: return null
    val m = iso.substring(5, 7).toIntOrNull() ?: return null
    val d = iso.substring(8, 10).toIntOrNull() ?: return null
    // Days are only range-checked against 1..31, not against the length of the month.
    return if (m !in 1..12 || d !in 1..31) null else Ymd(y, m, d)
}

fun subscriptionLine(iso: String): String? {
    val n = daysLeft(iso) ?: return null
    val date = untilText(iso)
    // A negative count means the subscription ended. A count from 0 to 30 adds how many days
    // remain. Anything above 30 shows only the date.
    if (n < 0) return if (L10n.INSTANCE.lang == "ru") "подписка закончилась $date" else "subscription ended $date"
    return if (n <= 30) {
        val tail = if (L10n.INSTANCE.lang == "ru") "осталось ${plural(n, "день","дня","дней")}" else "${plural(n, "день","дня","дней")} left"
        "$date · $tail"
    } else date
}

fun untilText(iso: String): String {
    // An unparsable string gives an empty result.
    val p = parseYmd(iso) ?: return ""
    return if (L10n.INSTANCE.lang == "ru") "до ${p.d} ${monthsRu[p.m - 1]} ${p.y}"
    else "until ${p.d} ${monthsEn[p.m - 1]} ${p.y}"
}
