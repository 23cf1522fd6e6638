/*
 * Insets value where only the top edge is set: left, right and bottom are always zero whatever the
 * density or layout direction, and equality, hashing and the text form depend on top alone.
 */
package unnamed;

public final class Insets implements InsetsProvider {
    public final int top;

    public Insets(int top) {
        this.top = top;
    }

    @Override
    public final int getLeft(DensityScope density, LayoutDir direction) {
        return 0;
    }

    @Override
    public final int getTop(DensityScope density) {
        return this.top;
    }

    @Override
    public final int getBottom(DensityProvider density) {
        return 0;
    }

    @Override
    public final int getRight(DensityScope density, LayoutDir direction) {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Insets)) {
            return false;
        }
        return this.top == ((Insets) obj).top;
    }

    @Override
    public final int hashCode() {
        // Equal tops give equal hashes, as equals requires; for example top 2 hashes to 1922.
        return this.top * 961;
    }

    @Override
    public final String toString() {
        // The text lists all four edges with the fixed zeros, e.g. top 8 gives Insets(left=0,
        // top=8, right=0, bottom=0).
        StringBuilder v = new StringBuilder("Insets(left=");
        v.append(0);
        v.append(", top=");
        v.append(this.top);
        v.append(", right=");
        v.append(0);
        v.append(", bottom=");
        v.append(0);
        v.append(')');
        return v.toString();
    }
}
