/*
 * Holds the fixed composable pieces of the settings screen as shared static slot objects:
 * thirty-one identical Chevron slots, three ExternalMark slots, eleven BagPlate slots that each
 * pair one icon with one colour, a row about linking mail, an expand/collapse chevron and a text
 * button. Each slot is an o70 built once at class load from its own int key, false, and a v70, w70
 * or b7 object, and the getters on INSTANCE return those same objects every time. The public
 * render and on…Click methods forward to private bodies. The link row body reuses two other slots
 * as its leading and trailing content.
 */
package pro.zenridor.bag.presentation.settings;

import pro.zenridor.bag.design.BagColors;
import pro.zenridor.bag.design.components.BagComponentsKt;
import pro.zenridor.bag.design.components.BagIcons;
import pro.zenridor.bag.design.components.BagIconsKt;
import pro.zenridor.bag.l10n.L10nKt;
import pro.zenridor.bag.platform.OpenUrl_androidKt;

import unnamed.b7;
import unnamed.g51;
import unnamed.o70;
import unnamed.Unit;
import unnamed.q80;
import unnamed.Composer;
import unnamed.v51;
import unnamed.v70;
import unnamed.w70;
import unnamed.x40;
import unnamed.ComposerImpl;

public final class ComposableSingletons$SettingsScreenKt {
    /**
     * This is the single instance through which the getters are reached. The fields behind them
     * are static, so every caller sees the same slot objects.
     */
    public static final ComposableSingletons$SettingsScreenKt INSTANCE = new ComposableSingletons$SettingsScreenKt();

    /**
     * Every slot field is assigned once, in declaration order, during class initialization. None
     * is final, but nothing in this class writes to them again, so each getter keeps returning the
     * object created here.
     */
    private static v51 chevronRowFirstLambda = new o70(2101804836, false, new v70(7));

    /**
     * Across the slot fields the w70 arguments are 0 through 10 with none repeated, and the v70
     * arguments are 0 through 29 with none repeated.
     */
    private static v51 chevronRowSecondLambda = new o70(1688835692, false, new w70(0));

    /**
     * The b7 objects in this class take 23 to 29 with a zero byte; 22 is taken by the chevron slot
     * of the permissions card.
     */
    private static v51 chevronRowThirdLambda = new o70(-1235377544, false, new b7(23, (byte) 0));

    /**
     * All int keys given to o70 in this class differ from one another and from the keys in the
     * permissions and subscription card classes.
     */
    private static v51 chevronRowFourthLambda = new o70(-1211640883, false, new w70(4));

    private static v51 chevronRowFifthLambda = new o70(-1978333629, false, new w70(1));

    private static v51 chevronRowSixthLambda = new o70(-1280363578, false, new v70(13));

    private static v51 chevronRowSeventhLambda = new o70(-330931369, false, new v70(27));

    private static v51 chevronRowEighthLambda = new o70(-1258884637, false, new v70(3));

    private static v51 chevronRowNinthLambda = new o70(694565901, false, new w70(7));

    private static v51 chevronRowTenthLambda = new o70(1599546629, false, new v70(6));

    private static v51 chevronRowEleventhLambda = new o70(-1653179354, false, new v70(5));

    private static v51 chevronRowTwelfthLambda = new o70(1786425796, false, new v70(2));

    private static v51 chevronRowThirteenthLambda = new o70(-1570531111, false, new w70(10));

    private static v51 chevronRowFourteenthLambda = new o70(-812289359, false, new v70(1));

    private static v51 chevronRowFifteenthLambda = new o70(-1905684678, false, new w70(9));

    private static v51 chevronRowSixteenthLambda = new o70(-1402111281, false, new w70(2));

    private static v51 chevronRowSeventeenthLambda = new o70(752350306, false, new w70(5));

    private static v51 chevronRowEighteenthLambda = new o70(673786156, false, new b7(28, (byte) 0));

