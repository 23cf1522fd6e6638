package pro.zenridor.bag.presentation.settings;

import java.util.List;

import unnamed.PickOption;
import unnamed.UnaryFunction;

final class Sheet {

    private final String current;

    private final UnaryFunction onPick;

    private final List<PickOption> options;

    private final String title;

    /**
     * Every argument is checked with getClass, so a null argument throws NullPointerException.
     */
    public Sheet(String title, List<PickOption> options, String current, UnaryFunction onPick) {
        title.getClass();
        options.getClass();
        current.getClass();
        onPick.getClass();
        this.title = title;
        // The list is stored by reference, so later changes to the caller's list show through.
        this.options = options;
        this.current = current;
        this.onPick = onPick;
    }

    public final String getCurrent() {
        return this.current;
    }

    public final UnaryFunction getOnPick() {
        return this.onPick;
    }

    public final List<PickOption> getOptions() {
        return this.options;
    }

    public final String getTitle() {
        return this.title;
    }
}
