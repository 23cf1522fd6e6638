/*
 * Holds three reusable composable lambdas for the games screen: purple plates with the bolt and
 * gauge icons, and a brand-coloured refresh icon of size 16. Each is built once as a static field.
 * The public invoke methods route dispatcher calls to the private bodies, and the getters return
 * the stored objects.
 */
package pro.zenridor.bag.presentation.games;

import pro.zenridor.bag.design.BagColors;
import pro.zenridor.bag.design.components.BagComponentsKt;
import pro.zenridor.bag.design.components.BagIcons;
import pro.zenridor.bag.design.components.BagIconsKt;

import unnamed.ComposableFunction;
import unnamed.ComposableLambda;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.LambdaBody;
import unnamed.Unit;

public final class ComposableSingletons$GamesScreenKt {
    public static final ComposableSingletons$GamesScreenKt INSTANCE = new ComposableSingletons$GamesScreenKt();

    /**
     * The key is negative, so its getter writes the minus sign as an underscore:
     * getLambda$_1791105833.
     */
    private static ComposableFunction gaugePlateLambda = new ComposableLambda(-1791105833, false, new LambdaBody(12, (byte) 0));

    private static ComposableFunction boltPlateLambda = new ComposableLambda(309001715, false, new LambdaBody(11, (byte) 0));

    private static ComposableFunction refreshIconLambda = new ComposableLambda(610151489, false, new LambdaBody(10, (byte) 0));

    // Entry points invoked by the lambda dispatchers.
    public static Unit invokeRefreshIcon(Composer $composer, int $changed) {
        return refreshIconLambda$lambda$2($composer, $changed);
    }

    public static Unit invokeBoltPlate(Composer $composer, int $changed) {
        // This routes to lambda$1, while refresh routes to lambda$2 and gauge to lambda$3, so the
        // suffixes do not follow the order of the fields.
        return boltPlateLambda$lambda$1($composer, $changed);
    }

    public static Unit invokeGaugePlate(Composer $composer, int $changed) {
        return gaugePlateLambda$lambda$3($composer, $changed);
    }

    private static final Unit boltPlateLambda$lambda$1(Composer $composer, int $changed) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        // The gate is the same in every body: bit 0 of $changed, plus a check that the low two
        // bits are not 2. So $changed = 2 gives false, and when shouldExecute returns false the
        // group is skipped.
        if ($composer2.shouldExecute($changed & 1, ($changed & 3) != 2)) {
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Bolt, BagColors.INSTANCE.getPurple_0d7_KjU(), false, $composer2, 6, 4);
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit refreshIconLambda$lambda$2(Composer $composer, int $changed) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        if ($composer2.shouldExecute($changed & 1, ($changed & 3) != 2)) {
            // Unlike the plates, this draws a bare icon with an explicit size of 16 in the brand
            // colour.
            BagIconsKt.BagIcon_EOp_iR4(BagIcons.Refresh, 16.0f, BagColors.INSTANCE.getBrand_0d7_KjU(), false, null, false, $composer2, 54, 56);
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit gaugePlateLambda$lambda$3(Composer $composer, int $changed) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        if ($composer2.shouldExecute($changed & 1, ($changed & 3) != 2)) {
            // It matches the bolt plate in all but the icon, so both share the purple colour.
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Gauge, BagColors.INSTANCE.getPurple_0d7_KjU(), false, $composer2, 6, 4);
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final ComposableFunction getLambda$309001715$bag_client_shared() {
        return boltPlateLambda;
    }

    public final ComposableFunction getLambda$610151489$bag_client_shared() {
        return refreshIconLambda;
    }

    public final ComposableFunction getLambda$_1791105833$bag_client_shared() {
        return gaugePlateLambda;
    }
}
