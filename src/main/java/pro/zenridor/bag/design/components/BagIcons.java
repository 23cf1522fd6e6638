/*
 * Enumerates a fixed set of icon identifiers, in a declared order that gives each its ordinal, and
 * exposes them as an EnumEntries list built once from values().
 */
package pro.zenridor.bag.design.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BagIcons {
    Power,
    Settings,
    Split,
    Key,
    Shield,
    Chart,
    Pulse,
    Eye,
    Laptop,
    Refresh,
    Bolt,
    Gauge,
    ChevronRight,
    ChevronDown,
    ChevronUp,
    ChevronLeft,
    CheckCircle,
    XCircle,
    Warning,
    Info,
    Server,
    Globe,
    Wifi,
    Play,
    Plus,
    Trash,
    Close,
    Crown,
    Mail,
    Logout,
    Clock,
    Lock,
    ArrowUp,
    ArrowDown,
    Apps,
    Copy,
    Gamepad,
    Hash,
    Scissors,
    Layers,
    Merge,
    Tv,
    Language,
    Image,
    Zoom,
    List,
    Bell,
    External,
    Antenna;

    /**
     * Built once at class initialization, so every getEntries call returns the same list rather
     * than the fresh array copy that values() returns on each call.
     */
    private static final EnumEntries<BagIcons> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<BagIcons> getEntries() {
        return $ENTRIES;
    }
}
