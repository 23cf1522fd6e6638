/*
 * Draws a QR code. BagQrCode emits a white, rounded, centred box, and inside it a Canvas whose
 * draw callback paints each dark module of the QrMatrix. The change bits gathered in $dirty decide
 * whether the call may skip, and the draw callback is remembered and rebuilt only when the matrix
 * is reported changed. When the group ends, a restart block captures the resolved size and
 * modifier so that a later recomposition re-enters BagQrCode through bagQrCodeLambda.
 */
package pro.zenridor.bag.design.components;

import java.util.Iterator;

import pro.zenridor.bag.data.api.QrMatrix;

import unnamed.Alignment;
import unnamed.BackgroundModifiers;
import unnamed.CanvasKt;
import unnamed.ClipModifiers;
import unnamed.CollectionsKt;
import unnamed.Color;
import unnamed.ColorKt;
import unnamed.Composer;
import unnamed.ComposerCompanion;
import unnamed.ComposerImpl;
import unnamed.ComposerUpdater;
import unnamed.CompositionLocalMap;
import unnamed.Containers;
import unnamed.CornerShapes;
import unnamed.DrawCallback;
import unnamed.DrawLambda;
import unnamed.DrawScope;
import unnamed.MeasurePolicy;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.ModifierMaterializer;
import unnamed.Modifiers;
import unnamed.NodeFactory;
import unnamed.NodeSetters;
import unnamed.RecomposeBlock;
import unnamed.RecomposeScope;
import unnamed.RecomposeScopeKt;
import unnamed.RectShapes;
import unnamed.Size;
import unnamed.SizeModifiers;
import unnamed.Unit;

public final class QrCodeKt {
    /**
     * Quiet-zone width in modules per side. drawModulesLambda uses the same count as the literal
     * 4, and as 8 for both sides together.
     */
    private static final int QUIET = 4;

    public static final void BagQrCode_uFdPcIQ(QrMatrix matrix, float size, Modifier modifier, Composer $composer, int $changed, int $default) {
        ComposerImpl impl = (ComposerImpl) $composer;
        impl.startRestartGroup(251711891);
        int $dirty;
        if (($changed & 6) == 0) {
            // When the caller gives no stability info (bits 1 and 2 clear), the matrix is compared
            // here. Bit 3 selects changedInstance over changed, and the result records 4 for
            // changed or 2 for same.
            $dirty = ((($changed & 8) == 0 ? impl.changed(matrix) : impl.changedInstance(matrix)) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        // If bit 1 of $default is set, size was omitted and becomes 220 below. If bit 2 is set,
        // modifier was omitted and becomes the companion modifier.
        int defaultSize = $default & 2;
        if (defaultSize != 0) {
            $dirty |= 48;
        } else if (($changed & 48) == 0) {
            $dirty |= impl.changed(size) ? 32 : 16;
        }
        float size2 = size;
        int defaultModifier = $default & 4;
        if (defaultModifier != 0) {
            $dirty |= 384;
        } else if (($changed & 384) == 0) {
            $dirty |= impl.changed(modifier) ? 256 : 128;
        }
        Modifier modifier2 = modifier;
        // Mask 147 keeps bit 0 plus the same-value bit of each parameter (2, 16 and 128). If every
        // parameter compared equal, the masked value is 2 + 16 + 128 = 146 and the body may skip.
        // Any changed parameter, or the force bit, makes it run.
        if (impl.shouldExecute($dirty & 1, ($dirty & 147) != 146)) {
            if (defaultSize != 0) {
                size2 = 220.0f;
            }
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            if (defaultModifier != 0) {
                modifier2 = companion;
            }
            Modifier $this$background$iv = ClipModifiers.clip(Modifiers.fillMax(SizeModifiers.size(modifier2, size2)), CornerShapes.rounded(14.0f));
            long j = Color.White;
            $this$background$iv = BackgroundModifiers.background($this$background$iv, RectShapes.RectangleShape, j);
            MeasurePolicy policy$iv = Containers.boxPolicy(Alignment.Center, false);
            int i$iv2 = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap localMap$iv = impl.getCurrentLocalMap();
            Modifier materialized$iv = ModifierMaterializer.materialize(impl, $this$background$iv);
            NodeFactory factory$iv = NodeSetters.Constructor;
            // A new layout node is created only while inserting; otherwise the existing node is
            // reused. The setters below refresh its policy, locals, key hash and modifier either
            // way, and end(true) closes it after the Canvas.
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(factory$iv);
            } else {
                impl.useNode();
            }
            ComposerUpdater.set(impl, NodeSetters.SetMeasurePolicy, policy$iv);
            ComposerUpdater.set(impl, NodeSetters.SetCompositionLocalMap, localMap$iv);
            ComposerUpdater.setCompositeKeyHash(impl, i$iv2, NodeSetters.SetCompositeKeyHash);
            ComposerUpdater.init(impl, NodeSetters.InitNode);
            ComposerUpdater.set(impl, NodeSetters.SetModifier, materialized$iv);
            Modifier $i$f$Canvas = SizeModifiers.size(companion, size2);
            // The callback is rebuilt when the matrix was flagged changed (bits 1 to 3 equal 4),
            // or when bit 3 is set and changedInstance reports a new instance. Otherwise Canvas
            // receives the same remembered callback and the matrix it captured.
            boolean invalid$iv = (($dirty & 14) != 4 && (($dirty & 8) == 0 || !impl.changedInstance(matrix))) ? false : true;
            Object it$iv = impl.rememberedValue();
            if (invalid$iv || it$iv == ComposerCompanion.Empty) {
                it$iv = new DrawLambda(8, matrix);
                impl.updateRememberedValue(it$iv);
            }
            CanvasKt.Canvas($i$f$Canvas, (DrawCallback) it$iv, impl, 0);
            impl.end(true);
        } else {
            impl.skipToGroupEnd();
        }
        // endRestartGroup returns null when no restart is needed. Otherwise the block keeps the
        // resolved size2 and modifier2 along with the original flags.
        RecomposeScope endRestartGroup = impl.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new RecomposeBlock(matrix, size2, modifier2, $changed, $default);
        }
    }

