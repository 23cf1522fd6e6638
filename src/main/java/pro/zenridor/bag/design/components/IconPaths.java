/*
 * Immutable holder for three strings, tone, line and detail, all set by the constructor and read
 * back through getters. The constructor takes them in the order tone, line, detail, which differs
 * from the order of the field declarations.
 */
package pro.zenridor.bag.design.components;

public final class IconPaths {
    public static final int $stable = 0;
    private final String detail;
    private final String line;
    private final String tone;

    public IconPaths(String tone, String line, String detail) {
        this.tone = tone;
        this.line = line;
        this.detail = detail;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final String getLine() {
        return this.line;
    }

    public final String getTone() {
        return this.tone;
    }
}