    private static v51 chevronRowNineteenthLambda = new o70(-1800575410, false, new w70(8));

    private static v51 chevronRowTwentiethLambda = new o70(-1439660000, false, new b7(24, (byte) 0));

    private static v51 chevronRowTwentyFirstLambda = new o70(-1698311027, false, new b7(27, (byte) 0));

    private static v51 chevronRowTwentySecondLambda = new o70(-973903533, false, new v70(19));

    private static v51 chevronRowTwentyThirdLambda = new o70(1123013226, false, new b7(29, (byte) 0));

    private static v51 chevronRowTwentyFourthLambda = new o70(372986582, false, new v70(9));

    private static v51 chevronRowTwentyFifthLambda = new o70(224559086, false, new b7(25, (byte) 0));

    private static v51 chevronRowTwentySixthLambda = new o70(-438622030, false, new v70(29));

    private static v51 chevronRowTwentySeventhLambda = new o70(-799856887, false, new v70(0));

    private static v51 chevronRowTwentyEighthLambda = new o70(-800721921, false, new v70(24));

    private static v51 chevronRowTwentyNinthLambda = new o70(1283500428, false, new w70(3));

    private static v51 chevronRowThirtiethLambda = new o70(1024555631, false, new v70(8));

    /**
     * This is the last of the thirty-one chevron slots. Their bodies all call
     * BagComponentsKt.Chevron with the same arguments, so the slots differ only by key and lambda
     * object.
     */
    private static v51 chevronRowThirtyFirstLambda = new o70(-9227774, false, new v70(4));

    /**
     * This is the first of three ExternalMark slots. The others are externalMarkRowThirdLambda
     * and, declared further down, externalMarkRowSecondLambda.
     */
    private static v51 externalMarkRowLambda = new o70(-981778153, false, new v70(10));

    private static v51 externalMarkRowThirdLambda = new o70(-485596554, false, new v70(11));

    /**
     * Eleven plate slots start here. Each pairs a BagIcons value with a BagColors colour and no
     * two share both, though Mail, Refresh, Crown and Key each appear with two different colours.
     */
    private static v51 bluemailPlateLambda = new o70(256859724, false, new w70(6));

    /**
     * The link-account row body reads this field directly as its leading content, and
     * getWarnMailPlateLambda returns the same object.
     */
    private static v51 warnMailPlateLambda = new o70(-1455649063, false, new v70(17));

    private static v51 warnRefreshPlateLambda = new o70(-1403970537, false, new v70(15));

    private static v51 warnCrownPlateLambda = new o70(-2065365883, false, new b7(26, (byte) 0));

    private static v51 dangerTrashPlateLambda = new o70(835633227, false, new v70(22));

    private static v51 dangerKeyPlateLambda = new o70(-1049396830, false, new v70(16));

    private static v51 dangerLogoutPlateLambda = new o70(581243820, false, new v70(21));

    /**
     * Crown and Refresh each appear twice, once with Warn and once with Brand, so a search by icon
     * alone will find two slots.
     */
    private static v51 brandCrownPlateLambda = new o70(-1749018253, false, new v70(25));

    private static v51 brandRefreshPlateLambda = new o70(353298936, false, new v70(26));

    private static v51 hintSettingsPlateLambda = new o70(446825752, false, new v70(12));

    private static v51 hintKeyPlateLambda = new o70(510917842, false, new v70(28));

    /**
     * The body of this slot reads warnMailPlateLambda and externalMarkRowSecondLambda only when it
     * runs. If it ran before class initialization finished, externalMarkRowSecondLambda, declared
     * below, would still be null.
     */
    private static v51 linkAccountRowLambda = new o70(5639930, false, new v70(20));

    /**
     * This field is declared after the link row slot that uses it. Its body is identical to the
     * other two ExternalMark bodies.
     */
    private static v51 externalMarkRowSecondLambda = new o70(640186488, false, new v70(18));

