/*
 * Keeps two composable bodies for a subscription card, each wrapped once in an o70 at class load
 * and returned by a getter. Both build one layout node the same way: the measure policy, local
 * map, hash and modifier are computed first, then e0 runs, and the values are handed to mx4. They
 * differ only in what they place inside. The content body shows a message and, when FeaturesKt
 * allows pay links, a text button that opens a fixed address. The loading body shows a c53 element
 * in the brand colour and a loading line.
 */
package pro.zenridor.bag.presentation.settings;

import pro.zenridor.bag.design.BagColors;
import pro.zenridor.bag.design.BagTypography;
import pro.zenridor.bag.design.components.BagComponentsKt;
import pro.zenridor.bag.l10n.L10nKt;
import pro.zenridor.bag.platform.FeaturesKt;
import pro.zenridor.bag.platform.OpenUrl_androidKt;

import unnamed.az2;
import unnamed.bg2;
import unnamed.c53;
import unnamed.cx4;
import unnamed.g51;
import unnamed.gs;
import unnamed.io4;
import unnamed.ip4;
import unnamed.m80;
import unnamed.mx4;
import unnamed.o70;
import unnamed.oc3;
import unnamed.oj;
import unnamed.p90;
import unnamed.Unit;
import unnamed.pc3;
import unnamed.q80;
import unnamed.qy4;
import unnamed.Composer;
import unnamed.sa1;
import unnamed.v14;
import unnamed.v51;
import unnamed.w70;
import unnamed.x40;
import unnamed.yf2;
import unnamed.z12;
import unnamed.z24;
import unnamed.ComposerImpl;

public final class ComposableSingletons$SubscriptionCardKt {
    public static final ComposableSingletons$SubscriptionCardKt INSTANCE = new ComposableSingletons$SubscriptionCardKt();

    /**
     * This class uses w70 arguments 13 and 14; the settings screen's slots use 0 through 10.
     */
    private static v51 subscriptionCardContentLambda = new o70(2062629870, false, new w70(13));

    private static v51 loadingSubscriptionContentLambda = new o70(-17863017, false, new w70(14));

    /**
     * Runs the open-site body directly, which calls openUrl with the same fixed address as the
     * settings link row.
     */
    public static Unit onOpenSiteClick() {
        return subscriptionCardContentLambda$lambda$1$lambda$0();
    }

    public static Unit renderSubscriptionCardContent(Composer composer, int i) {
        return subscriptionCardContentLambda$lambda$1(composer, i);
    }

    public static Unit renderLoadingSubscriptionContent(Composer composer, int i) {
        return loadingSubscriptionContentLambda$lambda$4(composer, i);
    }

