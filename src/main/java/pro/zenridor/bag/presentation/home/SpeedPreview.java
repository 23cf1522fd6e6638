/*
 * Holds the latest down and up figures and a list of float points in plain static fields shared
 * through INSTANCE. Each value stays null until its setter is called.
 */
package pro.zenridor.bag.presentation.home;

import java.util.List;

public final class SpeedPreview {
    public static final int $stable = 0;
    public static final SpeedPreview INSTANCE = new SpeedPreview();
    private static Double down;
    private static List<Float> points;
    private static Double up;

    private SpeedPreview() {
    }

    public final Double getDown() {
        return down;
    }

    public final void setDown(Double d) {
        down = d;
    }

    public final Double getUp() {
        return up;
    }

    public final void setUp(Double d) {
        up = d;
    }

    public final List<Float> getPoints() {
        return points;
    }

    public final void setPoints(List<Float> list) {
        // The list reference is stored exactly as passed, not copied.
        points = list;
    }
}
