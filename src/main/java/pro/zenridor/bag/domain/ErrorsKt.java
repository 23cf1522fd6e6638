/*
 * Turns raw error messages from lower layers into short user-facing texts, each passed through
 * L10nKt.tr, and maps network reason codes to texts. humanError lowercases the message once and
 * tests substring markers in a fixed priority order, so the first matching group decides the
 * result. An unknown message is shown as it is only when looksHuman accepts it. isDeviceLimit and
 * isDeviceRevoked search for the exact texts that humanError returns for those two cases, so they
 * work on already converted messages and rely on deviceLimitText and deviceRevokedText being the
 * one source of those texts. netReasonText stands apart and returns null for codes it does not
 * know.
 */
package pro.zenridor.bag.domain;

import java.util.Locale;

import pro.zenridor.bag.l10n.L10nKt;

import kotlin.text.StringsKt;

public final class ErrorsKt {
    /**
     * Shared by humanError and isDeviceLimit, so changing this text also changes what
     * isDeviceLimit recognises.
     */
    public static final String deviceLimitText() {
        return L10nKt.tr("\u0412 подписке уже максимум устройств. Отвяжите лишнее в разделе «Устройства».");
    }

    /**
     * Shared by humanError and isDeviceRevoked, so the two stay in step only while both call this
     * method.
     */
    public static final String deviceRevokedText() {
        return L10nKt.tr("\u042d\u0442\u043e \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u043e \u0443\u0431\u0440\u0430\u043b\u0438 \u0438\u0437 \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0438: \u043d\u0430 \u0441\u0430\u0439\u0442\u0435 \u0438\u043b\u0438 \u0441 \u0434\u0440\u0443\u0433\u043e\u0433\u043e \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430. \u0427\u0442\u043e\u0431\u044b \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0435\u0433\u043e \u0441\u043d\u043e\u0432\u0430, \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u00ab\u0412\u043e\u0439\u0442\u0438 \u0437\u0430\u043d\u043e\u0432\u043e\u00bb.");
    }

    public static final boolean isDeviceLimit(String message) {
        // Case-sensitive search for the limit text anywhere in message, so a longer message that
        // embeds it still matches. A null message gives false. The needle is rebuilt through tr on
        // every call.
        return message != null && StringsKt.contains(message, deviceLimitText(), false);
    }

    public static final boolean isDeviceRevoked(String message) {
        // Same test as isDeviceLimit, but for the revoked text; null gives false.
        return message != null && StringsKt.contains(message, deviceRevokedText(), false);
    }

