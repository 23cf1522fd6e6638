/*
 * Holds two reusable composable lambdas for the doctor screen: a spacer 8 units tall and a plate
 * with the pulse icon in the danger colour, each built once in a static field. Dispatchers call
 * the public invoke methods, which forward to the private bodies, and the getters hand out the
 * same stored lambda objects under the numbers in their names.
 */
package pro.zenridor.bag.presentation.doctor;

import pro.zenridor.bag.design.BagColors;
import pro.zenridor.bag.design.components.BagComponentsKt;
import pro.zenridor.bag.design.components.BagIcons;

import unnamed.ComposableFunction;
import unnamed.ComposableLambda;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.LambdaBody;
import unnamed.Modifier;
import unnamed.SizeKt;
import unnamed.SpacerKt;
import unnamed.Unit;

public final class ComposableSingletons$DoctorScreenKt {
    public static final ComposableSingletons$DoctorScreenKt INSTANCE = new ComposableSingletons$DoctorScreenKt();

    /**
     * The number passed here matches the one in the getter name, so getLambda$251379508 returns
     * this object.
     */
    private static ComposableFunction pulseIconLambda = new ComposableLambda(251379508, false, new LambdaBody(8, (byte) 0));

    private static ComposableFunction spacerLambda = new ComposableLambda(1203245126, false, new LambdaBody(9, (byte) 0));

    // Entry points invoked by the lambda dispatchers.
    public static Unit invokeSpacer(Composer $composer, int $changed) {
        return spacerLambda$lambda$2($composer, $changed);
    }

    public static Unit invokePulseIcon(Composer $composer, int $changed) {
        return pulseIconLambda$lambda$3($composer, $changed);
    }

    private static final Unit spacerLambda$lambda$2(Composer $composer, int $changed) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        // The body runs only when shouldExecute agrees; it gets bit 0 of $changed and whether the
        // low two bits differ from 2, so $changed = 2 passes false and $changed = 3 passes true.
        // When it declines, skipToGroupEnd skips the content.
        if ($composer2.shouldExecute($changed & 1, ($changed & 3) != 2)) {
            SpacerKt.spacer($composer2, SizeKt.height(Modifier.Companion, 8.0f));
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit pulseIconLambda$lambda$3(Composer $composer, int $changed) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        if ($composer2.shouldExecute($changed & 1, ($changed & 3) != 2)) {
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Pulse, BagColors.INSTANCE.getDanger_0d7_KjU(), false, $composer2, 6, 4);
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final ComposableFunction getLambda$1203245126$bag_client_shared() {
        return spacerLambda;
    }

    public final ComposableFunction getLambda$251379508$bag_client_shared() {
        return pulseIconLambda;
    }
}
