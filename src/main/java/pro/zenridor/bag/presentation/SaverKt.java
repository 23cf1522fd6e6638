/*
 * Builds a Saver around a scope obtained from Effects.rememberScope and keeps both in consecutive
 * remembered slots. The scope is created only when its slot is empty. The Saver is rebuilt only
 * when that slot is empty or the scope reads as changed, so callers normally get the same Saver
 * across recompositions.
 */
package pro.zenridor.bag.presentation;

import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Effects;
import unnamed.Scope;
import unnamed.Slots;

/**
 * Запоминает {@link Saver} для текущей композиции.
 */
public final class SaverKt {
    public static final Saver rememberSaver(Composer $composer, int $changed) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;

        Object it$iv = $composer2.rememberedValue();
        if (it$iv == Slots.EMPTY) {
            Scope saved = Effects.rememberScope($composer2);
            $composer2.updateRememberedValue(saved);
            it$iv = saved;
        }
        Scope scope = (Scope) it$iv;
        boolean invalid$iv = $composer2.changed(scope);
        Object it$iv2 = $composer2.rememberedValue();
        if (invalid$iv || it$iv2 == Slots.EMPTY) {
            Object saver = new Saver(scope);
            $composer2.updateRememberedValue(saver);
            it$iv2 = saver;
        }
        return (Saver) it$iv2;
    }
}
