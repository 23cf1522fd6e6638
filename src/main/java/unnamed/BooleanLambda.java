/*
 * Adapts a Boolean callback into one of two toggle handlers, passing three shared mutable states
 * along with the unboxed value; the variant number fixed at construction picks which handler runs
 * on every invoke.
 */
package unnamed;

import pro.zenridor.bag.presentation.lanproxy.LanProxyScreenKt;

public final class BooleanLambda implements UnaryFunction {
    public final int variant;
    public final MutableStateValue first;
    public final MutableStateValue second;
    public final MutableStateValue third;

    public BooleanLambda(MutableStateValue first, MutableStateValue second, MutableStateValue third, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object obj) {
        // Variant 0 goes to onSwitchToggled, and any other value, not just 1, falls through to
        // onToggleEnabled.
        switch (this.variant) {
            case 0:
                return LanProxyScreenKt.onSwitchToggled(this.first, this.second, this.third, ((Boolean) obj).booleanValue());
            default:
                return LanProxyScreenKt.onToggleEnabled(this.first, this.second, this.third, ((Boolean) obj).booleanValue());
        }
    }
}