    public static final String humanError(String message) {
        // A null message gets the generic failure text at once, before any marker is tested.
        if (message == null) {
            return L10nKt.tr("\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a");
        }
        // Locale.ROOT keeps lowercasing independent of the device locale (no Turkish dotless-i
        // mapping, for example). Every marker below must therefore be written in lowercase to
        // match.
        Locale locale = Locale.ROOT;
        String lowerCase = message.toLowerCase(locale);
        // Checked before the connectivity group because that group's first marker is a prefix of
        // this one. In the reverse order, these messages would get the connectivity text instead.
        if (StringsKt.contains(lowerCase, "\u0432\u0440\u0435\u043c\u0435\u043d\u043d\u043e \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d: \u043a\u043e\u0434", false)) {
            return L10nKt.tr("\u0421\u0435\u0440\u0432\u0438\u0441 \u0432\u0440\u0435\u043c\u0435\u043d\u043d\u043e \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435.");
        }
        // A match here returns before any later marker is examined, even if the message also names
        // a network failure.
        if (StringsKt.contains(lowerCase, "\u043f\u0440\u043e\u0441\u0438\u043b \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c", false)) {
            return L10nKt.tr("\u0421\u0435\u0440\u0432\u0438\u0441 \u043f\u0435\u0440\u0435\u0433\u0440\u0443\u0436\u0435\u043d. \u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u0447\u0435\u0440\u0435\u0437 \u043c\u0438\u043d\u0443\u0442\u0443.");
        }
        if (!StringsKt.contains(lowerCase, "\u0432\u0440\u0435\u043c\u0435\u043d\u043d\u043e \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d", false) && !StringsKt.contains(lowerCase, "deadline", false) && !StringsKt.contains(lowerCase, "no such host", false) && !StringsKt.contains(lowerCase, "connection refused", false) && !StringsKt.contains(lowerCase, "network is unreachable", false) && !StringsKt.contains(lowerCase, "\u0441\u0435\u0442\u044c \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u043d\u0430", false) && !StringsKt.contains(lowerCase, "timeout", false) && !StringsKt.contains(lowerCase, "unreachable", false) && !StringsKt.contains(lowerCase, "dial tcp", false) && !StringsKt.contains(lowerCase, "no route to host", false) && !StringsKt.contains(lowerCase, "tls handshake", false)) {
            // Token and cancellation markers are reached only when no connectivity marker matched.
            // A message that mentions both a timeout and a token therefore gets the connectivity
            // text.
            if (StringsKt.contains(lowerCase, "\u043d\u0443\u0436\u0435\u043d \u0442\u043e\u043a\u0435\u043d", false)) {
                return L10nKt.tr("\u0421\u043b\u0443\u0436\u0431\u0430 \u043f\u0435\u0440\u0435\u0437\u0430\u043f\u0443\u0441\u0442\u0438\u043b\u0430\u0441\u044c. \u041e\u0442\u043a\u0440\u043e\u0439\u0442\u0435 BAG \u0437\u0430\u043d\u043e\u0432\u043e.");
            }
            if (StringsKt.contains(lowerCase, "context canceled", false)) {
                return L10nKt.tr("\u0418\u0449\u0443 \u0440\u0430\u0431\u043e\u0447\u0438\u0439 \u0441\u0435\u0440\u0432\u0435\u0440\u2026");
            }
            if (StringsKt.contains(lowerCase, "\u043d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u0438\u043b\u0438 \u043e\u0442\u043e\u0437\u0432\u0430\u043d\u043d\u044b\u0439 \u0442\u043e\u043a\u0435\u043d", false)) {
                return L10nKt.tr("\u0412\u0445\u043e\u0434 \u043d\u0430 \u044d\u0442\u043e\u043c \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0435 \u0437\u0430\u043a\u043e\u043d\u0447\u0438\u043b\u0441\u044f. \u0412\u043e\u0439\u0434\u0438\u0442\u0435 \u0432 \u0430\u043a\u043a\u0430\u0443\u043d\u0442 \u0435\u0449\u0451 \u0440\u0430\u0437.");
            }
            // From here each negated check wraps the next one; when a marker does match, control
            // falls to the return just after that block. A rate-limit phrase or rate_limited here
            // leads to the attempts text after the account block.
            if (!StringsKt.contains(lowerCase, "\u043f\u0440\u0435\u0432\u044b\u0448\u0435\u043d \u043b\u0438\u043c\u0438\u0442 \u0437\u0430\u043f\u0440\u043e\u0441\u043e\u0432", false) && !StringsKt.contains(lowerCase, "rate_limited", false)) {
                // Account deletion, given as a phrase or as account_deleted, returns the text
                // placed just after this block.
                if (!StringsKt.contains(lowerCase, "\u0430\u043a\u043a\u0430\u0443\u043d\u0442 \u0443\u0434\u0430\u043b\u0451\u043d", false) && !StringsKt.contains(lowerCase, "account_deleted", false)) {
                    // Revocation returns deviceRevokedText, which isDeviceRevoked recognises
                    // later. It is tested before the subscription and device-limit markers, so a
                    // message carrying several of them counts as revoked.
                    if (StringsKt.contains(lowerCase, "\u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u043e \u043e\u0442\u043e\u0437\u0432\u0430\u043d\u043e", false) || StringsKt.contains(lowerCase, "device_revoked", false)) {
                        return deviceRevokedText();
                    }
                    // No subscription, given as a phrase or as no_subscription, returns the text
                    // placed after the device-limit block.
                    if (!StringsKt.contains(lowerCase, "\u043d\u0435\u0442 \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0438", false) && !StringsKt.contains(lowerCase, "no_subscription", false)) {
                        // Device limit, given as a phrase or as device_limit, returns
                        // deviceLimitText so that isDeviceLimit can detect the converted result.
                        if (!StringsKt.contains(lowerCase, "\u043f\u0440\u0435\u0434\u0435\u043b \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432", false) && !StringsKt.contains(lowerCase, "device_limit", false)) {
                            // Loose fallback: both words only need to occur somewhere, even inside
                            // other words. "rate limit exceeded" and "ratelimit" both match.
                            // rate_limited never reaches here because it already returned above.
                            if (StringsKt.contains(lowerCase, "rate", false) && StringsKt.contains(lowerCase, "limit", false)) {
                                return L10nKt.tr("\u0421\u043b\u0438\u0448\u043a\u043e\u043c \u0447\u0430\u0441\u0442\u043e. \u041f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435 \u043c\u0438\u043d\u0443\u0442\u0443 \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0441\u043d\u043e\u0432\u0430");
                            }
                            if (StringsKt.contains(lowerCase, "\u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0430 \u0435\u0449\u0451 \u043d\u0435 \u0432\u044b\u0434\u0430\u043d\u0430", false)) {
                                return L10nKt.tr("\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0430 \u0435\u0449\u0451 \u043d\u0435 \u0430\u043a\u0442\u0438\u0432\u043d\u0430. \u0415\u0441\u043b\u0438 \u0432\u044b \u0442\u043e\u043b\u044c\u043a\u043e \u0447\u0442\u043e \u0432\u043e\u0448\u043b\u0438, \u043f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435 \u043c\u0438\u043d\u0443\u0442\u0443 \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0441\u043d\u043e\u0432\u0430.");
                            }
                            if (StringsKt.contains(lowerCase, "\u043a\u043e\u0434 \u0432\u0445\u043e\u0434\u0430 \u0438\u0441\u0442\u0451\u043a", false)) {
                                return L10nKt.tr("\u041a\u043e\u0434 \u0438\u0441\u0442\u0451\u043a. \u0417\u0430\u043f\u0440\u043e\u0441\u0438\u0442\u0435 \u043d\u043e\u0432\u044b\u0439.");
                            }
                            if (StringsKt.contains(lowerCase, "\u0432\u0445\u043e\u0434 \u0435\u0449\u0451 \u043d\u0435 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0451\u043d", false)) {
                                return L10nKt.tr("\u0412\u0445\u043e\u0434 \u0435\u0449\u0451 \u043d\u0435 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0451\u043d \u043d\u0430 \u0434\u0440\u0443\u0433\u043e\u043c \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0435");
                            }
                            // Matched as a bare substring, so any message that mentions a cooldown
                            // anywhere gets this text.
                            if (StringsKt.contains(lowerCase, "cooldown", false)) {
                                return L10nKt.tr("\u041a\u043e\u0434 \u0443\u0436\u0435 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d. \u041d\u043e\u0432\u044b\u0439 \u043c\u043e\u0436\u043d\u043e \u0437\u0430\u043f\u0440\u043e\u0441\u0438\u0442\u044c \u0447\u0443\u0442\u044c \u043f\u043e\u0437\u0436\u0435");
                            }
                            // Parse-error group: "illegal input" or "json" alone is enough, while
                            // "unexpected" also needs "token". On a match, control skips to the
                            // data-processing text after this block. For example, "unexpected eof"
                            // passes on, while "unexpected token <" does not.
                            if (!StringsKt.contains(lowerCase, "illegal input", false) && !StringsKt.contains(lowerCase, "json", false) && (!StringsKt.contains(lowerCase, "unexpected", false) || !StringsKt.contains(lowerCase, "token", false))) {
                                // The prefix checks use the original message, not lowerCase.
                                if (StringsKt.startsWith(message, "mobile: ", false)) {
                                    return L10nKt.tr("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c\u0441\u044f. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0451 \u0440\u0430\u0437 \u0438\u043b\u0438 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0434\u0440\u0443\u0433\u043e\u0439 \u0441\u0435\u0440\u0432\u0435\u0440");
                                }
                                // Like the mobile prefix, this match is case-sensitive and must
                                // begin at index 0. "API: x" or " api: x" therefore falls through
                                // to looksHuman.
                                if (StringsKt.startsWith(message, "api: ", false)) {
                                    return L10nKt.tr("\u041d\u0435 \u043f\u043e\u043b\u0443\u0447\u0438\u043b\u043e\u0441\u044c \u0441\u0432\u044f\u0437\u0430\u0442\u044c\u0441\u044f \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c BAG. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0441\u043d\u043e\u0432\u0430");
                                }
                                // Leftover messages are shown unchanged only when looksHuman
                                // accepts them. Anything else, including plain English text, gets
                                // the generic retry text.
                                return looksHuman(message) ? message : L10nKt.tr("\u041d\u0435 \u043f\u043e\u043b\u0443\u0447\u0438\u043b\u043e\u0441\u044c. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0451 \u0440\u0430\u0437");
                            }
                            return L10nKt.tr("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043e\u0431\u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c \u0434\u0430\u043d\u043d\u044b\u0435. \u041f\u0435\u0440\u0435\u0437\u0430\u043f\u0443\u0441\u0442\u0438\u0442\u0435 BAG \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0451 \u0440\u0430\u0437.");
                        }
                        return deviceLimitText();
                    }
                    return L10nKt.tr("\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0438 \u043d\u0435\u0442. \u0412\u043a\u043b\u044e\u0447\u0438\u0442\u0435 \u0431\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u044b\u0439 \u0442\u0430\u0440\u0438\u0444 \u043d\u0430 \u0433\u043b\u0430\u0432\u043d\u043e\u043c \u044d\u043a\u0440\u0430\u043d\u0435 \u0438\u043b\u0438 \u043e\u0444\u043e\u0440\u043c\u0438\u0442\u0435 \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0443.");
                }
                return L10nKt.tr("\u042d\u0442\u043e\u0442 \u0430\u043a\u043a\u0430\u0443\u043d\u0442 \u0443\u0434\u0430\u043b\u044f\u0435\u0442\u0441\u044f. \u0415\u0441\u043b\u0438 \u044d\u0442\u043e \u043d\u0435 \u0432\u044b, \u043d\u0430\u043f\u0438\u0448\u0438\u0442\u0435 \u0432 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u043a\u0443: \u0443\u0434\u0430\u043b\u0435\u043d\u0438\u0435 \u043c\u043e\u0436\u043d\u043e \u043e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0432 \u0442\u0435\u0447\u0435\u043d\u0438\u0435 30 \u0434\u043d\u0435\u0439.");
            }
            return L10nKt.tr("\u0421\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u043d\u043e\u0433\u043e \u043f\u043e\u043f\u044b\u0442\u043e\u043a \u043f\u043e\u0434\u0440\u044f\u0434. \u041f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435 \u043c\u0438\u043d\u0443\u0442\u0443 \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0441\u043d\u043e\u0432\u0430.");
        }
        // Returned whenever any connectivity marker matched; that group outranks every check
        // nested inside it.
        return L10nKt.tr("\u041d\u0435 \u0443\u0434\u0430\u0451\u0442\u0441\u044f \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0441\u0432\u044f\u0437\u044c. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u043a \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0443.");
    }

