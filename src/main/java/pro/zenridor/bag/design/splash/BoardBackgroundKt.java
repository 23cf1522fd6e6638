/*
 * Draws a full-size backdrop behind caller-supplied content, made of layered radial gradients plus
 * a grid and route lines taken from a BoardGeo. BoardBackground_euL9pac builds an outer layout
 * with the theme background and emits one child element whose modifier chain holds two objects:
 * the nc(15) instance and an aj built from dark and the animated colour delegate. It then runs
 * content inside the same layout. The cache builder makes the BoardGeo and a recorded board
 * picture once per call. The per-draw lambda it returns paints the aurora gradients using the
 * delegate's current colour, then draws that picture on top. The public static methods forward to
 * the private lambda bodies so that the lambdas can refer to them by name.
 */
package pro.zenridor.bag.design.splash;

import java.util.Iterator;
import java.util.List;

import pro.zenridor.bag.design.BagColors;

import unnamed.aj;
import unnamed.cf3;
import unnamed.cl1;
import unnamed.cp2;
import unnamed.cq3;
import unnamed.d10;
import unnamed.em2;
import unnamed.fa2;
import unnamed.fr;
import unnamed.gg0;
import unnamed.gr;
import unnamed.he3;
import unnamed.hg0;
import unnamed.i33;
import unnamed.id3;
import unnamed.in3;
import unnamed.j72;
import unnamed.k01;
import unnamed.k8;
import unnamed.kn3;
import unnamed.l02;
import unnamed.lq0;
import unnamed.lt1;
import unnamed.m8;
import unnamed.mq3;
import unnamed.nc;
import unnamed.p00;
import unnamed.pq0;
import unnamed.rq2;
import unnamed.rw;
import unnamed.se3;
import unnamed.ss0;
import unnamed.sw;
import unnamed.t00;
import unnamed.t10;
import unnamed.u00;
import unnamed.um1;
import unnamed.un;
import unnamed.v00;
import unnamed.wk0;
import unnamed.wr3;
import unnamed.xe3;
import unnamed.xm1;
import unnamed.zl2;
import unnamed.zw;

