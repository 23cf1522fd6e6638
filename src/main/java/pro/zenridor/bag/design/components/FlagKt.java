/*
 * Draws small country flags in Compose UI, either as a rounded badge whose height is two thirds of
 * its width or as a circle. Both composables uppercase the code and look it up in known. On a hit
 * they remember a canvas draw lambda that calls drawFlag; otherwise they draw a plain placeholder
 * with the code, or "?", as text on top. drawFlag reads the canvas size, paints the flag from
 * stripes, crosses, circles or a triangle with the nordic and stripe helpers, then outlines it.
 * The public static entry points forward to the private lambda bodies, and each composable stores
 * a restart lambda that re-runs it with its original arguments.
 */
package pro.zenridor.bag.design.components;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.Alignment;
import unnamed.AndroidPath;
import unnamed.AndroidPathKt;
import unnamed.BorderKt;
import unnamed.BoxKt;
import unnamed.CanvasKt;
import unnamed.ClipKt;
import unnamed.CollectionsKt;
import unnamed.Color;
import unnamed.ColorKt;
import unnamed.ComposeUiNodeCompanion;
import unnamed.ComposedModifierKt;
import unnamed.Composer;
import unnamed.ComposerCompanion;
import unnamed.ComposerImpl;
import unnamed.CompositionLocalMap;
import unnamed.DrawScope;
import unnamed.FlagDrawLambda;
import unnamed.FlagRestartLambda;
import unnamed.FontWeight;
import unnamed.Function0;
import unnamed.Function1;
import unnamed.MeasurePolicy;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.PlaceholderDrawLambda;
import unnamed.RecomposeScopeImpl;
import unnamed.RecomposeScopeImplKt;
import unnamed.Rect;
import unnamed.RoundedCornerShape;
import unnamed.RoundedCornerShapeKt;
import unnamed.SetsKt;
import unnamed.SizeKt;
import unnamed.Stroke;
import unnamed.TextKt;
import unnamed.TextUnitKt;
import unnamed.Unit;
import unnamed.Updater;

public final class FlagKt {

    /**
     * Shared colour for white bands, cross arms, the crescent disc and the circle border; Black,
     * the other shared colour, is set in the static block.
     */
    private static final long White = Color.White;
    private static final long Black;

    /**
     * Uppercase two-letter codes that drawFlag has a switch case for; both composables check it to
     * choose between the flag canvas and the placeholder.
     */
    private static final Set<String> known;

    private static final Rect unusedRect;

    private static void getUnusedRect$annotations() {
    }

