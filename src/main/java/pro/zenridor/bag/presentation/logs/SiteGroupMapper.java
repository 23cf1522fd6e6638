/*
 * Adapts LogsScreenKt.groupKey to UnaryFunction. An argument that is not a SiteGroup throws
 * ClassCastException.
 */
package pro.zenridor.bag.presentation.logs;

import unnamed.UnaryFunction;

public final class SiteGroupMapper implements UnaryFunction {
    @Override
    public final Object invoke(Object it) {
        return LogsScreenKt.groupKey((SiteGroup) it);
    }
}
