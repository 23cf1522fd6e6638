/*
 * Holds three reusable composable lambdas for the home screen: a title renderer taking a String, a
 * brand-coloured MatrixRain taking a ScreenScope, and a refresh icon in emerald text colour. The
 * two that take an argument are ComposableFunction3 built with LambdaBodyAlt, and the one with no
 * argument uses LambdaBody. Public invoke methods forward dispatcher calls to the private bodies.
 */
package pro.zenridor.bag.presentation.home;

import pro.zenridor.bag.design.BagColors;
import pro.zenridor.bag.design.BagTypography;
import pro.zenridor.bag.design.components.BagIcons;
import pro.zenridor.bag.design.components.BagIconsKt;
import pro.zenridor.bag.design.components.MatrixRainKt;

import unnamed.BasicText;
import unnamed.ComposableFunction;
import unnamed.ComposableFunction3;
import unnamed.ComposableLambda;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.FontStyle;
import unnamed.LambdaBody;
import unnamed.LambdaBodyAlt;
import unnamed.ScreenScope;
import unnamed.TextStyle;
import unnamed.TextStyleParams;
import unnamed.TextUnits;
import unnamed.Unit;

public final class ComposableSingletons$HomeScreenKt {
    public static final ComposableSingletons$HomeScreenKt INSTANCE = new ComposableSingletons$HomeScreenKt();
    private static ComposableFunction emeraldRefreshLambda = new ComposableLambda(1625392313, false, new LambdaBody(13, (byte) 0));
    private static ComposableFunction3 matrixRainLambda = new ComposableLambda(-809357204, false, new LambdaBodyAlt(6));
    private static ComposableFunction3 textLambda = new ComposableLambda(-1415897539, false, new LambdaBodyAlt(7));

    // Entry points invoked by the lambda dispatchers.
    public static Unit invokeText(String text, Composer $composer, int $changed) {
        return textLambda$lambda$1(text, $composer, $changed);
    }

    public static Unit invokeMatrixRain(ScreenScope scope, Composer $composer, int $changed) {
        return matrixRainLambda$lambda$2(scope, $composer, $changed);
    }

    public static Unit invokeEmeraldRefresh(Composer $composer, int $changed) {
        return emeraldRefreshLambda$lambda$3($composer, $changed);
    }

    private static final Unit textLambda$lambda$1(String text, Composer $composer, int $changed) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        // If bits 1 and 2 of $changed are both clear, the caller has given no change information
        // for text, so the composer is asked, and 4 is set if text changed or 2 if it did not.
        if (($changed & 6) == 0) {
            $changed |= $composer2.changed(text) ? 4 : 2;
        }
        // Worked case: $changed = 16 with an unchanged text becomes 18, and 18 & 0x13 is 18, so
        // false goes to shouldExecute. With a changed text it becomes 20, 20 & 0x13 is 16, and
        // true goes in.
        if ($composer2.shouldExecute($changed & 1, ($changed & 0x13) != 18)) {
            // The title style is copied with the text colour at 32 sp, and ($changed & 14) passes
            // bits 1 to 3 of $changed on to the render call.
            BasicText.render(text, null, TextStyle.copy(BagTypography.INSTANCE.getTitle(), BagColors.INSTANCE.getText_0d7_KjU(), TextUnits.getSp(32), FontStyle.NORMAL, null, null, 0L, null, 0L, null, 16744440), 0, false, 1, 0, new TextStyleParams(TextUnits.getSp(18), TextUnits.getSp(32), TextUnits.getSp(1)), $composer2, ($changed & 14) | 0x1b0000, 410);
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit matrixRainLambda$lambda$2(ScreenScope scope, Composer $composer, int $changed) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        // The mask is 17 here, so only bits 0 and 4 matter: $changed = 16 passes false and 0, 1 or
        // 17 pass true. The scope argument is never read by the body.
        if ($composer2.shouldExecute($changed & 1, ($changed & 17) != 16)) {
            MatrixRainKt.MatrixRain_KTwxG1Y(BagColors.INSTANCE.getBrand_0d7_KjU(), 0.62f, null, $composer2, 48, 4);
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit emeraldRefreshLambda$lambda$3(Composer $composer, int $changed) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        if ($composer2.shouldExecute($changed & 1, ($changed & 3) != 2)) {
            BagIconsKt.BagIcon_EOp_iR4(BagIcons.Refresh, 16.0f, BagColors.INSTANCE.getEmeraldText_0d7_KjU(), false, null, false, $composer2, 54, 56);
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final ComposableFunction3 getLambda$_1415897539$bag_client_shared() {
        return textLambda;
    }

    public final ComposableFunction3 getLambda$_809357204$bag_client_shared() {
        return matrixRainLambda;
    }

    public final ComposableFunction getLambda$1625392313$bag_client_shared() {
        return emeraldRefreshLambda;
    }
}
