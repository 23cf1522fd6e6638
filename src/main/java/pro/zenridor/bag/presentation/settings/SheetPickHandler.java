package pro.zenridor.bag.presentation.settings;

import unnamed.MutableValue;
import unnamed.UnaryFunction;

/**
 * Ties a pick to the sheet and state it was made in.
 */
public final class SheetPickHandler implements UnaryFunction {
    public final Sheet sheet;
    public final MutableValue state;

    public SheetPickHandler(MutableValue state, Sheet sheet) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        MutableValue state = this.state;
        // The picked value must be a String, or a ClassCastException is thrown.
        String v = (String) obj;
        return SettingsScreenKt.sheetItem$lambda$19(sheet, state, v);
    }
}
