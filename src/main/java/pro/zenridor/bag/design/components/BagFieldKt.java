/*
 * Draws a text input. BagField reads its arguments, two change-flag words and a defaults mask,
 * fills in defaults, then emits four nested nodes: an outer one with the optional label, a framed
 * box with glass inset and border, a row with optional trailing content, and a weighted box
 * holding the hint and the inner field from nq.a. One ki2 interaction source feeds both the focus
 * state that picks the border colour and the inner field. When every flag marks its argument
 * unchanged, the body is skipped and incoming values are kept. Either way the resolved arguments
 * are stored in a dp on the scope from u(), and invokeBagField reruns BagField through
 * BagField$lambda$3.
 */
package pro.zenridor.bag.design.components;

import pro.zenridor.bag.design.BagColors;
import pro.zenridor.bag.design.BagTypography;

import unnamed.az2;
import unnamed.bg2;
import unnamed.cx4;
import unnamed.dp;
import unnamed.f05;
import unnamed.fp4;
import unnamed.g50;
import unnamed.gs;
import unnamed.hc3;
import unnamed.i50;
import unnamed.ic3;
import unnamed.io4;
import unnamed.ip4;
import unnamed.is3;
import unnamed.ji2;
import unnamed.k40;
import unnamed.ki2;
import unnamed.lj2;
import unnamed.lu;
import unnamed.ly3;
import unnamed.m21;
import unnamed.m80;
import unnamed.mx4;
import unnamed.n80;
import unnamed.nq;
import unnamed.oc3;
import unnamed.oj;
import unnamed.oz4;
import unnamed.p90;
import unnamed.pb4;
import unnamed.pc3;
import unnamed.pf;
import unnamed.pq3;
import unnamed.q80;
import unnamed.qt2;
import unnamed.qy4;
import unnamed.r5;
import unnamed.r51;
import unnamed.r73;
import unnamed.r80;
import unnamed.rm0;
import unnamed.sa1;
import unnamed.sw4;
import unnamed.td2;
import unnamed.uy1;
import unnamed.v14;
import unnamed.v51;
import unnamed.wh0;
import unnamed.wy1;
import unnamed.xf4;
import unnamed.yf2;
import unnamed.z12;
import unnamed.z24;
import unnamed.z80;

/**
 * Text field on a glass inset surface whose rounded border takes the brand colour while focused. An optional label
 * sits above the field and optional content sits before the text; [text]/[onChange] and the text field parameters
 * are passed on to the inner text field.
 */
public final class BagFieldKt {
    private static final float unusedHeight;

    static {
        // The result of qy4.h is discarded; the field itself is simply set to 0.
        qy4.h(yf2.a, 0.0F);
        unusedHeight = 0.0F;
    }

