/*
 * Draws either an error notice or a loading text inside a full-width column with padding. A null
 * err selects the loading text. Any non-null err selects a BagNotice that receives err, the danger
 * colour, the XCircle icon, a translated button label and onRetry. Changed-flag bits decide
 * whether the body runs again, and the restart block captures the same arguments so recomposition
 * can call LoadingOrError again.
 */
package pro.zenridor.bag.presentation;

import pro.zenridor.bag.design.BagColors;
import pro.zenridor.bag.design.BagTypography;
import pro.zenridor.bag.design.components.BagComponentsKt;
import pro.zenridor.bag.design.components.BagIcons;
import pro.zenridor.bag.l10n.L10nKt;

import unnamed.Arrangements;
import unnamed.Callback;
import unnamed.ChangedFlags;
import unnamed.Columns;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.EmptyModifier;
import unnamed.LayoutPolicy;
import unnamed.LocalMap;
import unnamed.Materializer;
import unnamed.Modifier;
import unnamed.NodeFactory;
import unnamed.NoticeRestartLambda;
import unnamed.Paddings;
import unnamed.RestartScope;
import unnamed.Sizes;
import unnamed.TextStyle;
import unnamed.Texts;
import unnamed.Token;
import unnamed.UiNode;
import unnamed.UiNodeOps;
import unnamed.Unit;
import unnamed.Updaters;

public final class LoadingOrErrorKt {
    public static final void LoadingOrError(String err,
                                            Callback onRetry,
                                            Composer $composer,
                                            int $changed) {
        // Throws NullPointerException early when onRetry is null; err may be null.
        onRetry.getClass();
        ComposerImpl $composer2 = (ComposerImpl)$composer;
        $composer2.startRestartGroup(-855895231);
        int $dirty = $changed;
        // err uses slot mask 6, with 4 for changed and 2 for the same value. onRetry below uses
        // mask 48, with 32 and 16.
        if (($changed & 6) == 0) {
            $dirty |= $composer2.changed(err) ? 4 : 2;
        }
        if (($changed & 48) == 0) {
            $dirty |= $composer2.changedInstance(onRetry) ? 32 : 16;
        }
        // 19 is 1+2+16. A masked value of 18 means both arguments read unchanged and no run is
        // forced, so the body may be skipped.
        if ($composer2.shouldExecute($dirty & 1, ($dirty & 19) != 18)) {
            EmptyModifier emptyModifier = EmptyModifier.INSTANCE;
            // The column fills the full width and then gets four padding values: 16, 8, 16 and 20.
            Modifier mod = Paddings.padding(Sizes.fillWidth(emptyModifier, 1.0f), 16.0f, 8.0f, 16.0f, 20.0f);
            LayoutPolicy measurePolicy = Columns.measurePolicy(Arrangements.TOP,
                                      Token.START,
                                      $composer2, 0);
            // The compound key hash, the locals and the materialized modifier are captured before
            // startNode, so the Updaters calls below can write them into the node.
            int $changed$iv$iv = Long.hashCode($composer2.keyHash);
            LocalMap localMap$iv$iv = $composer2.localMap();
            Modifier materialized$iv$iv = Materializer.materialize($composer2, mod);
            UiNode.Companion.getClass();
            NodeFactory factory$iv$iv = UiNodeOps.CONSTRUCTOR;
            // A new node is created when inserting; otherwise the node already in this slot is
            // reused. In both cases the setters then refresh its policy, locals, hash and
            // modifier.
            $composer2.startNode();
            if ($composer2.inserting) {
                $composer2.createNode(factory$iv$iv);
            } else {
                $composer2.useNode();
            }
            ComposerImpl $this$Updater$iv$iv = $composer2;
            Updaters.set($this$Updater$iv$iv, UiNodeOps.SET_POLICY,
                  measurePolicy);
            Updaters.set($this$Updater$iv$iv, UiNodeOps.SET_LOCALS,
                  localMap$iv$iv);
            Updaters.setHash($this$Updater$iv$iv, $changed$iv$iv, UiNodeOps.SET_HASH);
            Updaters.check($this$Updater$iv$iv, UiNodeOps.CHECK);
            Updaters.set($this$Updater$iv$iv, UiNodeOps.SET_MODIFIER,
                  materialized$iv$iv);
            if (err != null) {
                // Each branch has its own replace-group key. The notice and the loading text
                // therefore stay in separate groups when err switches between null and non-null.
                $composer2.startReplaceGroup(2133065337);
                long danger_0d7_KjU = BagColors.INSTANCE
                                          .getDanger_0d7_KjU();
                BagIcons icon = BagIcons.XCircle;
                String translate = L10nKt.tr(
                    "\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c");
                ComposerImpl composer = $composer2;
                // The expression copies err's bits (dirty & 14) into slot 1 and puts 384 in the
                // icon's slot. It also moves onRetry's bits from 3–5 to 13–15 by shifting left 9,
                // so 32 becomes 16384 and 16 becomes 8192, all within mask 57344.
                int i =
                    ($dirty & 14) | 384 | (($dirty << 9) & 57344);
                BagComponentsKt.BagNotice_Y2L_72g(
                    err,
                    danger_0d7_KjU,
                    icon,
                    translate,
                    onRetry,
                    null,
                    null,
                    null,
                    composer,
                    i,
                    224);
                // end(false) closes the replace group that this branch opened.
                $composer2.end(false);
            } else {
                $composer2.startReplaceGroup(1700626679);
                String content$iv = L10nKt.tr(
                    "\u0417\u0430\u0433\u0440\u0443\u0436\u0430\u044e\u2026");
                BagTypography bagTypography =
                    BagTypography.INSTANCE;
                TextStyle hint = bagTypography.getHint();
                // The text uses the hint style and padding 8 on every side. 48 fills the
                // modifier's slot, and 131068 is the defaults mask for the omitted trailing
                // parameters.
                Texts.text(
                    content$iv,
                    Paddings.paddingAll(
                        emptyModifier, 8.0f),
                    0L, 0L, null, null,
                    0L, null,
                    0L, 0, false, 0, 0, hint,
                    $composer2, 48, 0,
                    131068);
                $composer2.end(false);
            }
            // end(true) closes the column node started above, after whichever branch ran.
            $composer2.end(true);
        } else {
            $composer2.skipToGroupEnd();
        }
        RestartScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            // The block keeps the original $changed. recomposeLoadingOrError shows the path back
            // in: it ORs in bit 0 and updates the flags before calling LoadingOrError.
            endRestartGroup.block =
                new NoticeRestartLambda(err, onRetry, $changed, 1);
        }
    }

    private static Unit recomposeLoadingOrError(String err,
                                                Callback onRetry,
                                                int i,
                                                Composer composer,
                                                int n)
    {
        LoadingOrError(
            err, onRetry, composer, ChangedFlags.update(i | 1));
        return Unit.INSTANCE;
    }

    /**
     * This public entry delegates to the private re-entry with the arguments unchanged.
     */
    public static Unit refreshLoadingOrError(String err,
                                             Callback onRetry,
                                             int i,
                                             Composer composer,
                                             int n)
    {
        return recomposeLoadingOrError(
            err, onRetry, i, composer, n);
    }
}