    /**
     * Composable badge: a width by 2/3-width rounded box, so the default width 30 gives 30 by 20,
     * holding the flag or a placeholder. changed carries per-argument change bits from the caller,
     * and bit 2 of defaults means width was omitted.
     */
    public static final void FlagBadge_rAjV9yQ(String country, float width, Composer composer, int changed, int defaults) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-440022054);
        int flags;
        // When the caller left the country bits (mask 6) unset, the composer is asked: 4 records a
        // new value, 2 records the same value as last time.
        if ((changed & 6) == 0) {
            flags = changed | (composerImpl.changed(country) ? 4 : 2);
        } else {
            flags = changed;
        }
        // An omitted width sets both width bits (0x30), so the default counts as unchanging;
        // otherwise width is compared like the country, 32 for changed and 16 for same.
        int widthDefault = defaults & 2;
        if (widthDefault != 0) {
            flags |= 0x30;
        } else if ((changed & 0x30) == 0) {
            flags |= composerImpl.changedFloat(width) ? 32 : 16;
        }
        // Mask 0x13 keeps the force bit and the two 'same' bits, and the result equals 18 only
        // when country reported 2 and width 16 or 0x30 with no force. Example: changed 0 and
        // nothing new gives 2 | 16 = 18, so the composer may skip; a new country gives 4 | 16 = 20
        // and the body runs.
        if (composerImpl.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
            // The default is applied only here, after the change bits were computed from the raw
            // argument.
            if (widthDefault != 0) {
                width = 30.0F;
            }

            // Locale.ROOT keeps the uppercase mapping independent of the device locale, so lookups
            // in known and the switch in drawFlag match the fixed codes.
            String str2 = country.toUpperCase(Locale.ROOT);
            float height = 2.0F * width / 3.0F;
            ModifierCompanion modifier = ModifierCompanion.INSTANCE;
            // Size comes before the clip, so the 4-unit rounded corners apply to the whole badge
            // box that hosts the canvas.
            Modifier clipped = ClipKt.clip(SizeKt.size(modifier, width, height), RoundedCornerShapeKt.roundedCornerShape(4.0F));
            // Children are aligned to the centre, which places the placeholder text in the middle
            // of its canvas.
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false);
            int compositeKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap = composerImpl.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.materializeModifier(composerImpl, clipped);
            Function0 factory = ComposeUiNodeCompanion.Constructor;
            // The existing layout node is reused on recomposition and a new one is created only
            // while inserting; the Updater calls that follow push the measure policy, composition
            // locals, key hash and modifier onto whichever node is current.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(factory);
            } else {
                composerImpl.useNode();
            }
            Updater.set(composerImpl, ComposeUiNodeCompanion.SetMeasurePolicy, measurePolicy);
            Updater.set(composerImpl, ComposeUiNodeCompanion.SetResolvedCompositionLocals, localMap);
            Updater.setCompositeKeyHash(composerImpl, compositeKeyHash, ComposeUiNodeCompanion.SetCompositeKeyHash);
            Updater.init(composerImpl, ComposeUiNodeCompanion.InitNode);
            Updater.set(composerImpl, ComposeUiNodeCompanion.SetModifier, materialized);
            // Each branch runs in its own replace group with a distinct key, so switching between
            // a known and an unknown code replaces the group's contents instead of matching their
            // slots.
            boolean isKnown = known.contains(str2);
            Alignment empty = ComposerCompanion.Empty;
            if (isKnown) {
                composerImpl.startReplaceGroup(1159511995);
                Modifier width4 = SizeKt.size(modifier, width, height);
                // The draw lambda captures the code, so it is rebuilt when the code changes or
                // when nothing is remembered yet (the Empty sentinel); otherwise the same
                // remembered instance is handed to the canvas.
                boolean changedInstance = composerImpl.changed(str2);
                Object rememberedValue = composerImpl.rememberedValue();
                if (changedInstance || rememberedValue == empty) {
                    rememberedValue = new FlagDrawLambda(str2, 1);
                    composerImpl.updateRememberedValue(rememberedValue);
                }
                CanvasKt.Canvas(width4, (Function1) rememberedValue, composerImpl, 0);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(1159605212);
                Modifier width5 = SizeKt.size(modifier, width, height);
                Object rememberedValue2 = composerImpl.rememberedValue();
                // The placeholder lambda captures nothing, so it is created once per slot and
                // never rebuilt.
                if (rememberedValue2 == empty) {
                    rememberedValue2 = new PlaceholderDrawLambda(0);
                    composerImpl.updateRememberedValue(rememberedValue2);
                }
                CanvasKt.Canvas(width5, (Function1) rememberedValue2, composerImpl, 48);
                // Shows the uppercased code over the placeholder, or "?" when the code is empty;
                // the font size scales with width, 0.36 × 30 = 10.8 at the default.
                TextKt.Text(str2.length() == 0 ? "?" : str2, null, Color.withAlpha(0.7F, Color.White),
                        TextUnitKt.textUnitOf(0.36F * width, 4294967296L), FontWeight.LabelWeight, null, 0L, null, 0L, 0,
                        false, 0, 0, null, composerImpl, 1573248, 0, 262058);
                composerImpl.end(false);
            }
            // Closes the layout node group opened by startReusableNode.
            composerImpl.end(true);
        } else {
            // A skipped body leaves the previous output in place.
            composerImpl.skipToGroupEnd();
        }
        // A non-null scope receives a restart lambda carrying the original arguments, including
        // the raw changed and defaults values, so a re-run recomputes the default width the same
        // way.
        RecomposeScopeImpl scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.block = new FlagRestartLambda(country, width, changed, defaults, 0);
        }
    }

    /**
     * Draw body for the known-code canvas; it only forwards to drawFlag, which reads the canvas
     * size itself.
     */
    private static final Unit FlagBadge_rAjV9yQ$lambda$0$0$0(String str, DrawScope drawScope) {
        drawFlag(drawScope, str);
        return Unit.INSTANCE;
    }

    /**
     * Placeholder fill for unknown codes: one rectangle in a fixed dark colour, with the code text
     * drawn on top by the composable.
     */
    private static final Unit FlagBadge_rAjV9yQ$lambda$0$1$0(DrawScope drawScope) {
        DrawScope.drawRect(drawScope, ColorKt.Color(4280957747L), 0L, 0L, 0.0F, null, 126);
        return Unit.INSTANCE;
    }

    /**
     * OR-ing 1 into changed sets the force bit, so shouldExecute runs the body on this
     * re-invocation even when both arguments report 'same'; the other bits pass through
     * updateChangedFlags first.
     */
    private static final Unit FlagBadge_rAjV9yQ$lambda$1(String str, float f, int changed, int defaults, Composer composer, int force) {
        FlagBadge_rAjV9yQ(str, f, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Composable circle of diameter size, default 44, using the same change-bit scheme as
     * FlagBadge with size in the 0x30 bits.
     */
    public static final void FlagCircle_rAjV9yQ(String country, float size, Composer composer, int changed, int defaults) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(1332588569);
        int flags;
        if ((changed & 6) == 0) {
            flags = changed | (composerImpl.changed(country) ? 4 : 2);
        } else {
            flags = changed;
        }
        int sizeDefault = defaults & 2;
        if (sizeDefault != 0) {
            flags |= 0x30;
        } else if ((changed & 0x30) == 0) {
            flags |= composerImpl.changedFloat(size) ? 32 : 16;
        }
        if (composerImpl.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
            if (sizeDefault != 0) {
                size = 44.0F;
            }

            String str2 = country.toUpperCase(Locale.ROOT);
            ModifierCompanion modifier = ModifierCompanion.INSTANCE;
            Modifier modifiedNotClipped = SizeKt.squareSize(modifier, size);
            RoundedCornerShape shape = RoundedCornerShapeKt.CircleShape;
            // The square is clipped to a circle and given a 1-unit border of the same shape at 14
            // percent alpha of White.
            Modifier modifiedBgW = ClipKt.clip(modifiedNotClipped, shape);
            long border = White;
            Modifier modifiedBorderedS = BorderKt.border(modifiedBgW, shape, 1.0F, Color.withAlpha(0.14F, border));
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false);
            int compositeKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap = composerImpl.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.materializeModifier(composerImpl, modifiedBorderedS);
            Function0 factory = ComposeUiNodeCompanion.Constructor;
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(factory);
            } else {
                composerImpl.useNode();
            }
            Updater.set(composerImpl, ComposeUiNodeCompanion.SetMeasurePolicy, measurePolicy);
            Updater.set(composerImpl, ComposeUiNodeCompanion.SetResolvedCompositionLocals, localMap);
            Updater.setCompositeKeyHash(composerImpl, compositeKeyHash, ComposeUiNodeCompanion.SetCompositeKeyHash);
            Updater.init(composerImpl, ComposeUiNodeCompanion.InitNode);
            Updater.set(composerImpl, ComposeUiNodeCompanion.SetModifier, materialized);
            boolean isKnown = known.contains(str2);
            Alignment empty = ComposerCompanion.Empty;
            if (isKnown) {
                composerImpl.startReplaceGroup(-670721429);
                // the flag is drawn wider than the circle and clipped to it
                Modifier width3 = SizeKt.fixedSize(1.5F * size, size);
                boolean changedInstance = composerImpl.changed(str2);
                Object rememberedValue = composerImpl.rememberedValue();
                if (changedInstance || rememberedValue == empty) {
                    rememberedValue = new FlagDrawLambda(str2, 2);
                    composerImpl.updateRememberedValue(rememberedValue);
                }
                // The canvas at 1.5 × size by size, 66 by 44 at the default, keeps the same 3:2
                // ratio the badge uses.
                CanvasKt.Canvas(width3, (Function1) rememberedValue, composerImpl, 0);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(-670624120);
                // The placeholder canvas, unlike the flag canvas, fits the circle's square
                // exactly.
                Modifier width4 = SizeKt.squareSize(modifier, size);
                Object rememberedValue2 = composerImpl.rememberedValue();
                if (rememberedValue2 == empty) {
                    rememberedValue2 = new PlaceholderDrawLambda(1);
                    composerImpl.updateRememberedValue(rememberedValue2);
                }
                CanvasKt.Canvas(width4, (Function1) rememberedValue2, composerImpl, 48);
                // The text is slightly more opaque than in the badge and scales with the diameter,
                // 0.3 × 44 = 13.2 at the default.
                TextKt.Text(str2.length() == 0 ? "?" : str2, null, Color.withAlpha(0.75F, border),
                        TextUnitKt.textUnitOf(0.3F * size, 4294967296L), FontWeight.LabelWeight, null, 0L, null, 0L, 0,
                        false, 0, 0, null, composerImpl, 1573248, 0, 262058);
                composerImpl.end(false);
            }
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composerImpl.endRestartGroup();
        if (scope != null) {
            // Uses 1 as the last constructor argument where FlagBadge uses 0.
            scope.block = new FlagRestartLambda(country, size, changed, defaults, 1);
        }
    }

    private static final Unit FlagCircle_rAjV9yQ$lambda$0$0$0(String str, DrawScope drawScope) {
        drawFlag(drawScope, str);
        return Unit.INSTANCE;
    }

    private static final Unit FlagCircle_rAjV9yQ$lambda$0$1$0(DrawScope drawScope) {
        DrawScope.drawRect(drawScope, ColorKt.Color(4280957747L), 0L, 0L, 0.0F, null, 126);
        return Unit.INSTANCE;
    }

    /**
     * Forces a re-run the same way as the badge's restart body.
     */
    private static final Unit FlagCircle_rAjV9yQ$lambda$1(String str, float f, int changed, int defaults, Composer composer, int force) {
        FlagCircle_rAjV9yQ(str, f, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    // Entry points used by the generated lambda classes.
    public static Unit badgePlaceholder(DrawScope drawScope) {
        return FlagBadge_rAjV9yQ$lambda$0$1$0(drawScope);
    }

    public static Unit badgeRestart(String str, float f, int changed, int defaults, Composer composer, int force) {
        return FlagBadge_rAjV9yQ$lambda$1(str, f, changed, defaults, composer, force);
    }

    public static Unit circleFlag(String str, DrawScope drawScope) {
        return FlagCircle_rAjV9yQ$lambda$0$0$0(str, drawScope);
    }

    public static Unit circlePlaceholder(DrawScope drawScope) {
        return FlagCircle_rAjV9yQ$lambda$0$1$0(drawScope);
    }

    // Offsets and sizes are packed as two float bit patterns: x in the high 32 bits, y in the low 32 bits.
    private static final void drawFlag(DrawScope $this$drawFlag, String country) {
        // The size long is unpacked by the same layout: for a 30 by 20 badge, w = 30 comes from
        // the high half and h = 20 from the low half.
        float w = Float.intBitsToFloat((int) ($this$drawFlag.getSize() >> 32));
        float h = Float.intBitsToFloat((int) ($this$drawFlag.getSize() & 0xffffffffL));
        // A code without a case draws nothing here but still gets the outline below; each code in
        // known has a case.
        switch (country) {
            // The four cross layouts pass the background colour first and the cross colour second
            // to drawFlag$nordic.
            case "SE":
                drawFlag$nordic($this$drawFlag, h, w, ColorKt.Color(4278217383L), ColorKt.Color(4294888450L));
                break;
            case "FI":
                drawFlag$nordic($this$drawFlag, h, w, White, ColorKt.Color(4278203776L));
                break;
            case "DK":
                drawFlag$nordic($this$drawFlag, h, w, ColorKt.Color(4291301422L), White);
                break;
            case "NO":
                drawFlag$nordic($this$drawFlag, h, w, ColorKt.Color(4290382895L), White);
                break;
            // Horizontal tricolours: drawFlag$stripesH splits the height evenly by list size, here
            // three bands of h/3.
            case "DE": {
                Color[] colorArr = new Color[3];
                long black = Black;
                colorArr[0] = new Color(black);
                long d2 = ColorKt.Color(4292673536L);
                colorArr[1] = new Color(d2);
                long d3 = ColorKt.Color(4294954496L);
                colorArr[2] = new Color(d3);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            case "NL": {
                Color[] colorArr = new Color[3];
                long d4 = ColorKt.Color(4289600552L);
                colorArr[0] = new Color(d4);
                long white = White;
                colorArr[1] = new Color(white);
                long d5 = ColorKt.Color(4280370827L);
                colorArr[2] = new Color(d5);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            case "EE": {
                Color[] colorArr = new Color[3];
                long d6 = ColorKt.Color(4278219470L);
                colorArr[0] = new Color(d6);
                long black = Black;
                colorArr[1] = new Color(black);
                long white = White;
                colorArr[2] = new Color(white);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            case "RU": {
                Color[] colorArr = new Color[3];
                long white = White;
                colorArr[0] = new Color(white);
                long d7 = ColorKt.Color(4278204838L);
                colorArr[1] = new Color(d7);
                long d8 = ColorKt.Color(4292160286L);
                colorArr[2] = new Color(d8);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            // First and third colours are the same value, so two matching outer bands surround a
            // middle one.
            case "LV": {
                Color[] colorArr = new Color[3];
                long d9 = ColorKt.Color(4288557113L);
                colorArr[0] = new Color(d9);
                long white = White;
                colorArr[1] = new Color(white);
                long d10 = ColorKt.Color(4288557113L);
                colorArr[2] = new Color(d10);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            case "LT": {
                Color[] colorArr = new Color[3];
                long d11 = ColorKt.Color(4294818067L);
                colorArr[0] = new Color(d11);
                long d12 = ColorKt.Color(4278217284L);
                colorArr[1] = new Color(d12);
                long d13 = ColorKt.Color(4290848557L);
                colorArr[2] = new Color(d13);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            case "AT": {
                Color[] colorArr = new Color[3];
                long d14 = ColorKt.Color(4293732665L);
                colorArr[0] = new Color(d14);
                long white = White;
                colorArr[1] = new Color(white);
                long d15 = ColorKt.Color(4293732665L);
                colorArr[2] = new Color(d15);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            // Two-colour lists give two bands of h/2 each.
            case "PL": {
                Color[] colorArr = new Color[2];
                long white = White;
                colorArr[0] = new Color(white);
                long d16 = ColorKt.Color(4292613180L);
                colorArr[1] = new Color(d16);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            // Vertical bands go through drawFlag$stripesV, which splits the width instead of the
            // height.
            case "FR": {
                Color[] colorArr = new Color[3];
                long d17 = ColorKt.Color(4278212004L);
                colorArr[0] = new Color(d17);
                long white = White;
                colorArr[1] = new Color(white);
                long d18 = ColorKt.Color(4293869877L);
                colorArr[2] = new Color(d18);
                drawFlag$stripesV(w, $this$drawFlag, h, CollectionsKt.listOf(colorArr));
                break;
            }
            case "IT": {
                Color[] colorArr = new Color[3];
                long d19 = ColorKt.Color(4278227526L);
                colorArr[0] = new Color(d19);
                long white = White;
                colorArr[1] = new Color(white);
                long d20 = ColorKt.Color(4291701559L);
                colorArr[2] = new Color(d20);
                drawFlag$stripesV(w, $this$drawFlag, h, CollectionsKt.listOf(colorArr));
                break;
            }
            case "AM": {
                Color[] colorArr = new Color[3];
                long d21 = ColorKt.Color(4292411410L);
                colorArr[0] = new Color(d21);
                long d22 = ColorKt.Color(4278203296L);
                colorArr[1] = new Color(d22);
                long d23 = ColorKt.Color(4294092800L);
                colorArr[2] = new Color(d23);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            // Two horizontal bands, then a triangle from both left corners to the centre drawn
            // over them; at 30 by 20 its tip is at (15, 10).
            case "CZ": {
                Color[] colorArr = new Color[2];
                long white = White;
                colorArr[0] = new Color(white);
                long d24 = ColorKt.Color(4292285466L);
                colorArr[1] = new Color(d24);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                AndroidPath triangle = AndroidPathKt.newPath();
                triangle.moveTo(0.0F, 0.0F);
                triangle.lineTo(w / 2.0F, h / 2.0F);
                triangle.lineTo(0.0F, h);
                triangle.close();
                DrawScope.drawPath($this$drawFlag, triangle, ColorKt.Color(4279321982L), null, 60);
                break;
            }
            case "UA": {
                Color[] colorArr = new Color[2];
                long d29 = ColorKt.Color(4278212535L);
                colorArr[0] = new Color(d29);
                long d30 = ColorKt.Color(4294956800L);
                colorArr[1] = new Color(d30);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            case "RO": {
                Color[] colorArr = new Color[3];
                long d31 = ColorKt.Color(4278201215L);
                colorArr[0] = new Color(d31);
                long d32 = ColorKt.Color(4294758678L);
                colorArr[1] = new Color(d32);
                long d33 = ColorKt.Color(4291694886L);
                colorArr[2] = new Color(d33);
                drawFlag$stripesV(w, $this$drawFlag, h, CollectionsKt.listOf(colorArr));
                break;
            }
            case "HU": {
                Color[] colorArr = new Color[3];
                long d34 = ColorKt.Color(4291635774L);
                colorArr[0] = new Color(d34);
                long white = White;
                colorArr[1] = new Color(white);
                long d35 = ColorKt.Color(4282609485L);
                colorArr[2] = new Color(d35);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            case "BG": {
                Color[] colorArr = new Color[3];
                long white = White;
                colorArr[0] = new Color(white);
                long d36 = ColorKt.Color(4278228590L);
                colorArr[1] = new Color(d36);
                long d37 = ColorKt.Color(4292224530L);
                colorArr[2] = new Color(d37);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            // Background, then a white disc of radius 0.28h at (0.38w, h/2), then a disc in the
            // background colour of radius 0.22h at (0.44w, h/2) that covers the right part of the
            // first and leaves a crescent. At 30 by 20: radius 5.6 at (11.4, 10), then 4.4 at
            // (13.2, 10).
            case "TR": {
                DrawScope.drawRect($this$drawFlag, ColorKt.Color(4293069335L), 0L, 0L, 0.0F, null, 126);
                long white = White;
                float f = h / 2.0F;
                // The low-half mask stops a y bit pattern with its sign bit set from
                // sign-extending into the x half when the two are OR-ed.
                DrawScope.drawCircle($this$drawFlag, white, h * 0.28F,
                        (long) Float.floatToRawIntBits(0.38F * w) << 32 | Float.floatToRawIntBits(f) & 0xffffffffL,
                        null, 120);
                DrawScope.drawCircle($this$drawFlag, ColorKt.Color(4293069335L), h * 0.22F,
                        (long) Float.floatToRawIntBits(w * 0.44F) << 32 | Float.floatToRawIntBits(f) & 0xffffffffL,
                        null, 120);
                break;
            }
            // A centred cross of two white rectangles with arm thickness h/5 and arm length 3h/5;
            // at 30 by 20 the vertical arm is 4 by 12 at (13, 4) and the horizontal one 12 by 4 at
            // (9, 8).
            case "CH": {
                DrawScope.drawRect($this$drawFlag, ColorKt.Color(4292160286L), 0L, 0L, 0.0F, null, 126);
                float f3 = h / 5.0F;
                long white = White;
                float f4 = f3 * 3.0F;
                DrawScope.drawRect($this$drawFlag, white,
                        (long) Float.floatToRawIntBits((w - f3) / 2.0F) << 32
                        | Float.floatToRawIntBits((h - f4) / 2.0F) & 0xffffffffL,
                        (long) Float.floatToRawIntBits(f3) << 32 | Float.floatToRawIntBits(f4) & 0xffffffffL,
                        0.0F, null, 120);
                DrawScope.drawRect($this$drawFlag, white,
                        (long) Float.floatToRawIntBits((w - f4) / 2.0F) << 32
                        | Float.floatToRawIntBits((h - f3) / 2.0F) & 0xffffffffL,
                        (long) Float.floatToRawIntBits(f4) << 32 | Float.floatToRawIntBits(f3) & 0xffffffffL,
                        0.0F, null, 120);
                break;
            }
            // Seven bands alternating from index 0, so four are coloured and three white, with the
            // first and last band coloured.
            case "US": {
                ArrayList<Color> stripes = new ArrayList<>(7);
                for (int i = 0; i < 7; i++) {
                    long a = i % 2 == 0 ? ColorKt.Color(4289864244L) : White;
                    stripes.add(new Color(a));
                }
                drawFlag$stripesH(h, $this$drawFlag, w, stripes);
                // The canton at offset 0L, which packs (0, 0) because the bit pattern of 0.0F is
                // zero, is 0.4w wide and 4h/7 tall, covering exactly the first four bands; at 30
                // by 20 it is 12 by about 11.43.
                long d = ColorKt.Color(4282137454L);
                long cantonWidth = Float.floatToRawIntBits(w * 0.4F);
                DrawScope.drawRect($this$drawFlag, d, 0L,
                        Float.floatToRawIntBits(h * 4.0F / 7.0F) & 0xffffffffL | cantonWidth << 32, 0.0F,
                        null, 120);
                break;
            }
            // White bars h/5 thick cross through the centre in both directions, then red bars half
            // as thick are centred on them, so h/20 of white shows on each side of the red; the
            // red must be drawn after the white. At 30 by 20: white 4 thick, red 2, leaving 1 unit
            // of white per side.
            case "GB": {
                DrawScope.drawRect($this$drawFlag, ColorKt.Color(4278264169L), 0L, 0L, 0.0F, null, 126);
                float f5 = h / 5.0F;
                long white = White;
                DrawScope.drawRect($this$drawFlag, white,
                        (long) Float.floatToRawIntBits((w - f5) / 2.0F) << 32
                        | Float.floatToRawIntBits(0.0F) & 0xffffffffL,
                        (long) Float.floatToRawIntBits(f5) << 32
                        | Float.floatToRawIntBits(h) & 0xffffffffL, 0.0F, null, 120);
                DrawScope.drawRect($this$drawFlag, white,
                        (long) Float.floatToRawIntBits(0.0F) << 32
                        | Float.floatToRawIntBits((h - f5) / 2.0F) & 0xffffffffL,
                        (long) Float.floatToRawIntBits(w) << 32
                        | Float.floatToRawIntBits(f5) & 0xffffffffL, 0.0F, null, 120);
                long red = ColorKt.Color(4291301422L);
                float f6 = f5 / 2.0F;
                DrawScope.drawRect($this$drawFlag, red,
                        (long) Float.floatToRawIntBits((w - f6) / 2.0F) << 32
                        | Float.floatToRawIntBits(0.0F) & 0xffffffffL,
                        (long) Float.floatToRawIntBits(f6) << 32
                        | Float.floatToRawIntBits(h) & 0xffffffffL, 0.0F, null, 120);
                DrawScope.drawRect($this$drawFlag, ColorKt.Color(4291301422L),
                        (long) Float.floatToRawIntBits(0.0F) << 32
                        | Float.floatToRawIntBits((h - f6) / 2.0F) & 0xffffffffL,
                        (long) Float.floatToRawIntBits(w) << 32
                        | Float.floatToRawIntBits(f6) & 0xffffffffL, 0.0F, null, 120);
                break;
            }
            case "BE": {
                Color[] colorArr = new Color[3];
                long black = Black;
                colorArr[0] = new Color(black);
                long yellow = ColorKt.Color(4294631490L);
                colorArr[1] = new Color(yellow);
                long red = ColorKt.Color(4293732665L);
                colorArr[2] = new Color(red);
                drawFlag$stripesV(w, $this$drawFlag, h, CollectionsKt.listOf(colorArr));
                break;
            }
            case "IE": {
                Color[] colorArr = new Color[3];
                long d38 = ColorKt.Color(4279671650L);
                colorArr[0] = new Color(d38);
                long white = White;
                colorArr[1] = new Color(white);
                long d39 = ColorKt.Color(4294936638L);
                colorArr[2] = new Color(d39);
                drawFlag$stripesV(w, $this$drawFlag, h, CollectionsKt.listOf(colorArr));
                break;
            }
            // White background and a centred disc of radius 0.3h, which is 6 at h = 20.
            case "JP":
                DrawScope.drawRect($this$drawFlag, White, 0L, 0L, 0.0F, null, 126);
                DrawScope.drawCircle($this$drawFlag, ColorKt.Color(4290510893L), h * 0.3F,
                        (long) Float.floatToRawIntBits(w / 2.0F) << 32
                        | Float.floatToRawIntBits(h / 2.0F) & 0xffffffffL, null, 120);
                break;
            case "LU": {
                Color[] colorArr = new Color[3];
                long red = ColorKt.Color(4293866304L);
                colorArr[0] = new Color(red);
                long white = White;
                colorArr[1] = new Color(white);
                long blue = ColorKt.Color(4278232032L);
                colorArr[2] = new Color(blue);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            // Four equal bands with the middle two the same colour, so the middle band looks twice
            // as tall as each outer one.
            case "ES": {
                Color[] colorArr = new Color[4];
                long d44 = ColorKt.Color(4289336603L);
                colorArr[0] = new Color(d44);
                long d45 = ColorKt.Color(4294033152L);
                colorArr[1] = new Color(d45);
                long d46 = ColorKt.Color(4294033152L);
                colorArr[2] = new Color(d46);
                long d47 = ColorKt.Color(4289336603L);
                colorArr[3] = new Color(d47);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            // Both codes share one case and draw the same two bands.
            case "ID":
            case "MC": {
                Color[] colorArr = new Color[2];
                long d48 = ColorKt.Color(4291694886L);
                colorArr[0] = new Color(d48);
                long white = White;
                colorArr[1] = new Color(white);
                drawFlag$stripesH(h, $this$drawFlag, w, CollectionsKt.listOf(colorArr));
                break;
            }
            default:
                break;
        }
        // Runs after every case, the empty default included, drawing a 1-unit stroke outline at 26
        // percent Black over the flag.
        DrawScope.drawRect($this$drawFlag, Color.withAlpha(0.26F, Black), 0L, 0L, 0.0F, new Stroke(1.0F, 0.0F, 0, 0, 30), 110);
    }

    /**
     * Background fill, then a full-height vertical bar t = h/6 wide starting at x = 0.31w, then a
     * full-width horizontal bar of the same thickness centred vertically. At 30 by 20: t ≈ 3.33,
     * the vertical bar at x = 9.3 and the horizontal one at y ≈ 8.33; note h comes before w in the
     * parameter list.
     */
    private static final void drawFlag$nordic(DrawScope $this$nordic, float h, float w, long background, long cross) {
        DrawScope.drawRect($this$nordic, background, 0L, 0L, 0.0F, null, 126);
        float t = h / 6.0F;
        DrawScope.drawRect($this$nordic, cross,
                (long) Float.floatToRawIntBits(0.31F * w) << 32 | Float.floatToRawIntBits(0.0F) & 0xffffffffL,
                (long) Float.floatToRawIntBits(t) << 32 | Float.floatToRawIntBits(h) & 0xffffffffL, 0.0F, null, 120);
        DrawScope.drawRect($this$nordic, cross,
                (long) Float.floatToRawIntBits(0.0F) << 32 | Float.floatToRawIntBits((h - t) / 2.0F) & 0xffffffffL,
                (long) Float.floatToRawIntBits(w) << 32 | Float.floatToRawIntBits(t) & 0xffffffffL, 0.0F, null, 120);
    }

    // Each stripe is half a pixel taller than its share so that no seams show between stripes.
    private static final void drawFlag$stripesH(float h, DrawScope $this$stripesH, float w, List<Color> colors) {
        // Band i starts at y = i × stripe. For h = 20 and three colours the bands start at 0, 6.67
        // and 13.33, each 7.17 tall, so the last one reaches half a unit past the bottom. An empty
        // list gives a float division by zero, but the loop never runs, so nothing is drawn.
        float stripe = h / colors.size();
        Iterator<Color> iterator = colors.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Color color = iterator.next();
            int next = index + 1;
            // Throws if the running int index has wrapped negative.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            DrawScope.drawRect($this$stripesH, color.value,
                    (long) Float.floatToRawIntBits(0.0F) << 32 | Float.floatToRawIntBits(index * stripe) & 0xffffffffL,
                    (long) Float.floatToRawIntBits(w) << 32 | Float.floatToRawIntBits(0.5F + stripe) & 0xffffffffL, 0.0F,
                    null, 120);
            index = next;
        }
    }

    /**
     * Vertical counterpart of drawFlag$stripesH: stripe = w / n, band i at x = i × stripe, each
     * half a unit wider than its share and full height. For w = 30 and three colours the bands
     * start at x = 0, 10 and 20, each 10.5 wide.
     */
    private static final void drawFlag$stripesV(float w, DrawScope $this$stripesV, float h, List<Color> colors) {
        float stripe = w / colors.size();
        Iterator<Color> iterator = colors.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Color color = iterator.next();
            int next = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            long value = color.value;
            // left goes into the high half, so its sign extension from int to long is shifted out;
            // only the low half needs the 0xffffffff mask.
            long left = Float.floatToRawIntBits(index * stripe);
            long topLeft = Float.floatToRawIntBits(0.0F) & 0xffffffffL | left << 32;
            long stripeWidth = Float.floatToRawIntBits(0.5F + stripe);
            DrawScope.drawRect($this$stripesV, value, topLeft, 0xffffffffL & Float.floatToRawIntBits(h) | stripeWidth << 32, 0.0F, null, 120);
            index = next;
        }
    }

    /**
     * Like the entry points above, forwards unchanged to FlagCircle's private restart body.
     */
    public static Unit circleRestart(String str, float f, int changed, int defaults, Composer composer, int force) {
        return FlagCircle_rAjV9yQ$lambda$1(str, f, changed, defaults, composer, force);
    }

    /**
     * Forwards to the badge's private draw body, which calls drawFlag.
     */
    public static Unit badgeFlag(String str, DrawScope drawScope) {
        return FlagBadge_rAjV9yQ$lambda$0$0$0(str, drawScope);
    }

    static {
        // Runs once during class initialisation, before any composable here can read Black or
        // known; White is set in its own declaration.
        Black = Color.Black;
        // 31 distinct codes, one for each case in drawFlag's switch.
        known = SetsKt.setOf(new String[]{"SE", "FI", "DK", "NO", "DE", "NL", "EE", "RU", "LV", "LT", "AT", "PL", "FR", "IT",
                "AM", "CZ", "TR", "JP", "CH", "US", "GB", "BE", "IE", "HU", "BG", "RO", "UA", "LU", "ES", "ID", "MC"});
        unusedRect = Rect.Zero;
    }
}
