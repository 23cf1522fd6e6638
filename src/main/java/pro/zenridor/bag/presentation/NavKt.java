/*
 * Provides back-step composables on top of a BackSteps stack that is read from the LocalBackSteps
 * composition local. BackStep registers enabled and onBack with that stack, or registers nothing
 * when the stack is null. LeaveGuard remembers a leaving flag and registers two steps: one enabled
 * while the guard is active and not leaving, and one enabled only while leaving. While leaving, it
 * shows a warning notice with an action button and a stay button, built from lambdas over the same
 * flag. confirmLeaveAction clears the flag and calls the stack's leave hook; cancelLeaveAction
 * only clears the flag.
 */
package pro.zenridor.bag.presentation;

import pro.zenridor.bag.design.BagColors;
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
import unnamed.FlagRestartLambda;
import unnamed.LayoutPolicy;
import unnamed.LocalKey;
import unnamed.LocalMap;
import unnamed.Materializer;
import unnamed.Modifier;
import unnamed.MutableValueState;
import unnamed.NodeFactory;
import unnamed.PairLambda;
import unnamed.RestartScope;
import unnamed.SelectorLambda;
import unnamed.Slots;
import unnamed.Spacers;
import unnamed.StateLambda;
import unnamed.States;
import unnamed.StaticLocalKey;
import unnamed.ToggleRestartLambda;
import unnamed.Token;
import unnamed.UiNode;
import unnamed.UiNodeOps;
import unnamed.Unit;
import unnamed.Updaters;

public final class NavKt {
    /**
     * Key for the BackSteps stack, set once in the static initializer. BackStep and LeaveGuard
     * read it with consume, and both handle a null result.
     */
    private static final LocalKey LocalBackSteps;

    static {
        SelectorLambda defaultValue = new SelectorLambda(3);
        LocalBackSteps = new StaticLocalKey(defaultValue);
    }

