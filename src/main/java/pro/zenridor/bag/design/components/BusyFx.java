/*
 * Bundles three Compose State holders, sweep, breathe and spin, into one immutable object read
 * through getters; all three must be non-null.
 */
package pro.zenridor.bag.design.components;

import androidx.compose.runtime.State;

final class BusyFx {
    private final State sweep;
    private final State breathe;
    private final State spin;

    public BusyFx(State sweep, State breathe, State spin) {
        // Each getClass call throws NullPointerException on a null argument before any field is
        // assigned.
        sweep.getClass();
        breathe.getClass();
        spin.getClass();
        this.sweep = sweep;
        this.breathe = breathe;
        this.spin = spin;
    }

    public final State getBreathe() {
        return breathe;
    }

    public final State getSpin() {
        return spin;
    }

    public final State getSweep() {
        return sweep;
    }
}
