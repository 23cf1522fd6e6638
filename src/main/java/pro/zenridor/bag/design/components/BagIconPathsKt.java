/*
 * Builds a fixed lookup table from BagIcons constants to IconPaths objects, each holding three SVG
 * path-data strings, alongside a shared float constant. The JVM fills the table once when it
 * initializes the class, by handing an array of Kotlin Pairs to Kotlin's mapOf. After that,
 * getIconPaths returns that same map on every call. Shapes use a grid where most are centred near
 * (12, 12); a full circle is written as two half-arcs, so "M4 13a8 8 0 1 0 16 0a8 8 0 1 0 -16 0z"
 * starts at (4, 13), arcs radius 8 across to (20, 13) and back, centring on (12, 13). In every
 * entry the second string is non-null, while the first and third are null in some entries, so
 * readers of those slots must handle null.
 */
package pro.zenridor.bag.design.components;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Has only static members and keeps no per-instance state, so all readers share the one table
 * built below.
 */
public final class BagIconPathsKt {
    /**
     * A public static final primitive with a constant initializer is a compile-time constant, so
     * javac copies the value 1.75 into every class that reads it. Changing it therefore takes
     * effect only in readers that are recompiled as well.
     */
    public static final float ICON_STROKE = 1.75F;

    /**
     * Assigned exactly once, at the end of the static initializer, and never reassigned. Each
     * value's strings use standard SVG path commands. For example, the first Chart bar "M5.3
     * 12.5h1.4a1.3 1.3 0 0 1 1.3 1.3v5.4..." is a rounded rectangle: its width is 1.3 + 1.4 + 1.3
     * = 4, running from x 4 to 8, and its height is 1.3 + 5.4 + 1.3 = 8, running from y 12.5 to
     * 20.5. A BagIcons key with no pair below yields null from get.
     */
    private static final Map<BagIcons, IconPaths> iconPaths;

    /**
     * Returns the field directly, so no work is done per call and every caller receives the same
     * map object. Because calling a static method triggers class initialization, the static block
     * has finished before this can return, so callers never see the field unset.
     */
    public static final Map<BagIcons, IconPaths> getIconPaths() {
        return iconPaths;
    }

