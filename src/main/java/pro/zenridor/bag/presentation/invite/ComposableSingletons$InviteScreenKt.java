/*
 * Caches three composable lambdas for the invite screen. Each one wraps a body that draws one
 * BagPlate with a fixed icon and color: mail in teal, copy in blue and crown in warn. The static
 * fields build the holders once when the class loads, and the getters hand them out. The public
 * static lambda$ methods forward to the private bodies. Every body uses the same gate on its int
 * argument before drawing.
 */
package pro.zenridor.bag.presentation.invite;

import pro.zenridor.bag.design.BagColors;
import pro.zenridor.bag.design.components.BagComponentsKt;
import pro.zenridor.bag.design.components.BagIcons;

import unnamed.ComposableBodyLambda;
import unnamed.ComposableContent;
import unnamed.ComposableLambdaHolder;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Unit;

public final class ComposableSingletons$InviteScreenKt {
    public static final ComposableSingletons$InviteScreenKt INSTANCE = new ComposableSingletons$InviteScreenKt();

    /**
     * The holders are assigned only here, so each getter returns the same instance on every call.
     */
    private static ComposableContent _lambda$_835897285 = new ComposableLambdaHolder(-835897285, false, new ComposableBodyLambda(17, (byte) 0));

    private static ComposableContent _lambda$_242408614 = new ComposableLambdaHolder(-242408614, false, new ComposableBodyLambda(18, (byte) 0));

    private static ComposableContent lambda$351080057 = new ComposableLambdaHolder(351080057, false, new ComposableBodyLambda(19, (byte) 0));

    public static Unit _lambda$351080057$lambda$5(Composer composer, int i) {
        return crownPlateBody(composer, i);
    }

    public static Unit _lambda$_242408614_$lambda$4(Composer composer, int i) {
        return mailPlateBody(composer, i);
    }

    public static Unit lambda$_835897285$lambda$3(Composer composer, int i) {
        return copyPlateBody(composer, i);
    }

    public final ComposableContent getLambda$_242408614$bag_client_shared() {
        return _lambda$_242408614;
    }

    public final ComposableContent getLambda$_835897285$bag_client_shared() {
        return _lambda$_835897285;
    }

    public final ComposableContent getLambda$351080057$bag_client_shared() {
        return lambda$351080057;
    }

    private static final Unit mailPlateBody(Composer composer, int i) {
        // changed is false only when the low two bits of i equal 2. For example, i=2 gives false,
        // and i=0, 1 or 3 give true. It goes to T together with bit 0.
        boolean changed = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(i & 1, changed)) {
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Mail, BagColors.INSTANCE.getTeal_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            // When T returns false, the body calls skipToGroupEnd and draws nothing, but it still
            // returns Unit.
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit copyPlateBody(Composer composer, int i) {
        // Same gate as mailPlateBody. Only the icon and the color differ.
        boolean changed = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(i & 1, changed)) {
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Copy, BagColors.INSTANCE.getBlue_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit crownPlateBody(Composer composer, int i) {
        // Same gate again, here for the crown plate in the warn color.
        boolean changed = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(i & 1, changed)) {
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Crown, BagColors.INSTANCE.getWarn_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
