/*
 * Plain state holder for one column: x, speed and len are fixed at construction, while y and seed
 * can be replaced through their setters. No logic runs here, so any movement or reseeding comes
 * from the code that calls setY and setSeed.
 */
package pro.zenridor.bag.design.components;

final class Column {
    private final float x;
    private float y;
    private final float speed;
    private final int len;
    private int seed;

    public Column(float x, float y, float speed, int len, int seed) {
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.len = len;
        this.seed = seed;
    }

    public final int getLen() {
        return this.len;
    }

    public final int getSeed() {
        return this.seed;
    }

    public final float getSpeed() {
        return this.speed;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final void setSeed(int seed) {
        this.seed = seed;
    }

    public final void setY(float y) {
        this.y = y;
    }
}
