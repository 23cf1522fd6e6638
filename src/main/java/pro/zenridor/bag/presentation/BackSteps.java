/*
 * Maintains a stack of back steps. Each step is an Entry with an enabled flag and a callback, both
 * held in value states. Register$bag_client_shared runs during composition: it remembers the
 * newest flag and callback as updated states and passes them, with this stack, to a disposable
 * effect keyed on this object. registerEntry and addEntry append an Entry and return an
 * EntryDisposable that later removes the same Entry, so the list keeps registration order.
 * handle() scans from the end and invokes only the first enabled callback. getActive() reports
 * whether any step is enabled, and leave is a separate, replaceable hook.
 */
package pro.zenridor.bag.presentation;

import androidx.compose.runtime.DisposableEffectResult;
import java.util.ConcurrentModificationException;

import unnamed.Callback;
import unnamed.ChangedFlags;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.DisposableScope;
import unnamed.EffectLambda;
import unnamed.Effects;
import unnamed.ListChecks;
import unnamed.MutableValueState;
import unnamed.NoArgLambda;
import unnamed.RestartScope;
import unnamed.Slots;
import unnamed.StateList;
import unnamed.States;
import unnamed.StepRestartLambda;
import unnamed.UnaryCallback;
import unnamed.Unit;
import unnamed.ValueState;

/**
 * Стек шагов аппаратной кнопки «Назад».
 *
 * Каждый шаг регистрируется через {@link NavKt#BackStep}; {@link #handle()}
 * отдаёт событие верхнему включённому шагу.
 */
public final class BackSteps {

    // One registered back step (a BackStep entry with its enabled flag and callback)
    public static final class Entry {
        private final ValueState enabled;
        private final ValueState onBack;

        public Entry(ValueState enabled, ValueState onBack) {
            this.enabled = enabled;
            this.onBack = onBack;
        }

        public final ValueState getEnabled() {
            return enabled;
        }

        public final ValueState getOnBack() {
            return onBack;
        }
    }

    public static final int $stable = 0;

    /**
     * Newest registrations sit at the end and so win in handle(). EntryDisposable removes entries
     * from this list directly, which is why the field is package-visible.
     */
    final StateList entries = new StateList();