    private static final Unit subscriptionCardContentLambda$lambda$1(Composer composer, int i) {
        // The bit test is the same as in the other slot bodies: for i = 2 the body goes straight
        // to W.
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // Draws the content unless the composer can skip this group
        if (composerImpl.T(forceBit, shouldRun)) {
            // paddedModifier is built from yf2.a with 16.0F and 18.0F and reaches the node only
            // through modifier below.
            bg2 paddedModifier = cx4.g(yf2.a, 16.0F, 18.0F);
            gs alignment = sa1.q;
            pc3 measurePolicy = oc3.a(oj.a, alignment, composerImpl, 48);
            // Long.hashCode folds the 64-bit value as high ^ low. For 0x100000001 it gives 1 ^ 1 =
            // 0, and for -1 it also gives 0.
            int hashCode = Long.hashCode(composerImpl.T);
            az2 localMap = composerImpl.m();
            bg2 modifier = ip4.d(composerImpl, paddedModifier);
            p90 nodeFactory = m80.b;
            composerImpl.e0();
            // Exactly one of l and n0 runs after e0, chosen by the S flag, and l is the only call
            // that receives nodeFactory.
            if (composerImpl.S) {
                composerImpl.l(nodeFactory);
            } else {
                composerImpl.n0();
            }
            // All five values are computed before e0 and handed over with their m80 entries in
            // this fixed order.
            mx4.e(composerImpl, m80.f, measurePolicy);
            mx4.e(composerImpl, m80.e, localMap);
            mx4.b(composerImpl, hashCode, m80.g);
            mx4.c(composerImpl, m80.h);
            mx4.e(composerImpl, m80.d, modifier);
            String message = L10nKt.tr("\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0438 \u043d\u0435\u0442. \u0411\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u044b\u0439 \u0442\u0430\u0440\u0438\u0444 \u043c\u043e\u0436\u043d\u043e \u0432\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u043d\u0430 \u0433\u043b\u0430\u0432\u043d\u043e\u043c.");
            z24 hint = BagTypography.INSTANCE.getHint();
            // The message gets z12(1.0F, true) as its second argument, where the loading text
            // passes null.
            v14.b(message, new z12(1.0F, true), 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, hint, composerImpl, 0, 0, 131068);
            io4.b(composerImpl, qy4.o(8.0F));
            // getPayLinksAllowed is read on every run, so the branch taken can differ from one run
            // to the next.
            if (FeaturesKt.getPayLinksAllowed()) {
                // Each branch calls b0 with its own key before the shared q(false), so the two
                // outcomes never use the same key.
                composerImpl.b0(1585908498);
                String label = L10nKt.tr("\u041d\u0430 \u0441\u0430\u0439\u0442");
                // A new x40(5) is built and passed to k0 only when Q returns q80.a. Otherwise the
                // value from Q is cast to g51 and used.
                Object onClick = composerImpl.Q();
                if (onClick == q80.a) {
                    onClick = new x40(5);
                    composerImpl.k0(onClick);
                }
                BagComponentsKt.BagTextButton_uDo3WH8(label, (g51) onClick, false, 0L, null, composerImpl, 48, 28);
            } else {
                composerImpl.b0(1918615440);
            }
            composerImpl.q(false);
            // q(false) follows the conditional, and q(true) comes last, after all content calls.
            composerImpl.q(true);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit subscriptionCardContentLambda$lambda$1$lambda$0() {
        OpenUrl_androidKt.openUrl("https://service.example");
        return Unit.INSTANCE;
    }

    private static final Unit loadingSubscriptionContentLambda$lambda$4(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            // baseModifier is used twice: as the start of paddedModifier and as the start of the
            // 18.0F modifier given to c53.a.
            yf2 baseModifier = yf2.a;
            bg2 paddedModifier = cx4.g(baseModifier, 16.0F, 18.0F);
            gs alignment = sa1.q;
            pc3 measurePolicy = oc3.a(oj.a, alignment, composerImpl, 48);
            int hashCode = Long.hashCode(composerImpl.T);
            az2 localMap = composerImpl.m();
            bg2 modifier = ip4.d(composerImpl, paddedModifier);
            p90 nodeFactory = m80.b;
            composerImpl.e0();
            if (composerImpl.S) {
                composerImpl.l(nodeFactory);
            } else {
                composerImpl.n0();
            }
            mx4.e(composerImpl, m80.f, measurePolicy);
            mx4.e(composerImpl, m80.e, localMap);
            mx4.b(composerImpl, hashCode, m80.g);
            mx4.c(composerImpl, m80.h);
            mx4.e(composerImpl, m80.d, modifier);
            // c53.a gets the Brand colour and 2.0F, and is followed by the 12.0F gap and the
            // loading text.
            c53.a(qy4.l(baseModifier, 18.0F), BagColors.INSTANCE.getBrand_0d7_KjU(), 2.0F, 0L, 0, 0.0F, composerImpl, 390);
            io4.b(composerImpl, qy4.o(12.0F));
            v14.b(L10nKt.tr("\u0417\u0430\u0433\u0440\u0443\u0436\u0430\u044e \u0434\u0430\u043d\u043d\u044b\u0435 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0430\u2026"),
                    null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, BagTypography.INSTANCE.getHint(), composerImpl, 0, 0,
                    131070);
            // Only q(true) closes this body, since it has no conditional b0 branch.
            composerImpl.q(true);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    public final v51 getLoadingSubscriptionContentLambda() {
        return loadingSubscriptionContentLambda;
    }

    public final v51 getSubscriptionCardContentLambda() {
        return subscriptionCardContentLambda;
    }
}
