/*
 * Holds fixed policy page links and isOpenableUrl, which openUrl checks before launching anything.
 */
package pro.zenridor.bag.platform;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

/** Ссылки, которые можно открыть снаружи. */
public final class OpenUrlKt {

    public static final String PRIVACY_URL = "https://app.example/privacy";

    public static final String PRIVACY_URL_EN = "https://app.example/privacy/en";

    public static final String TERMS_URL = "https://app.example/terms";

    public static final String TERMS_URL_EN = "https://app.example/terms/en";

    /** Только https, без пробелов и управляющих символов. */
    public static final boolean isOpenableUrl(String url) {
        String s = StringsKt.trim(url).toString();
        if (!StringsKt.startsWith(s, "https://", true)) return false;
        if (s.length() <= "https://".length()) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (CharsKt.isWhitespace(c) || c < ' ') return false;
        }
        return true;
    }
}
