/*
 * Formats durations, byte counts and transfer speeds as short display strings. Byte counts and
 * speeds share format, which steps through the five units by factors of 1024 and shows one decimal
 * from the third unit up. It uses a comma when L10n's language is "ru" and a dot otherwise.
 * formatBytesLeft differs from 1 GiB upward, where it floors to a tenth instead of rounding.
 */
package pro.zenridor.bag.domain;

import java.util.List;

import pro.zenridor.bag.l10n.L10n;
import pro.zenridor.bag.l10n.L10nKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class FormatKt {
    private static final List<String> units = CollectionsKt.listOf(new String[]{"Б", "КБ", "МБ", "ГБ", "ТБ"});

    public static final String elapsedText(long ms) {
        // Negative input is clamped to zero and hours are not padded. For example, 3725000 ms
        // gives 1:02:05 and 65000 ms gives 01:05.
        long totalSeconds = ms / 1000;
        if (totalSeconds < 0) {
            totalSeconds = 0;
        }
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return hours + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
        }
        return twoDigits(minutes) + ":" + twoDigits(seconds);
    }

    private static final String twoDigits(long value) {
        if (value < 10) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    public static final String formatBytes(long bytes) {
        double d;
        if (bytes < 0) {
            d = 0.0d;
        } else {
            d = bytes;
        }
        return format(d, "");
    }

    public static final String formatBytesLeft(long bytes) {
        // 1073741824 is 1024³. Below it, output matches formatBytes; from it upward, 1.99 GiB
        // shows as 1.9 rather than 2.
        if (bytes < 1073741824) {
            return formatBytes(bytes);
        }
        double d = bytes;
        int unitIndex = 0;
        while (unitIndex < units.size() - 1 && d >= 1024.0d) {
            d /= 1024.0d;
            unitIndex++;
        }
        long tenths = (long) Math.floor(d * 10.0d);
        long divisor = 10;
        long fraction = tenths % divisor;
        long whole = tenths / divisor;
        return (fraction == 0 ? String.valueOf(whole) : whole + (Intrinsics.areEqual(L10n.INSTANCE.getLang(), "ru") ? "," : ".") + fraction) + " " + L10nKt.tr(units.get(unitIndex));
    }

    public static final String formatSpeed(double perSecond) {
        double speed;
        // The abs test is false for NaN and both infinities; together with the positivity test,
        // any such input or non-positive input prints as 0.
        if (Math.abs(perSecond) <= Double.MAX_VALUE && perSecond > 0.0d) {
            speed = perSecond;
        } else {
            speed = 0.0d;
        }
        return format(speed, L10nKt.tr("/с"));
    }

    private static final String format(double value, String suffix) {
        int unitIndex = 0;
        while (unitIndex < units.size() - 1 && value >= 1024.0d) {
            value /= 1024.0d;
            unitIndex++;
        }
        // Move to the next unit when rounding would show 1024 of the current one
        double scale = 1.0d;
        // Example: 1023.96 at unit index 2 rounds to 10240 tenths, and 10240 / 10 = 1024. That
        // promotes it to the next unit as 0.99996, which prints as 1 instead of 1024.
        long rounded = MathKt.roundToLong((unitIndex >= 2 ? 10.0d : 1.0d) * value);
        if (unitIndex >= 2) {
            scale = 10.0d;
        }
        if (rounded / scale >= 1024.0d && unitIndex < units.size() - 1) {
            value /= 1024.0d;
            unitIndex++;
        }
        String valueOf;
        if (unitIndex >= 2) {
            long tenths = MathKt.roundToLong(value * 10.0d);
            long fraction = tenths % 10;
            long whole = tenths / 10;
            valueOf = fraction == 0 ? String.valueOf(whole) : whole + (Intrinsics.areEqual(L10n.INSTANCE.getLang(), "ru") ? "," : ".") + fraction;
        } else {
            valueOf = String.valueOf(MathKt.roundToLong(value));
        }
        return valueOf + " " + L10nKt.tr(units.get(unitIndex)) + suffix;
    }
}
