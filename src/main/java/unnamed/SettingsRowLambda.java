/*
 * Callback for settings rows: each constructor records a variant number and its captured
 * arguments, and invoke calls the matching screen function with them plus the composer and integer
 * passed at call time.
 */
package unnamed;

import pro.zenridor.bag.data.api.LanProxy;
import pro.zenridor.bag.platform.DevicePermissions;
import pro.zenridor.bag.prefs.UiPrefs;
import pro.zenridor.bag.presentation.settings.PermissionsCardKt;
import pro.zenridor.bag.presentation.settings.SettingsScreenKt;

public final class SettingsRowLambda implements BinaryFunction {
    public final int variant;
    public final StateValue state;
    /**
     * Holds a ContextScope, UiPrefs or LanProxy depending on the constructor, and invoke casts it
     * back by variant.
     */
    public final Object first;
    public final long value;
    /**
     * Holds DevicePermissions, a MutableStateValue or an ActionFunction, in the same way.
     */
    public final Object second;

    public SettingsRowLambda(MutableStateValue state, UiPrefs first, long value, MutableStateValue second) {
        this.variant = 1;
        this.state = state;
        this.first = first;
        this.value = value;
        this.second = second;
    }

    /**
     * Each constructor takes its arguments in a different order, so overloads are told apart by
     * parameter types; this variant keeps state as a plain StateValue.
     */
    public SettingsRowLambda(LanProxy first, ActionFunction second, StateValue state, long value) {
        this.variant = 2;
        this.first = first;
        this.second = second;
        this.state = state;
        this.value = value;
    }

    public SettingsRowLambda(ContextScope first, DevicePermissions second, long value, MutableStateValue state) {
        this.variant = 0;
        this.first = first;
        this.second = second;
        this.value = value;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                return PermissionsCardKt.permissionsNotificationRow((ContextScope) this.first, (DevicePermissions) this.second, this.value, (MutableStateValue) this.state, (ComposerHandle) obj, ((Integer) obj2).intValue());
            case 1:
                return SettingsScreenKt.prefsLongBlock((MutableStateValue) this.state, (UiPrefs) this.first, this.value, (MutableStateValue) this.second, (ComposerHandle) obj, ((Integer) obj2).intValue());
            // Variant 2 lands here; every cast relies on the fields matching the constructor that
            // set the variant.
            default:
                return SettingsScreenKt.lanProxyRow((LanProxy) this.first, (ActionFunction) this.second, this.state, this.value, (ComposerHandle) obj, ((Integer) obj2).intValue());
        }
    }
}
