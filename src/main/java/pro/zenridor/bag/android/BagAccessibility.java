/*
 * Handles accessibility events only while an AutoPause instance is registered as current. A
 * window-state change first goes to window, which may end a pause, and then, if it is for a
 * watched package, starts one through external with viaIcon false. A click is matched to a watched
 * package by the clicked view's text against app labels, and a match calls external with viaIcon
 * true.
 */
package pro.zenridor.bag.android;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

/**
 * Спецвозможности: смены окон и нажатия на значки приложений из
 * [AutoPause.PAUSE_APPS] передаются активному [AutoPause]; пакет по нажатию
 * узнаём по подписи на экране.
 */
public final class BagAccessibility extends AccessibilityService {
    public static final int $stable = 8;

    /**
     * Maps a lowercase app label to its package. labelsAt starts at 0, so the first lookup builds
     * the map.
     */
    private Map<String, String> labels = MapsKt.emptyMap();
    private long labelsAt;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AutoPause.Companion companion = AutoPause.Companion;
        AutoPause current = companion.getCurrent();
        if (current == null) {
            return;
        }
        // window() may end a pause first, and the same event can then start one below.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            CharSequence packageName = event.getPackageName();
            if (packageName != null) {
                current.window(packageName.toString());
            }
        }
        String pkg = null;
        // The spoken text is joined with spaces, with a fallback to the content description when
        // it is blank.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            List<CharSequence> text = event.getText();
            // A limit of -1 means no truncation, so every text part is joined.
            String label = CollectionsKt.joinToString(text, " ", "", "", -1, "...", null);
            if (StringsKt.isBlank(label)) {
                CharSequence contentDescription = event.getContentDescription();
                label = contentDescription != null ? contentDescription.toString() : "";
            }
            // Trimmed and lowercased with the ROOT locale to match how watched() builds its keys.
            // Only the whole label can match, not a substring.
            String lower = StringsKt.trim(label).toString().toLowerCase(Locale.ROOT);
            if (lower.length() != 0) {
                pkg = watched().get(lower);
            }
        } else if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            CharSequence packageName = event.getPackageName();
            if (packageName != null) {
                String name = packageName.toString();
                if (companion.getPAUSE_APPS().contains(name)) {
                    pkg = name;
                }
            }
        }
        if (pkg != null) {
            current.external(pkg, event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
    }

    @Override
    public void onInterrupt() {}

    // подпись приложения в нижнем регистре -> пакет; обновляется раз в минуту
    private final Map<String, String> watched() {
        long currentTimeMillis = System.currentTimeMillis();
        // Rebuilt when more than 60000 ms have passed since the last build, so label changes and
        // installs are picked up within about a minute.
        if (currentTimeMillis - this.labelsAt > 60000L) {
            List<String> pauseApps = AutoPause.Companion.getPAUSE_APPS();
            ArrayList<Pair> list = new ArrayList<>();
            for (String pkg : pauseApps) {
                Object labelled;
                try {
                    String label = getPackageManager()
                            .getApplicationLabel(getPackageManager().getApplicationInfo(pkg, 0))
                            .toString().toLowerCase(Locale.ROOT);
                    labelled = new Pair(label, pkg);
                } catch (Throwable th) {
                    labelled = new Result.Failure(th);
                }
                if (labelled instanceof Result.Failure) {
                    labelled = null;
                }
                Pair pair = (Pair) labelled;
                if (pair != null) {
                    list.add(pair);
                }
            }
            // If two packages share a label, the later pair in PAUSE_APPS wins.
            this.labels = MapsKt.toMap((Iterable) list);
            this.labelsAt = currentTimeMillis;
        }
        return this.labels;
    }
}
