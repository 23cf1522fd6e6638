/*
 * Two layout modes, Phone then Desktop, with their entry list built once from values().
 */
package pro.zenridor.bag.design;

import unnamed.EnumEntriesFactory;
import unnamed.EnumEntryList;

public enum BagLayout {
    Phone,
    Desktop;

    private static final EnumEntryList $ENTRIES = EnumEntriesFactory.of(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
