/*
 * Builds a dialog from a tone, a title, an optional message, detail lines, a hint, custom content,
 * error text and confirm/secondary actions, with a tone badge at its top. BagDialog fills in
 * defaults picked by bits of the defaults mask and builds a dismiss callback. It then hands g05.a
 * a chain of nested lambdas: dialogSection supplies the text color, capScaledSection wraps the
 * result in BagThemeKt.CapFontScale, and dialogContent lays the sections out in a column. Both
 * public functions store a restart lambda on the scope from composerImpl.u(); it calls them again
 * with the same arguments and with bit 0 of changed set.
 */
package pro.zenridor.bag.design.components;

import java.util.List;

import pro.zenridor.bag.design.BagColors;
import pro.zenridor.bag.design.BagThemeKt;
import pro.zenridor.bag.l10n.L10nKt;

import unnamed.az2;
import unnamed.bg2;
import unnamed.bp4;
import unnamed.cl4;
import unnamed.cv0;
import unnamed.cx4;
import unnamed.d40;
import unnamed.ew4;
import unnamed.f05;
import unnamed.fs;
import unnamed.g05;
import unnamed.g50;
import unnamed.g51;
import unnamed.hc3;
import unnamed.i50;
import unnamed.ic3;
import unnamed.io4;
import unnamed.ip4;
import unnamed.jj;
import unnamed.jy4;
import unnamed.k40;
import unnamed.kc1;
import unnamed.lu;
import unnamed.ly3;
import unnamed.m80;
import unnamed.mn0;
import unnamed.mx4;
import unnamed.oc3;
import unnamed.oj;
import unnamed.p90;
import unnamed.pb4;
import unnamed.pc3;
import unnamed.pf;
import unnamed.q80;
import unnamed.qt2;
import unnamed.qy4;
import unnamed.r5;
import unnamed.r73;
import unnamed.r80;
import unnamed.rm0;
import unnamed.s62;
import unnamed.s90;
import unnamed.sa1;
import unnamed.so4;
import unnamed.sw4;
import unnamed.tb0;
import unnamed.td2;
import unnamed.tx4;
import unnamed.v14;
import unnamed.v51;
import unnamed.wh0;
import unnamed.wt;
import unnamed.yf2;
import unnamed.z31;
import unnamed.z80;

