package pro.zenridor.bag.presentation;

import unnamed.EntryList;
import unnamed.Enums;

public enum Trouble {
    Service,
    Network,
    Access,
    Firewall;

    /**
     * Same order as values(): Service, Network, Access, Firewall.
     */
    private static final EntryList $ENTRIES = Enums.entriesOf(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
