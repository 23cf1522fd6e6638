/*
 * Supplies two ready-made content blocks for the split screen, each a blue plate that differs only
 * in its icon, Split or Globe. Each block is built once in a static field when the class loads and
 * is handed out by a getter, so every caller shares one instance. The public static methods call
 * the same drawing bodies directly. Each body reads the changed bit mask and lets the composer
 * decide whether to draw the plate; otherwise it skips to the end of its group.
 */
package pro.zenridor.bag.presentation.split;

import pro.zenridor.bag.design.BagColors;
import pro.zenridor.bag.design.components.BagComponentsKt;
import pro.zenridor.bag.design.components.BagIcons;

import unnamed.ComposableLambdaImpl;
import unnamed.Unit;
import unnamed.Composer;
import unnamed.Function2;
import unnamed.ContentLambda;
import unnamed.ComposerImpl;

public final class ComposableSingletons$SplitScreenKt {
    public static final ComposableSingletons$SplitScreenKt INSTANCE = new ComposableSingletons$SplitScreenKt();
    /**
     * Both fields are set only here, at class load, so the getters below return the same object on
     * every call.
     */
    private static Function2 _lambda$_91182441 = new ComposableLambdaImpl(-91182441, false, new ContentLambda(11));
    private static Function2 lambda$1968740056 = new ComposableLambdaImpl(1968740056, false, new ContentLambda(12));

    public static Unit splitPlateContent(Composer composer, int changed) {
        return lambda__91182441$lambda$0(composer, changed);
    }

    public static Unit globePlateContent(Composer composer, int changed) {
        return lambda_1968740056$lambda$0(composer, changed);
    }

    // Blue plate with the globe icon.
    private static final Unit lambda_1968740056$lambda$0(Composer composer, int changed) {
        // Bits 1 and 2 of changed are tested together. With changed = 2, hasChanges is false and
        // forceFlag is 0. With changed = 0 or 3, hasChanges is true.
        boolean hasChanges = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forceFlag, hasChanges)) {
            // This call matches the split plate's call except for the icon, so a change to colour
            // or flags belongs in both bodies.
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Globe, BagColors.INSTANCE.getBlue_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    // Blue plate with the split icon.
    private static final Unit lambda__91182441$lambda$0(Composer composer, int changed) {
        boolean hasChanges = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forceFlag, hasChanges)) {
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Split, BagColors.INSTANCE.getBlue_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambda$_91182441$bag_client_shared() {
        return _lambda$_91182441;
    }

    public final Function2 getLambda$1968740056$bag_client_shared() {
        return lambda$1968740056;
    }
}
