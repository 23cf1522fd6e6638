/*
 * Lists the navigation destinations that Nav keeps on its stack. Each constant carries a fixed
 * title given as its constructor argument, which getTitle() returns unchanged. Nav.go finds
 * screens with indexOf and the stack only ever receives one root, so each constant appears at most
 * once in the stack. getEntries() exposes every constant in declaration order.
 */
package pro.zenridor.bag.presentation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Экраны навигации; title — заголовок экрана.
 */
public enum Screen {
    Home("BAG"),
    Servers("\u0421\u0435\u0440\u0432\u0435\u0440\u044b"),
    Settings("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438"),
    Apps("\u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f \u043c\u0438\u043c\u043e \u0442\u0443\u043d\u043d\u0435\u043b\u044f"),
    Split("\u0421\u0430\u0439\u0442\u044b \u043c\u0438\u043c\u043e \u0442\u0443\u043d\u043d\u0435\u043b\u044f"),
    Logs("\u0416\u0443\u0440\u043d\u0430\u043b"),
    Connections(
        "\u0410\u043a\u0442\u0438\u0432\u043d\u044b\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f"),
    OwnServer("\u0421\u0432\u043e\u0439 \u0441\u0435\u0440\u0432\u0435\u0440"),
    Doctor("\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c \u0438 \u043f\u043e\u0447\u0438\u043d\u0438\u0442\u044c"),
    Disclosure(""),
    DisclosureAgain(
        "\u041a\u0430\u043a \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442 \u0442\u0443\u043d\u043d\u0435\u043b\u044c"),
    LanProxy("\u041f\u0440\u043e\u043a\u0441\u0438 \u0434\u043b\u044f \u0441\u0435\u0442\u0438"),
    Import("\u041c\u043e\u0438 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f"),
    Games("\u0418\u0433\u0440\u043e\u0432\u043e\u0439 \u0440\u0435\u0436\u0438\u043c"),
    BugReport("\u0421\u043e\u043e\u0431\u0449\u0438\u0442\u044c \u043e \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u0435"),
    Invite("\u041f\u0440\u0438\u0433\u043b\u0430\u0441\u0438\u0442\u044c \u0434\u0440\u0443\u0433\u0430"),
    LinkTv("\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0434\u0440\u0443\u0433\u043e\u0435 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u043e"),
    Devices("\u0423\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430"),
    Dns("DNS \u0432 \u0442\u0443\u043d\u043d\u0435\u043b\u0435"),
    Multihop("\u041c\u043d\u043e\u0433\u043e\u043a\u0440\u0430\u0442\u043d\u044b\u0439 \u043f\u0435\u0440\u0435\u0445\u043e\u0434"),
    Overrides(
        "\u041f\u0435\u0440\u0435\u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0435\u043d\u0438\u0435 IP-\u0430\u0434\u0440\u0435\u0441\u043e\u0432"),
    Notices("\u0423\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u044f"),
    Support("\u041f\u043e\u0434\u0434\u0435\u0440\u0436\u043a\u0430");

    /**
     * Built once when the class loads, so getEntries() avoids the array copy that every values()
     * call makes.
     */
    private static final EnumEntries<Screen> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String title;

    Screen(String title) {
        this.title = title;
    }

    public static EnumEntries<Screen> getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the literal from the constant's declaration; this enum does no lookup or
     * translation.
     */
    public final String getTitle() {
        return this.title;
    }
}
