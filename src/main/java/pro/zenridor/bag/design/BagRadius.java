/*
 * Fixed corner radii as floats, plus two prebuilt corner shapes, all set once in the static block.
 */
package pro.zenridor.bag.design;

import unnamed.CornerShape;
import unnamed.CornerShapes;

public final class BagRadius {
    public static final int $stable = 0;
    public static final BagRadius INSTANCE;
    private static final float card;
    private static final float control;
    private static final float chip;
    private static final float plate;
    private static final CornerShape cardShape;
    private static final CornerShape controlShape;

    private BagRadius() {
    }

    public final float getCard_D9Ej5fM() {
        return card;
    }

    public final float getControl_D9Ej5fM() {
        return control;
    }

    public final float getChip_D9Ej5fM() {
        return chip;
    }

    public final float getPlate_D9Ej5fM() {
        return plate;
    }

    public final CornerShape getCardShape() {
        return cardShape;
    }

    public final CornerShape getControlShape() {
        return controlShape;
    }

    static {
        BagRadius instance = new BagRadius();
        INSTANCE = instance;
        card = 22.0F;
        control = 12.0F;
        // chip and plate have no prebuilt shape here.
        chip = 999.0F;
        plate = 9.0F;
        // The shapes are built from the literals 22.0F and 12.0F, not from card and control, so
        // changing a radius field leaves its shape unchanged unless both lines are edited.
        cardShape = CornerShapes.rounded(22.0F);
        controlShape = CornerShapes.rounded(12.0F);
    }
}
