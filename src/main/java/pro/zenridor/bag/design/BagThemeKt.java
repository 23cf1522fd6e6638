/*
 * Wraps app content in a Compose Material theme built from a named palette and the system
 * dark-mode setting, using the Inter font family, the palette's text color as content color, a
 * default text style and a font scale capped at MAX_FONT_SCALE. BagTheme resolves the palette,
 * publishes it to BagPalettes as the current one, remembers a color scheme keyed on that palette,
 * and hands MaterialTheme a lambda built from the font family and content. brandContent,
 * fontScaleContent and textStyleContent each add one of those layers around content. Each
 * restartable composable stores a restart lambda so the runtime can run it again alone, with bit 0
 * of its flags set to force execution.
 */
package pro.zenridor.bag.design;

import android.content.res.Configuration;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.util.Arrays;

import pro.zenridor.bag.res.Font0_commonMainKt;
import pro.zenridor.bag.res.Res;

import unnamed.ChangedFlags;
import unnamed.Color;
import unnamed.ColorScheme;
import unnamed.ColorSchemes;
import unnamed.ComposableContent;
import unnamed.ComposableLambdas;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Composers;
import unnamed.CompositionLocalProviders;
import unnamed.CompositionLocals;
import unnamed.ContentColors;
import unnamed.ContentRestartLambda;
import unnamed.DarkColorTokens;
import unnamed.Density;
import unnamed.DensityImpl;
import unnamed.DynamicCompositionLocal;
import unnamed.Font;
import unnamed.FontContentLambda;
import unnamed.FontFamily;
import unnamed.FontListFamily;
import unnamed.FontResources;
import unnamed.FontWeight;
import unnamed.LayoutDefaultLambda;
import unnamed.MaterialThemes;
import unnamed.ProvidableCompositionLocal;
import unnamed.ProvideTextStyles;
import unnamed.RecomposeScope;
import unnamed.StaticCompositionLocal;
import unnamed.TextStyle;
import unnamed.ThemeRestartLambda;
import unnamed.Unit;

public final class BagThemeKt {
    /**
     * Upper bound on the font scale seen by content; CapFontScale replaces any larger system
     * value, so a system scale of 1.5 reaches content as 1.3.
     */
    public static final float MAX_FONT_SCALE = 1.3f;
    /**
     * Static local for the current BagLayout; a read with no provider above it gets the value from
     * its default lambda.
     */
    private static final ProvidableCompositionLocal LocalBagLayout = new StaticCompositionLocal(new LayoutDefaultLambda(8));

    public static BagLayout defaultLayout() {
        return BagLayout.Phone;
    }

    public static final ProvidableCompositionLocal getLocalBagLayout() {
        return LocalBagLayout;
    }

