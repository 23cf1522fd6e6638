package pro.zenridor.bag.platform;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** Пресеты иконки приложения. */
public final class AppIconKt {

    /**
     * Order matters, because the first entry is the fallback for unknown ids.
     */
    private static final List<AppIconChoice> appIcons = CollectionsKt.listOf(new AppIconChoice[]{
        new AppIconChoice("default", "Фирменная"),
        new AppIconChoice("mono", "Белая"),
        new AppIconChoice("outline", "Контур"),
        new AppIconChoice("neon", "Неон"),
        new AppIconChoice("light", "Светлая"),
        new AppIconChoice("blue", "Синяя"),
        new AppIconChoice("purple", "Фиолетовая"),
        new AppIconChoice("calc", "Калькулятор", "Калькулятор"),
        new AppIconChoice("notes", "Заметки", "Заметки"),
        new AppIconChoice("weather", "Погода", "Погода"),
        new AppIconChoice("clock", "Часы", "Часы")
    });

    /** Иконка по id из настроек; неизвестный id — запасная иконка из списка. */
    public static final AppIconChoice appIconById(String id) {
        AppIconChoice c = null;
        for (AppIconChoice x : appIcons) {
            if (Intrinsics.areEqual(x.getId(), id)) {
                c = x;
                break;
            }
        }
        // An unknown or missing id returns the first entry, "default" here.
        if (c == null) c = CollectionsKt.first(appIcons);
        return c;
    }

    public static final List<AppIconChoice> getAppIcons() {
        return appIcons;
    }
}
