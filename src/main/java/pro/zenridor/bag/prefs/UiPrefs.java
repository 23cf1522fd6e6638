/*
 * Holds the user's UI preferences as Compose snapshot state, loaded once from a PrefsStore in the
 * constructor. The choose, mark and remember methods each set the state and then write a string
 * back to the store, and views read the getters, so a change recomposes them. The once-only id
 * sets and the nudge snooze deadlines are not held as state: they are read from the store on every
 * call, and nudge reads subscribe to a counter that snoozeNudge bumps. Language is also pushed to
 * L10n, once during construction and again on each chooseLanguage.
 */
package pro.zenridor.bag.prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pro.zenridor.bag.l10n.L10n;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * User-toggleable UI preferences, persisted. Each is observable state read by
 * the views, alongside the `notified` / `popupShown` / `homeShown` once-only
 * sets, per-key nudge snoozes, the last server and the free-plan JSON — all
 * stored as simple strings.
 */
public final class UiPrefs {
    /**
     * Backing store for every persisted value; writes happen only after the matching state is
     * updated.
     */
    private final PrefsStore store;
    /**
     * Passed to L10n with the chosen language, so the "system" choice can resolve to the device
     * language.
     */
    private final String systemLang;

    /**
     * Used both as the fallback when no valid "scale" is stored and as the value resetAll
     * restores.
     */
    private final float defaultScale;

    public UiPrefs(@org.jetbrains.annotations.NotNull PrefsStore store, @org.jetbrains.annotations.NotNull String systemLang, float defaultScale) {
        store.getClass();
        systemLang.getClass();
        this.store = store;
        this.systemLang = systemLang;
        this.defaultScale = defaultScale;
        // An absent key falls back to "system", the same value resetAll writes.
        String language = store.get("language");
        languageState = SnapshotStateKt.mutableStateOf(language != null ? language : "system", SnapshotStateKt.structuralEqualityPolicy());
        // On unless the stored text is exactly "false", so a missing key or any other text reads
        // as true.
        matrixState = SnapshotStateKt.mutableStateOf(!Intrinsics.areEqual(store.get("matrix"), "false"), SnapshotStateKt.structuralEqualityPolicy());
        String theme = store.get("theme");
        // A stored theme outside the UiPrefsKt list, for example "dark", is discarded and "brand"
        // is used instead.
        themeState = SnapshotStateKt.mutableStateOf(theme != null && UiPrefsKt.getThemes().contains(theme) ? theme : "brand", SnapshotStateKt.structuralEqualityPolicy());
        gameOverlayState = SnapshotStateKt.mutableStateOf(!Intrinsics.areEqual(store.get("gameOverlay"), "false"), SnapshotStateKt.structuralEqualityPolicy());
        // Unlike matrix and overlay, this is off unless the stored text is exactly "true".
        advancedState = SnapshotStateKt.mutableStateOf(Intrinsics.areEqual(store.get("advanced"), "true"), SnapshotStateKt.structuralEqualityPolicy());
        String appIcon = store.get("appIcon");
        appIconState = SnapshotStateKt.mutableStateOf(appIcon != null ? appIcon : "default", SnapshotStateKt.structuralEqualityPolicy());
        String scale = store.get("scale");
        // Starts from defaultScale and is replaced only when the stored text parses, so "1.25"
        // gives 1.25f while "big" keeps the default.
        float scaleValue = this.defaultScale;
        if (scale != null) {
            Float parsed;
            try {
                // The toFloatOrNull check screens out text that does not parse before parseFloat
                // runs; the catch is a second guard that also yields null.
                if (StringsKt.toFloatOrNull(scale) != null) {
                    parsed = Float.parseFloat(scale);
                } else {
                    parsed = null;
                }
            } catch (NumberFormatException e) {
                parsed = null;
            }
            if (parsed != null) {
                scaleValue = parsed;
            }
        }
        scaleState = SnapshotStateKt.mutableStateOf(scaleValue, SnapshotStateKt.structuralEqualityPolicy());
        // Float.MAX_VALUE leaves getEffectiveScale equal to the requested scale until setFitScale
        // supplies a real bound.
        fitScaleState = SnapshotStateKt.mutableStateOf(Float.MAX_VALUE, SnapshotStateKt.structuralEqualityPolicy());
        String lite = this.store.get("lite");
        Boolean liteValue = null;
        // Only the exact strings "true" and "false" decide lite mode; anything else, including the
        // empty string resetAll writes, loads as null, meaning not yet chosen.
        if (lite != null) {
            if (lite.equals("true")) {
                liteValue = Boolean.TRUE;
            } else if (lite.equals("false")) {
                liteValue = Boolean.FALSE;
            }
        }
        liteState = SnapshotStateKt.mutableStateOf(liteValue, SnapshotStateKt.structuralEqualityPolicy());
        disclosureSeenState = SnapshotStateKt.mutableStateOf(Intrinsics.areEqual(this.store.get("disclosureSeen"), "true"), SnapshotStateKt.structuralEqualityPolicy());
        lockdownHintHiddenState = SnapshotStateKt.mutableStateOf(Intrinsics.areEqual(this.store.get("lockdownHintHidden"), "true"), SnapshotStateKt.structuralEqualityPolicy());
        // A fresh counter on each construction; it only matters as a change signal, not as a
        // stored value.
        nudgeTickState = SnapshotStateKt.mutableStateOf(0, SnapshotStateKt.structuralEqualityPolicy());
        // Runs after languageState is set, because getLanguage reads that state; moving it earlier
        // would dereference an unset field.
        L10n.INSTANCE.apply(getLanguage(), this.systemLang);
        String lastServerLabel = this.store.get("lastServerLabel");
        lastServerLabelState = SnapshotStateKt.mutableStateOf(lastServerLabel != null ? lastServerLabel : "", SnapshotStateKt.structuralEqualityPolicy());
        String lastServerCountry = this.store.get("lastServerCountry");
        lastServerCountryState = SnapshotStateKt.mutableStateOf(lastServerCountry != null ? lastServerCountry : "", SnapshotStateKt.structuralEqualityPolicy());
        permsAskedState = SnapshotStateKt.mutableStateOf(Intrinsics.areEqual(this.store.get("permsAsked"), "true"), SnapshotStateKt.structuralEqualityPolicy());
        String freePlan = this.store.get("freePlan");
        // Held as a plain field, not snapshot state, so reading it does not subscribe a view to
        // later changes.
        freePlanJson = freePlan != null ? freePlan : "";
    }

