/*
 * Holds one composable slot that draws a Chevron, created once when the class loads.
 * getChevronSlotLambda always returns that same object, and renderChevronSlot runs its body
 * directly with the caller's composer and i.
 */
package pro.zenridor.bag.presentation.settings;

import pro.zenridor.bag.design.components.BagComponentsKt;

import unnamed.b7;
import unnamed.o70;
import unnamed.Unit;
import unnamed.Composer;
import unnamed.v51;
import unnamed.ComposerImpl;

public final class ComposableSingletons$PermissionsCardKt {
    public static final ComposableSingletons$PermissionsCardKt INSTANCE = new ComposableSingletons$PermissionsCardKt();

    private static v51 chevronSlotLambda = new o70(1385401980, false, new b7(22, (byte) 0));

    public static Unit renderChevronSlot(Composer composer, int i) {
        return chevronSlot$lambda$0(composer, i);
    }

    private static final Unit chevronSlot$lambda$0(Composer composer, int i) {
        // Only the low two bits of i count. i = 2 or 6 gives false, while 0, 1, 3 or 7 give true.
        // forceBit is 1 for every odd i.
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // Draws the content unless the composer can skip this group
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    public final v51 getChevronSlotLambda() {
        return chevronSlotLambda;
    }
}