    /**
     * The body of this slot reads SettingsUi on every run to choose its icon. It is the only slot
     * here whose output depends on state outside this class.
     */
    private static v51 expandableChevronIconLambda = new o70(368835481, false, new v70(14));

    /**
     * The body of this slot pairs a text button with a click callback. The private click body next
     * to it opens a fixed address on the same host as the link row's.
     */
    private static v51 deleteAccountButtonLambda = new o70(-398192250, false, new v70(23));

    /**
     * Each render method passes composer and i unchanged to one private body and returns that
     * body's Unit, so a body can be run without going through its slot object.
     */
    public static Unit renderChevronRowFirst(Composer composer, int i) {
        return chevronRowFirstLambda$lambda$0(composer, i);
    }

    /**
     * The render methods do no checking of their own. A composer that is not a ComposerImpl fails
     * with ClassCastException inside the body.
     */
    public static Unit renderChevronRowSecond(Composer composer, int i) {
        return chevronRowSecondLambda$lambda$1(composer, i);
    }

    /**
     * A null composer passes the cast in the body and only fails when T is called on it, with
     * NullPointerException.
     */
    public static Unit renderChevronRowThird(Composer composer, int i) {
        return chevronRowThirdLambda$lambda$2(composer, i);
    }

    public static Unit renderChevronRowFourth(Composer composer, int i) {
        return chevronRowFourthLambda$lambda$3(composer, i);
    }

    public static Unit renderChevronRowFifth(Composer composer, int i) {
        return chevronRowFifthLambda$lambda$4(composer, i);
    }

    public static Unit renderChevronRowSixth(Composer composer, int i) {
        return chevronRowSixthLambda$lambda$5(composer, i);
    }

    public static Unit renderChevronRowSeventh(Composer composer, int i) {
        return chevronRowSeventhLambda$lambda$6(composer, i);
    }

    public static Unit renderChevronRowEighth(Composer composer, int i) {
        return chevronRowEighthLambda$lambda$7(composer, i);
    }

    public static Unit renderChevronRowNinth(Composer composer, int i) {
        return chevronRowNinthLambda$lambda$8(composer, i);
    }

    public static Unit renderChevronRowTenth(Composer composer, int i) {
        return chevronRowTenthLambda$lambda$9(composer, i);
    }

    /**
     * The number at the end of each private body name counts from 0 in field order, so the
     * eleventh chevron body ends in $10.
     */
    public static Unit renderChevronRowEleventh(Composer composer, int i) {
        return chevronRowEleventhLambda$lambda$10(composer, i);
    }

    public static Unit renderChevronRowTwelfth(Composer composer, int i) {
        return chevronRowTwelfthLambda$lambda$11(composer, i);
    }

    public static Unit renderChevronRowThirteenth(Composer composer, int i) {
        return chevronRowThirteenthLambda$lambda$12(composer, i);
    }

    public static Unit renderChevronRowFourteenth(Composer composer, int i) {
        return chevronRowFourteenthLambda$lambda$13(composer, i);
    }

    public static Unit renderChevronRowFifteenth(Composer composer, int i) {
        return chevronRowFifteenthLambda$lambda$14(composer, i);
    }

    public static Unit renderChevronRowSixteenth(Composer composer, int i) {
        return chevronRowSixteenthLambda$lambda$15(composer, i);
    }

    public static Unit renderChevronRowSeventeenth(Composer composer, int i) {
        return chevronRowSeventeenthLambda$lambda$16(composer, i);
    }

    public static Unit renderChevronRowEighteenth(Composer composer, int i) {
        return chevronRowEighteenthLambda$lambda$17(composer, i);
    }

    public static Unit renderChevronRowNineteenth(Composer composer, int i) {
        return chevronRowNineteenthLambda$lambda$18(composer, i);
    }

    public static Unit renderChevronRowTwentieth(Composer composer, int i) {
        return chevronRowTwentiethLambda$lambda$19(composer, i);
    }

