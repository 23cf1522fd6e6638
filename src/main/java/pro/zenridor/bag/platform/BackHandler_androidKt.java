/*
 * Wraps BackHandlerKt.BackHandler as a restartable composable. It records in $dirty whether
 * enabled and onBack changed, may skip the body, and registers a block that calls it again on
 * restart.
 */
package pro.zenridor.bag.platform;

import unnamed.BackAction;
import unnamed.BackHandlerKt;
import unnamed.BackHandlerLambda;
import unnamed.ChangedFlagsKt;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.RecomposeScope;
import unnamed.Unit;

/**
 * Перехватывает системную кнопку/жест «назад», пока enabled.
 */
public final class BackHandler_androidKt {

    public static final void PlatformBackHandler(boolean enabled, BackAction onBack, Composer composer, int $changed) {
        ComposerImpl $composer = (ComposerImpl) composer;
        $composer.startRestartGroup(-2069911303);
        int $dirty = $changed;
        // The flag bits for enabled (mask 6) and onBack (mask 48) are filled in from the composer
        // only when the caller left them unset. A changed value adds 4 or 32, and an unchanged one
        // adds 2 or 16.
        if (($changed & 6) == 0) {
            $dirty |= $composer.changed(enabled) ? 4 : 2;
        }
        if (($changed & 48) == 0) {
            $dirty |= $composer.changed(onBack) ? 32 : 16;
        }
        // ($dirty & 19) equals 18 only when both parameters are recorded as unchanged and bit 1 is
        // clear.
        if (!$composer.shouldExecute($dirty & 1, ($dirty & 19) != 18)) {
            $composer.skipToGroupEnd();
        } else {
            BackHandlerKt.BackHandler(enabled, onBack, $composer, $dirty & 126);
        }
        RecomposeScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new BackHandlerLambda(enabled, onBack, $changed, 0);
        }
    }

    private static final Unit PlatformBackHandler$lambda$0(boolean enabled, BackAction onBack, int $changed, Composer composer, int force) {
        // $changed | 1 sets bit 1 before the flags pass through updateChangedFlags.
        PlatformBackHandler(enabled, onBack, composer, ChangedFlagsKt.updateChangedFlags($changed | 1));
        return Unit.INSTANCE;
    }

    /** Перезапуск при рекомпозиции. */
    public static Unit restartPlatformBackHandler(boolean enabled, BackAction onBack, int $changed, Composer composer, int force) {
        return PlatformBackHandler$lambda$0(enabled, onBack, $changed, composer, force);
    }
}
