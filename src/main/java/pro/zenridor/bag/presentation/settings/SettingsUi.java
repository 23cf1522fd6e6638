package pro.zenridor.bag.presentation.settings;

import unnamed.MutableValue;
import unnamed.SnapshotStates;

/**
 * The flag lives in one static state, so it is shared by every reader.
 */
final class SettingsUi {
    public static final SettingsUi INSTANCE = new SettingsUi();
    /**
     * It starts collapsed and keeps its value for as long as the process runs.
     */
    private static final MutableValue expandedState = SnapshotStates.mutableStateOf(Boolean.FALSE);

    private SettingsUi() {
    }

    public final boolean getExpanded() {
        return ((Boolean) expandedState.getValue()).booleanValue();
    }

    public final void setExpanded(boolean z) {
        expandedState.setValue(Boolean.valueOf(z));
    }
}