    public static Unit renderChevronRowTwentyFirst(Composer composer, int i) {
        return chevronRowTwentyFirstLambda$lambda$20(composer, i);
    }

    public static Unit renderChevronRowTwentySecond(Composer composer, int i) {
        return chevronRowTwentySecondLambda$lambda$21(composer, i);
    }

    public static Unit renderChevronRowTwentyThird(Composer composer, int i) {
        return chevronRowTwentyThirdLambda$lambda$22(composer, i);
    }

    public static Unit renderChevronRowTwentyFourth(Composer composer, int i) {
        return chevronRowTwentyFourthLambda$lambda$23(composer, i);
    }

    public static Unit renderChevronRowTwentyFifth(Composer composer, int i) {
        return chevronRowTwentyFifthLambda$lambda$24(composer, i);
    }

    public static Unit renderChevronRowTwentySixth(Composer composer, int i) {
        return chevronRowTwentySixthLambda$lambda$25(composer, i);
    }

    public static Unit renderChevronRowTwentySeventh(Composer composer, int i) {
        return chevronRowTwentySeventhLambda$lambda$26(composer, i);
    }

    public static Unit renderChevronRowTwentyEighth(Composer composer, int i) {
        return chevronRowTwentyEighthLambda$lambda$27(composer, i);
    }

    public static Unit renderChevronRowTwentyNinth(Composer composer, int i) {
        return chevronRowTwentyNinthLambda$lambda$28(composer, i);
    }

    public static Unit renderChevronRowThirtieth(Composer composer, int i) {
        return chevronRowThirtiethLambda$lambda$29(composer, i);
    }

    public static Unit renderChevronRowThirtyFirst(Composer composer, int i) {
        return chevronRowThirtyFirstLambda$lambda$30(composer, i);
    }

    /**
     * The three ExternalMark bodies are identical, so the choice of render method here does not
     * change what is drawn.
     */
    public static Unit renderExternalMarkRow(Composer composer, int i) {
        return externalMarkRowLambda$lambda$31(composer, i);
    }

    public static Unit renderExternalMarkRowThird(Composer composer, int i) {
        return externalMarkRowThirdLambda$lambda$32(composer, i);
    }

    /**
     * Plate render methods are named by colour and then icon; this one runs the Mail plate in the
     * Blue colour.
     */
    public static Unit renderBluemailPlate(Composer composer, int i) {
        return bluemailPlateLambda$lambda$33(composer, i);
    }

    /**
     * This runs the same body that the link row shows as its leading content, but on its own.
     */
    public static Unit renderWarnMailPlate(Composer composer, int i) {
        return warnMailPlateLambda$lambda$34(composer, i);
    }

    public static Unit renderWarnRefreshPlate(Composer composer, int i) {
        return warnRefreshPlateLambda$lambda$35(composer, i);
    }

    public static Unit renderWarnCrownPlate(Composer composer, int i) {
        return warnCrownPlateLambda$lambda$36(composer, i);
    }

    public static Unit renderDangerTrashPlate(Composer composer, int i) {
        return dangerTrashPlateLambda$lambda$37(composer, i);
    }

    public static Unit renderDangerKeyPlate(Composer composer, int i) {
        return dangerKeyPlateLambda$lambda$38(composer, i);
    }

    public static Unit renderDangerLogoutPlate(Composer composer, int i) {
        return dangerLogoutPlateLambda$lambda$39(composer, i);
    }

    public static Unit renderBrandCrownPlate(Composer composer, int i) {
        return brandCrownPlateLambda$lambda$40(composer, i);
    }

    public static Unit renderBrandRefreshPlate(Composer composer, int i) {
        return brandRefreshPlateLambda$lambda$41(composer, i);
    }

    public static Unit renderHintSettingsPlate(Composer composer, int i) {
        return hintSettingsPlateLambda$lambda$42(composer, i);
    }

    public static Unit renderHintKeyPlate(Composer composer, int i) {
        return hintKeyPlateLambda$lambda$43(composer, i);
    }

