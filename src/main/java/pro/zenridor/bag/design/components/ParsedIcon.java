/*
 * Immutable holder of three Path objects named tone, line and detail, which the constructor takes
 * in that order. The paths are stored as given, not copied.
 */
package pro.zenridor.bag.design.components;

import androidx.compose.ui.graphics.Path;

final class ParsedIcon {
    private final Path detail;
    private final Path line;
    private final Path tone;

    public ParsedIcon(Path tone, Path line, Path detail) {
        this.tone = tone;
        this.line = line;
        this.detail = detail;
    }

    public final Path getDetail() {
        return this.detail;
    }

    public final Path getLine() {
        return this.line;
    }

    public final Path getTone() {
        return this.tone;
    }
}