public final class BoardBackgroundKt {
    /**
     * Bits in $changed are read in pairs per parameter: color uses mask 6, dark 48, modifier 384
     * and content 3072. A pair left at zero by the caller is filled in here: the low value (2, 16,
     * 128, 1024) when the composer check returns false, the high value (4, 32, 256, 2048)
     * otherwise.
     */
    public static final void BoardBackground_euL9pac(long color, boolean dark, xm1 modifier, pq0 content, v00 $composer, int $changed, int $default) {
        int $changed2 = $changed;
        d10 $composer2 = (d10) $composer;
        $composer2.c0(1367714594);
        if (($changed & 6) == 0) {
            $changed2 = ($composer2.f(color) ? 4 : 2) | $changed;
        }
        if (($changed & 48) == 0) {
            $changed2 |= $composer2.h(dark) ? 32 : 16;
        }
        int modifierDefault = $default & 4;
        xm1 modifier2 = modifier;
        // Bit 4 of $default marks an omitted modifier; its pair is then forced to 384, and um1.a
        // is substituted only inside the executing branch.
        if (modifierDefault != 0) {
            $changed2 |= 384;
        } else if (($changed & 384) == 0) {
            $changed2 |= $composer2.g(modifier) ? 256 : 128;
        }
        if (($changed & 3072) == 0) {
            $changed2 |= $composer2.i(content) ? 2048 : 1024;
        }
        // Here 1171 is 1024|128|16|2|1, so the second argument is false only when every parameter
        // reported the low value and bit 0 is clear. For example, $changed2 = 1170 passes false,
        // while 2194 (content at 2048) passes true. When T returns false, the else branch calls W
        // instead of re-running the body.
        if ($composer2.T($changed2 & 1, ($changed2 & 1171) != 1170)) {
            if (modifierDefault != 0) {
                modifier2 = um1.a;
            }
            // The incoming color is handed to zl2.a with an mq3.f(800, 6, null) spec, and only the
            // color pair of $changed2 (mask 14) is forwarded, together with a constant 48. The
            // resulting delegate is read later at draw time rather than here.
            cp2 bgColor$delegate = zl2.a(color, mq3.f(800, 6, null), $composer2, $changed2 & 14 | 48, 12);
            xm1 background = id3.e(modifier2, BagColors.INSTANCE.getBackground_0d7_KjU(), in3.a);
            cl1 measurePolicy = un.d(wr3.g, false);
            int compositeKeyHash = Long.hashCode($composer2.T);
            l02 locals = $composer2.m();
            xm1 materialized = xe3.c($composer2, background);
            t10 factory = p00.b;
            // Whether a node is created from factory or the existing one is kept depends on
            // $composer2.S. After that, the five he3 calls apply the measure policy, locals, key
            // hash, a p00.h entry and the materialized modifier in that fixed order on every pass.
            $composer2.e0();
            if ($composer2.S) {
                $composer2.l(factory);
            } else {
                $composer2.n0();
            }
            he3.i($composer2, p00.f, measurePolicy);
            he3.i($composer2, p00.e, locals);
            he3.e($composer2, compositeKeyHash, p00.g);
            he3.g($composer2, p00.h);
            he3.i($composer2, p00.d, materialized);
            wk0 fill = em2.c;
            Object value = $composer2.Q();
            t00 empty = u00.a;
            // A new nc(15) is constructed only when the value read back equals the u00.a marker;
            // otherwise the returned object is used as is.
            if (value == empty) {
                value = new nc(15);
                $composer2.k0(value);
            }
            xm1 layer = cf3.b(fill, (lq0) value);
            boolean invalid = $composer2.g(bgColor$delegate) | ($changed2 & 112) == 32;
            Object value2 = $composer2.Q();
            if (invalid || value2 == empty) {
                value2 = new aj(dark, bgColor$delegate, 1);
                $composer2.k0(value2);
            }
            // The decorated element is emitted before content.invoke, so it precedes the caller's
            // children inside the same layout.
            cq3.a($composer2, se3.c(layer, (lq0) value2));
            // Content's pair sits at bits 10–11, and shifting by 9 moves it to bits 1–2. For
            // example, 2048 >> 9 = 4, and masking with 14 drops every other bit.
            content.invoke($composer2, $changed2 >> 9 & 14);
            $composer2.q(true);
        } else {
            $composer2.W();
        }
        j72 endRestartGroup = $composer2.u();
        if (endRestartGroup != null) {
            xm1 modifier3 = modifier2;
            // The restart lambda captures the original $changed and $default, not $changed2, so
            // each restart re-evaluates the parameter checks from scratch.
            endRestartGroup.d = (composer, force) -> restartBoardBackground(color, dark, modifier3, content, $changed, $default, (v00) composer, (Integer) force);
        }
    }

    private static final long BoardBackground_euL9pac$lambda$0(cp2 bgColor$delegate) {
        // The delegate is read on each call, so every draw sees the latest value rather than the
        // value from when the lambda was created.
        return ((zw) bgColor$delegate.getValue()).a;
    }

    private static final i33 BoardBackground_euL9pac$lambda$1$0$0(ss0 $this$graphicsLayer) {
        fa2 layer = (fa2) $this$graphicsLayer;
        // Bit 32768 is ORed into e only when r actually changes to 1, so repeated calls with r
        // already 1 leave e untouched.
        if (layer.r != 1) {
            layer.e |= 32768;
            layer.r = 1;
        }
        return i33.a;
    }

