/*
 * Caches one composable lambda for the own-server screen. Its body draws a single BagRow showing
 * the translated SOCKS-off label, with every other optional argument left null, false or 0. The
 * holder is built once when the class loads and returned by the getter. The public static lambda$
 * method forwards to the private body.
 */
package pro.zenridor.bag.presentation.own;

import pro.zenridor.bag.design.components.BagComponentsKt;
import pro.zenridor.bag.l10n.L10nKt;

import unnamed.ComposableBodyLambda;
import unnamed.ComposableContent;
import unnamed.ComposableLambdaHolder;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Unit;

public final class ComposableSingletons$OwnServerScreenKt {
    public static final ComposableSingletons$OwnServerScreenKt INSTANCE = new ComposableSingletons$OwnServerScreenKt();

    /**
     * Assigned only here, so the getter always hands out this same holder.
     */
    private static ComposableContent _lambda$_550006296 = new ComposableLambdaHolder(-550006296, false, new ComposableBodyLambda(21, (byte) 0));

    public static Unit _lambda$_550006296_$lambda$0(Composer composer, int i) {
        return socksDisabledRowBody(composer, i);
    }

    public final ComposableContent getLambda$_550006296$bag_client_shared() {
        return _lambda$_550006296;
    }

    private static final Unit socksDisabledRowBody(Composer composer, int i) {
        // Same gate as the other screen bodies: changed is false only when (i & 3) equals 2.
        boolean changed = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(i & 1, changed)) {
            BagComponentsKt.BagRow_RFMEUTM(L10nKt.tr("SOCKS выключен"), null, null, null, null, false, 0L, composerImpl, 48, 124);
        } else {
            // When T returns false, the row is skipped through skipToGroupEnd.
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