    /**
     * When bit 4 of mask is set, the passed defaultScale is ignored and 1.0f is used.
     */
    public /* synthetic */ UiPrefs(PrefsStore store, String systemLang, float defaultScale, int mask, DefaultConstructorMarker marker) {
        this(store, systemLang, (mask & 4) != 0 ? 1.0f : defaultScale);
    }

    private final MutableState languageState;

    @org.jetbrains.annotations.NotNull
    public String getLanguage() { return (String) languageState.getValue(); }
    private final void setLanguage(@org.jetbrains.annotations.NotNull String v) { languageState.setValue(v); }

    private final MutableState matrixState;

    /** Matrix-digits backdrop (default on). */
    public boolean getMatrix() { return (Boolean) matrixState.getValue(); }
    /**
     * Changes the state only; unlike chooseMatrix, it writes nothing to the store, so the value is
     * lost on restart.
     */
    public final void setMatrix(boolean v) { matrixState.setValue(v); }

    private final MutableState themeState;

    /** Visual theme label, one of [UiPrefsKt.getThemes] (default "brand"). */
    @org.jetbrains.annotations.NotNull
    public String getTheme() { return (String) themeState.getValue(); }
    private final void setTheme(@org.jetbrains.annotations.NotNull String v) { themeState.setValue(v); }

    private final MutableState gameOverlayState;

    /** Game overlay (default on). */
    public boolean getGameOverlay() { return (Boolean) gameOverlayState.getValue(); }
    private final void setGameOverlay(boolean v) { gameOverlayState.setValue(v); }

    private final MutableState advancedState;

