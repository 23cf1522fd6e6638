/*
 * Caches two composable lambdas for the login screen. One is a mail icon of size 20 in the hint
 * color. The other is a scoped block of two text buttons whose labels are passed through tr.
 * Static fields build each holder once, the getters return them, and the public static lambda$
 * methods forward to the private bodies. Two no-argument bodies open the terms page or the privacy
 * page, choosing the English variant when the current language is "en".
 */
package pro.zenridor.bag.presentation.login;

import pro.zenridor.bag.design.BagColors;
import pro.zenridor.bag.design.components.BagComponentsKt;
import pro.zenridor.bag.design.components.BagIcons;
import pro.zenridor.bag.design.components.BagIconsKt;
import pro.zenridor.bag.l10n.L10n;
import pro.zenridor.bag.l10n.L10nKt;
import pro.zenridor.bag.platform.OpenUrl_androidKt;

import unnamed.Action;
import unnamed.ClickLambda;
import unnamed.ComposableBodyLambda;
import unnamed.ComposableContent;
import unnamed.ComposableLambdaHolder;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinels;
import unnamed.Equality;
import unnamed.LayoutScope;
import unnamed.ScopedComposableBodyLambda;
import unnamed.ScopedComposableContent;
import unnamed.Unit;

public final class ComposableSingletons$LoginScreenKt {
    public static final ComposableSingletons$LoginScreenKt INSTANCE = new ComposableSingletons$LoginScreenKt();
    private static ComposableContent _lambda$_475298294 = new ComposableLambdaHolder(-475298294, false, new ComposableBodyLambda(20, (byte) 0));
    /**
     * This holder uses the scoped body type, so its body receives a LayoutScope ahead of the
     * composer and the int.
     */
    private static ScopedComposableContent lambda$488905256 = new ComposableLambdaHolder(488905256, false, new ScopedComposableBodyLambda(8));

    public static Unit _lambda$488905256_$lambda$2(LayoutScope layoutScope, Composer composer, int i) {
        return legalButtonsBody(layoutScope, composer, i);
    }

    public static Unit _lambda$_475298294_$lambda$1(Composer composer, int i) {
        return mailIconBody(composer, i);
    }

    /**
     * This forwarder and the next take no arguments; they only open a page and return Unit.
     */
    public static Unit lambda$488905256$lambda$0$0() {
        return openTermsBody();
    }

    public static Unit lambda$488905256$lambda$0$1() {
        return openPrivacyBody();
    }

    public final ComposableContent getLambda$_475298294$bag_client_shared() {
        return _lambda$_475298294;
    }

    public final ScopedComposableContent getLambda$488905256$bag_client_shared() {
        return lambda$488905256;
    }

    private static final Unit mailIconBody(Composer composer, int i) {
        // changed is false only when the low two bits of i are 2. For example, i=2 gives false and
        // i=3 gives true.
        boolean changed = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(i & 1, changed)) {
            BagIconsKt.BagIcon_EOp_iR4(BagIcons.Mail, 20.0F, BagColors.INSTANCE.getHint_0d7_KjU(), false, null, false, composerImpl, 54, 56);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit legalButtonsBody(LayoutScope layoutScope, Composer composer, int i) {
        // getClass throws NullPointerException for a null scope before anything is drawn.
        layoutScope.getClass();
        // This gate tests bits 0 and 4 instead of the low two bits. changed is false only when (i
        // & 17) equals 16, so i=16 gives false and i=17 gives true.
        boolean changed = (i & 17) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(i & 1, changed)) {
            String translate = L10nKt.tr("Условия использования");
            BagColors bagColors = BagColors.INSTANCE;
            long hint_0d7_KjU = bagColors.getHint_0d7_KjU();
            // rememberedValue returns either the stored object or the EMPTY sentinel. Only on
            // EMPTY is a new handler built and stored.
            Object termsClick = composerImpl.rememberedValue();
            Object obj = ComposerSentinels.EMPTY;
            // remembered click handlers are created once and reused on recomposition
            if (termsClick == obj) {
                termsClick = new ClickLambda(1);
                composerImpl.updateRememberedValue(termsClick);
            }
            BagComponentsKt.BagTextButton_uDo3WH8(translate, (Action) termsClick, false, hint_0d7_KjU, null, composerImpl, 48, 20);
            // The privacy label and color are read fresh on each pass, like the terms ones. Only
            // the click handlers are remembered.
            String privacyLabel = L10nKt.tr("Политика конфиденциальности");
            long privacyHint = bagColors.getHint_0d7_KjU();
            Object privacyClick = composerImpl.rememberedValue();
            if (privacyClick == obj) {
                privacyClick = new ClickLambda(2);
                composerImpl.updateRememberedValue(privacyClick);
            }
            BagComponentsKt.BagTextButton_uDo3WH8(privacyLabel, (Action) privacyClick, false, privacyHint, null, composerImpl, 48, 20);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit openPrivacyBody() {
        // The English privacy page is chosen only when the language equals "en" exactly. Any other
        // value gets the default page.
        OpenUrl_androidKt.openUrl(Equality.areEqual(L10n.INSTANCE.getLang(), "en") ? "https://provider.example/privacy/en" : "https://provider.example/privacy");
        return Unit.INSTANCE;
    }

    private static final Unit openTermsBody() {
        // Same language rule as openPrivacyBody, applied to the terms page.
        OpenUrl_androidKt.openUrl(Equality.areEqual(L10n.INSTANCE.getLang(), "en") ? "https://provider.example/terms/en" : "https://provider.example/terms");
        return Unit.INSTANCE;
    }
}
