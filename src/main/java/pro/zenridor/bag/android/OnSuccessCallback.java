package pro.zenridor.bag.android;

import com.google.android.gms.tasks.OnSuccessListener;
import kotlin.jvm.functions.Function1;

/**
 * Adapts a Function1 to OnSuccessListener and passes the result on unchanged.
 */
final class OnSuccessCallback implements OnSuccessListener {

    private final Function1 function;

    public OnSuccessCallback(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onSuccess(Object it) {
        this.function.invoke(it);
    }
}