public final class BagDialogKt {
    /**
     * Each parameter owns a bit slot in dirty (first twelve) or dirty1 (content, details, hint). A
     * slot that is still 0 in changed is filled with one of two values chosen by a composer check.
     * The defaults mask marks omitted arguments: 0x40 secondaryText, 0x80 icons, 0x100 persistent,
     * 0x200 errorText, 0x400 content, 0x800 details, 0x1000 hint. A default bit forces the slot to
     * its top value, or skips the check for secondaryText and icons.
     */
    public static final void BagDialog(BagTone tone, String title, String message, String confirmText, g51 onConfirm,
            g51 onSecondary, String secondaryText, BagIcons icons, boolean persistent, String errorText, v51 content,
            List<String> details, String hint, r80 composer, int changed, int changed1, int defaults) {
        int dirty = changed;
        int dirty1 = changed1;
        z80 composerImpl = (z80) composer;
        composerImpl.c0(-1076802111);
        // The tone slot is compared by ordinal rather than by reference, so two calls with the
        // same enum constant give the same slot value.
        if ((changed & 6) == 0) {
            dirty = (composerImpl.e(tone.ordinal()) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composerImpl.g(title) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.g(message) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composerImpl.g(confirmText) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composerImpl.i(onConfirm) ? 16384 : 8192;
        }
        if ((changed & 0x30000) == 0) {
            dirty |= composerImpl.i(onSecondary) ? 131072 : 65536;
        }
        String secondaryLabel;
        if ((changed & 0x180000) == 0) {
            secondaryLabel = secondaryText;
            // When the default bit 0x40 is set, the check on secondaryText is skipped and the slot
            // gets 524288, because the value actually used is computed later.
            dirty |= (defaults & 0x40) == 0 && composerImpl.g(secondaryText) ? 1048576 : 524288;
        } else {
            secondaryLabel = secondaryText;
        }
        if ((changed & 0xc00000) == 0) {
            // A null icons is compared as ordinal -1, so it never matches a real constant, whose
            // ordinal is at least 0.
            dirty |= (defaults & 0x80) == 0 && composerImpl.e(icons == null ? -1 : icons.ordinal()) ? 8388608 : 4194304;
        }
        int persistentDefault = defaults & 0x100;
        if (persistentDefault != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= composerImpl.h(persistent) ? 67108864 : 33554432;
        }
        int errorDefault = defaults & 0x200;
        String errorLabel;
        if (errorDefault != 0) {
            dirty |= 0x30000000;
            errorLabel = errorText;
        } else {
            errorLabel = errorText;
            if ((changed & 0x30000000) == 0) {
                dirty |= composerImpl.g(errorText) ? 536870912 : 268435456;
            }
        }
        int contentDefault = defaults & 0x400;
        if (contentDefault != 0) {
            dirty1 = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            dirty1 = changed1 | (composerImpl.i(content) ? 4 : 2);
        }
        int detailsDefault = defaults & 0x800;
        if (detailsDefault != 0) {
            dirty1 |= 0x30;
        } else if ((changed1 & 0x30) == 0) {
            // Bit 0x40 of changed1 picks which of the two composer checks compares the details
            // list.
            dirty1 |= ((changed1 & 0x40) == 0 ? composerImpl.g(details) : composerImpl.i(details)) ? 32 : 16;
        }
        int hintDefault = defaults & 0x1000;
        int dirty2;
        if (hintDefault != 0) {
            dirty2 = dirty1 | 0x180;
        } else {
            dirty2 = (changed1 & 0x180) == 0 ? dirty1 | (composerImpl.g(hint) ? 256 : 128) : dirty1;
        }
        int changedBit = 1;
        String hintValue;
        BagIcons iconValue;
        v51 contentValue;
        List detailsValue;
        // The second argument is false only when every masked slot of dirty equals the pattern
        // 0x12492492 (306783378), with value 2 in each three-bit slot, and dirty2 masked by 0x93
        // equals 146 (0x92), the same pattern for its three slots. Any other slot value, or bit 0
        // of dirty, goes into the call that chooses between the full body and the else branch.
        if (composerImpl.T(dirty & 1, (dirty & 0x12492493) != 306783378 || (dirty2 & 0x93) != 146)) {
            composerImpl.Y();
            List resolvedDetails;
            String resolvedHint;
            BagIcons resolvedIcons;
            // With bit 0 of changed set, which the restart lambda always sets, and C() false, the
            // passed values are used as they are. The default slots are still cleared so they are
            // not treated as compared.
            if ((changed & 1) != 0 && !composerImpl.C()) {
                composerImpl.W();
                if ((defaults & 0x40) != 0) {
                    // Clears the secondaryText slot, bits 0x380000, when its value came from the
                    // default.
                    dirty &= ~0x380000;
                }
                contentValue = content;
                resolvedDetails = details;
                // 0xfe3fffff clears bits 0x1c00000, the three-bit icons slot, when icons was
                // defaulted.
                dirty = (defaults & 0x80) != 0 ? dirty & 0xfe3fffff : dirty;
                resolvedHint = hint;
                resolvedIcons = icons;
            } else {
                // Apply default parameter values
                if ((defaults & 0x40) != 0) {
                    // The default secondary label is the fixed string run through L10nKt.tr, so it
                    // follows the current localization.
                    secondaryLabel = L10nKt.tr("\u041e\u0442\u043c\u0435\u043d\u0430");
                    dirty &= ~0x380000;
                }
                if ((defaults & 0x80) != 0) {
                    // A defaulted icon comes from the tone, so each tone supplies its own badge
                    // icon unless icons is given.
                    resolvedIcons = tone.getIcon();
                    dirty = 0xfe3fffff & dirty;
                } else {
                    resolvedIcons = icons;
                }
                if (persistentDefault != 0) {
                    persistent = false;
                }
                if (errorDefault != 0) {
                    errorLabel = null;
                }
                if (contentDefault != 0) {
                    contentValue = null;
                } else {
                    contentValue = content;
                }
                // An omitted details list becomes cv0.f. Later code calls details.isEmpty(), so a
                // null list passed without the 0x800 bit would throw NullPointerException.
                resolvedDetails = detailsDefault != 0 ? cv0.f : details;
                if (hintDefault != 0) {
                    resolvedHint = null;
                } else {
                    resolvedHint = hint;
                }
            }
            composerImpl.r();
            // The dismiss lambda captures only onSecondary and persistent, so it is rebuilt only
            // when the persistent slot (0xe000000) equals 67108864 or the onSecondary slot
            // (0x70000) equals 131072. Otherwise the stored instance from Q() is reused.
            int invalid = ((0xe000000 & dirty) == 67108864 ? 1 : 0) | ((dirty & 0x70000) != 131072 ? 0 : changedBit);
            Object remembered = composerImpl.Q();
            if (invalid != 0 || remembered == q80.a) {
                // Copied into its own local so the lambda captures a value that does not change
                // after this point.
                boolean blockDismiss = persistent;
                remembered = (g51) () -> dialogContent$lambda$1$lambda$0(onSecondary, blockDismiss);
                composerImpl.k0(remembered);
            }
            g51 dismissRequest = (g51) remembered;
            // The dialog can only be dismissed when it is not persistent
            boolean dismissible = !persistent;
            // Both flags passed to mn0 follow !persistent. The leading 4 is passed unchanged.
            mn0 properties = new mn0(4, dismissible, dismissible);
            BagIcons shownIcons = resolvedIcons;
            List shownDetails = resolvedDetails;
            String shownHint = resolvedHint;
            v51 shownContent = contentValue;
            String shownError = errorLabel;
            // These copies exist so the section lambda captures the resolved values, including
            // defaults filled in above, rather than the raw parameters.
            boolean shownPersistent = persistent;
            String shownSecondary = secondaryLabel;
            g05.a(dismissRequest, properties,
                    bp4.i(1378979800,
                    (v51) (sectionComposer, sectionChanged) -> dialogSection$lambda$10(tone, shownIcons, title, message,
                    shownDetails, shownHint, shownContent, shownError, confirmText, onConfirm, shownPersistent,
                    shownSecondary, onSecondary, (r80) sectionComposer, (Integer) sectionChanged), composerImpl),
                    composerImpl, 384);
            hintValue = shownHint;
            iconValue = shownIcons;
            detailsValue = shownDetails;
        } else {
            composerImpl.W();
            iconValue = icons;
            contentValue = content;
            hintValue = hint;
            detailsValue = details;
        }
        r73 scope = composerImpl.u();
        if (scope != null) {
            String restartSecondary = secondaryLabel;
            BagIcons restartIcons = iconValue;
            boolean restartPersistent = persistent;
            String restartError = errorLabel;
            v51 restartContent = contentValue;
            List restartDetails = detailsValue;
            String restartHint = hintValue;
            scope.d = (scopeComposer, scopeChanged) -> dialogStateUpdate$lambda$4(tone, title, message, confirmText,
                    onConfirm, onSecondary, restartSecondary, restartIcons, restartPersistent, restartError,
                    restartContent, restartDetails, restartHint, changed, changed1, defaults, (r80) scopeComposer,
                    (Integer) scopeChanged);
        }
    }

    /**
     * Any dismiss request from outside the buttons runs onSecondary, unless the dialog is
     * persistent, in which case the request does nothing. This adds to the mn0 flags, which
     * already follow !persistent.
     */
    private static final pb4 dialogContent$lambda$1$lambda$0(g51 onSecondary, boolean persistent) {
        if (!persistent) {
            onSecondary.invoke();
        }
        return pb4.a;
    }

    private static final pb4 dialogSection$lambda$10(BagTone tone, BagIcons icons, String title, String message,
            List details, String hint, v51 content, String errorText, String confirmText, g51 onConfirm,
            boolean persistent, String secondaryText, g51 onSecondary, r80 composer, int changed) {
        // (changed & 3) != 2 is true unless the incoming low bits are exactly 2; together with bit
        // 0 it decides whether the body runs or W() is called.
        boolean shouldCompose = (changed & 3) != 2;
        int forceBit = changed & 1;
        z80 composerImpl = (z80) composer;
        if (composerImpl.T(forceBit, shouldCompose)) {
            // dialogShape is created once here and shared by the clip, the border and the content
            // lambda, so all three use the same 28-unit shape.
            hc3 dialogShape = ic3.a(28.0F);
            s90 contentColorLocal = tb0.a;
            long textColor = BagColors.INSTANCE.getText_0d7_KjU();
            // The BagColors text color is supplied through tb0.a around everything below, so text
            // without an explicit color falls back to it.
            ew4.a(contentColorLocal.a(new k40(textColor)),
                    bp4.i(-327629672,
                    (v51) (scaledComposer, scaledChanged) -> capScaledSection$lambda$10(dialogShape, tone, icons, title,
                    message, details, hint, content, errorText, confirmText, onConfirm, persistent, secondaryText,
                    onSecondary, (r80) scaledComposer, (Integer) scaledChanged), composerImpl), composerImpl, 56);
        } else {
            composerImpl.W();
        }
        return pb4.a;
    }

    private static final pb4 capScaledSection$lambda$10(hc3 dialogShape, BagTone tone, BagIcons icons, String title,
            String message, List details, String hint, v51 content, String errorText, String confirmText,
            g51 onConfirm, boolean persistent, String secondaryText, g51 onSecondary, r80 composer, int changed) {
        boolean shouldCompose = (changed & 3) != 2;
        int forceBit = changed & 1;
        z80 composerImpl = (z80) composer;
        if (composerImpl.T(forceBit, shouldCompose)) {
            // The whole dialog body is wrapped in BagThemeKt.CapFontScale before dialogContent
            // runs.
            BagThemeKt.CapFontScale(bp4.i(1408116654,
                    (v51) (innerComposer, innerChanged) -> dialogContent(dialogShape, tone, icons, title, message,
                    details, hint, content, errorText, confirmText, onConfirm, persistent, secondaryText, onSecondary,
                    (r80) innerComposer, (Integer) innerChanged), composerImpl), composerImpl, 6);
        } else {
            composerImpl.W();
        }
        return pb4.a;
    }

    private static final pb4 dialogContent(hc3 dialogShape, BagTone tone, BagIcons icons, String title,
            String message, List details, String hint, v51 content, String errorText, String confirmText,
            g51 onConfirm, boolean persistent, String secondaryText, g51 onSecondary, r80 composer, int changed) {
        boolean shouldCompose = (changed & 3) != 2;
        int forceBit = changed & 1;
        z80 composerImpl = (z80) composer;
        if (composerImpl.T(forceBit, shouldCompose)) {
            yf2 modifier = yf2.a;
            // The modifier chain runs in order: appear motion, then the qy4 calls with 400 and
            // 1.0, then a clip to dialogShape. The clip comes before the background and border, so
            // both follow the shape.
            bg2 clipped = so4.a(qy4.e(qy4.p(MotionKt.bagAppear(modifier), 400.0F), 1.0F), dialogShape);
            k40[] edgeColors = new k40[2];
            k40[] glassColors = new k40[2];
            BagColors colors = BagColors.INSTANCE;
            // The panel background is the BagColors background with factor 0.94, drawn under the
            // glass layer.
            long background = k40.b(0.94F, colors.getBackground_0d7_KjU());
            kc1 rectangle = tx4.a;
            bg2 filled = cl4.e(clipped, rectangle, background);
            long glassTop = colors.getGlassTop_0d7_KjU();
            glassColors[0] = new k40(glassTop);
            long glassBottom = colors.getGlassBottom_0d7_KjU();
            glassColors[1] = new k40(glassBottom);
            // The glass fill and the edge brush each use a two-color list from BagColors, top then
            // bottom, through rm0.i with the same 0, 0, 14 arguments.
            bg2 glass = cl4.d(filled, rm0.i(d40.p(glassColors), 0.0F, 0.0F, 14));
            long glassEdgeTop = colors.getGlassEdgeTop_0d7_KjU();
            edgeColors[0] = new k40(glassEdgeTop);
            long glassEdgeBottom = colors.getGlassEdgeBottom_0d7_KjU();
            edgeColors[1] = new k40(glassEdgeBottom);
            s62 edgeBrush = rm0.i(d40.p(edgeColors), 0.0F, 0.0F, 14);
            // The 1-unit border reuses dialogShape. Padding of 24, 28, 24 and 16 is applied to the
            // result of jy4.g.
            bg2 columnModifier = cx4.i(jy4.g(glass.e(new wt(1.0F, edgeBrush, dialogShape)), jy4.c(composerImpl)), 24.0F,
                    28.0F, 24.0F, 16.0F);
            fs centerHorizontally = sa1.t;
            jj top = oj.c;
            // The column uses the top arrangement and sa1.t for horizontal placement, with 48 as
            // its flags.
            i50 columnPolicy = g50.a(top, centerHorizontally, composerImpl, 48);
            int keyHash = Long.hashCode(composerImpl.T);
            az2 localMap = composerImpl.m();
            bg2 materialized = ip4.d(composerImpl, columnModifier);
            p90 constructor = m80.b;
            // Every layout node here follows the same order: e0(), then l(constructor) when S is
            // true or n0() otherwise. After that come the measure policy, the local map, the key
            // hash, applyKeyHash and the materialized modifier, and finally the children and the
            // q(true) that closes the node.
            composerImpl.e0();
            if (composerImpl.S) {
                composerImpl.l(constructor);
            } else {
                composerImpl.n0();
            }
            pf setMeasurePolicy = m80.f;
            mx4.e(composerImpl, setMeasurePolicy, columnPolicy);
            pf setLocalMap = m80.e;
            mx4.e(composerImpl, setLocalMap, localMap);
            Integer boxedKeyHash = keyHash;
            pf setKeyHash = m80.g;
            mx4.b(composerImpl, boxedKeyHash, setKeyHash);
            r5 applyKeyHash = m80.h;
            mx4.c(composerImpl, applyKeyHash);
            pf setModifier = m80.d;
            mx4.e(composerImpl, setModifier, materialized);
            // Badge with the default size; the flag value 4 selects the 56-unit size in
            // BagToneBadge_6a0pyJM.
            BagToneBadge_6a0pyJM(tone, icons, 0.0F, composerImpl, 0, 4);
            io4.b(composerImpl, qy4.h(modifier, 16.0F));
            // The title is always shown, in the text color with sw4 values 19 and 24.
            v14.b(title, null, colors.getText_0d7_KjU(), sw4.f(19), z31.n, null, 0L, new ly3(3), sw4.f(24), 0, false, 0,
                    0, null, composerImpl, 1597440, 48, 258986);
            // Each optional section opens a group, either through qt2.v with a spacing of 8, 12,
            // 10, 16 or 12 or through b0 with its own key. Both branches end with q(false), so the
            // number of open and close calls is the same whichever path runs.
            if (message != null && message.length() != 0) {
                qt2.v(composerImpl, -306900376, modifier, 8.0F, composerImpl);
                long messageColor = k40.b(0.72F, colors.getText_0d7_KjU());
                long messageSize = sw4.e(14.5);
                long messageLineHeight = sw4.f(21);
                v14.b(message, null, messageColor, messageSize, null, null, 0L, new ly3(3), messageLineHeight, 0, false,
                        0, 0, null, composerImpl, 24576, 48, 259050);
                composerImpl.q(false);
            } else {
                composerImpl.b0(-306694722);
                composerImpl.q(false);
            }
            // The details well is a full-width column, clipped to a 16-unit shape with the well
            // color and padding of 14 and 10; it holds one row per string in list order.
            if (!details.isEmpty()) {
                qt2.v(composerImpl, -306488231, modifier, 12.0F, composerImpl);
                bg2 wellModifier = cx4.g(cl4.e(so4.a(qy4.e(modifier, 1.0F), ic3.a(16.0F)), rectangle,
                        colors.getWell_0d7_KjU()), 14.0F, 10.0F);
                i50 wellPolicy = g50.a(top, sa1.s, composerImpl, 0);
                int wellKeyHash = Long.hashCode(composerImpl.T);
                az2 wellLocalMap = composerImpl.m();
                bg2 wellMaterialized = ip4.d(composerImpl, wellModifier);
                composerImpl.e0();
                if (composerImpl.S) {
                    composerImpl.l(constructor);
                } else {
                    composerImpl.n0();
                }
                mx4.e(composerImpl, setMeasurePolicy, wellPolicy);
                mx4.e(composerImpl, setLocalMap, wellLocalMap);
                qt2.s(wellKeyHash, composerImpl, setKeyHash, composerImpl, applyKeyHash);
                mx4.e(composerImpl, setModifier, wellMaterialized);
                composerImpl.b0(-9099139);
                // One bulleted row per detail line
                for (String line : (List<String>) details) {
                    // Each row gets vertical padding 3 and holds a bullet in the tone color, an
                    // 8-unit gap and the line in the text color with factor 0.88.
                    bg2 rowModifier = cx4.h(modifier, 0.0F, 3.0F, 1);
                    pc3 rowPolicy = oc3.a(oj.a, sa1.p, composerImpl, 0);
                    int rowKeyHash = Long.hashCode(composerImpl.T);
                    az2 rowLocalMap = composerImpl.m();
                    bg2 rowMaterialized = ip4.d(composerImpl, rowModifier);
                    p90 rowConstructor = m80.b;
                    composerImpl.e0();
                    if (composerImpl.S) {
                        composerImpl.l(rowConstructor);
                    } else {
                        composerImpl.n0();
                    }
                    mx4.e(composerImpl, m80.f, rowPolicy);
                    mx4.e(composerImpl, m80.e, rowLocalMap);
                    mx4.b(composerImpl, rowKeyHash, m80.g);
                    mx4.c(composerImpl, m80.h);
                    mx4.e(composerImpl, m80.d, rowMaterialized);
                    v14.b("\u2022", null, tone.getColor_0d7_KjU(), sw4.e(14.5), null, null, 0L, null, sw4.f(20), 0,
                            false, 0, 0, null, composerImpl, 24582, 48, 260074);
                    io4.b(composerImpl, qy4.o(8.0F));
                    v14.b(line, null, k40.b(0.88F, BagColors.INSTANCE.getText_0d7_KjU()), sw4.f(14), null, null, 0L,
                            null, sw4.f(20), 0, false, 0, 0, null, composerImpl, 24576, 48, 260074);
                    composerImpl.q(true);
                }
                // Closes, in order, the group opened by b0(-9099139), the well node and the group
                // opened by qt2.v.
                composerImpl.q(false);
                composerImpl.q(true);
                composerImpl.q(false);
            } else {
                composerImpl.b0(-305776130);
                composerImpl.q(false);
            }
            // The hint, like the message, is skipped when null or empty; it uses the hint color
            // with sizes 12.5 and 17.
            if (hint != null && hint.length() != 0) {
                qt2.v(composerImpl, -305722345, modifier, 10.0F, composerImpl);
                long hintColor = BagColors.INSTANCE.getHint_0d7_KjU();
                long hintSize = sw4.e(12.5);
                long hintLineHeight = sw4.f(17);
                v14.b(hint, null, hintColor, hintSize, null, null, 0L, new ly3(3), hintLineHeight, 0, false, 0, 0, null,
                        composerImpl, 24576, 48, 259050);
                composerImpl.q(false);
            } else {
                composerImpl.b0(-305531106);
                composerImpl.q(false);
            }
            // content is invoked in the column with 0 as its changed value, after 16 units of
            // space.
            if (content != null) {
                qt2.v(composerImpl, -305492356, modifier, 16.0F, composerImpl);
                content.invoke(composerImpl, 0);
                composerImpl.q(false);
            } else {
                composerImpl.b0(-305398178);
                composerImpl.q(false);
            }
            // Only null skips the error, so an empty errorText still adds the 12-unit space and an
            // empty text. MotionKt.bagShake takes errorText as an argument, so a different message
            // gives a different modifier input.
            if (errorText != null) {
                qt2.v(composerImpl, -305355243, modifier, 12.0F, composerImpl);
                long dangerColor = BagColors.INSTANCE.getDanger_0d7_KjU();
                long errorSize = sw4.f(13);
                long errorLineHeight = sw4.f(18);
                v14.b(errorText, MotionKt.bagShake(modifier, errorText), dangerColor, errorSize, null, null, 0L,
                        new ly3(3), errorLineHeight, 0, false, 0, 0, null, composerImpl, 24576, 48, 259048);
                composerImpl.q(false);
            } else {
                composerImpl.b0(-305131330);
                composerImpl.q(false);
            }
            io4.b(composerImpl, qy4.h(modifier, 24.0F));
            // The confirm button is always shown, after 24 units of space. persistent is passed
            // through, and the flag after it is true only for BagTone.Danger.
            BagComponentsKt.BagButton(confirmText, onConfirm, null, false, persistent, tone == BagTone.Danger,
                    composerImpl, 0, 12);
            // The secondary button appears only when secondaryText is non-null. With the default
            // bit set it is never null, because it comes from L10nKt.tr.
            if (secondaryText != null) {
                qt2.v(composerImpl, -304936309, modifier, 4.0F, composerImpl);
                bg2 boxModifier = qy4.e(modifier, 1.0F);
                td2 boxPolicy = lu.d(sa1.k, false);
                int boxKeyHash = Long.hashCode(composerImpl.T);
                az2 boxLocalMap = composerImpl.m();
                bg2 boxMaterialized = ip4.d(composerImpl, boxModifier);
                p90 boxConstructor = m80.b;
                composerImpl.e0();
                if (composerImpl.S) {
                    composerImpl.l(boxConstructor);
                } else {
                    composerImpl.n0();
                }
                mx4.e(composerImpl, m80.f, boxPolicy);
                mx4.e(composerImpl, m80.e, boxLocalMap);
                mx4.b(composerImpl, boxKeyHash, m80.g);
                mx4.c(composerImpl, m80.h);
                mx4.e(composerImpl, m80.d, boxMaterialized);
                // The button receives !persistent, so a persistent dialog passes false, and its
                // color is the text color with factor 0.8.
                BagComponentsKt.BagTextButton_uDo3WH8(secondaryText, onSecondary, !persistent,
                        k40.b(0.8F, BagColors.INSTANCE.getText_0d7_KjU()), null, composerImpl, 0, 16);
                composerImpl.q(true);
                composerImpl.q(false);
            } else {
                composerImpl.b0(-304641282);
                composerImpl.q(false);
            }
            composerImpl.q(true);
        } else {
            composerImpl.W();
        }
        return pb4.a;
    }

    /**
     * Restart target: it calls BagDialog again with bit 0 forced into changed through f05.k,
     * changed1 through f05.k unchanged, and the original defaults mask.
     */
    private static final pb4 dialogStateUpdate$lambda$4(BagTone tone, String title, String message,
            String confirmText, g51 onConfirm, g51 onSecondary, String secondaryText, BagIcons icons,
            boolean persistent, String errorText, v51 content, List details, String hint, int changed, int changed1,
            int defaults, r80 composer, int scopeChanged) {
        BagDialog(tone, title, message, confirmText, onConfirm, onSecondary, secondaryText, icons, persistent,
                errorText, content, details, hint, composer, f05.k(changed | 1), f05.k(changed1), defaults);
        return pb4.a;
    }

    public static final void BagToneBadge_6a0pyJM(BagTone tone, BagIcons icons, float size, r80 composer, int changed,
            int defaults) {
        z80 composerImpl = (z80) composer;
        composerImpl.c0(-226967277);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composerImpl.e(tone.ordinal()) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= (defaults & 2) == 0 && composerImpl.e(icons == null ? -1 : icons.ordinal()) ? 32 : 16;
        }
        int sizeDefault = defaults & 4;
        if (sizeDefault != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= composerImpl.d(size) ? 256 : 128;
        }
        BagIcons icon;
        // Apart from bit 0, the body is skipped only when all three slots hold value 2, that is
        // (dirty & 0x93) == 146.
        if (composerImpl.T(dirty & 1, (dirty & 0x93) != 146)) {
            composerImpl.Y();
            if ((changed & 1) != 0 && !composerImpl.C()) {
                composerImpl.W();
                if ((defaults & 2) != 0) {
                    dirty &= ~0x70;
                }
                icon = icons;
            } else {
                if ((defaults & 2) != 0) {
                    // An omitted icon comes from the tone, and its slot is cleared because the
                    // value was not compared.
                    icon = tone.getIcon();
                    dirty &= ~0x70;
                } else {
                    icon = icons;
                }
                if (sizeDefault != 0) {
                    // Default size is 56, so the icon inside measures 56 × 0.48 = 26.88.
                    size = 56.0F;
                }
            }
            composerImpl.r();
            bg2 sized = qy4.l(yf2.a, size);
            hc3 circle = ic3.a;
            bg2 clipped = so4.a(sized, circle);
            long fill = k40.b(0.14F, tone.getColor_0d7_KjU());
            // The node is sized to size and clipped to circle. It is filled with the tone color at
            // 0.14 and bordered with width 1 in the tone color at 0.32, the fill being added
            // before the border.
            bg2 bordered = wh0.b(cl4.e(clipped, tx4.a, fill), circle, 1.0F, k40.b(0.32F, tone.getColor_0d7_KjU()));
            td2 boxPolicy = lu.d(sa1.k, false);
            int keyHash = Long.hashCode(composerImpl.T);
            az2 localMap = composerImpl.m();
            bg2 materialized = ip4.d(composerImpl, bordered);
            p90 constructor = m80.b;
            composerImpl.e0();
            if (composerImpl.S) {
                composerImpl.l(constructor);
            } else {
                composerImpl.n0();
            }
            mx4.e(composerImpl, m80.f, boxPolicy);
            mx4.e(composerImpl, m80.e, localMap);
            mx4.b(composerImpl, keyHash, m80.g);
            mx4.c(composerImpl, m80.h);
            mx4.e(composerImpl, m80.d, materialized);
            // dirty >> 3 & 0xe moves the icons slot into the first parameter slot of
            // BagIcon_EOp_iR4. For example, slot value 32 becomes 4.
            BagIconsKt.BagIcon_EOp_iR4(icon, size * 0.48F, tone.getColor_0d7_KjU(), false, null, false, composerImpl,
                    dirty >> 3 & 0xe, 56);
            composerImpl.q(true);
        } else {
            composerImpl.W();
            icon = icons;
        }
        r73 scope = composerImpl.u();
        if (scope != null) {
            float badgeSize = size;
            scope.d = (scopeComposer, scopeChanged) -> toneBadge$lambda$15(tone, icon, badgeSize, changed, defaults,
                    (r80) scopeComposer, (Integer) scopeChanged);
        }
    }

    private static final pb4 toneBadge$lambda$15(BagTone tone, BagIcons icons, float size, int changed, int defaults,
            r80 composer, int scopeChanged) {
        BagToneBadge_6a0pyJM(tone, icons, size, composer, f05.k(changed | 1), defaults);
        return pb4.a;
    }
}