    /** Advanced settings (default off). */
    public boolean getAdvanced() { return (Boolean) advancedState.getValue(); }
    private final void setAdvanced(boolean v) { advancedState.setValue(v); }

    private final MutableState appIconState;

    /** The app's launcher-icon name (default "default"). */
    @org.jetbrains.annotations.NotNull
    public String getAppIcon() { return (String) appIconState.getValue(); }
    private final void setAppIcon(@org.jetbrains.annotations.NotNull String v) { appIconState.setValue(v); }

    private final MutableState scaleState;

    /** Requested interface scale. */
    public float getScale() { return (Float) scaleState.getValue(); }
    private final void setScale(float v) { scaleState.setValue(v); }

    private final MutableState fitScaleState;

    /** The largest scale that still fits; not persisted (starts unbounded). */
    public float getFitScale() { return (Float) fitScaleState.getValue(); }
    /**
     * Callers report the largest scale that fits; it is never persisted and resets to unbounded on
     * each construction.
     */
    public void setFitScale(float v) { fitScaleState.setValue(v); }

    /**
     * The scale every view actually lays out at: the requested [getScale],
     * clamped to [getFitScale]. The stored preference is never rewritten.
     */
    public float getEffectiveScale() { return Math.min(getScale(), getFitScale()); }

    private final MutableState liteState;

    /** Lite mode; null until chosen. */
    public Boolean getLite() { return (Boolean) liteState.getValue(); }
    private final void setLite(@org.jetbrains.annotations.Nullable Boolean v) { liteState.setValue(v); }

    private final MutableState disclosureSeenState;

    /** Whether the disclosure has been seen (default false). */
    public boolean getDisclosureSeen() { return (Boolean) disclosureSeenState.getValue(); }
    private final void setDisclosureSeen(boolean v) { disclosureSeenState.setValue(v); }

    private final MutableState lockdownHintHiddenState;

    /** Whether the lockdown hint has been dismissed (default false). */
    public boolean getLockdownHintHidden() { return (Boolean) lockdownHintHiddenState.getValue(); }
    private final void setLockdownHintHidden(boolean v) { lockdownHintHiddenState.setValue(v); }

    // Bumped on every snooze so observers of nudgeSnoozedUntil re-read.
    private final MutableState nudgeTickState;
    /**
     * Reading this inside nudgeSnoozedUntil is what registers the snapshot dependency; its value
     * is otherwise unused.
     */
    private int getNudgeTick() { return (Integer) nudgeTickState.getValue(); }
    private void setNudgeTick(int v) { nudgeTickState.setValue(v); }

    // The last engaged server and the free-plan JSON, cached across restarts.
    private final MutableState lastServerLabelState;
    @org.jetbrains.annotations.NotNull
    public String getLastServerLabel() { return (String) lastServerLabelState.getValue(); }
    private void setLastServerLabel(@org.jetbrains.annotations.NotNull String v) { lastServerLabelState.setValue(v); }

    private final MutableState lastServerCountryState;
    @org.jetbrains.annotations.NotNull
    public String getLastServerCountry() { return (String) lastServerCountryState.getValue(); }
    private void setLastServerCountry(@org.jetbrains.annotations.NotNull String v) { lastServerCountryState.setValue(v); }

    private String freePlanJson;
    @org.jetbrains.annotations.NotNull
    public String getFreePlanJson() { return freePlanJson; }

    private final MutableState permsAskedState;

    /** Whether permissions have been asked for (default false). */
    public boolean getPermsAsked() { return (Boolean) permsAskedState.getValue(); }
    private final void setPermsAsked(boolean v) { permsAskedState.setValue(v); }

    /**
     * Updates the state, persists the raw value, then re-applies L10n, so the text language
     * changes without a restart.
     */
    public void chooseLanguage(@org.jetbrains.annotations.NotNull String value) {
        value.getClass();
        setLanguage(value);
        store.put("language", value);
        L10n.INSTANCE.apply(value, systemLang);
    }

    public void chooseMatrix(boolean value) {
        setMatrix(value);
        store.put("matrix", String.valueOf(value));
    }

