/*
 * Holds what a picker sheet needs: a title, a list of string pairs, the currently selected value
 * and a callback for a pick. The constructor calls getClass on all four arguments, so any null
 * throws NullPointerException before a field is set. The list is stored as given.
 */
package pro.zenridor.bag.presentation.settings;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class Sheet {

    private final String current;

    private final Function1<String, Unit> onPick;

    private final List<Pair<String, String>> options;

    private final String title;

    public Sheet(String title, List<Pair<String, String>> options, String current, Function1<String, Unit> onPick) {
        title.getClass();
        options.getClass();
        current.getClass();
        onPick.getClass();
        this.title = title;
        this.options = options;
        this.current = current;
        this.onPick = onPick;
    }

    public final String getCurrent() {
        return this.current;
    }

    public final Function1<String, Unit> getOnPick() {
        return this.onPick;
    }

    public final List<Pair<String, String>> getOptions() {
        return this.options;
    }

    public final String getTitle() {
        return this.title;
    }
}
