package pro.zenridor.bag.design.components;

import unnamed.eo4;
import unnamed.lj2;

/**
 * App-wide Lite mode flag, held as observable state. Default off.
 */
public final class BagFx {
    public static final int $stable = 0;
    public static final BagFx INSTANCE = new BagFx();
    private static final lj2 lite$delegate = eo4.j(Boolean.FALSE);

    private BagFx() {}

    /**
     * Reads go through observable state, so readers are notified whenever setLite changes the
     * value.
     */
    public final boolean getLite() {
        return (Boolean) lite$delegate.getValue();
    }

    public final void setLite(boolean lite) {
        lite$delegate.setValue(lite);
    }
}
