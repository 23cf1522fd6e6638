package pro.zenridor.bag.android;

import unnamed.SuccessListener;
import unnamed.UnaryFunction;

/**
 * Adapts a UnaryFunction to SuccessListener and passes the result on unchanged.
 */
final class OnSuccessCallback implements SuccessListener {

    private final UnaryFunction function;

    public OnSuccessCallback(UnaryFunction function) {
        this.function = function;
    }

    @Override
    public final void onSuccess(Object it) {
        this.function.invoke(it);
    }
}
