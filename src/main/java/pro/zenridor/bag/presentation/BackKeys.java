/*
 * Keeps a single back-key handler in a static field that any code can replace through setHandler.
 * fire() invokes the handler currently stored and returns its Boolean result, or false when no
 * handler is set.
 */
package pro.zenridor.bag.presentation;

import kotlin.jvm.functions.Function0;

/**
 * Обработчик аппаратной клавиши «Назад».
 *
 * {@link #fire()} возвращает true, если событие обработано.
 */
public final class BackKeys {
    private BackKeys() {}

    public static final int $stable = 0;

    private static Function0<Boolean> handler = null;

    public static final BackKeys INSTANCE = new BackKeys();

    public final boolean fire() {
        Function0<Boolean> h = INSTANCE.getHandler();
        if (h != null) {
            return (Boolean) h.invoke();
        }
        return false;
    }

    public final Function0<Boolean> getHandler() {
        return handler;
    }

    public final void setHandler(Function0<Boolean> value) {
        handler = value;
    }
}