    /**
     * The cell size is the canvas width divided by the matrix size plus eight. For example, a
     * 21-module matrix on a 290 pixel canvas gives 290 / 29 = 10. Only the width is read, which
     * relies on the square Canvas size set in BagQrCode.
     */
    private static final Unit drawModulesLambda(QrMatrix matrix, DrawScope $this$Canvas) {
        // Four blank modules of quiet zone are kept on every side.
        float cell = Size.width($this$Canvas.getSize()) / ((float) (matrix.getSize() + 8));
        // Each square is half a pixel wider than a cell, so neighbouring dark modules overlap by
        // half a pixel.
        float side = 0.5f + cell;
        // Width and height packed into one long, as float bits.
        long sz = (long) Float.floatToRawIntBits(side) << 32 | Float.floatToRawIntBits(side) & 0xffffffffL;
        Iterator<String> it2 = matrix.getRows().iterator();
        int row = 0;
        while (it2.hasNext()) {
            Object item$iv = it2.next();
            int row2 = row + 1;
            if (row < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String it3 = (String) item$iv;
            int i = 0;
            int col = 0;
            while (i < it3.length()) {
                char ch = it3.charAt(i);
                int nextCol = col + 1;
                // Any character other than '1' draws nothing. With a cell of 10, a '1' at row 0,
                // column 0 is drawn at (40, 40) with side 10.5. The +4 on col applies only to this
                // draw, since col is then reset from nextCol.
                if (ch == '1') {
                    long color = ColorKt.Color(4278914836L);
                    col += 4;
                    DrawScope.drawRect$default($this$Canvas, color,
                            (long) Float.floatToRawIntBits(col * cell) << 32
                            | Float.floatToRawIntBits((row + 4) * cell) & 0xffffffffL, sz, 0.0f, null, 120);
                }
                i++;
                col = nextCol;
            }
            row = row2;
        }
        return Unit.INSTANCE;
    }

    /**
     * Restart entry: it ORs in bit 0 of changed before updateChangedFlags, so the re-entered call
     * runs instead of skipping.
     */
    private static final Unit bagQrCodeLambda(QrMatrix $matrix, float $size, Modifier $modifier, int $changed, int $default, Composer $composer, int $force) {
        BagQrCode_uFdPcIQ($matrix, $size, $modifier, $composer, RecomposeScopeKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }

    public static Unit invokeDraw(QrMatrix matrix, DrawScope $this$Canvas) {
        return drawModulesLambda(matrix, $this$Canvas);
    }

    public static Unit invokeRestart(QrMatrix $matrix, float $size, Modifier $modifier, int $changed, int $default, Composer $composer, int $force) {
        return bagQrCodeLambda($matrix, $size, $modifier, $changed, $default, $composer, $force);
    }
}
