/*
 * Declares four trouble kinds and exposes them, in declaration order, through a list built once
 * from values().
 */
package pro.zenridor.bag.presentation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Trouble {
    Service,
    Network,
    Access,
    Firewall;

    private static final EnumEntries<Trouble> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Trouble> getEntries() {
        return $ENTRIES;
    }
}
