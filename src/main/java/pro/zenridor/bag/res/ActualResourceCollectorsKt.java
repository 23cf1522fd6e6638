/*
 * Builds each name-to-resource map once: drawables, fonts, plural strings, string arrays and
 * strings. Each map comes from a Kotlin lazy whose initializer runs on the first getValue. The
 * drawable and font initializers fill a fresh LinkedHashMap through the collector functions, while
 * the other three return empty maps. The getters ignore their Res argument and return the same map
 * instance on every call.
 */
package pro.zenridor.bag.res;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.compose.resources.DrawableResource;
import org.jetbrains.compose.resources.FontResource;


public final class ActualResourceCollectorsKt {
    /**
     * LazyKt.lazy without a mode is synchronized, so a successful initializer runs only once even
     * when several threads ask for the value first.
     */
    private static final Lazy allDrawableResourcesLazy = LazyKt.lazy(ActualResourceCollectorsKt::createDrawableResources);
    private static final Lazy allFontResourcesLazy = LazyKt.lazy(ActualResourceCollectorsKt::createFontResources);
    private static final Lazy allPluralStringResourcesLazy = LazyKt.lazy(ActualResourceCollectorsKt::createPluralStringResources);
    private static final Lazy allStringArrayResourcesLazy = LazyKt.lazy(ActualResourceCollectorsKt::createStringArrayResources);
    private static final Lazy allStringResourcesLazy = LazyKt.lazy(ActualResourceCollectorsKt::createStringResources);

    // Entry points for the lazy initializers.
    public static Map createStringResources() {
        return allStringResourcesDelegate$lambda$4();
    }

    public static Map createDrawableResources() {
        return allDrawableResourcesDelegate$lambda$0();
    }

    public static Map createFontResources() {
        return allFontResourcesDelegate$lambda$1();
    }

    public static Map createStringArrayResources() {
        return allStringArrayResourcesDelegate$lambda$3();
    }

    public static Map createPluralStringResources() {
        return allPluralStringResourcesDelegate$lambda$2();
    }

    private static final Map<String, DrawableResource> allDrawableResourcesDelegate$lambda$0() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // A LinkedHashMap keeps the order in which the collector puts entries, so iteration
        // follows that order.
        Drawable0_commonMainKt._collectCommonMainDrawable0Resources(linkedHashMap);
        return linkedHashMap;
    }

    private static final Map<String, FontResource> allFontResourcesDelegate$lambda$1() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Filling the font map makes the font collector read every font getter, so all five font
        // lazies are built at this point.
        Font0_commonMainKt._collectCommonMainFont0Resources(linkedHashMap);
        return linkedHashMap;
    }

    private static final Map<String, Object> allPluralStringResourcesDelegate$lambda$2() {
        // Starts empty, and nothing here adds plural strings, string arrays or strings to their
        // maps.
        return new LinkedHashMap();
    }

    private static final Map<String, Object> allStringArrayResourcesDelegate$lambda$3() {
        return new LinkedHashMap();
    }

    private static final Map<String, Object> allStringResourcesDelegate$lambda$4() {
        return new LinkedHashMap();
    }

    public static final Map<String, DrawableResource> getAllDrawableResources(Res res) {
        // The cast is unchecked; the value is whatever map the drawable initializer built.
        return (Map) allDrawableResourcesLazy.getValue();
    }

    public static final Map<String, FontResource> getAllFontResources(Res res) {
        return (Map) allFontResourcesLazy.getValue();
    }

    public static final Map<String, Object> getAllPluralStringResources(Res res) {
        return (Map) allPluralStringResourcesLazy.getValue();
    }

    public static final Map<String, Object> getAllStringArrayResources(Res res) {
        return (Map) allStringArrayResourcesLazy.getValue();
    }

    public static final Map<String, Object> getAllStringResources(Res res) {
        return (Map) allStringResourcesLazy.getValue();
    }
}
