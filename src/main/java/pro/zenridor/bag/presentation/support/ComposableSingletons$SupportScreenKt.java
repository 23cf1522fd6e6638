/*
 * Supplies three ready-made content blocks for the support screen: a blue plate with the hash
 * icon, and two hint texts in the hint text style that take an item scope. Each block is held in a
 * static field built at class load and reached through a getter, while the public static methods
 * call the bodies directly. The typing hint first asks the composer whether its scope changed and
 * folds the answer into the changed mask. The intro hint never reads its scope, so it does not
 * track it.
 */
package pro.zenridor.bag.presentation.support;

import pro.zenridor.bag.design.BagColors;
import pro.zenridor.bag.design.BagTypography;
import pro.zenridor.bag.design.components.BagComponentsKt;
import pro.zenridor.bag.design.components.BagIcons;
import pro.zenridor.bag.l10n.L10nKt;

import unnamed.Paddings;
import unnamed.ItemScope;
import unnamed.ScopedContentLambda;
import unnamed.ComposableLambdaImpl;
import unnamed.Unit;
import unnamed.Composer;
import unnamed.TextComponent;
import unnamed.Function2;
import unnamed.Function3;
import unnamed.ContentLambda;
import unnamed.Modifier;
import unnamed.TextStyle;
import unnamed.ComposerImpl;

public final class ComposableSingletons$SupportScreenKt {
    public static final ComposableSingletons$SupportScreenKt INSTANCE = new ComposableSingletons$SupportScreenKt();
    private static Function2 _lambda$_1620760855 = new ComposableLambdaImpl(-1620760855, false, new ContentLambda(15));
    private static Function3 _lambda$_1210966513 = new ComposableLambdaImpl(-1210966513, false, new ScopedContentLambda(9));
    /**
     * The two scoped blocks are Function3 values because they take the item scope in addition to
     * the composer and the mask.
     */
    private static Function3 lambda$790331320 = new ComposableLambdaImpl(790331320, false, new ScopedContentLambda(10));

    public static Unit introHintContent(ItemScope scope, Composer composer, int changed) {
        return lambda__1210966513$lambda$0(scope, composer, changed);
    }

    public static Unit typingIndicatorContent(ItemScope scope, Composer composer, int changed) {
        return lambda_790331320$lambda$0(scope, composer, changed);
    }

    public static Unit hashPlateContent(Composer composer, int changed) {
        return lambda__1620760855$lambda$0(composer, changed);
    }

    // "Support is typing" hint inside the item scope.
    private static final Unit lambda_790331320$lambda$0(ItemScope scope, Composer composer, int changed) {
        // When bits 2 and 4 are both clear, the caller gave no verdict on the scope, so the
        // composer is asked. A changed scope sets bit 4 and an unchanged one sets bit 2.
        if ((changed & 6) == 0) {
            changed |= ((ComposerImpl) composer).changed(scope) ? 4 : 2;
        }
        // 0x13 covers bits 1, 2 and 16, so only 18 means nothing to redraw. changed = 16 with an
        // unchanged scope becomes 18 and gives false. 16 with a changed scope becomes 20, and 20 &
        // 0x13 = 16, which gives true.
        boolean hasChanges = (changed & 0x13) != 18;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forceFlag, hasChanges)) {
            String text = L10nKt.tr("\u041f\u043e\u0434\u0434\u0435\u0440\u0436\u043a\u0430 \u043f\u0438\u0448\u0435\u0442\u2026");
            TextStyle hint = BagTypography.INSTANCE.getHint();
            // The padding is wrapped by ItemScope.itemModifier, which is why this body needs the
            // scope and tracks its changes above.
            TextComponent.text(text, ItemScope.itemModifier(scope, Paddings.symmetric(Modifier.Companion, 4.0F, 2.0F)), 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, hint, composerImpl, 0,
                    0, 131068);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    // Introductory hint shown above the conversation.
    private static final Unit lambda__1210966513$lambda$0(ItemScope scope, Composer composer, int changed) {
        // 0x11 covers bits 1 and 16, so changed = 16 gives false and 17 gives true. No scope bit
        // is checked, because the body below never uses scope.
        boolean hasChanges = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forceFlag, hasChanges)) {
            String text = L10nKt.tr("\u041d\u0430\u043f\u0438\u0448\u0438\u0442\u0435, \u0447\u0442\u043e \u0441\u043b\u0443\u0447\u0438\u043b\u043e\u0441\u044c. \u041e\u0442\u0432\u0435\u0442\u0438\u043c \u0437\u0434\u0435\u0441\u044c, \u043e\u0431\u044b\u0447\u043d\u043e \u0437\u0430 \u043c\u0438\u043d\u0443\u0442\u0443.");
            TextStyle hint = BagTypography.INSTANCE.getHint();
            TextComponent.text(text, Paddings.symmetric(Modifier.Companion, 4.0F, 8.0F), 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, hint, composerImpl, 48, 0,
                    131068);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    // Blue plate with the hash icon.
    private static final Unit lambda__1620760855$lambda$0(Composer composer, int changed) {
        boolean hasChanges = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forceFlag, hasChanges)) {
            // Same plate call as the split screen's plates, with only the Hash icon swapped in.
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Hash, BagColors.INSTANCE.getBlue_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambda$_1620760855$bag_client_shared() {
        return _lambda$_1620760855;
    }

    public final Function3 getLambda$_1210966513$bag_client_shared() {
        return _lambda$_1210966513;
    }

    public final Function3 getLambda$790331320$bag_client_shared() {
        return lambda$790331320;
    }
}
