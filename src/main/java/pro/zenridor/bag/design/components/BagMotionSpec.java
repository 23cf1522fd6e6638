/*
 * Holds fixed motion constants as compile-time values in a holder that cannot be instantiated from
 * outside; its single shared INSTANCE comes from the private constructor.
 */
package pro.zenridor.bag.design.components;

public final class BagMotionSpec {
    public static final int $stable = 0;
    public static final float blur = 6.0F;
    public static final int enter = 220;
    public static final int exit = 140;
    public static final float fromScale = 0.95F;
    public static final BagMotionSpec INSTANCE = new BagMotionSpec();

    private BagMotionSpec() {}
}