    /**
     * changed holds the caller's per-parameter change flags, and dirty adds this composer's own
     * comparison for any parameter whose low flag bits are still zero; bit 0 of defaults means
     * paletteName was omitted.
     */
    public static final void BagTheme(String paletteName, ComposableContent content, Composer composer, int changed, int defaults) {
        int dirty;
        int changedForRestart;
        ComposerImpl composerImpl;
        ComposerImpl themeComposer = (ComposerImpl) composer;
        themeComposer.startRestartGroup(-1185916192);
        if ((defaults & 1) != 0) {
            // An omitted palette name is marked with both bits set, so it is never compared.
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = changed | (themeComposer.changed(paletteName) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // Content's flags sit in bits 4-5 (mask 48): 32 when its instance differs from the last
        // call, 16 when it is the same.
        if ((changed & 48) == 0) {
            dirty |= themeComposer.changedInstance(content) ? 32 : 16;
        }
        // The body is skipped only when bits 1 and 4 are set and bit 0 is clear; for example dirty
        // 18 skips, while 20 (palette name changed) runs.
        if (themeComposer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            if ((defaults & 1) != 0) {
                paletteName = "brand";
            }
            // Dark means the night bits of uiMode (mask 48) equal the night-yes value 32 in the
            // Configuration read from the composition.
            boolean dark = (((Configuration) themeComposer.consume(AndroidCompositionLocals_androidKt.a)).uiMode & 48) == 32;
            BagPalettes bagPalettes = BagPalettes.INSTANCE;
            BagPalette palette = bagPalettes.resolve(paletteName, dark);
            // Writes the shared current palette only when a different one resolved, so
            // recompositions with the same palette leave BagPalettes untouched.
            if (bagPalettes.getCurrent() != palette) {
                bagPalettes.setCurrent(palette);
            }
            FontFamily interFamily = interFamily(themeComposer, 0);
            // changed and rememberedValue each read the next slot, so they must run in this order
            // on every composition.
            boolean paletteChanged = themeComposer.changed(palette);
            // Composers.Empty is what rememberedValue returns on the first composition, before
            // anything has been stored.
            Object scheme = themeComposer.rememberedValue();
            // The color scheme is rebuilt only when the palette changes.
            if (paletteChanged || scheme == Composers.Empty) {
                scheme = schemeOf(palette);
                themeComposer.updateRememberedValue(scheme);
            }
            composerImpl = themeComposer;
            // The content lambda is remembered under a fixed key, keeping one lambda object across
            // compositions while it captures the current font family and content.
            MaterialThemes.MaterialTheme((ColorScheme) scheme, null, null, ComposableLambdas.rememberComposableLambda(1409213620, new FontContentLambda(interFamily, content, 2), themeComposer), composerImpl, 3072);
            // The restart lambda receives the caller's original changed value, not dirty.
            changedForRestart = changed;
        } else {
            changedForRestart = changed;
            composerImpl = themeComposer;
            composerImpl.skipToGroupEnd();
        }
        // A null scope means there is nothing to restart; otherwise the block re-enters BagTheme
        // with the same name, content and defaults.
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.block = new ThemeRestartLambda(paletteName, content, changedForRestart, defaults, 0);
        }
    }

    /**
     * Provides the theme text color as LocalContentColor around a lambda built from the font
     * family and content; skipped when changed has bit 1 set and bit 0 clear (changed & 3 == 2).
     */
    public static Unit brandContent(FontFamily fontFamily, ComposableContent content, Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(changed & 1, (changed & 3) != 2)) {
            DynamicCompositionLocal localContentColor = ContentColors.LocalContentColor;
            long text_0d7_KjU = BagColors.INSTANCE.getText_0d7_KjU();
            CompositionLocalProviders.CompositionLocalProvider(localContentColor.provides(new Color(text_0d7_KjU)), ComposableLambdas.rememberComposableLambda(-279861260, new FontContentLambda(fontFamily, content, 0), composerImpl), composerImpl, 56);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Routes content through CapFontScale so text inside never sees a font scale above
     * MAX_FONT_SCALE.
     */
    public static Unit fontScaleContent(FontFamily fontFamily, ComposableContent content, Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(changed & 1, (changed & 3) != 2)) {
            CapFontScale(ComposableLambdas.rememberComposableLambda(1258044062, new FontContentLambda(fontFamily, content, 1), composerImpl), composerImpl, 6);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static Unit textStyleContent(FontFamily fontFamily, ComposableContent content, Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(changed & 1, (changed & 3) != 2)) {
            // The default style carries the theme text color and the given font family; its other
            // fields stay at the defaults chosen by the trailing mask.
            ProvideTextStyles.ProvideTextStyle(new TextStyle(BagColors.INSTANCE.getText_0d7_KjU(), 0L, null, fontFamily, 0L, 0, 0L, 0, 16777182), content, composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static final void CapFontScale(ComposableContent content, Composer composer, int changed) {
        int dirty;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-1219995919);
        if ((changed & 6) == 0) {
            dirty = changed | (composerImpl.changedInstance(content) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            StaticCompositionLocal localDensity = CompositionLocals.LocalDensity;
            Density density = (Density) composerImpl.consume(localDensity);
            // A scale exactly at the cap passes through: 1.3 keeps the system Density, while 1.31
            // is replaced.
            if (density.getFontScale() <= MAX_FONT_SCALE) {
                // Each branch uses its own replace-group key, so moving across the cap swaps
                // groups instead of reusing the other branch's slots.
                composerImpl.startReplaceGroup(109998554);
                content.invoke(composerImpl, dirty & 14);
                composerImpl.endReplaceGroup(false);
            } else {
                // Keep the screen density but clamp the font scale.
                composerImpl.startReplaceGroup(109999308);
                float screenDensity = density.getDensity();
                // Content's flag bits (mask 14) are shifted left by 3 into the provider's
                // second-parameter slot (mask 112).
                CompositionLocalProviders.CompositionLocalProvider(localDensity.provides(new DensityImpl(screenDensity, MAX_FONT_SCALE)), content, composerImpl, ((dirty << 3) & 112) | 8);
                composerImpl.endReplaceGroup(false);
            }
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            // Stores the caller's original flags for the restart.
            scope.block = new ContentRestartLambda(changed, 2, content);
        }
    }

    /**
     * Restart entry for BagTheme: sets bit 0 of changed to force the body to run and does not read
     * the flags the runtime passes.
     */
    public static Unit bagThemeRestart(String paletteName, ComposableContent content, int changed, int defaults, Composer composer, int ignoredChanged) {
        BagTheme(paletteName, content, composer, ChangedFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for CapFontScale, forcing execution the same way as bagThemeRestart.
     */
    public static Unit capFontScaleContent(ComposableContent content, int changed, Composer composer, int ignoredChanged) {
        CapFontScale(content, composer, ChangedFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Builds a family from four Inter resources at the Normal, Medium, SemiBold and Bold weights;
     * BagTheme calls it on every execution of its body.
     */
    public static final FontFamily interFamily(Composer composer, int changed) {
        Font[] fonts = new Font[4];
        Res.font font = Res.font.INSTANCE;
        fonts[0] = FontResources.Font(Font0_commonMainKt.getInter_regular(font), FontWeight.Normal, composer);
        fonts[1] = FontResources.Font(Font0_commonMainKt.getInter_medium(font), FontWeight.Medium, composer);
        fonts[2] = FontResources.Font(Font0_commonMainKt.getInter_semibold(font), FontWeight.SemiBold, composer);
        fonts[3] = FontResources.Font(Font0_commonMainKt.getInter_bold(font), FontWeight.Bold, composer);
        return new FontListFamily(Arrays.asList(fonts));
    }

    private static final ColorScheme schemeOf(BagPalette bagPalette) {
        // In dark mode the palette supplies brand, on-brand, background, surface, raised surface,
        // text, hint and danger, with the outline set to hint at 35% alpha; all other roles come
        // from DarkColorTokens. In light mode the same palette colors go to lightColorScheme, and
        // the trailing mask leaves its other roles at their defaults.
        return bagPalette.getDark() ? new ColorScheme(bagPalette.getBrand_0d7_KjU(), bagPalette.getOnBrand_0d7_KjU(), DarkColorTokens.PrimaryContainer, DarkColorTokens.OnPrimaryContainer, DarkColorTokens.InversePrimary, DarkColorTokens.Secondary, DarkColorTokens.OnSecondary, DarkColorTokens.SecondaryContainer, DarkColorTokens.OnSecondaryContainer, DarkColorTokens.Tertiary, DarkColorTokens.OnTertiary, DarkColorTokens.TertiaryContainer, DarkColorTokens.OnTertiaryContainer, bagPalette.getBackground_0d7_KjU(), bagPalette.getText_0d7_KjU(), bagPalette.getSurface_0d7_KjU(), bagPalette.getText_0d7_KjU(), bagPalette.getSurfaceRaised_0d7_KjU(), bagPalette.getHint_0d7_KjU(), bagPalette.getBrand_0d7_KjU(), DarkColorTokens.InverseSurface, DarkColorTokens.InverseOnSurface, bagPalette.getDanger_0d7_KjU(), DarkColorTokens.OnError, DarkColorTokens.ErrorContainer, DarkColorTokens.OnErrorContainer, Color.copyWithAlpha(0.35f, bagPalette.getHint_0d7_KjU()), DarkColorTokens.OutlineVariant, DarkColorTokens.Scrim, DarkColorTokens.SurfaceBright, DarkColorTokens.SurfaceContainer, DarkColorTokens.SurfaceContainerHigh, DarkColorTokens.SurfaceContainerHighest, DarkColorTokens.SurfaceContainerLow, DarkColorTokens.SurfaceContainerLowest, DarkColorTokens.SurfaceDim, DarkColorTokens.PrimaryFixed, DarkColorTokens.PrimaryFixedDim, DarkColorTokens.OnPrimaryFixed, DarkColorTokens.OnPrimaryFixedVariant, DarkColorTokens.SecondaryFixed, DarkColorTokens.SecondaryFixedDim, DarkColorTokens.OnSecondaryFixed, DarkColorTokens.OnSecondaryFixedVariant, DarkColorTokens.TertiaryFixed, DarkColorTokens.TertiaryFixedDim, DarkColorTokens.OnTertiaryFixed, DarkColorTokens.OnTertiaryFixedVariant) : ColorSchemes.lightColorScheme(bagPalette.getBrand_0d7_KjU(), bagPalette.getOnBrand_0d7_KjU(), bagPalette.getBackground_0d7_KjU(), bagPalette.getText_0d7_KjU(), bagPalette.getSurface_0d7_KjU(), bagPalette.getText_0d7_KjU(), bagPalette.getSurfaceRaised_0d7_KjU(), bagPalette.getHint_0d7_KjU(), bagPalette.getDanger_0d7_KjU(), Color.copyWithAlpha(0.35f, bagPalette.getHint_0d7_KjU()), -71819268);
    }
}
