/*
 * Holds two reusable composable lambdas for the import screen: a key icon of size 20 in the hint
 * colour, and a hint-coloured row with the translated placeholder saying the list is empty and a
 * config should be added above. Public invoke methods forward dispatcher calls to the private
 * bodies, and the getters return the objects stored once in static fields.
 */
package pro.zenridor.bag.presentation.import_;

import pro.zenridor.bag.design.BagColors;
import pro.zenridor.bag.design.components.BagComponentsKt;
import pro.zenridor.bag.design.components.BagIcons;
import pro.zenridor.bag.design.components.BagIconsKt;
import pro.zenridor.bag.l10n.L10nKt;

import unnamed.ComposableFunction;
import unnamed.ComposableLambda;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.LambdaBody;
import unnamed.Unit;

public final class ComposableSingletons$ImportScreenKt {
    public static final ComposableSingletons$ImportScreenKt INSTANCE = new ComposableSingletons$ImportScreenKt();

    /**
     * The key is negative, so the getter for this field is getLambda$_1533967241, with an
     * underscore for the minus.
     */
    private static ComposableFunction emptyListLambda = new ComposableLambda(-1533967241, false, new LambdaBody(15, (byte) 0));

    private static ComposableFunction keyIconLambda = new ComposableLambda(1054802667, false, new LambdaBody(16, (byte) 0));

    // Entry points invoked by the lambda dispatchers.
    public static Unit invokeKeyIcon(Composer $composer, int $changed) {
        return keyIconLambda$lambda$1($composer, $changed);
    }

    public static Unit invokeEmptyList(Composer $composer, int $changed) {
        return emptyListLambda$lambda$2($composer, $changed);
    }

    private static final Unit keyIconLambda$lambda$1(Composer $composer, int $changed) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        // The body runs when shouldExecute agrees, given bit 0 of $changed and whether the low two
        // bits differ from 2; otherwise skipToGroupEnd skips it.
        if ($composer2.shouldExecute($changed & 1, ($changed & 3) != 2)) {
            BagIconsKt.BagIcon_EOp_iR4(BagIcons.Key, 20.0f, BagColors.INSTANCE.getHint_0d7_KjU(), false, null, false, $composer2, 54, 56);
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit emptyListLambda$lambda$2(Composer $composer, int $changed) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        if ($composer2.shouldExecute($changed & 1, ($changed & 3) != 2)) {
            // The placeholder text goes through L10nKt.tr before display, and the row is tinted
            // with the hint colour to match the key icon.
            BagComponentsKt.BagRow_RFMEUTM(L10nKt.tr("Пока пусто. Добавьте конфиг выше."), null, null, null, null, false, BagColors.INSTANCE.getHint_0d7_KjU(), $composer2, 0, 62);
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final ComposableFunction getLambda$_1533967241$bag_client_shared() {
        return emptyListLambda;
    }

    public final ComposableFunction getLambda$1054802667$bag_client_shared() {
        return keyIconLambda;
    }
}
