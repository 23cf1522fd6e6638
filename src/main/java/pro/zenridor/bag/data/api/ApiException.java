/*
 * Exception that stores an integer status and a reason string beside the message given to
 * Exception, all fixed at construction.
 */
package pro.zenridor.bag.data.api;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** Carries the HTTP status and reason of a failed API call; the message can be shown directly. */
public final class ApiException extends Exception {
    public static final int $stable = 8;
    private final int status;
    private final String reason;

    /** Default-argument form: bit 4 of {@code defaults} means no reason was given. */
    public ApiException(int status, String message, String reason, int defaults, DefaultConstructorMarker marker) {
        // When defaults has the value 4 set, the passed reason is dropped and an empty string is
        // stored instead; marker is never read.
        this(status, message, (defaults & 4) != 0 ? "" : reason);
    }

    public ApiException(int status, String message, String reason) {
        super(message);
        this.status = status;
        this.reason = reason;
    }

    public final String getReason() {
        return reason;
    }

    public final int getStatus() {
        return status;
    }
}
