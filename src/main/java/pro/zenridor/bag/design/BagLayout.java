/*
 * Two layout modes, Phone then Desktop, with their entry list built once from values().
 */
package pro.zenridor.bag.design;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BagLayout {
    Phone,
    Desktop;

    private static final EnumEntries<BagLayout> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<BagLayout> getEntries() {
        return $ENTRIES;
    }
}