    /** Ignores labels outside [UiPrefsKt.getThemes]. */
    public void chooseTheme(@org.jetbrains.annotations.NotNull String value) {
        value.getClass();
        // A label outside the allowed list leaves both the state and the store untouched, with no
        // error.
        if (UiPrefsKt.getThemes().contains(value)) {
            setTheme(value);
            store.put("theme", value);
        }
    }

    public void chooseGameOverlay(boolean value) {
        setGameOverlay(value);
        store.put("gameOverlay", String.valueOf(value));
    }

    public void chooseAdvanced(boolean value) {
        setAdvanced(value);
        store.put("advanced", String.valueOf(value));
    }

    public void chooseAppIcon(@org.jetbrains.annotations.NotNull String value) {
        value.getClass();
        setAppIcon(value);
        store.put("appIcon", value);
    }

    /**
     * The stored text comes from String.valueOf, for example "1.5", which the constructor parses
     * back to the same float.
     */
    public void chooseScale(float value) {
        setScale(value);
        store.put("scale", String.valueOf(value));
    }

    /**
     * Stores "true" or "false", the only two strings the constructor turns back into a non-null
     * value.
     */
    public void chooseLite(boolean value) {
        setLite(value);
        store.put("lite", String.valueOf(value));
    }

    /**
     * Restores language, backdrop, overlay, advanced, scale, icon and theme through their choose
     * methods, so each one is persisted too. The disclosure, lockdown hint, permissions, server,
     * free plan and once-only sets are left as they are.
     */
    public void resetAll() {
        chooseLanguage("system");
        chooseMatrix(true);
        chooseGameOverlay(true);
        chooseAdvanced(false);
        chooseScale(defaultScale);
        chooseAppIcon("default");
        chooseTheme("brand");
        // setLite is used rather than chooseLite because chooseLite takes a primitive and cannot
        // store null.
        setLite(null);
        // An empty string rather than a removal, since PrefsStore has no delete; on the next load
        // it maps back to null.
        store.put("lite", "");
    }

    /** Remember the engaged server; an empty label is ignored. */
    public void rememberLastServer(@org.jetbrains.annotations.NotNull String label, @org.jetbrains.annotations.NotNull String country) {
        label.getClass();
        country.getClass();
        // An empty label returns early, so forgetAccount is the only path here that clears the
        // stored server.
        if (label.length() == 0) return;
        // Skips the store writes when both values already match the current state.
        if (label.equals(getLastServerLabel()) && country.equals(getLastServerCountry())) return;
        setLastServerLabel(label);
        setLastServerCountry(country);
        store.put("lastServerLabel", label);
        store.put("lastServerCountry", country);
    }

    /** Persist the free-plan JSON if it changed. */
    public void rememberFreePlan(@org.jetbrains.annotations.NotNull String json) {
        json.getClass();
        // Equal JSON is ignored, so repeated refreshes with the same plan do not rewrite the
        // store.
        if (json.equals(this.freePlanJson)) return;
        this.freePlanJson = json;
        store.put("freePlan", json);
    }

    /** Drop the account-scoped cache (last server and free plan); the
        once-only sets are kept. */
    public void forgetAccount() {
        // Writes empty strings, which the constructor reads back as the same empty defaults an
        // absent key gives.
        setLastServerLabel("");
        setLastServerCountry("");
        store.put("lastServerLabel", "");
        store.put("lastServerCountry", "");
        freePlanJson = "";
        store.put("freePlan", "");
    }

    // The once-only sets persist as comma-joined strings, trimmed to the most
    // recent 100 on every insert.
    @org.jetbrains.annotations.NotNull
    public final Set<String> getPopupShown() {
        // Re-parses the stored string on each call, so the result reflects the latest mark without
        // any snapshot state.
        return CollectionsKt.toSet(list("popupShown"));
    }

    public void markPopupShown(@org.jetbrains.annotations.NotNull String id) {
        id.getClass();
        List<String> items = list("popupShown");
        if (!items.contains(id)) {
            // Appends the new id, then keeps the last 100: with 100 stored, adding one drops the
            // oldest. An id already present leaves the order unchanged.
            store.put("popupShown", joined(CollectionsKt.takeLast(CollectionsKt.plus(items, id), 100)));
        }
    }