    public static final void BackStep(boolean enabled, Callback onBack, Composer $composer, int $changed) {
        // Throws NullPointerException early when onBack is null.
        onBack.getClass();
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        $composer2.startRestartGroup(-1060547038);
        int $dirty = $changed;
        // enabled fills slot mask 6 and onBack fills slot mask 48, the same layout that
        // BackSteps.Register uses.
        if (($changed & 6) == 0) {
            $dirty |= $composer2.changedFlag(enabled) ? 4 : 2;
        }
        if (($changed & 48) == 0) {
            $dirty |= $composer2.changedInstance(onBack) ? 32 : 16;
        }
        // 19 is 1+2+16. A masked value of 18 means both arguments read unchanged and no run is
        // forced.
        if ($composer2.shouldExecute($dirty & 1, ($dirty & 19) != 18)) {
            BackSteps steps = (BackSteps) $composer2.consume(LocalBackSteps);
            // When no stack is provided, an empty replace group keeps the group structure stable,
            // and no step is registered.
            if (steps == null) {
                $composer2.startReplaceGroup(-977298554);
            } else {
                $composer2.startReplaceGroup(-1278451749);
                // $dirty & 126 passes on the two argument slots, bits 1–6, and drops the force
                // bit. Register computes the receiver's slot itself.
                steps.Register$bag_client_shared(enabled, onBack, $composer2, $dirty & 126);
            }
            $composer2.end(false);
        } else {
            $composer2.skipToGroupEnd();
        }
        RestartScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new ToggleRestartLambda(enabled, onBack, $changed, 1);
        }
    }

    // Restarts BackStep on recomposition
    private static final Unit recomposeBackStep(boolean enabled, Callback onBack, int i, Composer composer, int n) {
        BackStep(enabled, onBack, composer, ChangedFlags.update(i | 1));
        return Unit.INSTANCE;
    }

    /**
     * Typed accessors over the remembered Boolean state, used for every read and write of leaving
     * in this file.
     */
    private static final boolean isLeaving(MutableValueState $this$getValue$iv) {
        return ((Boolean) $this$getValue$iv.getValue()).booleanValue();
    }

    private static final void setLeaving(MutableValueState $this$setValue_u24default, boolean value) {
        $this$setValue_u24default.setValue(Boolean.valueOf(value));
    }

    private static final Unit setLeavingTrue(MutableValueState $this_enableLeaveGuard) {
        setLeaving($this_enableLeaveGuard, true);
        return Unit.INSTANCE;
    }

    private static final Unit setLeavingFalse(MutableValueState $this_resetLeaveGuard) {
        setLeaving($this_resetLeaveGuard, false);
        return Unit.INSTANCE;
    }

    /**
     * Пока guard активен, первое «Назад» показывает вопрос о выходе без сохранения;
     * второе «Назад» прячет вопрос.
     */
    public static final void LeaveGuard(boolean active, Composer $composer, int $changed) {
        int $changed2;
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        $composer2.startRestartGroup(749927923);
        int $dirty = $changed;
        // There is only one argument, so mask 6 is its slot. The test below uses mask 3 to check
        // the force bit together with the "same" bit.
        if (($changed & 6) == 0) {
            $dirty |= $composer2.changedFlag(active) ? 4 : 2;
            $changed2 = $dirty;
        } else {
            $changed2 = $dirty;
        }
        if ($composer2.shouldExecute($changed2 & 1, ($changed2 & 3) != 2)) {
            // leaving starts as false and survives recompositions in the remembered slot.
            Object it$iv = $composer2.rememberedValue();
            if (it$iv == Slots.EMPTY) {
                Boolean bool = Boolean.FALSE;
                it$iv = States.mutableOf(bool);
                $composer2.updateRememberedValue(it$iv);
            }
            MutableValueState leaving = (MutableValueState) it$iv;
            // Turning the guard off clears a pending prompt, so the next activation starts again
            // from the first step.
            if (!active && isLeaving(leaving)) {
                setLeaving(leaving, false);
            }
            // The result is true only when active is true and leaving is false. An inactive guard
            // or an open prompt disables this step.
            boolean shouldGuard = active ? !isLeaving(leaving) : false;

            // The lambdas over leaving are remembered only once, which is enough because the
            // leaving state object never changes identity.
            Object it$iv2 = $composer2.rememberedValue();
            if (it$iv2 == Slots.EMPTY) {
                it$iv2 = new StateLambda(leaving, 20);
                $composer2.updateRememberedValue(it$iv2);
            }
            // 48 marks the callback's slot as fixed and leaves enabled's slot for BackStep to
            // compute.
            BackStep(shouldGuard, (Callback) it$iv2, $composer2, 48);

            // shouldGuard requires leaving to be false, so at most one of the two steps is enabled
            // at any moment.
            boolean leavingNow = isLeaving(leaving);
            Object it$iv3 = $composer2.rememberedValue();
            if (it$iv3 == Slots.EMPTY) {
                it$iv3 = new StateLambda(leaving, 21);
                $composer2.updateRememberedValue(it$iv3);
            }
            BackStep(leavingNow, (Callback) it$iv3, $composer2, 48);

            // When not leaving, the method closes its restart scope here and returns early, so
            // none of the prompt UI is emitted.
            if (!isLeaving(leaving)) {
                RestartScope endRestartGroup = $composer2.endRestartGroup();
                if (endRestartGroup != null) {
                    endRestartGroup.block = new FlagRestartLambda($changed, 0, active);
                }
                return;
            }
            // The stack is read here only so that it can be captured, together with leaving, in
            // the notice's action lambda.
            BackSteps steps = (BackSteps) $composer2.consume(LocalBackSteps);
            LayoutPolicy measurePolicy = Columns.measurePolicy(Arrangements.TOP, Token.START, $composer2, 0);
            int keyHash = Long.hashCode($composer2.keyHash);
            LocalMap localMap = $composer2.localMap();
            EmptyModifier emptyModifier = EmptyModifier.INSTANCE;
            Modifier materialized$iv$iv = Materializer.materialize($composer2, emptyModifier);
            UiNode.Companion.getClass();
            NodeFactory factory$iv$iv$iv = UiNodeOps.CONSTRUCTOR;
            $composer2.startNode();
            if ($composer2.inserting) {
                $composer2.createNode(factory$iv$iv$iv);
            } else {
                $composer2.useNode();
            }
            Updaters.set($composer2, UiNodeOps.SET_POLICY, measurePolicy);
            Updaters.set($composer2, UiNodeOps.SET_LOCALS, localMap);
            Updaters.setHash($composer2, keyHash, UiNodeOps.SET_HASH);
            Updaters.check($composer2, UiNodeOps.CHECK);
            Updaters.set($composer2, UiNodeOps.SET_MODIFIER, materialized$iv$iv);

            String message = L10nKt.tr("\u0412\u044b\u0439\u0442\u0438 \u0431\u0435\u0437 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f? \u0412\u0432\u0435\u0434\u0451\u043d\u043d\u043e\u0435 \u043f\u0440\u043e\u043f\u0430\u0434\u0451\u0442.");
            long warn_0d7_KjU = BagColors.INSTANCE.getWarn_0d7_KjU();
            BagIcons icon = BagIcons.Warning;
            String leaveLabel = L10nKt.tr("\u0423\u0439\u0442\u0438");
            // The action lambda is rebuilt whenever the provided stack changes, so it never holds
            // a previous stack.
            boolean stepsChanged = $composer2.changed(steps);
            Object it$iv5 = $composer2.rememberedValue();
            if (stepsChanged || it$iv5 == Slots.EMPTY) {
                it$iv5 = new PairLambda(23, steps, leaving);
                $composer2.updateRememberedValue(it$iv5);
            }
            // As in LoadingOrError, 384 fills the icon's slot and 224 leaves the last three null
            // arguments to their defaults.
            BagComponentsKt.BagNotice_Y2L_72g(message, warn_0d7_KjU, icon, leaveLabel, (Callback) it$iv5, null, null, null, $composer2, 384, 224);

            String stayLabel = L10nKt.tr("\u041e\u0441\u0442\u0430\u0442\u044c\u0441\u044f");
            Object it$iv4 = $composer2.rememberedValue();
            if (it$iv4 == Slots.EMPTY) {
                it$iv4 = new StateLambda(leaving, 22);
                $composer2.updateRememberedValue(it$iv4);
            }
            // 48 marks the callback as fixed, and 28 (bits 2–4) leaves the next three arguments to
            // their defaults.
            BagComponentsKt.BagTextButton_uDo3WH8(stayLabel, (Callback) it$iv4, false, 0L, null, $composer2, 48, 28);
            Spacers.spacer(emptyModifier, 8.0f, $composer2, true);
        } else {
            $composer2.skipToGroupEnd();
        }
        // Reached after the prompt or after a skip. The early-return path above closes its own
        // restart group.
        RestartScope endRestartGroup2 = $composer2.endRestartGroup();
        if (endRestartGroup2 != null) {
            endRestartGroup2.block = new FlagRestartLambda($changed, 1, active);
        }
    }

    // Restarts LeaveGuard on recomposition
    private static final Unit rebuildLeaveGuardHelper(boolean active, int i, Composer composer, int n) {
        LeaveGuard(active, composer, ChangedFlags.update(i | 1));
        return Unit.INSTANCE;
    }

    // Restarts LeaveGuard on recomposition
    private static final Unit updateLeaveGuardHelper(boolean active, int i, Composer composer, int n) {
        LeaveGuard(active, composer, ChangedFlags.update(i | 1));
        return Unit.INSTANCE;
    }

    // "Уйти": hides the prompt and calls the leave callback of the steps
    private static final Unit confirmLeaveAction(BackSteps containBackSteps, MutableValueState $leaving) {
        // The flag is cleared first, so the prompt is already hidden when the leave hook runs.
        setLeaving($leaving, false);
        // With no stack, or no hook set, confirming only hides the prompt. The hook's Boolean
        // result is ignored.
        if (containBackSteps != null) {
            Callback leaveCallback = containBackSteps.getLeave();
            if (leaveCallback != null) {
                Boolean it = (Boolean) leaveCallback.invoke();
            }
        }
        return Unit.INSTANCE;
    }

    private static final Unit cancelLeaveAction(MutableValueState $leaving) {
        setLeaving($leaving, false);
        return Unit.INSTANCE;
    }

    // Default value of LocalBackSteps: no steps
    private static final BackSteps defaultBackStepsValue() {
        return null;
    }

    /**
     * These public bridges delegate to the private bodies above and change no arguments.
     */
    public static Unit enableLeaveGuard(MutableValueState leaving) {
        return setLeavingTrue(leaving);
    }

    public static Unit rebuildLeaveGuard(boolean active, int $changed, Composer composer, int n) {
        return rebuildLeaveGuardHelper(active, $changed, composer, n);
    }

    public static Unit updateLeaveGuard(boolean active, int i, Composer composer, int n) {
        return updateLeaveGuardHelper(active, i, composer, n);
    }

    public static Unit confirmLeave(BackSteps bs, MutableValueState leaving) {
        return confirmLeaveAction(bs, leaving);
    }

    public static Unit cancelLeave(MutableValueState leaving) {
        return cancelLeaveAction(leaving);
    }

    public static Unit resetLeaveGuard(MutableValueState leaving) {
        return setLeavingFalse(leaving);
    }

    public static BackSteps defaultBackSteps() {
        return defaultBackStepsValue();
    }

    public static final LocalKey getLocalBackSteps() {
        return LocalBackSteps;
    }

    public static Unit updateBackStep(boolean enabled, Callback onBack, int $changed, Composer $composer, int i) {
        return recomposeBackStep(enabled, onBack, $changed, $composer, i);
    }
}
