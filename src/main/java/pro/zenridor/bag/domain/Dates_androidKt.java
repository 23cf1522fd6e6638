package pro.zenridor.bag.domain;

import java.util.TimeZone;

public final class Dates_androidKt {
    public static final long nowEpochMillis() {
        return System.currentTimeMillis();
    }

    public static final int localOffsetMinutes(long epochMillis) {
        TimeZone timeZone = TimeZone.getDefault();
        // The offset is taken at instant epochMillis, so DST counts; UTC+3 gives 10800000 / 60000 = 180.
        return timeZone.getOffset(epochMillis) / 60000;
    }
}