    // A short message without technical markers whose letters are mostly Cyrillic.
    public static final boolean looksHuman(String text) {
        try {
            // Precondition: text is non-null, since length() would throw on null. Texts longer
            // than 200 UTF-16 units count as technical.
            if (text.length() > 200) {
                return false;
            }
            // Colons are counted over the whole text. One colon is allowed; two or more reject the
            // text, as in "a: b: c".
            int colons = 0;
            for (int index = 0; index < text.length(); index++) {
                if (text.charAt(index) == ':') {
                    colons++;
                }
            }
            // A URL scheme separator or a hex literal marks the text as technical output.
            if (colons > 1 || StringsKt.contains(text, "://", false) || StringsKt.contains(text, "0x", false)) {
                return false;
            }
            // Only letters are kept, so digits, spaces and punctuation do not count toward the
            // ratio.
            StringBuilder sb = new StringBuilder();
            for (int index = 0; index < text.length(); index++) {
                char charAt = text.charAt(index);
                if (Character.isLetter(charAt)) {
                    sb.append(charAt);
                }
            }
            String letters = sb.toString();
            // A text with no letters at all, such as "404" or "...", is rejected.
            if (letters.length() == 0) {
                return false;
            }
            int cyrillic = 0;
            for (int index = 0; index < letters.length(); index++) {
                char letter = letters.charAt(index);
                // Counts U+0430–U+044F and U+0410–U+042F, plus U+0451 and U+0401, which lie
                // outside those two ranges.
                if (('\u0430' <= letter && letter < '\u0450') || (('\u0410' <= letter && letter < '\u0430') || letter == '\u0451' || letter == '\u0401')) {
                    cyrillic++;
                }
            }
            // Needs a strict majority. With 10 letters, 5 Cyrillic gives 10 > 10, which is false;
            // 6 gives 12 > 10, which is true.
            return cyrillic * 2 > letters.length();
        } catch (Throwable th) {
            throw th;
        }
    }