    public final boolean getActive() {
        StateList ordered = entries;
        // An empty list returns false. Otherwise any one enabled entry, wherever it sits, makes
        // the result true, so scan order does not matter here.
        if (ordered == null || !ordered.isEmpty()) {
            for (Object e : ordered) {
                if ((Boolean) ((Entry) e).getEnabled().getValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaceable hook that confirmLeaveAction in NavKt invokes; that action ignores the Boolean
     * result.
     */
    private Callback leave = new NoArgLambda(6);

    public final Callback getLeave() {
        return leave;
    }

    public final void setLeave(Callback fn) {
        this.leave = fn;
    }

    /**
     * Дописать запись в стек и вернуть дескриптор для её снятия
     */
    public static DisposableEffectResult registerEntry(MutableValueState enabled, MutableValueState onBack, BackSteps backSteps, DisposableScope disposableEffectScope) {
        return addEntry(enabled, onBack, backSteps, disposableEffectScope);
    }

    // Keeps a back step registered while this call stays in the composition
    public final void Register$bag_client_shared(boolean enabled, Callback onBack, Composer $composer, int $changed) {
        // Calling getClass() throws NullPointerException at once when onBack is null.
        onBack.getClass();
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        $composer2.startRestartGroup(-1706887154);
        int $dirty = $changed;
        // Each argument owns a 3-bit slot in $changed, with masks 6, 48 and 384 for enabled,
        // onBack and this. An empty slot is filled with the composer's answer: 4 or 2 for the
        // first, 32 or 16 for the second, 256 or 128 for the receiver.
        if (($changed & 6) == 0) {
            $dirty |= $composer2.changedFlag(enabled) ? 4 : 2;
        }
        if (($changed & 48) == 0) {
            $dirty |= $composer2.changedInstance(onBack) ? 32 : 16;
        }
        if (($changed & 384) == 0) {
            $dirty |= $composer2.changed(this) ? 256 : 128;
        }
        // 147 is 1+2+16+128. A masked value of 146 means all three slots read unchanged and the
        // force bit 0 is clear, so the composer may skip the body.
        if ($composer2.shouldExecute($dirty & 1, ($dirty & 147) != 146)) {
            // Updated states let an effect that is already registered see the newest flag and
            // callback without creating a new Entry.
            MutableValueState enabledState = States.rememberUpdated(enabled, $composer2);
            MutableValueState onBackState = States.rememberUpdated(onBack, $composer2);
            // (dirty & 896) == 256 is true when the receiver slot reports this BackSteps as
            // changed. That case, or a change in either state object, rebuilds the remembered
            // effect lambda.
            boolean invalid$iv = $composer2.changed(enabledState) | $composer2.changed(onBackState) | (($dirty & 896) == 256);
            Object it$iv = $composer2.rememberedValue();
            if (invalid$iv || it$iv == Slots.EMPTY) {
                it$iv = new EffectLambda(enabledState, onBackState, this, 0);
                $composer2.updateRememberedValue(it$iv);
            }
            Effects.disposableEffect(this, (UnaryCallback) it$iv, $composer2);
        } else {
            $composer2.skipToGroupEnd();
        }
        RestartScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart block receives the original $changed, so a recomposition can rerun only
            // this call.
            endRestartGroup.block = new StepRestartLambda(this, enabled, onBack, $changed);
        }
    }

    // Walk top-down: the topmost enabled step consumes the event
    public final boolean handle() {
        StateList entries = this.entries;
        // The scan starts at the last index and moves toward 0. It compares modCount at every
        // step, so a change to the list during the scan throws ConcurrentModificationException.
        int index = entries.size() - 1;
        int expectedModCount = ListChecks.modCount(entries);
        Object v;
        do {
            // Passing index 0 leaves v null, which the code after the loop reads as "no enabled
            // step".
            if (index < 0) {
                v = null;
                break;
            }
            if (ListChecks.modCount(entries) != expectedModCount) {
                throw new ConcurrentModificationException();
            }
            ListChecks.checkIndex(index, entries.size());
            v = entries.get(index);
            index--;
        } while (!(Boolean) ((Entry) v).getEnabled().getValue());
        Entry topmost = (Entry) v;
        if (topmost == null) {
            return false;
        }
        ((Callback) topmost.getOnBack().getValue()).invoke();
        return true;
    }

    /**
     * Always returns false, through defaultLeaveResult.
     */
    public static boolean defaultLeave() {
        return defaultLeaveResult();
    }

    // Adds the entry to the stack; the returned handle removes it on dispose
    private static DisposableEffectResult addEntry(ValueState enabled, ValueState onBack, BackSteps backSteps, DisposableScope $this$RegisterDisposableEffect) {
        // This only checks that the effect scope is not null; the scope is not used otherwise.
        $this$RegisterDisposableEffect.getClass();
        Entry entry = new Entry(enabled, onBack);
        // The entry is appended at the end, so the newest registration becomes the topmost one for
        // handle().
        backSteps.entries.add(entry);
        // The handle keeps this exact Entry instance. Entry does not override equals, so dispose
        // removes this instance and not some other entry.
        return new EntryDisposable(backSteps, entry);
    }

    // Restarts Register$bag_client_shared on recomposition
    public static Unit registerComposable(BackSteps $this, boolean enabled, Callback onBack, int $changed, Composer $composer, int i) {
        // ORing 1 sets the force bit before the flags are updated, so the restarted call runs its
        // body instead of skipping.
        $this.Register$bag_client_shared(enabled, onBack, $composer, ChangedFlags.update($changed | 1));
        return Unit.INSTANCE;
    }

    private static boolean defaultLeaveResult() {
        return false;
    }
}