    /**
     * This runs the link row body, which builds its own click callback. onLinkAccountRowClick
     * below calls the private address-opening body directly, with no composer involved.
     */
    public static Unit renderLinkAccountRow(Composer composer, int i) {
        return linkAccountRowLambda$lambda$44(composer, i);
    }

    /**
     * Calls openUrl on each invocation and keeps no state between calls.
     */
    public static Unit onLinkAccountRowClick() {
        return linkAccountRowLambda$lambda$44$lambda$43();
    }

    public static Unit renderExternalMarkRowSecond(Composer composer, int i) {
        return externalMarkRowSecondLambda$lambda$45(composer, i);
    }

    /**
     * The icon chosen by this body depends on SettingsUi at the moment of the call, so two calls
     * can draw different icons.
     */
    public static Unit renderExpandableChevronIcon(Composer composer, int i) {
        return expandableChevronIconLambda$lambda$47(composer, i);
    }

    public static Unit renderDeleteAccountButton(Composer composer, int i) {
        return deleteAccountButtonLambda$lambda$48(composer, i);
    }

    /**
     * Calls openUrl with the deletion address every time; this method has no confirmation step of
     * its own.
     */
    public static Unit onDeleteAccountButtonClick() {
        return deleteAccountButtonLambda$lambda$48$lambda$47();
    }