    public static final String netReasonText(String reason) {
        // The null guard is required because a Java switch on a null String throws
        // NullPointerException.
        if (reason != null) {
            switch (reason) {
                case "nodes_blocked":
                    return L10nKt.tr("\u0418\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u0435\u0441\u0442\u044c, \u043d\u043e \u043d\u0430\u0448\u0438 \u0441\u0435\u0440\u0432\u0435\u0440\u044b \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u043d\u044b \u0432 \u044d\u0442\u043e\u0439 \u0441\u0435\u0442\u0438. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0434\u0440\u0443\u0433\u0443\u044e \u0441\u0435\u0442\u044c");
                case "no_network":
                    return L10nKt.tr("\u041d\u0435\u0442 \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0430");
                case "operator_balance":
                    return L10nKt.tr("\u041f\u043e\u0445\u043e\u0436\u0435, \u0443 \u043e\u043f\u0435\u0440\u0430\u0442\u043e\u0440\u0430 \u0437\u0430\u043a\u043e\u043d\u0447\u0438\u043b\u0438\u0441\u044c \u0434\u0435\u043d\u044c\u0433\u0438 \u0438\u043b\u0438 \u0442\u0440\u0430\u0444\u0438\u043a. \u041f\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435 \u0441\u0447\u0451\u0442");
                case "captive_portal":
                    return L10nKt.tr("\u0412\u043e\u0439\u0434\u0438\u0442\u0435 \u0432 \u0441\u0435\u0442\u044c Wi-Fi");
                // Unknown codes fall through to null, so callers must handle a missing text.
                default:
                    break;
            }
        }
        return null;
    }
}
