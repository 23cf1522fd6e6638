package pro.zenridor.bag.presentation.settings;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Ties a pick to the sheet and state it was made in.
 */
public final class SheetPickHandler implements Function1<Object, Object> {
    public final Sheet sheet;
    public final MutableState<Sheet> state;

    public SheetPickHandler(MutableState<Sheet> state, Sheet sheet) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public final Object invoke(Object picked) {
        MutableState<Sheet> state = this.state;
        // The picked value must be a String, or a ClassCastException is thrown.
        String v = (String) picked;
        // The sheet is closed before the pick runs, as the screen's own sheet does.
        state.setValue(null);
        sheet.getOnPick().invoke(v);
        return Unit.INSTANCE;
    }
}
