/*
 * Holds the app's fixed text styles in a singleton whose getters build a new TextStyle on every
 * call, so colors are read from BagColors at that moment. Sizes run from 11.5 sp (label, mono) to
 * 20 sp (title), and only body and hint set line heights, 20 and 17 sp.
 */
package pro.zenridor.bag.design;

import unnamed.FontWeight;
import unnamed.TextStyle;
import unnamed.TextUnits;

public final class BagTypography {
    public static final int $stable = 0;
    public static final BagTypography INSTANCE = new BagTypography();

    private BagTypography() {
    }

    public final TextStyle getTitle() {
        return new TextStyle(BagColors.INSTANCE.getText_0d7_KjU(), TextUnits.sp(20), FontWeight.SemiBold, null, TextUnits.spDecimal(0.2d), 0, 0L, 0, 16777080);
    }

    public final TextStyle getHeading() {
        return new TextStyle(BagColors.INSTANCE.getText_0d7_KjU(), TextUnits.sp(17), FontWeight.SemiBold, null, 0L, 0, 0L, 0, 16777208);
    }

    public final TextStyle getBody() {
        return new TextStyle(BagColors.INSTANCE.getText_0d7_KjU(), TextUnits.sp(15), FontWeight.Normal, null, 0L, 0, TextUnits.sp(20), 0, 16646136);
    }

    public final TextStyle getBodyStrong() {
        return new TextStyle(BagColors.INSTANCE.getText_0d7_KjU(), TextUnits.sp(15), FontWeight.SemiBold, null, 0L, 0, 0L, 0, 16777208);
    }

    public final TextStyle getSection() {
        // Section and label take the hint color instead of the text color, setting them apart from
        // body text.
        return new TextStyle(BagColors.INSTANCE.getHint_0d7_KjU(), TextUnits.sp(15), FontWeight.SemiBold, null, 0L, 0, 0L, 0, 16777208);
    }

    public final TextStyle getLabel() {
        // Label pairs the smallest size with the widest letter spacing, 0.8 sp, and bold weight.
        return new TextStyle(BagColors.INSTANCE.getHint_0d7_KjU(), TextUnits.spDecimal(11.5d), FontWeight.Bold, null, TextUnits.spDecimal(0.8d), 0, 0L, 0, 16777080);
    }

    public final TextStyle getHint() {
        return new TextStyle(BagColors.INSTANCE.getHint_0d7_KjU(), TextUnits.spDecimal(12.5d), null, null, 0L, 0, TextUnits.sp(17), 0, 16646140);
    }

    public final TextStyle getMono() {
        // Mono's only setting of its own is the 11.5 sp font size; weight and family are left
        // null.
        return new TextStyle(0L, TextUnits.spDecimal(11.5d), null, null, 0L, 0, 0L, 0, 16777213);
    }
}