    private static final gg0 BoardBackground_euL9pac$lambda$1$1$0(boolean dark, cp2 bgColor$delegate, gr $this$drawWithCache) {
        // The geometry and the recorded board picture are made once per builder call from the size
        // e.c(). The returned onDraw lambda captures both, so each draw reuses them while only the
        // colour is re-read.
        BoardGeo geo = new BoardGeo($this$drawWithCache.e.c(), null);
        lq0 drawGeo = drawScope -> drawBoardLayer(geo, (hg0) drawScope);
        k01 board = SplashSceneKt.picture_12SF9DM($this$drawWithCache, $this$drawWithCache.e.c(), drawGeo);
        lq0 onDraw = drawScope -> drawBackgroundContent(dark, board, bgColor$delegate, (hg0) drawScope);
        return $this$drawWithCache.a(new fr(onDraw, 0));
    }

    private static final i33 BoardBackground_euL9pac$lambda$1$1$0$0(BoardGeo geo, hg0 $this$picture) {
        drawBoard($this$picture, geo);
        return i33.a;
    }

    private static final i33 BoardBackground_euL9pac$lambda$1$1$0$1(boolean dark, k01 board, cp2 bgColor$delegate, hg0 $this$drawWithContent) {
        // Gradients are painted first and the board picture second, so grid and routes lie on top
        // of the aurora.
        drawAurora_bw27NRU($this$drawWithContent, BoardBackground_euL9pac$lambda$0(bgColor$delegate), dark);
        hg0.w0($this$drawWithContent, board, 0L, 0.0F, null, 62);
        return i33.a;
    }

    private static final i33 BoardBackground_euL9pac$lambda$2(long color, boolean dark, xm1 modifier, pq0 content, int $changed, int $default, v00 composer,
            int force) {
        BoardBackground_euL9pac(color, dark, modifier, content, composer, kn3.a($changed | 1), $default);
        return i33.a;
    }

    public static i33 drawBackgroundContent(boolean dark, k01 board, cp2 bgColor$delegate, hg0 drawScope) {
        return BoardBackground_euL9pac$lambda$1$1$0$1(dark, board, bgColor$delegate, drawScope);
    }

    public static gg0 buildBackgroundCache(boolean dark, cp2 bgColor$delegate, gr cacheScope) {
        return BoardBackground_euL9pac$lambda$1$1$0(dark, bgColor$delegate, cacheScope);
    }

    public static i33 configureLayer(ss0 layerScope) {
        return BoardBackground_euL9pac$lambda$1$0$0(layerScope);
    }

    public static i33 drawBoardLayer(BoardGeo geo, hg0 drawScope) {
        return BoardBackground_euL9pac$lambda$1$1$0$0(geo, drawScope);
    }