    private static final Unit chevronRowFirstLambda$lambda$0(Composer composer, int i) {
        // shouldRun is false exactly when the two low bits of i are 10 in binary, so i = 2 or 6
        // yields false and 0, 1, 3, 4, 5 and 7 yield true.
        boolean shouldRun = (i & 3) != 2;
        // forceBit is 1 for any odd i. When it is 1, shouldRun is always true, because the two low
        // bits are then 01 or 11, never 10.
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // Draws the content unless the composer can skip this group
        if (composerImpl.T(forceBit, shouldRun)) {
            // Chevron gets 0 as its second argument in every chevron body here. Changing it in one
            // place makes that slot differ from the other thirty.
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            // This branch runs when T returns false. W is then the only call made on the composer,
            // and nothing is drawn.
            composerImpl.W();
        }
        // The body returns the shared Unit.INSTANCE whichever branch ran.
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowSecondLambda$lambda$1(Composer composer, int i) {
        // A negative i works the same way. -2 & 3 is 2, so shouldRun is false, and -1 & 3 is 3, so
        // it is true.
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // Both arguments to T come from i alone; the slot's o70 key plays no part in this
        // decision.
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowThirdLambda$lambda$2(Composer composer, int i) {
        // Bits above the lowest two never change the outcome: i = 10 behaves like i = 2 (false)
        // and i = 11 like i = 3 (true).
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    /**
     * No chevron body reads any field of the class. For the same i and the same result from T,
     * each makes the same calls whichever slot or render method reaches it.
     */
    private static final Unit chevronRowFourthLambda$lambda$3(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowFifthLambda$lambda$4(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowSixthLambda$lambda$5(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowSeventhLambda$lambda$6(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowEighthLambda$lambda$7(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowNinthLambda$lambda$8(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowTenthLambda$lambda$9(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowEleventhLambda$lambda$10(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowTwelfthLambda$lambda$11(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowThirteenthLambda$lambda$12(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowFourteenthLambda$lambda$13(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowFifteenthLambda$lambda$14(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowSixteenthLambda$lambda$15(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowSeventeenthLambda$lambda$16(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowEighteenthLambda$lambda$17(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowNineteenthLambda$lambda$18(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowTwentiethLambda$lambda$19(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowTwentyFirstLambda$lambda$20(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowTwentySecondLambda$lambda$21(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowTwentyThirdLambda$lambda$22(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowTwentyFourthLambda$lambda$23(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowTwentyFifthLambda$lambda$24(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowTwentySixthLambda$lambda$25(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowTwentySeventhLambda$lambda$26(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowTwentyEighthLambda$lambda$27(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowTwentyNinthLambda$lambda$28(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowThirtiethLambda$lambda$29(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit chevronRowThirtyFirstLambda$lambda$30(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.Chevron(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    /**
     * The gate is the same as in the chevron bodies, but this body draws
     * BagComponentsKt.ExternalMark, again with 0 as its second argument.
     */
    private static final Unit externalMarkRowLambda$lambda$31(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.ExternalMark(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit externalMarkRowThirdLambda$lambda$32(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.ExternalMark(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit bluemailPlateLambda$lambda$33(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            // Every plate body passes false as the third argument and 6 and 4 as the last two
            // ints. Only the icon and the colour read from BagColors.INSTANCE change between them.
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Mail, BagColors.INSTANCE.getBlue_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit warnMailPlateLambda$lambda$34(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            // The icon is the same as the Blue plate's, with the Warn colour. This is the object
            // the link row puts in its leading position.
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Mail, BagColors.INSTANCE.getWarn_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit warnRefreshPlateLambda$lambda$35(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            // Refresh appears with Warn here and with Brand in brandRefreshPlate; the two bodies
            // differ only in the colour getter.
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Refresh, BagColors.INSTANCE.getWarn_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit warnCrownPlateLambda$lambda$36(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Crown, BagColors.INSTANCE.getWarn_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit dangerTrashPlateLambda$lambda$37(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            // Trash appears in this plate body only, paired with the Danger colour.
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Trash, BagColors.INSTANCE.getDanger_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit dangerKeyPlateLambda$lambda$38(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            // Key appears again in hintKeyPlate with the Hint colour. The two bodies differ only
            // in that colour.
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Key, BagColors.INSTANCE.getDanger_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit dangerLogoutPlateLambda$lambda$39(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            // Logout appears in this plate body only, paired with the Danger colour.
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Logout, BagColors.INSTANCE.getDanger_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit brandCrownPlateLambda$lambda$40(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Crown, BagColors.INSTANCE.getBrand_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit brandRefreshPlateLambda$lambda$41(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Refresh, BagColors.INSTANCE.getBrand_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit hintSettingsPlateLambda$lambda$42(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            // Settings appears in this plate body only, paired with the Hint colour.
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Settings, BagColors.INSTANCE.getHint_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit hintKeyPlateLambda$lambda$43(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.BagPlate_3IgeMak(BagIcons.Key, BagColors.INSTANCE.getHint_0d7_KjU(), false, composerImpl, 6, 4);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit linkAccountRowLambda$lambda$44(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            // tr is called on every run of the body, so title and subtitle reflect what tr returns
            // at that time rather than a value fixed at class load.
            String title = L10nKt.tr("\u041f\u0440\u0438\u0432\u044f\u0437\u0430\u0442\u044c \u043f\u043e\u0447\u0442\u0443");
            String subtitle = L10nKt.tr("\u0411\u0435\u0437 \u043f\u043e\u0447\u0442\u044b \u0430\u043a\u043a\u0430\u0443\u043d\u0442 \u043d\u0435 \u0432\u0435\u0440\u043d\u0443\u0442\u044c, \u0435\u0441\u043b\u0438 \u043f\u043e\u0442\u0435\u0440\u044f\u0435\u0442\u0435 \u043a\u043b\u044e\u0447");
            // These read the static fields directly instead of through the getters; both paths
            // give the same objects.
            v51 leading = warnMailPlateLambda;
            v51 trailing = externalMarkRowSecondLambda;
            // The click callback is built only when Q returns the q80.a marker. In that case a new
            // x40(3) is created and passed to k0. Any other value from Q is used in place of a new
            // callback.
            Object onClick = composerImpl.Q();
            if (onClick == q80.a) {
                onClick = new x40(3);
                composerImpl.k0(onClick);
            }
            // The callback is cast to g51 here, so a value from Q that is not a g51 fails with
            // ClassCastException.
            BagComponentsKt.BagRow_RFMEUTM(title, subtitle, leading, trailing, (g51) onClick, false, 0L, composerImpl, 28032, 96);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit linkAccountRowLambda$lambda$44$lambda$43() {
        // Opens a fixed address. The delete click body below opens a path under the same host.
        OpenUrl_androidKt.openUrl("https://service.example");
        return Unit.INSTANCE;
    }

    private static final Unit externalMarkRowSecondLambda$lambda$45(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            BagComponentsKt.ExternalMark(composerImpl, 0);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit expandableChevronIconLambda$lambda$47(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            // getExpanded true picks ChevronUp and false picks ChevronDown. The 20.0F, the Hint
            // colour and the other arguments are the same in both cases.
            BagIconsKt.BagIcon_EOp_iR4(SettingsUi.INSTANCE.getExpanded() ? BagIcons.ChevronUp : BagIcons.ChevronDown,
                    20.0F, BagColors.INSTANCE.getHint_0d7_KjU(), false, null, false, composerImpl, 48, 56);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit deleteAccountButtonLambda$lambda$48(Composer composer, int i) {
        boolean shouldRun = (i & 3) != 2;
        int forceBit = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.T(forceBit, shouldRun)) {
            // The label comes from tr on every run, as in the link row body.
            String label = L10nKt.tr("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u043d\u0430 \u0441\u0430\u0439\u0442\u0435");
            // This follows the same build-once pattern as the link row: a new x40(4) is made and
            // passed to k0 only when Q returns q80.a.
            Object onClick = composerImpl.Q();
            if (onClick == q80.a) {
                onClick = new x40(4);
                composerImpl.k0(onClick);
            }
            // The trailing arguments, 48 and 28, match the subscription card's button call
            // exactly.
            BagComponentsKt.BagTextButton_uDo3WH8(label, (g51) onClick, false, 0L, null, composerImpl, 48, 28);
        } else {
            composerImpl.W();
        }
        return Unit.INSTANCE;
    }

    private static final Unit deleteAccountButtonLambda$lambda$48$lambda$47() {
        OpenUrl_androidKt.openUrl("https://service.example/account/delete");
        return Unit.INSTANCE;
    }

    /**
     * Getters return the static slot objects themselves. They are instance methods, so callers
     * reach them through INSTANCE.
     */
    public final v51 getBluemailPlateLambda() {
        return bluemailPlateLambda;
    }

    public final v51 getBrandCrownPlateLambda() {
        return brandCrownPlateLambda;
    }

    public final v51 getBrandRefreshPlateLambda() {
        return brandRefreshPlateLambda;
    }

    public final v51 getChevronRowEighteenthLambda() {
        return chevronRowEighteenthLambda;
    }

    public final v51 getChevronRowEighthLambda() {
        return chevronRowEighthLambda;
    }

    public final v51 getChevronRowEleventhLambda() {
        return chevronRowEleventhLambda;
    }

    public final v51 getChevronRowFifteenthLambda() {
        return chevronRowFifteenthLambda;
    }

    public final v51 getChevronRowFifthLambda() {
        return chevronRowFifthLambda;
    }

    public final v51 getChevronRowFirstLambda() {
        return chevronRowFirstLambda;
    }

    public final v51 getChevronRowFourteenthLambda() {
        return chevronRowFourteenthLambda;
    }

    public final v51 getChevronRowFourthLambda() {
        return chevronRowFourthLambda;
    }

    public final v51 getChevronRowNineteenthLambda() {
        return chevronRowNineteenthLambda;
    }

    public final v51 getChevronRowNinthLambda() {
        return chevronRowNinthLambda;
    }

    public final v51 getChevronRowSecondLambda() {
        return chevronRowSecondLambda;
    }

    public final v51 getChevronRowSeventeenthLambda() {
        return chevronRowSeventeenthLambda;
    }

    public final v51 getChevronRowSeventhLambda() {
        return chevronRowSeventhLambda;
    }

    public final v51 getChevronRowSixteenthLambda() {
        return chevronRowSixteenthLambda;
    }

    public final v51 getChevronRowSixthLambda() {
        return chevronRowSixthLambda;
    }

    public final v51 getChevronRowTenthLambda() {
        return chevronRowTenthLambda;
    }

    public final v51 getChevronRowThirdLambda() {
        return chevronRowThirdLambda;
    }

    public final v51 getChevronRowThirteenthLambda() {
        return chevronRowThirteenthLambda;
    }

    public final v51 getChevronRowTwelfthLambda() {
        return chevronRowTwelfthLambda;
    }

    public final v51 getChevronRowTwentiethLambda() {
        return chevronRowTwentiethLambda;
    }

    public final v51 getChevronRowTwentyEighthLambda() {
        return chevronRowTwentyEighthLambda;
    }

    public final v51 getChevronRowTwentyFifthLambda() {
        return chevronRowTwentyFifthLambda;
    }

    public final v51 getChevronRowTwentyFirstLambda() {
        return chevronRowTwentyFirstLambda;
    }

    public final v51 getChevronRowTwentyFourthLambda() {
        return chevronRowTwentyFourthLambda;
    }

    public final v51 getChevronRowTwentyNinthLambda() {
        return chevronRowTwentyNinthLambda;
    }

    public final v51 getChevronRowTwentySecondLambda() {
        return chevronRowTwentySecondLambda;
    }

    public final v51 getChevronRowTwentySeventhLambda() {
        return chevronRowTwentySeventhLambda;
    }

    public final v51 getChevronRowTwentySixthLambda() {
        return chevronRowTwentySixthLambda;
    }

    public final v51 getChevronRowTwentyThirdLambda() {
        return chevronRowTwentyThirdLambda;
    }

    public final v51 getChevronRowThirtiethLambda() {
        return chevronRowThirtiethLambda;
    }

    public final v51 getChevronRowThirtyFirstLambda() {
        return chevronRowThirtyFirstLambda;
    }

    public final v51 getDangerKeyPlateLambda() {
        return dangerKeyPlateLambda;
    }

    public final v51 getDangerLogoutPlateLambda() {
        return dangerLogoutPlateLambda;
    }

    public final v51 getDangerTrashPlateLambda() {
        return dangerTrashPlateLambda;
    }

    /**
     * Returns the slot holding the delete-address button, the same object created at class load.
     */
    public final v51 getDeleteAccountButtonLambda() {
        return deleteAccountButtonLambda;
    }

    /**
     * The returned object never changes, but what its body draws does, because the body reads
     * SettingsUi on each run.
     */
    public final v51 getExpandableChevronIconLambda() {
        return expandableChevronIconLambda;
    }

    public final v51 getExternalMarkRowLambda() {
        return externalMarkRowLambda;
    }

    public final v51 getExternalMarkRowSecondLambda() {
        return externalMarkRowSecondLambda;
    }

    public final v51 getExternalMarkRowThirdLambda() {
        return externalMarkRowThirdLambda;
    }

    public final v51 getHintKeyPlateLambda() {
        return hintKeyPlateLambda;
    }

    public final v51 getHintSettingsPlateLambda() {
        return hintSettingsPlateLambda;
    }

    /**
     * Returns the link row slot. Its body in turn uses the objects returned by
     * getWarnMailPlateLambda and getExternalMarkRowSecondLambda.
     */
    public final v51 getLinkAccountRowLambda() {
        return linkAccountRowLambda;
    }

    public final v51 getWarnCrownPlateLambda() {
        return warnCrownPlateLambda;
    }

    public final v51 getWarnMailPlateLambda() {
        return warnMailPlateLambda;
    }

    public final v51 getWarnRefreshPlateLambda() {
        return warnRefreshPlateLambda;
    }
}
