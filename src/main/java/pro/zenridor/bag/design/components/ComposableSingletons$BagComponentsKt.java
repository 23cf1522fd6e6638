/*
 * Holds one composable lambda, shared for the life of the class, whose body draws a small rounded
 * bar. The static block wraps a LambdaBody in a ComposableLambdaImpl keyed -783723892, and the
 * getter always returns that one instance. invoke runs the body directly.
 */
package pro.zenridor.bag.design.components;

import pro.zenridor.bag.design.BagColors;

import unnamed.BackgroundModifiers;
import unnamed.ClipModifiers;
import unnamed.Color;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposableLambda;
import unnamed.ComposableLambdaImpl;
import unnamed.Containers;
import unnamed.CornerShapes;
import unnamed.LambdaBody;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.Paddings;
import unnamed.RectShapes;
import unnamed.SizeModifiers;
import unnamed.Unit;

public final class ComposableSingletons$BagComponentsKt {
    public static final ComposableSingletons$BagComponentsKt INSTANCE = new ComposableSingletons$BagComponentsKt();
    private static ComposableLambda lambda783723892;

    static {
        LambdaBody contentLambda = new LambdaBody(6, (byte) 0);
        lambda783723892 = new ComposableLambdaImpl(-783723892, false, contentLambda);
    }

    public static Unit invoke(Composer composer, int changed) {
        return contentLambda(composer, changed);
    }

    private static final Unit contentLambda(Composer composer, int changed) {
        // Skipping is possible only when the low two bits of changed are 2. When shouldExecute
        // declines, skipToGroupEnd keeps what was composed before.
        boolean z = (changed & 3) != 2;
        int changed2 = changed & 1;
        ComposerImpl impl = (ComposerImpl) composer;
        if (impl.shouldExecute(changed2, z)) {
            // The bar is built in this order: padding through paddingBox with 12 in its second and
            // fourth places, then a 36 by 4 size, then a radius 2 clip. It is filled with the hint
            // colour copied with 0.4.
            Modifier $this$background$iv = ClipModifiers.clip(SizeModifiers.size(Paddings.paddingBox(ModifierCompanion.INSTANCE, 0.0f, 12.0f, 0.0f, 12.0f, 5), 36.0f, 4.0f), CornerShapes.rounded(2.0f));
            long j = Color.copy(0.4f, BagColors.INSTANCE.getHint_0d7_KjU());
            Containers.Container(BackgroundModifiers.background($this$background$iv, RectShapes.RectangleShape, j), impl, 0);
        } else {
            impl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final ComposableLambda getLambda$_783723892$bag_client_shared() {
        return lambda783723892;
    }
}
