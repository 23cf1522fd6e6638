/*
 * Holds one snapshot-backed boolean shared by every caller, starting as false. Readers of
 * getExpanded in composition react when setExpanded stores a different value, and the structural
 * equality policy ignores writes of an equal value.
 */
package pro.zenridor.bag.presentation.settings;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

final class SettingsUi {
    public static final SettingsUi INSTANCE = new SettingsUi();
    private static final MutableState<Boolean> expandedState =
            SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());

    private SettingsUi() {
    }

    public final boolean getExpanded() {
        return expandedState.getValue().booleanValue();
    }

    public final void setExpanded(boolean expanded) {
        expandedState.setValue(Boolean.valueOf(expanded));
    }
}
