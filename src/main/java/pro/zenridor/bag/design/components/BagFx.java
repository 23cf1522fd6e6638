/*
 * Holds one app-wide Lite flag in Compose observable state, starting false, read and written
 * through the single INSTANCE.
 */
package pro.zenridor.bag.design.components;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

/**
 * App-wide Lite mode flag, held as observable state. Default off.
 */
public final class BagFx {
    public static final int $stable = 0;
    public static final BagFx INSTANCE = new BagFx();
    /**
     * With the structural equality policy, setting an equal value again does not count as a
     * change.
     */
    private static final MutableState<Boolean> lite$delegate = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());

    private BagFx() {}

    public final boolean getLite() {
        return lite$delegate.getValue();
    }

    public final void setLite(boolean lite) {
        lite$delegate.setValue(lite);
    }
}
