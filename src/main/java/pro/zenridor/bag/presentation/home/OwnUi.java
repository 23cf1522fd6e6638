/*
 * Keeps a list of OwnServer entries and a selected index as app-wide state in two MutableState
 * holders. Both are read and written through the getters and setters of the single INSTANCE.
 */
package pro.zenridor.bag.presentation.home;

import java.util.List;

import pro.zenridor.bag.data.api.OwnServer;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import kotlin.collections.CollectionsKt;

public final class OwnUi {
    public static final int $stable = 0;
    public static final OwnUi INSTANCE = new OwnUi();
    /**
     * The list starts empty, and the selection below starts as null.
     */
    private static final MutableState<List<OwnServer>> serversState = SnapshotStateKt.mutableStateOf(CollectionsKt.emptyList(), SnapshotStateKt.structuralEqualityPolicy());
    private static final MutableState<Integer> selectedState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());

    private OwnUi() {
    }

    public final List<OwnServer> getServers() {
        return serversState.getValue();
    }

    public final void setServers(List<OwnServer> value) {
        serversState.setValue(value);
    }

    public final Integer getSelected() {
        return selectedState.getValue();
    }

    /**
     * The value is stored as given; nothing here checks it against the size of getServers().
     */
    public final void setSelected(Integer value) {
        selectedState.setValue(value);
    }
}
