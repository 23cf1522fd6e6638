/*
 * Pins the text of byte counts, speeds, elapsed times and dates. The results depend on the L10n
 * language and the JVM default time zone, both process-wide, so each test sets what it needs and
 * back() restores Russian and the startup zone.
 */
package pro.zenridor.bag.domain

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import pro.zenridor.bag.domain.FormatKt.elapsedText
import pro.zenridor.bag.domain.FormatKt.formatBytes
import pro.zenridor.bag.domain.FormatKt.formatBytesLeft
import pro.zenridor.bag.domain.FormatKt.formatSpeed
import pro.zenridor.bag.domain.Format_androidKt.parseIsoMillis
import pro.zenridor.bag.l10n.L10n
import java.util.TimeZone

class FormatTest {
    private val mb = 1024L * 1024

    @After fun back() { L10n.INSTANCE.lang = "ru"; TimeZone.setDefault(null) }

    @Test fun bytesAndSpeed() {
        L10n.INSTANCE.lang = "ru"
        assertEquals("0 Б", formatBytes(-5))
        assertEquals("1023 Б", formatBytes(1023))
        // Kilobytes show no decimals, so 1536 B (1.5 KB) shows as 2 КБ, while megabytes keep one
        // decimal, written with a comma in Russian.
        assertEquals("2 КБ", formatBytes(1536))
        assertEquals("1 МБ", formatBytes(mb))
        assertEquals("1,5 МБ", formatBytes(mb * 3 / 2))
        // 1023.96 MB would round to 1024,0 МБ, so it is shown as 1 ГБ instead. Terabytes are the
        // top unit, so 2^51 bytes stays 2048 ТБ.
        assertEquals("1 ГБ", formatBytes((1023.96 * mb).toLong()))
        assertEquals("2048 ТБ", formatBytes(mb * mb * 2048))
        // 1.99 GB left shows as 1,9 rather than 2, so the remainder is cut down, not rounded. A
        // NaN speed shows as zero, and 3000 B/s is 2.93 KB/s, shown as 3.
        assertEquals("1,9 ГБ", formatBytesLeft((1.99 * 1024 * mb).toLong()))
        assertEquals("0 Б/с", formatSpeed(Double.NaN))
        assertEquals("3 КБ/с", formatSpeed(3000.0))
        L10n.INSTANCE.lang = "en"
        assertEquals("1.5", formatBytes(mb * 3 / 2).substringBefore(" "))
    }

    @Test fun elapsed() {
        // 3 725 000 ms is 1 h 2 min 5 s. Under an hour the hours field is dropped, and a negative
        // time reads as zero.
        assertEquals(listOf("1:02:05", "01:05", "00:00"), listOf(3_725_000L, 65_000L, -1L).map { elapsedText(it) })
    }

    @Test fun dates() {
        // In GMT+3, noon UTC is 15:00 local time. A bare date is read as UTC midnight, 12 h before
        // noon, and parseIsoMillis refuses a time with no zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"))
        L10n.INSTANCE.lang = "ru"
        val noonUtc = parseEpochMs("2024-01-10T12:00:00Z")!!
        assertEquals(noonUtc - 3 * 3_600_000L, parseEpochMs("2024-01-10T12:00+03:00"))
        assertEquals(noonUtc - 12 * 3_600_000L, parseEpochMs("2024-01-10"))
        assertEquals(noonUtc, parseIsoMillis("2024-01-10T12:00:00Z"))
        assertNull(parseIsoMillis("2024-01-10T12:00:00"))
        // The 12th at midnight UTC is 1.5 days after noon on the 10th, and it counts as 2.
        assertEquals(2, daysLeft("2024-01-12", noonUtc))
        assertEquals("сегодня в 15:00", agoText("2024-01-10T12:00:00Z", noonUtc))
        // 20:30 UTC on the 9th is 23:30 local time the day before, so it reads as yesterday. The
        // same time on the 8th falls back to a plain date, dotted in Russian and ISO in English.
        assertEquals("вчера в 23:30", agoText("2024-01-09T20:30:00Z", noonUtc))
        assertEquals("08.01.2024", agoText("2024-01-08T20:30:00Z", noonUtc))
        // 22:00 UTC on 29 February is already 01:00 on 1 March in GMT+3.
        assertEquals("1 марта", dayMonthText("2024-02-29T22:00:00Z"))
        assertEquals("29 февраля", dayMonthText("2024-02-29T20:00:00Z"))
        assertEquals("до 5 марта 2024", untilText("2024-03-05"))
        L10n.INSTANCE.lang = "en"
        assertEquals("yesterday at 23:30", agoText("2024-01-09T20:30:00Z", noonUtc))
        assertEquals("2024-01-08", agoText("2024-01-08T20:30:00Z", noonUtc))
    }
}