    /**
     * Parameter n, counting from 0, is defaulted when bit 1<<n of defaults is set, so modifier
     * (index 2) is 4 and formatter (index 14) is 0x4000; stringValue and onChange have no default
     * bit and are required. Flags for parameters 0 to 9 sit in changed and dirty at mask 6<<3n,
     * parameters 10 to 14 in changed1 at 6<<3(n-10), e.g. keyboardOptions at 0x30000000 and
     * formatter at 0x6000.
     */
    public static final void BagField(String stringValue, r51 onChange, bg2 modifier, String label, String hint, v51 trailing,
            boolean singleLine, int maxLines, int minLines, wy1 keyboardOptions, uy1 keyboardActions, z24 textStyle,
            xf4 shape, boolean showCursor, m21 formatter, r80 composer, int changed, int changed1, int defaults) {
        z80 startRestartGroup = (z80) composer;
        startRestartGroup.c0(875472370);
        // Change flags per parameter, as the composer expects them
        int dirty;
        // A slot the caller already filled is copied as is; only an empty slot gets 4 or 2 from
        // the composer call on the value.
        if ((changed & 6) == 0) {
            dirty = (startRestartGroup.g(stringValue) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= startRestartGroup.i(onChange) ? 32 : 16;
        }
        int modifierDefault = defaults & 4;
        bg2 modifier2;
        if (modifierDefault != 0) {
            // A defaulted parameter gets both slot bits (0x180 here) without being compared, which
            // still includes the low bit the skip check looks for.
            dirty |= 0x180;
            modifier2 = modifier;
        } else if ((changed & 0x180) == 0) {
            modifier2 = modifier;
            dirty |= startRestartGroup.g(modifier) ? 256 : 128;
        } else {
            modifier2 = modifier;
        }
        int labelDefault = defaults & 8;
        // 1024 and 8192 are the low bits of the showCursor (0xc00) and formatter (0x6000) slots in
        // changed1, reused further down.
        int unchangedShowCursorBit = 1024;
        if (labelDefault != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= startRestartGroup.g(label) ? 2048 : 1024;
        }
        int hintDefault = defaults & 0x10;
        int unchangedFormatterBit = 8192;
        if (hintDefault != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= startRestartGroup.g(hint) ? 16384 : 8192;
        }
        int trailingDefault = defaults & 0x20;
        v51 trailing2;
        if (trailingDefault != 0) {
            dirty |= 0x30000;
            trailing2 = trailing;
        } else {
            trailing2 = trailing;
            if ((changed & 0x30000) == 0) {
                dirty |= startRestartGroup.i(trailing) ? 131072 : 65536;
            }
        }
        int singleLineDefault = defaults & 0x40;
        if (singleLineDefault != 0) {
            dirty |= 0x180000;
        } else if ((changed & 0x180000) == 0) {
            dirty |= startRestartGroup.h(singleLine) ? 1048576 : 524288;
        }
        int maxLinesDefault = defaults & 0x80;
        if (maxLinesDefault != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= startRestartGroup.e(maxLines) ? 8388608 : 4194304;
        }
        if ((changed & 0x6000000) == 0) {
            // When minLines is defaulted, the && stops before e(minLines), so the slot gets only
            // its low bit, 33554432.
            dirty |= (defaults & 0x100) == 0 && startRestartGroup.e(minLines) ? 67108864 : 33554432;
        }
        int keyboardOptionsDefault = defaults & 0x200;
        if (keyboardOptionsDefault != 0) {
            dirty |= 0x30000000;
        } else if ((changed & 0x30000000) == 0) {
            dirty |= startRestartGroup.g(keyboardOptions) ? 536870912 : 268435456;
        }
        int keyboardActionsDefault = defaults & 0x400;
        int dirty1;
        if (keyboardActionsDefault != 0) {
            dirty1 = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            dirty1 = changed1 | (startRestartGroup.g(keyboardActions) ? 4 : 2);
        } else {
            dirty1 = changed1;
        }
        // textStyle follows the same pattern as minLines: a default skips the comparison and takes
        // the low bit 16.
        int dirty1Style = (changed1 & 0x30) == 0
                ? dirty1 | ((defaults & 0x800) == 0 && startRestartGroup.g(textStyle) ? 32 : 16) : dirty1;
        int shapeDefault = defaults & 0x1000;
        int dirty1Shape;
        if (shapeDefault != 0) {
            dirty1Shape = dirty1Style | 0x180;
        } else {
            dirty1Shape = (changed1 & 0x180) == 0 ? dirty1Style | (startRestartGroup.g(shape) ? 256 : 128) : dirty1Style;
        }
        int showCursorDefault = defaults & 0x2000;
        if (showCursorDefault != 0) {
            dirty1Shape |= 0xc00;
        } else if ((changed1 & 0xc00) == 0) {
            dirty1Shape |= startRestartGroup.h(showCursor) ? 2048 : unchangedShowCursorBit;
        }
        int formatterDefault = defaults & 0x4000;
        int dirty1Full;
        if (formatterDefault != 0) {
            dirty1Full = dirty1Shape | 0x6000;
        } else {
            dirty1Full = (changed1 & 0x6000) == 0
                    ? dirty1Shape | (startRestartGroup.g(formatter) ? 16384 : unchangedFormatterBit) : dirty1Shape;
        }
        xf4 shape2;
        uy1 keyboardActions2;
        m21 formatter2;
        String hint2;
        String label2;
        wy1 keyboardOptions2;
        z24 textStyle2;
        // The second argument compares masked bits: 306783378 is 0x12492493 with bit 0 cleared,
        // and 9362 is 0x2493 with bit 0 cleared, so the body is skipped only when bit 0 of dirty
        // is clear and every slot in both words has its low bit (2, 16, 128, ... 1024, 8192) set.
        if (startRestartGroup.T(dirty & 1, (dirty & 0x12492493) != 306783378 || (dirty1Full & 0x2493) != 9362)) {
            startRestartGroup.Y();
            yf2 baseModifier = yf2.a;
            // With bit 0 of changed set and C() false, the passed values are kept and no defaults
            // are recomputed; only the textStyle and minLines slots are cleared when those were
            // defaulted.
            if ((changed & 1) != 0 && !startRestartGroup.C()) {
                startRestartGroup.W();
                label2 = label;
                hint2 = hint;
                keyboardOptions2 = keyboardOptions;
                keyboardActions2 = keyboardActions;
                textStyle2 = textStyle;
                shape2 = shape;
                formatter2 = formatter;
                dirty1Full = (defaults & 0x800) != 0 ? dirty1Full & ~0x70 : dirty1Full;
                // 0xf1ffffff clears bits 25 to 27, the minLines slot.
                dirty = (defaults & 0x100) != 0 ? dirty & 0xf1ffffff : dirty;
            } else {
                // With every default bit set, the result is a single-line field with maxLines 1,
                // minLines 1, no label, hint, trailing content or formatter, and showCursor false.
                if (modifierDefault != 0) {
                    modifier2 = baseModifier;
                }
                if (labelDefault != 0) {
                    label2 = null;
                } else {
                    label2 = label;
                }
                hint2 = hintDefault != 0 ? null : hint;
                if (trailingDefault != 0) {
                    trailing2 = null;
                }
                if (singleLineDefault != 0) {
                    singleLine = true;
                }
                if (maxLinesDefault != 0) {
                    maxLines = 1;
                }
                if ((defaults & 0x100) != 0) {
                    // singleLine is resolved first, so a defaulted minLines follows it: 1 when
                    // singleLine is true, Integer.MAX_VALUE when the caller passed false.
                    minLines = singleLine ? 1 : Integer.MAX_VALUE;
                    dirty &= 0xf1ffffff;
                }
                keyboardOptions2 = keyboardOptionsDefault != 0 ? wy1.e : keyboardOptions;
                keyboardActions2 = keyboardActionsDefault != 0 ? uy1.c : keyboardActions;
                if ((defaults & 0x800) != 0) {
                    // The default style is built from the brand text colour and a size from
                    // sw4.f(16); since it is computed rather than constant, its slot is cleared.
                    long f = sw4.f(16);
                    long textColor = BagColors.INSTANCE.getText_0d7_KjU();
                    textStyle2 = new z24(textColor, f, null, null, 0L, 0, 0L, 0, 16777212);
                    dirty1Full &= ~0x70;
                } else {
                    textStyle2 = textStyle;
                }
                shape2 = shapeDefault != 0 ? rm0.z : shape;
                showCursor = showCursorDefault != 0 ? false : showCursor;
                if (formatterDefault != 0) {
                    formatter2 = null;
                } else {
                    formatter2 = formatter;
                }
            }
            startRestartGroup.r();
            Object remembered = startRestartGroup.Q();
            // A new ki2 is made only when the composer returns the q80.a marker; otherwise the
            // stored object is reused.
            if (remembered == q80.a) {
                remembered = new ki2();
                startRestartGroup.k0(remembered);
            }
            ji2 interactionSource = (ji2) remembered;
            lj2 focusedState = oz4.b(interactionSource, startRestartGroup, 6);
            // The same 12-unit rounded shape serves the glass inset and the border, so fill and
            // outline follow the same corners.
            hc3 fieldShape = ic3.a(12.0F);
            i50 columnMeasurePolicy = g50.a(oj.c, sa1.s, startRestartGroup, 0);
            int compositeKeyHash = Long.hashCode(startRestartGroup.T);
            az2 localMap = startRestartGroup.m();
            bg2 modifier4 = ip4.d(startRestartGroup, modifier2);
            n80.d.getClass();
            p90 constructor = m80.b;
            // This open sequence runs once for each of the four nested nodes and is matched by one
            // of the four q(true) calls at the end; adding or removing a node must change both
            // sides.
            startRestartGroup.e0();
            if (startRestartGroup.S) {
                startRestartGroup.l(constructor);
            } else {
                startRestartGroup.n0();
            }
            pf setMeasurePolicy = m80.f;
            mx4.e(startRestartGroup, setMeasurePolicy, columnMeasurePolicy);
            pf setLocalMap = m80.e;
            mx4.e(startRestartGroup, setLocalMap, localMap);
            Integer boxedKeyHash = compositeKeyHash;
            pf setCompositeKeyHash = m80.g;
            mx4.b(startRestartGroup, boxedKeyHash, setCompositeKeyHash);
            r5 applyKeyHash = m80.h;
            mx4.c(startRestartGroup, applyKeyHash);
            pf setModifier = m80.d;
            mx4.e(startRestartGroup, setModifier, modifier4);
            // Both branches call b0 with their own key and then q(false), so the calls stay
            // balanced whichever branch runs.
            if (label2 != null) {
                startRestartGroup.b0(-1794116072);
                z24 labelStyle = BagTypography.INSTANCE.getLabel();
                // dirty >> 9 & 0xe moves the label slot down to bits 1 to 3, e.g. 0xc00 >> 9 = 6.
                v14.b(label2, cx4.j(baseModifier, 4.0F, 0.0F, 0.0F, 6.0F, 6), 0L, 0L, null, null, 0L, null, 0L, 0, false, 0,
                        0, labelStyle, startRestartGroup, dirty >> 9 & 0xe | 0x30, 0, 131068);
                startRestartGroup.q(false);
            } else {
                startRestartGroup.b0(-1794011974);
                startRestartGroup.q(false);
            }
            bg2 modifier5 = qy4.d(qy4.e(baseModifier, 1.0F), Float.NaN, 52.0F);
            BagColors colors = BagColors.INSTANCE;
            bg2 modifier6 = GlassKt.glassInset_mxwnekA(modifier5, fieldShape, colors.getSurfaceRaised_0d7_KjU());
            // The border is 1.5 wide; its colour is the brand colour while the focus state is true
            // and k40.f otherwise.
            bg2 modifier7 = wh0.b(modifier6, fieldShape, 1.5F,
                    BagField$lambda$1(focusedState) ? colors.getBrand_0d7_KjU() : k40.f);
            bg2 modifier8 = cx4.g(modifier7, 16.0F, 14.0F);
            td2 boxMeasurePolicy = lu.d(sa1.j, false);
            int compositeKeyHash1 = Long.hashCode(startRestartGroup.T);
            az2 localMap1 = startRestartGroup.m();
            bg2 modifier9 = ip4.d(startRestartGroup, modifier8);
            startRestartGroup.e0();
            if (startRestartGroup.S) {
                startRestartGroup.l(constructor);
            } else {
                startRestartGroup.n0();
            }
            mx4.e(startRestartGroup, setMeasurePolicy, boxMeasurePolicy);
            mx4.e(startRestartGroup, setLocalMap, localMap1);
            qt2.s(compositeKeyHash1, startRestartGroup, setCompositeKeyHash, startRestartGroup, applyKeyHash);
            mx4.e(startRestartGroup, setModifier, modifier9);
            gs rowAlignment = sa1.q;
            pc3 rowMeasurePolicy = oc3.a(oj.a, rowAlignment, startRestartGroup, 48);
            int compositeKeyHash2 = Long.hashCode(startRestartGroup.T);
            az2 localMap2 = startRestartGroup.m();
            bg2 modifier10 = ip4.d(startRestartGroup, baseModifier);
            startRestartGroup.e0();
            if (startRestartGroup.S) {
                startRestartGroup.l(constructor);
            } else {
                startRestartGroup.n0();
            }
            mx4.e(startRestartGroup, setMeasurePolicy, rowMeasurePolicy);
            mx4.e(startRestartGroup, setLocalMap, localMap2);
            qt2.s(compositeKeyHash2, startRestartGroup, setCompositeKeyHash, startRestartGroup, applyKeyHash);
            mx4.e(startRestartGroup, setModifier, modifier10);
            if (trailing2 != null) {
                startRestartGroup.b0(2019634788);
                // dirty >> 15 & 0xe moves the trailing slot down, e.g. 0x30000 >> 15 = 6.
                trailing2.invoke(startRestartGroup, dirty >> 15 & 0xe);
                // The 12-unit item from qy4.o is added only after trailing content that exists, so
                // a null trailing leaves no gap.
                io4.b(startRestartGroup, qy4.o(12.0F));
            } else {
                startRestartGroup.b0(2019677072);
            }
            // Closes the b0 from whichever branch ran.
            startRestartGroup.q(false);
            z12 weightModifier = new z12(1.0F, true);
            td2 innerBoxMeasurePolicy = lu.d(sa1.g, false);
            int compositeKeyHash3 = Long.hashCode(startRestartGroup.T);
            az2 localMap3 = startRestartGroup.m();
            bg2 modifier11 = ip4.d(startRestartGroup, weightModifier);
            startRestartGroup.e0();
            if (startRestartGroup.S) {
                startRestartGroup.l(constructor);
            } else {
                startRestartGroup.n0();
            }
            mx4.e(startRestartGroup, setMeasurePolicy, innerBoxMeasurePolicy);
            mx4.e(startRestartGroup, setLocalMap, localMap3);
            qt2.s(compositeKeyHash3, startRestartGroup, setCompositeKeyHash, startRestartGroup, applyKeyHash);
            mx4.e(startRestartGroup, setModifier, modifier11);
            // The hint shows only for an empty value; with "" and a null hint nothing is drawn
            // before the field.
            if (stringValue.length() == 0 && hint2 != null) {
                startRestartGroup.b0(-47545312);
                // The hint reuses the field's text style and replaces only its colour, built from
                // 0.7 and the hint colour.
                z24 hintStyle = z24.a(textStyle2, k40.b(0.7F, colors.getHint_0d7_KjU()), 0L, null, null, null, 0L, null, 0L,
                        null, 16777214);
                // With showCursor true the hint gets ly3(3) and the same full-width modifier as
                // the field; otherwise neither.
                ly3 hintAlign = showCursor ? new ly3(3) : null;
                v14.b(hint2, showCursor ? qy4.e(baseModifier, 1.0F) : baseModifier, 0L, 0L, null, null, 0L, hintAlign, 0L, 0,
                        false, 0, 0, hintStyle, startRestartGroup, dirty >> 12 & 0xe, 0, 130044);
                startRestartGroup.q(false);
            } else {
                startRestartGroup.b0(-47329366);
                startRestartGroup.q(false);
            }
            z24 textStyle3 = showCursor
                    ? z24.a(textStyle2, 0L, 0L, null, null, null, 0L, null, 0L, null, 16744447) : textStyle2;
            pq3 cursorBrush = new pq3(colors.getBrand_0d7_KjU());
            bg2 modifier12 = qy4.e(baseModifier, 1.0F);
            bg2 modifier13;
            // If formatter2 is null, or fp4.b returns null, the plain full-width modifier is
            // passed on.
            if (formatter2 == null || (modifier13 = fp4.b(modifier12, formatter2)) == null) {
                modifier13 = modifier12;
            }
            // Each shift moves one slot to a new position in nq.a's flag words, e.g.
            // keyboardOptions at 0x70000000 >> 9 lands at 0x380000, singleLine at 0x180000 << 6 at
            // 0x6000000, and shape at 0x380 >> 3 at 0x70.
            nq.a(stringValue, onChange, modifier13, false, textStyle3, keyboardOptions2, keyboardActions2, singleLine, minLines,
                    maxLines, shape2, null, interactionSource, cursorBrush, null, startRestartGroup,
                    dirty & 0x7e | 0x380000 & dirty >> 9 | dirty1Full << 21 & 0x1c00000 | dirty << 6 & 0xe000000
                            | dirty << 3 & 0x70000000,
                    dirty >> 21 & 0xe | 0xc00 | dirty1Full >> 3 & 0x70, 36888);
            // These four calls close the four nodes opened above, innermost first.
            startRestartGroup.q(true);
            startRestartGroup.q(true);
            startRestartGroup.q(true);
            startRestartGroup.q(true);
        } else {
            // On the skip path nothing is emitted and the incoming arguments, not defaults, are
            // what get stored for the next run.
            startRestartGroup.W();
            label2 = label;
            hint2 = hint;
            keyboardActions2 = keyboardActions;
            textStyle2 = textStyle;
            formatter2 = formatter;
            keyboardOptions2 = keyboardOptions;
            shape2 = shape;
        }
        r73 scope = startRestartGroup.u();
        if (scope != null) {
            // dp receives the resolved values together with the original changed, changed1 and
            // defaults, so a later call still sees which parameters were defaulted.
            scope.d = new dp(stringValue, onChange, modifier2, label2, hint2, trailing2, singleLine, maxLines, minLines,
                    keyboardOptions2, keyboardActions2, textStyle2, shape2, showCursor, formatter2, changed, changed1, defaults);
        }
    }

    private static final boolean BagField$lambda$1(is3 focusedState) {
        // The value is cast to Boolean and unboxed, so a null state value would throw a
        // NullPointerException.
        return (Boolean) focusedState.getValue();
    }

    private static final pb4 BagField$lambda$3(String stringValue, r51 onChange, bg2 modifier, String label, String hint,
            v51 trailing, boolean singleLine, int maxLines, int minLines, wy1 keyboardOptions, uy1 keyboardActions,
            z24 textStyle, xf4 shape, boolean showCursor, m21 formatter, int changed, int changed1, int defaults,
            r80 composer, int ignored) {
        // changed is passed as changed | 1 through f05.k, which sets bit 0 and lets the rerun take
        // the branch that keeps the stored values; the trailing int is not used.
        BagField(stringValue, onChange, modifier, label, hint, trailing, singleLine, maxLines, minLines, keyboardOptions,
                keyboardActions, textStyle, shape, showCursor, formatter, composer, f05.k(changed | 1), f05.k(changed1),
                defaults);
        return pb4.a;
    }

    public static pb4 invokeBagField(String stringValue, r51 onChange, bg2 modifier, String label, String hint, v51 trailing,
            boolean singleLine, int maxLines, int minLines, wy1 keyboardOptions, uy1 keyboardActions, z24 textStyle,
            xf4 shape, boolean showCursor, m21 formatter, int changed, int changed1, int defaults, r80 composer,
            int ignored) {
        // Forwards every argument unchanged, with the composer and the ignored int after the flag
        // words, and returns pb4.a.
        return BagField$lambda$3(stringValue, onChange, modifier, label, hint, trailing, singleLine, maxLines, minLines,
                keyboardOptions, keyboardActions, textStyle, shape, showCursor, formatter, changed, changed1, defaults,
                composer, ignored);
    }

    private static void getUnusedHeight$annotations() {}
}
