/*
 * Keeps the navigation stack of Screen values in a SnapshotStateList, so reads such as
 * getCurrent() and getCanPop() track changes to the list. The shown methods never let the stack
 * drop below one entry: the constructor adds the root, pop() refuses at size one, and root()
 * clears the list and then adds one screen.
 */
package pro.zenridor.bag.presentation;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * Навигационный стек: текущий экран — вершина стека.
 */
public final class Nav {
    public static final int $stable = 0;

    private final SnapshotStateList<Screen> stack;

    public Nav(Screen root) {
        if (root == null) throw new NullPointerException("root");
        Screen[] init = { root };
        SnapshotStateList<Screen> screens = new SnapshotStateList<>();
        screens.addAll(ArraysKt.asList(init));
        this.stack = screens;
    }

    public final boolean getCanPop() {
        return stack.size() > 1;
    }

    public final Screen getCurrent() {
        return CollectionsKt.last(stack);
    }

    /**
     * Переход к экрану: если он уже в стеке, стек обрезается до него, иначе экран добавляется
     */
    public final void go(Screen screen) {
        if (screen == null) throw new NullPointerException("screen");
        // Example: with the stack [Home, Settings, Logs], go(Settings) trims it to [Home,
        // Settings], while go(Dns) appends Dns. Going to the current top removes nothing, so a
        // screen never appears twice.
        int index = stack.indexOf(screen);
        if (index >= 0) {
            while (stack.size() > index + 1)
                stack.remove(CollectionsKt.getLastIndex(stack));
        } else {
            stack.add(screen);
        }
    }

    /**
     * Снимает верхний экран; false, если в стеке только корень
     */
    public final boolean pop() {
        // At size one only the root is left, so the stack stays unchanged and the caller gets
        // false.
        if (stack.size() <= 1) return false;
        stack.remove(CollectionsKt.getLastIndex(stack));
        return true;
    }

    public final void root(Screen screen) {
        if (screen == null) throw new NullPointerException("screen");
        stack.clear();
        stack.add(screen);
    }
}
