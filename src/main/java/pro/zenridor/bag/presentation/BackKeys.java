package pro.zenridor.bag.presentation;

import unnamed.Callback;

/**
 * Обработчик аппаратной клавиши «Назад».
 *
 * {@link #fire()} возвращает true, если событие обработано.
 */
public final class BackKeys {
    private BackKeys() {}

    public static final int $stable = 0;

    private static Callback handler = null;

    public static final BackKeys INSTANCE = new BackKeys();

    /**
     * Returns false when no handler is set. The handler must return a non-null Boolean, because
     * the result is cast and passed on unchanged.
     */
    public final boolean fire() {
        Callback h = INSTANCE.getHandler();
        if (h != null) {
            return (Boolean) h.invoke();
        }
        return false;
    }

    public final Callback getHandler() {
        return handler;
    }

    public final void setHandler(Callback value) {
        handler = value;
    }
}