    @org.jetbrains.annotations.NotNull
    public final Set<String> getHomeShown() {
        return CollectionsKt.toSet(list("homeShown"));
    }

    public void markHomeShown(@org.jetbrains.annotations.NotNull String id) {
        id.getClass();
        List<String> items = list("homeShown");
        if (!items.contains(id)) {
            // Same trimming as the popup set, kept under its own key so the two sets never share
            // entries.
            store.put("homeShown", joined(CollectionsKt.takeLast(CollectionsKt.plus(items, id), 100)));
        }
    }

    /** One-shot notification dedup key. Returns true iff newly marked. */
    public boolean markNotified(@org.jetbrains.annotations.NotNull String key) {
        key.getClass();
        List<String> items = list("notified");
        // A repeated key returns false without writing, which lets callers send a notification
        // only on the first call.
        if (items.contains(key)) return false;
        // Trimmed to the last 100, so a key evicted by 100 newer ones would be treated as new
        // again.
        store.put("notified", joined(CollectionsKt.takeLast(CollectionsKt.plus(items, key), 100)));
        return true;
    }

    public void markDisclosureSeen() {
        setDisclosureSeen(true);
        store.put("disclosureSeen", "true");
    }

    /** Hide the lockdown hint permanently, persisted. */
    public void hideLockdownHint() {
        setLockdownHintHidden(true);
        store.put("lockdownHintHidden", "true");
    }

    public void markPermsAsked() {
        setPermsAsked(true);
        store.put("permsAsked", "true");
    }

    /**
     * The stored snooze deadline for [key]'s nudge, or 0 when none is stored
     * or it does not parse.
     */
    public long nudgeSnoozedUntil(@org.jetbrains.annotations.NotNull String key) {
        key.getClass();
        // Read so that observers re-read after snoozeNudge.
        getNudgeTick();
        // Each nudge key is stored with a "nudge." prefix, so key "intro" lives under
        // "nudge.intro".
        String raw = store.get("nudge.".concat(key));
        if (raw != null) {
            // Parsed in base 10; "500" gives 500, while "soon" or a value outside the long range
            // gives null and falls through to 0.
            Long v = StringsKt.toLongOrNull(raw, 10);
            if (v != null) return v;
        }
        return 0;
    }

    /**
     * Store [until] as [key]'s snooze deadline, and wake any observers.
     */
    public void snoozeNudge(@org.jetbrains.annotations.NotNull String key, long until) {
        key.getClass();
        // The deadline is written before the tick changes, so a view re-reading on the new tick
        // already sees it.
        store.put("nudge.".concat(key), String.valueOf(until));
        // Incrementing, rather than setting a fixed value, ensures the structural equality policy
        // sees a change on every snooze.
        setNudgeTick(getNudgeTick() + 1);
    }

    /** The non-empty comma-separated entries stored under [key]. */
    @org.jetbrains.annotations.NotNull
    private final List<String> list(@org.jetbrains.annotations.NotNull String key) {
        String raw = store.get(key);
        // Splitting keeps empty pieces, so a missing key, "" or "a,,b" produce empty entries that
        // the loop below filters out.
        Iterable<?> parts = StringsKt.split(raw == null ? "" : raw, new char[]{','}, false, 0);
        ArrayList<String> items = new ArrayList<>();
        for (Object part : parts) {
            String item = (String) part;
            // Dropping empty pieces means an absent key and an empty string both read as an empty
            // list.
            if (item.length() > 0) items.add(item);
        }
        return items;
    }

    @org.jetbrains.annotations.NotNull
    private final String joined(@org.jetbrains.annotations.NotNull List<String> xs) {
        // A negative limit joins every element with commas and no truncation, so the "..." marker
        // is never emitted; ["a","b"] gives "a,b".
        return CollectionsKt.joinToString(xs, ",", "", "", -1, "...", null);
    }
}
