/*
 * Passes each argument, cast to Bubble, to SupportScreenKt.mapBubble as a Function1.
 */
package pro.zenridor.bag.presentation.support;

import unnamed.Function1;

public final class BubbleMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return SupportScreenKt.mapBubble((Bubble) obj);
    }
}