    static {
        // Java cannot create an array of a parameterized type, so the array is built raw and
        // assigned to Pair<BagIcons, IconPaths>[] through an unchecked conversion, which this
        // annotation silences. Type safety rests on every element below being built as new
        // Pair<>(BagIcons constant, new IconPaths(...)). Where the first string is non-null it
        // ends with a close command. The second string often repeats the first exactly, and in
        // some entries it repeats the first's outline and appends more subpaths. For example,
        // Zoom's second string adds "M15.6 15.6L21 21" after the same circle, and Lock's adds the
        // arch "M8 10.4V7.6A4 4 0 0 1 16 7.6V10.4".
        @SuppressWarnings("unchecked")
        Pair<BagIcons, IconPaths>[] entries = new Pair[] {
                new Pair<>(BagIcons.Power, new IconPaths(
                        "M4 13a8 8 0 1 0 16 0a8 8 0 1 0 -16 0z",
                        "M16.59 6.45A8 8 0 1 1 7.41 6.45",
                        "M12 3.2V11.6")),
                new Pair<>(BagIcons.Settings, new IconPaths(
                        "M4.7 12a7.3 7.3 0 1 0 14.6 0a7.3 7.3 0 1 0 -14.6 0z",
                        "M10.53 2.72L13.47 2.72L14.01 4.98L15.54 5.62L17.53 4.4L19.6 6.47L18.38 8.46L19.02 9.99L21.28 10.53L21.28 13.47L19.02 14.01L18.38 15.54L19.6 17.53L17.53 19.6L15.54 18.38L14.01 19.02L13.47 21.28L10.53 21.28L9.99 19.02L8.46 18.38L6.47 19.6L4.4 17.53L5.62 15.54L4.98 14.01L2.72 13.47L2.72 10.53L4.98 9.99L5.62 8.46L4.4 6.47L6.47 4.4L8.46 5.62L9.99 4.98z",
                        "M9.1 12a2.9 2.9 0 1 0 5.8 0a2.9 2.9 0 1 0 -5.8 0z")),
                new Pair<>(BagIcons.Split, new IconPaths(
                        null,
                        "M12 21V12.2L6.4 6.6M12 12.2L17.6 6.6",
                        "M6 11V6.2H10.8M18 11V6.2H13.2")),
                new Pair<>(BagIcons.Key, new IconPaths(
                        "M3.6 15.3a4.6 4.6 0 1 0 9.2 0a4.6 4.6 0 1 0 -9.2 0z",
                        "M3.9 15.3a4.3 4.3 0 1 0 8.6 0a4.3 4.3 0 1 0 -8.6 0zM11.3 12.2L20.6 2.9",
                        "M17.2 6.3L19.6 8.7M14.3 9.2L16.3 11.2")),
                new Pair<>(BagIcons.Shield, new IconPaths(
                        "M12 2.8L19.6 5.6C19.9 5.7 20.1 6 20.1 6.3V11.2C20.1 15.9 16.8 19.6 12 21.2C7.2 19.6 3.9 15.9 3.9 11.2V6.3C3.9 6 4.1 5.7 4.4 5.6Z",
                        "M12 2.8L19.6 5.6C19.9 5.7 20.1 6 20.1 6.3V11.2C20.1 15.9 16.8 19.6 12 21.2C7.2 19.6 3.9 15.9 3.9 11.2V6.3C3.9 6 4.1 5.7 4.4 5.6Z",
                        "M8.6 12.1L11 14.5L15.6 9.6")),
                new Pair<>(BagIcons.Chart, new IconPaths(
                        "M5.3 12.5h1.4a1.3 1.3 0 0 1 1.3 1.3v5.4a1.3 1.3 0 0 1 -1.3 1.3h-1.4a1.3 1.3 0 0 1 -1.3 -1.3v-5.4a1.3 1.3 0 0 1 1.3 -1.3zM11.3 7.5h1.4a1.3 1.3 0 0 1 1.3 1.3v10.4a1.3 1.3 0 0 1 -1.3 1.3h-1.4a1.3 1.3 0 0 1 -1.3 -1.3v-10.4a1.3 1.3 0 0 1 1.3 -1.3zM17.3 3.5h1.4a1.3 1.3 0 0 1 1.3 1.3v14.4a1.3 1.3 0 0 1 -1.3 1.3h-1.4a1.3 1.3 0 0 1 -1.3 -1.3v-14.4a1.3 1.3 0 0 1 1.3 -1.3z",
                        "M5.3 12.5h1.4a1.3 1.3 0 0 1 1.3 1.3v5.4a1.3 1.3 0 0 1 -1.3 1.3h-1.4a1.3 1.3 0 0 1 -1.3 -1.3v-5.4a1.3 1.3 0 0 1 1.3 -1.3zM11.3 7.5h1.4a1.3 1.3 0 0 1 1.3 1.3v10.4a1.3 1.3 0 0 1 -1.3 1.3h-1.4a1.3 1.3 0 0 1 -1.3 -1.3v-10.4a1.3 1.3 0 0 1 1.3 -1.3zM17.3 3.5h1.4a1.3 1.3 0 0 1 1.3 1.3v14.4a1.3 1.3 0 0 1 -1.3 1.3h-1.4a1.3 1.3 0 0 1 -1.3 -1.3v-14.4a1.3 1.3 0 0 1 1.3 -1.3z",
                        null)),
                new Pair<>(BagIcons.Pulse, new IconPaths(
                        null,
                        "M2.8 12.4L6.8 12.4L9.2 5.4L13.6 18.8L16.2 12.4L21.2 12.4",
                        null)),
                new Pair<>(BagIcons.Eye, new IconPaths(
                        "M2.6 12C5 7.4 8.2 5.6 12 5.6S19 7.4 21.4 12C19 16.6 15.8 18.4 12 18.4S5 16.6 2.6 12Z",
                        "M2.6 12C5 7.4 8.2 5.6 12 5.6S19 7.4 21.4 12C19 16.6 15.8 18.4 12 18.4S5 16.6 2.6 12Z",
                        "M9 12a3 3 0 1 0 6 0a3 3 0 1 0 -6 0z")),
                new Pair<>(BagIcons.Laptop, new IconPaths(
                        "M6.3 5h11.4a1.8 1.8 0 0 1 1.8 1.8v7.2a1.8 1.8 0 0 1 -1.8 1.8h-11.4a1.8 1.8 0 0 1 -1.8 -1.8v-7.2a1.8 1.8 0 0 1 1.8 -1.8z",
                        "M6.3 5h11.4a1.8 1.8 0 0 1 1.8 1.8v7.2a1.8 1.8 0 0 1 -1.8 1.8h-11.4a1.8 1.8 0 0 1 -1.8 -1.8v-7.2a1.8 1.8 0 0 1 1.8 -1.8z",
                        "M2.4 19.3H21.6")),
                new Pair<>(BagIcons.Refresh, new IconPaths(
                        null,
                        "M18.13 6.86A8 8 0 1 1 12 4",
                        "M12 1.9L14.4 4.3L12 6.7")),
                new Pair<>(BagIcons.Bolt, new IconPaths(
                        "M13.4 2.6L5.2 13.1C4.9 13.5 5.2 14 5.7 14H11L10.3 21.1C10.2 21.6 10.9 21.9 11.2 21.5L19 11C19.3 10.6 19 10.1 18.5 10.1H13.2L14.1 3.1C14.2 2.5 13.7 2.2 13.4 2.6Z",
                        "M13.4 2.6L5.2 13.1C4.9 13.5 5.2 14 5.7 14H11L10.3 21.1C10.2 21.6 10.9 21.9 11.2 21.5L19 11C19.3 10.6 19 10.1 18.5 10.1H13.2L14.1 3.1C14.2 2.5 13.7 2.2 13.4 2.6Z",
                        null)),
                new Pair<>(BagIcons.Gauge, new IconPaths(
                        "M3.5 15A8.5 8.5 0 0 1 20.5 15Z",
                        "M3.5 15A8.5 8.5 0 0 1 20.5 15M3.5 18.6H20.5",
                        "M12 15L16.2 9.6M10.8 15a1.2 1.2 0 1 0 2.4 0a1.2 1.2 0 1 0 -2.4 0z")),
                new Pair<>(BagIcons.ChevronRight, new IconPaths(
                        null,
                        "M9.4 5.8L15.6 12L9.4 18.2",
                        null)),
                new Pair<>(BagIcons.ChevronDown, new IconPaths(
                        null,
                        "M5.8 9.4L12 15.6L18.2 9.4",
                        null)),
                new Pair<>(BagIcons.ChevronUp, new IconPaths(
                        null,
                        "M5.8 14.6L12 8.4L18.2 14.6",
                        null)),
                new Pair<>(BagIcons.ChevronLeft, new IconPaths(
                        null,
                        "M14.6 5.8L8.4 12L14.6 18.2",
                        null)),
                new Pair<>(BagIcons.CheckCircle, new IconPaths(
                        "M2.8 12a9.2 9.2 0 1 0 18.4 0a9.2 9.2 0 1 0 -18.4 0z",
                        "M2.8 12a9.2 9.2 0 1 0 18.4 0a9.2 9.2 0 1 0 -18.4 0z",
                        "M7.8 12.4L10.7 15.3L16.3 9.2")),
                new Pair<>(BagIcons.XCircle, new IconPaths(
                        "M2.8 12a9.2 9.2 0 1 0 18.4 0a9.2 9.2 0 1 0 -18.4 0z",
                        "M2.8 12a9.2 9.2 0 1 0 18.4 0a9.2 9.2 0 1 0 -18.4 0z",
                        "M9 9L15 15M15 9L9 15")),
                new Pair<>(BagIcons.Warning, new IconPaths(
                        "M12.8 4.79L20.8 18.61Q21.6 20 20 20L4 20Q2.4 20 3.2 18.61L11.2 4.79Q12 3.4 12.8 4.79z",
                        "M12.8 4.79L20.8 18.61Q21.6 20 20 20L4 20Q2.4 20 3.2 18.61L11.2 4.79Q12 3.4 12.8 4.79z",
                        "M12 9.6V13.8M11.65 16.9a0.35 0.35 0 1 0 0.7 0a0.35 0.35 0 1 0 -0.7 0z")),
                new Pair<>(BagIcons.Info, new IconPaths(
                        "M2.8 12a9.2 9.2 0 1 0 18.4 0a9.2 9.2 0 1 0 -18.4 0z",
                        "M2.8 12a9.2 9.2 0 1 0 18.4 0a9.2 9.2 0 1 0 -18.4 0z",
                        "M12 11V16.6M11.65 7.8a0.35 0.35 0 1 0 0.7 0a0.35 0.35 0 1 0 -0.7 0z")),
                new Pair<>(BagIcons.Server, new IconPaths(
                        "M5.6 4h12.8a2 2 0 0 1 2 2v2.8a2 2 0 0 1 -2 2h-12.8a2 2 0 0 1 -2 -2v-2.8a2 2 0 0 1 2 -2zM5.6 13.2h12.8a2 2 0 0 1 2 2v2.8a2 2 0 0 1 -2 2h-12.8a2 2 0 0 1 -2 -2v-2.8a2 2 0 0 1 2 -2z",
                        "M5.6 4h12.8a2 2 0 0 1 2 2v2.8a2 2 0 0 1 -2 2h-12.8a2 2 0 0 1 -2 -2v-2.8a2 2 0 0 1 2 -2zM5.6 13.2h12.8a2 2 0 0 1 2 2v2.8a2 2 0 0 1 -2 2h-12.8a2 2 0 0 1 -2 -2v-2.8a2 2 0 0 1 2 -2z",
                        "M7.05 7.4a0.35 0.35 0 1 0 0.7 0a0.35 0.35 0 1 0 -0.7 0zM7.05 16.6a0.35 0.35 0 1 0 0.7 0a0.35 0.35 0 1 0 -0.7 0zM11.4 7.4H16.6M11.4 16.6H16.6")),
                new Pair<>(BagIcons.Globe, new IconPaths(
                        "M2.8 12a9.2 9.2 0 1 0 18.4 0a9.2 9.2 0 1 0 -18.4 0z",
                        "M2.8 12a9.2 9.2 0 1 0 18.4 0a9.2 9.2 0 1 0 -18.4 0z",
                        "M2.9 12H21.1M12 2.8C9.2 5.4 8 8.6 8 12S9.2 18.6 12 21.2C14.8 18.6 16 15.4 16 12S14.8 5.4 12 2.8Z")),
                new Pair<>(BagIcons.Wifi, new IconPaths(
                        null,
                        "M2.77 7.68A15 15 0 0 1 21.23 7.68M5.84 11.62A10 10 0 0 1 18.16 11.62M8.92 15.56A5 5 0 0 1 15.08 15.56",
                        "M11.6 19.2a0.4 0.4 0 1 0 0.8 0a0.4 0.4 0 1 0 -0.8 0z")),
                new Pair<>(BagIcons.Play, new IconPaths(
                        "M9.35 5.65L18.05 11.15Q19.4 12 18.05 12.85L9.35 18.35Q8 19.2 8 17.6L8 6.4Q8 4.8 9.35 5.65z",
                        "M9.35 5.65L18.05 11.15Q19.4 12 18.05 12.85L9.35 18.35Q8 19.2 8 17.6L8 6.4Q8 4.8 9.35 5.65z",
                        null)),
                new Pair<>(BagIcons.Plus, new IconPaths(
                        null,
                        "M12 5V19M5 12H19",
                        null)),
                new Pair<>(BagIcons.Trash, new IconPaths(
                        "M6.2 7.6H17.8L16.9 19.4C16.8 20.4 16 21 15.1 21H8.9C8 21 7.2 20.4 7.1 19.4Z",
                        "M6.2 7.6H17.8L16.9 19.4C16.8 20.4 16 21 15.1 21H8.9C8 21 7.2 20.4 7.1 19.4ZM3.8 7.6H20.2M9.4 7.6V4.8C9.4 4.2 9.8 3.8 10.4 3.8H13.6C14.2 3.8 14.6 4.2 14.6 4.8V7.6",
                        "M10.2 11.2V17.2M13.8 11.2V17.2")),
                new Pair<>(BagIcons.Close, new IconPaths(
                        null,
                        "M6.2 6.2L17.8 17.8M17.8 6.2L6.2 17.8",
                        null)),
                new Pair<>(BagIcons.Crown, new IconPaths(
                        "M3.89 8.78L7.31 11.62Q8 12.2 8.44 11.41L11.56 5.79Q12 5 12.44 5.79L15.56 11.41Q16 12.2 16.69 11.62L20.11 8.78Q20.8 8.2 20.63 9.08L19.07 17.32Q18.9 18.2 18 18.2L6 18.2Q5.1 18.2 4.93 17.32L3.37 9.08Q3.2 8.2 3.89 8.78z",
                        "M3.89 8.78L7.31 11.62Q8 12.2 8.44 11.41L11.56 5.79Q12 5 12.44 5.79L15.56 11.41Q16 12.2 16.69 11.62L20.11 8.78Q20.8 8.2 20.63 9.08L19.07 17.32Q18.9 18.2 18 18.2L6 18.2Q5.1 18.2 4.93 17.32L3.37 9.08Q3.2 8.2 3.89 8.78z",
                        "M6.4 21H17.6")),
                new Pair<>(BagIcons.Mail, new IconPaths(
                        "M5.4 5.2h13.2a2.4 2.4 0 0 1 2.4 2.4v8.8a2.4 2.4 0 0 1 -2.4 2.4h-13.2a2.4 2.4 0 0 1 -2.4 -2.4v-8.8a2.4 2.4 0 0 1 2.4 -2.4z",
                        "M5.4 5.2h13.2a2.4 2.4 0 0 1 2.4 2.4v8.8a2.4 2.4 0 0 1 -2.4 2.4h-13.2a2.4 2.4 0 0 1 -2.4 -2.4v-8.8a2.4 2.4 0 0 1 2.4 -2.4z",
                        "M3.8 6.8L12 12.8L20.2 6.8")),
                new Pair<>(BagIcons.Logout, new IconPaths(
                        null,
                        "M9.5 3.5H6A2.5 2.5 0 0 0 3.5 6V18A2.5 2.5 0 0 0 6 20.5H9.5",
                        "M9.5 12H20.5M16 7.5L20.5 12L16 16.5")),
                new Pair<>(BagIcons.Clock, new IconPaths(
                        "M2.8 12a9.2 9.2 0 1 0 18.4 0a9.2 9.2 0 1 0 -18.4 0z",
                        "M2.8 12a9.2 9.2 0 1 0 18.4 0a9.2 9.2 0 1 0 -18.4 0z",
                        "M12 7V12L15.4 14.2")),
                new Pair<>(BagIcons.Lock, new IconPaths(
                        "M7.2 10.4h9.6a2.6 2.6 0 0 1 2.6 2.6v5.4a2.6 2.6 0 0 1 -2.6 2.6h-9.6a2.6 2.6 0 0 1 -2.6 -2.6v-5.4a2.6 2.6 0 0 1 2.6 -2.6z",
                        "M7.2 10.4h9.6a2.6 2.6 0 0 1 2.6 2.6v5.4a2.6 2.6 0 0 1 -2.6 2.6h-9.6a2.6 2.6 0 0 1 -2.6 -2.6v-5.4a2.6 2.6 0 0 1 2.6 -2.6zM8 10.4V7.6A4 4 0 0 1 16 7.6V10.4",
                        "M12 14.6V16.8")),
                new Pair<>(BagIcons.ArrowUp, new IconPaths(
                        null,
                        "M12 19.5V4.8M6.4 10.4L12 4.8L17.6 10.4",
                        null)),
                new Pair<>(BagIcons.ArrowDown, new IconPaths(
                        null,
                        "M12 4.5V19.2M6.4 13.6L12 19.2L17.6 13.6",
                        null)),
                new Pair<>(BagIcons.Apps, new IconPaths(
                        "M5.6 3.6h3.2a2 2 0 0 1 2 2v3.2a2 2 0 0 1 -2 2h-3.2a2 2 0 0 1 -2 -2v-3.2a2 2 0 0 1 2 -2zM15.2 3.6h3.2a2 2 0 0 1 2 2v3.2a2 2 0 0 1 -2 2h-3.2a2 2 0 0 1 -2 -2v-3.2a2 2 0 0 1 2 -2zM5.6 13.2h3.2a2 2 0 0 1 2 2v3.2a2 2 0 0 1 -2 2h-3.2a2 2 0 0 1 -2 -2v-3.2a2 2 0 0 1 2 -2zM15.2 13.2h3.2a2 2 0 0 1 2 2v3.2a2 2 0 0 1 -2 2h-3.2a2 2 0 0 1 -2 -2v-3.2a2 2 0 0 1 2 -2z",
                        "M5.6 3.6h3.2a2 2 0 0 1 2 2v3.2a2 2 0 0 1 -2 2h-3.2a2 2 0 0 1 -2 -2v-3.2a2 2 0 0 1 2 -2zM15.2 3.6h3.2a2 2 0 0 1 2 2v3.2a2 2 0 0 1 -2 2h-3.2a2 2 0 0 1 -2 -2v-3.2a2 2 0 0 1 2 -2zM5.6 13.2h3.2a2 2 0 0 1 2 2v3.2a2 2 0 0 1 -2 2h-3.2a2 2 0 0 1 -2 -2v-3.2a2 2 0 0 1 2 -2zM15.2 13.2h3.2a2 2 0 0 1 2 2v3.2a2 2 0 0 1 -2 2h-3.2a2 2 0 0 1 -2 -2v-3.2a2 2 0 0 1 2 -2z",
                        null)),
                new Pair<>(BagIcons.Copy, new IconPaths(
                        "M10.8 8.4h7.2a2.4 2.4 0 0 1 2.4 2.4v7.2a2.4 2.4 0 0 1 -2.4 2.4h-7.2a2.4 2.4 0 0 1 -2.4 -2.4v-7.2a2.4 2.4 0 0 1 2.4 -2.4z",
                        "M10.8 8.4h7.2a2.4 2.4 0 0 1 2.4 2.4v7.2a2.4 2.4 0 0 1 -2.4 2.4h-7.2a2.4 2.4 0 0 1 -2.4 -2.4v-7.2a2.4 2.4 0 0 1 2.4 -2.4z",
                        "M15.6 8.4V6C15.6 4.7 14.5 3.6 13.2 3.6H6C4.7 3.6 3.6 4.7 3.6 6V13.2C3.6 14.5 4.7 15.6 6 15.6H8.4")),
                new Pair<>(BagIcons.Gamepad, new IconPaths(
                        "M7.4 6.8H16.6C19.3 6.8 21.2 9 21.2 11.8C21.2 15.2 20.2 18.2 18.2 18.2C16.4 18.2 15.6 15.8 14.2 15.8H9.8C8.4 15.8 7.6 18.2 5.8 18.2C3.8 18.2 2.8 15.2 2.8 11.8C2.8 9 4.7 6.8 7.4 6.8Z",
                        "M7.4 6.8H16.6C19.3 6.8 21.2 9 21.2 11.8C21.2 15.2 20.2 18.2 18.2 18.2C16.4 18.2 15.6 15.8 14.2 15.8H9.8C8.4 15.8 7.6 18.2 5.8 18.2C3.8 18.2 2.8 15.2 2.8 11.8C2.8 9 4.7 6.8 7.4 6.8Z",
                        "M7.6 9.8V13.4M5.8 11.6H9.4M15.05 10.4a0.35 0.35 0 1 0 0.7 0a0.35 0.35 0 1 0 -0.7 0zM16.85 12.6a0.35 0.35 0 1 0 0.7 0a0.35 0.35 0 1 0 -0.7 0z")),
                new Pair<>(BagIcons.Hash, new IconPaths(
                        null,
                        "M9.6 3.6L7.8 20.4M16.2 3.6L14.4 20.4M4.4 8.8H20M4 15.2H19.6",
                        null)),
                new Pair<>(BagIcons.Scissors, new IconPaths(
                        "M3.5 6.6a2.9 2.9 0 1 0 5.8 0a2.9 2.9 0 1 0 -5.8 0zM3.5 17.4a2.9 2.9 0 1 0 5.8 0a2.9 2.9 0 1 0 -5.8 0z",
                        "M3.5 6.6a2.9 2.9 0 1 0 5.8 0a2.9 2.9 0 1 0 -5.8 0zM3.5 17.4a2.9 2.9 0 1 0 5.8 0a2.9 2.9 0 1 0 -5.8 0z",
                        "M8.8 8.3L20.4 17.8M8.8 15.7L20.4 6.2")),
                new Pair<>(BagIcons.Layers, new IconPaths(
                        "M12 3.4L21 8L12 12.6L3 8Z",
                        "M12 3.4L21 8L12 12.6L3 8Z",
                        "M3 12.2L12 16.8L21 12.2M3 16.2L12 20.8L21 16.2")),
                new Pair<>(BagIcons.Merge, new IconPaths(
                        null,
                        "M6 3.6V8.8C6 11 7.8 12.8 10 12.8H14C16.2 12.8 18 11 18 8.8V3.6M12 12.8V20.4",
                        "M8.6 17.8L12 21.2L15.4 17.8")),
                new Pair<>(BagIcons.Tv, new IconPaths(
                        "M5 4.8h14a2.2 2.2 0 0 1 2.2 2.2v8a2.2 2.2 0 0 1 -2.2 2.2h-14a2.2 2.2 0 0 1 -2.2 -2.2v-8a2.2 2.2 0 0 1 2.2 -2.2z",
                        "M5 4.8h14a2.2 2.2 0 0 1 2.2 2.2v8a2.2 2.2 0 0 1 -2.2 2.2h-14a2.2 2.2 0 0 1 -2.2 -2.2v-8a2.2 2.2 0 0 1 2.2 -2.2z",
                        "M8 20.6H16M12 17.2V20.6")),
                new Pair<>(BagIcons.Language, new IconPaths(
                        "M4.8 3.8H19.2C20.3 3.8 21.2 4.7 21.2 5.8V14.6C21.2 15.7 20.3 16.6 19.2 16.6H11.2L6.6 20.4V16.6H4.8C3.7 16.6 2.8 15.7 2.8 14.6V5.8C2.8 4.7 3.7 3.8 4.8 3.8Z",
                        "M4.8 3.8H19.2C20.3 3.8 21.2 4.7 21.2 5.8V14.6C21.2 15.7 20.3 16.6 19.2 16.6H11.2L6.6 20.4V16.6H4.8C3.7 16.6 2.8 15.7 2.8 14.6V5.8C2.8 4.7 3.7 3.8 4.8 3.8Z",
                        "M8.4 13.4L12 6.8L15.6 13.4M9.6 11.2H14.4")),
                new Pair<>(BagIcons.Image, new IconPaths(
                        "M5.6 4h12.8a2.6 2.6 0 0 1 2.6 2.6v10.8a2.6 2.6 0 0 1 -2.6 2.6h-12.8a2.6 2.6 0 0 1 -2.6 -2.6v-10.8a2.6 2.6 0 0 1 2.6 -2.6z",
                        "M5.6 4h12.8a2.6 2.6 0 0 1 2.6 2.6v10.8a2.6 2.6 0 0 1 -2.6 2.6h-12.8a2.6 2.6 0 0 1 -2.6 -2.6v-10.8a2.6 2.6 0 0 1 2.6 -2.6z",
                        "M3.6 17.4L8.6 12.4L12.4 16.2L15 13.6L20.4 19M14 8.6a1.6 1.6 0 1 0 3.2 0a1.6 1.6 0 1 0 -3.2 0z")),
                new Pair<>(BagIcons.Zoom, new IconPaths(
                        "M3.6 10.6a7 7 0 1 0 14 0a7 7 0 1 0 -14 0z",
                        "M3.6 10.6a7 7 0 1 0 14 0a7 7 0 1 0 -14 0zM15.6 15.6L21 21",
                        "M10.6 7.8V13.4M7.8 10.6H13.4")),
                new Pair<>(BagIcons.List, new IconPaths(
                        null,
                        "M9 6.4H20.2M9 12H20.2M9 17.6H20.2",
                        "M4.4 6.4a0.4 0.4 0 1 0 0.8 0a0.4 0.4 0 1 0 -0.8 0zM4.4 12a0.4 0.4 0 1 0 0.8 0a0.4 0.4 0 1 0 -0.8 0zM4.4 17.6a0.4 0.4 0 1 0 0.8 0a0.4 0.4 0 1 0 -0.8 0z")),
                new Pair<>(BagIcons.Bell, new IconPaths(
                        "M6.2 16.8V11A5.8 5.8 0 0 1 17.8 11V16.8L19.3 18.4H4.7Z",
                        "M6.2 16.8V11A5.8 5.8 0 0 1 17.8 11V16.8L19.3 18.4H4.7Z",
                        "M9.8 20.8C10.3 21.5 11.1 21.8 12 21.8S13.7 21.5 14.2 20.8M12 3.1V5.2")),
                new Pair<>(BagIcons.External, new IconPaths(
                        null,
                        "M7.4 16.6L16.4 7.6M9.6 7.4H16.6V14.4",
                        null)),
                new Pair<>(BagIcons.Antenna, new IconPaths(
                        null,
                        "M14.83 7.17A4 4 0 0 1 14.83 12.83M9.17 12.83A4 4 0 0 1 9.17 7.17M18.13 4.86A8 8 0 0 1 18.13 15.14M5.87 15.14A8 8 0 0 1 5.87 4.86",
                        "M10.7 10a1.3 1.3 0 1 0 2.6 0a1.3 1.3 0 1 0 -2.6 0zM12 11.3V20.6"))
        };
        // Kotlin's mapOf copies the pairs into a LinkedHashMap sized for their count, so iteration
        // follows the array order above. If a key appeared in two pairs, the later pair would
        // replace the earlier one. The array is a local variable and is not kept, so only the
        // resulting map reaches callers through the field.
        iconPaths = MapsKt.mapOf(entries);
    }

}
