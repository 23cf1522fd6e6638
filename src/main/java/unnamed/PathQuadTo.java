/*
 * Immutable quadratic path command holding two points (x1, y1) and (x2, y2), passing 1 to the
 * PathCommand constructor, with value equality and hashing over all four floats.
 */
package unnamed;

public final class PathQuadTo extends PathCommand {
    public final float x1;
    public final float y1;
    public final float x2;
    public final float y2;

    public PathQuadTo(float x1, float y1, float x2, float y2) {
        super(1);
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public final int hashCode() {
        // Chains the float hashes in field order x1, y1, x2, y2 through combineFloat with
        // multiplier 31, so equal commands hash alike.
        return Float.hashCode(this.y2) + HashCodes.combineFloat(this.x2, HashCodes.combineFloat(this.y1, Float.hashCode(this.x1) * 31, 31), 31);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PathQuadTo)) {
            return false;
        }
        PathQuadTo pathQuadTo = (PathQuadTo) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which keeps equals
        // consistent with Float.hashCode.
        return Float.compare(this.x1, pathQuadTo.x1) == 0 && Float.compare(this.y1, pathQuadTo.y1) == 0 && Float.compare(this.x2, pathQuadTo.x2) == 0 && Float.compare(this.y2, pathQuadTo.y2) == 0;
    }

    @Override
    public final String toString() {
        StringBuilder v = new StringBuilder("QuadTo(x1=").append(this.x1).append(", y1=").append(this.y1).append(", x2=").append(this.x2).append(", y2=");
        return StringBuilders.appendAndClose(v, this.y2, ')');
    }
}