    // Layers radial gradients: tinted halo, tinted core, aurora, brand glow and a vignette.
    private static final void drawAurora_bw27NRU(hg0 $this$drawAurora, long inkTint, boolean dark) {
        // The size from c() packs width in the high 32 bits and height in the low 32 bits as float
        // bits. The radius base r is the larger of the two, so 1080×1920 gives r = 1920.
        float r = Math.max(Float.intBitsToFloat((int) ($this$drawAurora.c() >> 32)),
                Float.intBitsToFloat((int) ($this$drawAurora.c() & 0xffffffffL)));
        BagColors colors = BagColors.INSTANCE;
        float k = colors.getGlow();
        // Dark mode strengthens the halo and core factors. With k = 1 the halo's first stop uses
        // 0.2 in dark mode against 0.13 otherwise, and the core uses 0.3/0.1 against 0.18/0.06.
        float haloAlpha = dark ? 0.2F : 0.13F;
        zw[] haloStops = new zw[2];
        long haloColor = zw.b(haloAlpha * k, inkTint);
        haloStops[0] = new zw(haloColor);
        long transparent = zw.f;
        haloStops[1] = new zw(transparent);
        List haloList = sw.i(haloStops);
        float haloX = Float.intBitsToFloat((int) ($this$drawAurora.c() >> 32)) * 0.5F;
        float height = Float.intBitsToFloat((int) ($this$drawAurora.c() & 0xffffffffL));
        // The halo is centred horizontally at one tenth of the height with radius 0.75·r, so
        // 1080×1920 gives centre (540, 192) and radius 1440.
        hg0.Q($this$drawAurora,
                wr3.o(haloList,
                (long) Float.floatToRawIntBits(haloX) << 32 | Float.floatToRawIntBits(height * 0.1F) & 0xffffffffL,
                0.75F * r, 8), 0L, 0L, 0.0F, null, 126);
        long coreColor = zw.b((dark ? 0.3F : 0.18F) * k, inkTint);
        zw core = new zw(coreColor);
        float midAlpha = !dark ? 0.06F : 0.1F;
        zw[] coreStops = new zw[3];
        coreStops[0] = core;
        long midColor = zw.b(midAlpha * k, inkTint);
        coreStops[1] = new zw(midColor);
        coreStops[2] = new zw(transparent);
        List coreList = sw.i(coreStops);
        float coreX = Float.intBitsToFloat((int) ($this$drawAurora.c() >> 32)) * 0.5F;
        float coreY = Float.intBitsToFloat((int) ($this$drawAurora.c() & 0xffffffffL)) * 0.45F;
        hg0.Q($this$drawAurora,
                wr3.o(coreList, (long) Float.floatToRawIntBits(coreX) << 32 | Float.floatToRawIntBits(coreY) & 0xffffffffL,
                r * 0.55F, 8), 0L, 0L, 0.0F, null, 126);
        zw[] auroraStops = new zw[2];
        long auroraColor = zw.b(0.55F, colors.getAurora_0d7_KjU());
        auroraStops[0] = new zw(auroraColor);
        auroraStops[1] = new zw(transparent);
        List auroraList = sw.i(auroraStops);
        // The aurora is centred on the right edge at 62% height, for example (1080, 1190.4) with
        // radius 1152 on a 1080×1920 surface.
        float auroraX = Float.intBitsToFloat((int) ($this$drawAurora.c() >> 32)) * 1.0F;
        float auroraY = Float.intBitsToFloat((int) ($this$drawAurora.c() & 0xffffffffL)) * 0.62F;
        long auroraCenter = (long) Float.floatToRawIntBits(auroraX) << 32 | Float.floatToRawIntBits(auroraY) & 0xffffffffL;
        float auroraRadius = 0.6F * r;
        hg0.Q($this$drawAurora, wr3.o(auroraList, auroraCenter, auroraRadius, 8), 0L, 0L, 0.0F, null, 126);
        zw[] brandStops = new zw[2];
        long brandColor = zw.b(0.07F * k, colors.getBrand_0d7_KjU());
        brandStops[0] = new zw(brandColor);
        brandStops[1] = new zw(transparent);
        List brandList = sw.i(brandStops);
        float bottom = Float.intBitsToFloat((int) ($this$drawAurora.c() & 0xffffffffL));
        // The brand glow sits on the bottom-left corner (0, height) and reuses the aurora radius
        // of 0.6·r.
        hg0.Q($this$drawAurora,
                wr3.o(brandList,
                (long) Float.floatToRawIntBits(0.0F) << 32 | Float.floatToRawIntBits(bottom) & 0xffffffffL, auroraRadius,
                8), 0L, 0L, 0.0F, null, 126);
        zw[] vignetteStops = new zw[2];
        vignetteStops[0] = new zw(transparent);
        long black = zw.b;
        // The vignette runs the other way from the other layers, starting transparent at the
        // centre and ending with the vignette factor on black at 0.8·r.
        long vignetteColor = zw.b(colors.getVignette(), black);
        vignetteStops[1] = new zw(vignetteColor);
        List vignetteList = sw.i(vignetteStops);
        float centreX = Float.intBitsToFloat((int) ($this$drawAurora.c() >> 32)) / 2.0F;
        float centreY = Float.intBitsToFloat((int) ($this$drawAurora.c() & 0xffffffffL)) / 2.0F;
        long centreXBits = Float.floatToRawIntBits(centreX);
        hg0.Q($this$drawAurora, wr3.o(vignetteList, Float.floatToRawIntBits(centreY) & 0xffffffffL | centreXBits << 32, r * 0.8F, 8), 0L, 0L, 0.0F,
                null, 126);
    }

