/*
 * Undoes one registration. dispose() removes its stored Entry from the shared entries list of its
 * BackSteps. The match is by identity, because Entry keeps Object's equals.
 */
package pro.zenridor.bag.presentation;

import androidx.compose.runtime.DisposableEffectResult;

/**
 * Снимает запись из стека {@link BackSteps} при dispose.
 */
public final class EntryDisposable implements DisposableEffectResult {
    final BackSteps steps;
    final BackSteps.Entry entry;

    public EntryDisposable(BackSteps backSteps, BackSteps.Entry entry) {
        this.steps = backSteps;
        this.entry = entry;
    }

    @Override
    public void dispose() {
        this.steps.entries.remove(this.entry);
    }
}
