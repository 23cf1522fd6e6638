/*
 * Parses an ISO-8601 date-time with an offset into epoch milliseconds, returning null instead of
 * throwing when parsing fails.
 */
package pro.zenridor.bag.domain;

import java.time.OffsetDateTime;

import kotlin.Result.Failure;

public final class Format_androidKt {
    public static final Long parseIsoMillis(String iso) {
        Object result;
        try {
            result = Long.valueOf(OffsetDateTime.parse(iso).toInstant().toEpochMilli());
        } catch (Throwable th) {
            result = new Failure(th);
        }
        return (Long) (result instanceof Failure ? null : result);
    }
}