    // Draws the grid lines and the route polylines of the board.
    private static final void drawBoard(hg0 $this$drawBoard, BoardGeo geo) {
        // Grid spacing is ten times geo.getS(). If that yields 0, the starting value x % 0 is NaN,
        // the comparison with the width is false, and no grid lines are drawn.
        float s = 10.0F * geo.getS();
        BagColors colors = BagColors.INSTANCE;
        long ink = colors.getInk_0d7_KjU();
        long gridColor = zw.b(colors.getDark() ? 0.022F : 0.035F, ink);
        // Starting at ox % s aligns lines with the board origin. For example, ox = 25 and s = 10
        // give lines at 5, 15, 25 and so on, while ox = -25 starts at -5, just off-screen.
        for (float x = geo.getOx() % s; x < Float.intBitsToFloat((int) ($this$drawBoard.c() >> 32)); x += s) {
            long start = (long) Float.floatToRawIntBits(x) << 32 | Float.floatToRawIntBits(0.0F) & 0xffffffffL;
            float height = Float.intBitsToFloat((int) ($this$drawBoard.c() & 0xffffffffL));
            long xBits = Float.floatToRawIntBits(x);
            $this$drawBoard.n0(gridColor, start, Float.floatToRawIntBits(height) & 0xffffffffL | xBits << 32, 1.0F);
        }
        // Horizontal lines follow the same scheme using oy, spanning from x = 0 to the full width
        // at each y.
        for (float y = geo.getOy() % s; y < Float.intBitsToFloat((int) ($this$drawBoard.c() & 0xffffffffL)); y += s) {
            $this$drawBoard.n0(gridColor, (long) Float.floatToRawIntBits(0.0F) << 32 | Float.floatToRawIntBits(y) & 0xffffffffL,
                    (long) Float.floatToRawIntBits(Float.intBitsToFloat((int) ($this$drawBoard.c() >> 32))) << 32
                    | Float.floatToRawIntBits(y) & 0xffffffffL, 1.0F);
        }
        for (List<lt1> routePx : geo.getRoutes()) {
            k8 path = m8.a();
            // Every route needs at least one point, because get(0) seeds the path start before the
            // rest are appended.
            float startX = Float.intBitsToFloat((int) (routePx.get(0).a >> 32));
            float startY = Float.intBitsToFloat((int) (routePx.get(0).a & 0xffffffffL));
            path.a.moveTo(startX, startY);
            Iterator it = rw.v(routePx).iterator();
            while (it.hasNext()) {
                long point = ((lt1) it.next()).a;
                path.d(Float.intBitsToFloat((int) (point >> 32)), Float.intBitsToFloat((int) (point & 0xffffffffL)));
            }
            // Each route is drawn as its own path, using factor 0.05 on the SplashSpec line colour
            // and an rq2 built with 1.0F as its first argument.
            hg0.e($this$drawBoard, path, zw.b(0.05F, SplashSpec.INSTANCE.getLine_0d7_KjU()), new rq2(1.0F, 0.0F, 0, 1, 22), 52);
        }
    }

    /**
     * This is the target of the restart lambda set in BoardBackground_euL9pac; it forwards to the
     * private lambda body.
     */
    public static i33 restartBoardBackground(long color, boolean dark, xm1 modifier, pq0 content, int $changed, int $default, v00 composer, int force) {
        return BoardBackground_euL9pac$lambda$2(color, dark, modifier, content, $changed, $default, composer, force);
    }
}
