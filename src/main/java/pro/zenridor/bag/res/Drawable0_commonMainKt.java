/*
 * Declares fourteen PNG drawable resources and registers them by name. Each resource sits behind
 * its own Kotlin lazy, created by a create* method that forwards to a numbered builder. The
 * getters return the lazy value and ignore their Res.drawable argument.
 * _collectCommonMainDrawable0Resources reads every getter, which builds all fourteen, and puts
 * each one under its bare name. The numbered builders follow the order of those puts, from 0 for
 * icon_blue to 13 for mark_b.
 */
package pro.zenridor.bag.res;

import java.util.Collections;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.SetsKt;

import org.jetbrains.compose.resources.DrawableResource;
import org.jetbrains.compose.resources.ResourceItem;


public final class Drawable0_commonMainKt {
    /**
     * MD holds the prefix that every path in this file spells out in full.
     */
    private static final String MD = "composeResources/pro.zenridor.bag.res/";
    /**
     * Each lazy is filled on its first getValue, whether that comes through a getter or through
     * the collector, and then returns the same DrawableResource every time.
     */
    private static final Lazy icon_blue$delegate = LazyKt.lazy(Drawable0_commonMainKt::createIconBlue);
    private static final Lazy icon_calc$delegate = LazyKt.lazy(Drawable0_commonMainKt::createIconCalc);
    private static final Lazy icon_clock$delegate = LazyKt.lazy(Drawable0_commonMainKt::createIconClock);
    private static final Lazy icon_default$delegate = LazyKt.lazy(Drawable0_commonMainKt::createIconDefault);
    private static final Lazy icon_light$delegate = LazyKt.lazy(Drawable0_commonMainKt::createIconLight);
    private static final Lazy icon_mono$delegate = LazyKt.lazy(Drawable0_commonMainKt::createIconMono);
    private static final Lazy icon_neon$delegate = LazyKt.lazy(Drawable0_commonMainKt::createIconNeon);
    private static final Lazy icon_notes$delegate = LazyKt.lazy(Drawable0_commonMainKt::createIconNotes);
    private static final Lazy icon_outline$delegate = LazyKt.lazy(Drawable0_commonMainKt::createIconOutline);
    private static final Lazy icon_purple$delegate = LazyKt.lazy(Drawable0_commonMainKt::createIconPurple);
    private static final Lazy icon_weather$delegate = LazyKt.lazy(Drawable0_commonMainKt::createIconWeather);
    private static final Lazy logo$delegate = LazyKt.lazy(Drawable0_commonMainKt::createLogo);
    private static final Lazy logo_wide$delegate = LazyKt.lazy(Drawable0_commonMainKt::createLogoWide);
    /**
     * Adding a drawable takes five pieces kept in step: a lazy field, a getter, a numbered
     * builder, a create* forwarder and a put in the collector. A missing put leaves the drawable
     * out of the name map while its getter still works.
     */
    private static final Lazy mark_b$delegate = LazyKt.lazy(Drawable0_commonMainKt::createMarkB);

    /**
     * The Res.drawable parameter is never read; any value, null included, returns the same cached
     * resource.
     */
    public static final DrawableResource getIcon_blue(Res.drawable drawable) {
        return (DrawableResource) icon_blue$delegate.getValue();
    }

    public static final DrawableResource getIcon_calc(Res.drawable drawable) {
        return (DrawableResource) icon_calc$delegate.getValue();
    }

    public static final DrawableResource getIcon_clock(Res.drawable drawable) {
        return (DrawableResource) icon_clock$delegate.getValue();
    }

    public static final DrawableResource getIcon_default(Res.drawable drawable) {
        return (DrawableResource) icon_default$delegate.getValue();
    }

    public static final DrawableResource getIcon_light(Res.drawable drawable) {
        return (DrawableResource) icon_light$delegate.getValue();
    }

    public static final DrawableResource getIcon_mono(Res.drawable drawable) {
        return (DrawableResource) icon_mono$delegate.getValue();
    }

    public static final DrawableResource getIcon_neon(Res.drawable drawable) {
        return (DrawableResource) icon_neon$delegate.getValue();
    }

    public static final DrawableResource getIcon_notes(Res.drawable drawable) {
        return (DrawableResource) icon_notes$delegate.getValue();
    }

    public static final DrawableResource getIcon_outline(Res.drawable drawable) {
        return (DrawableResource) icon_outline$delegate.getValue();
    }

    public static final DrawableResource getIcon_purple(Res.drawable drawable) {
        return (DrawableResource) icon_purple$delegate.getValue();
    }

    public static final DrawableResource getIcon_weather(Res.drawable drawable) {
        return (DrawableResource) icon_weather$delegate.getValue();
    }

    /**
     * getLogo and getLogo_wide share only the pattern; each has its own lazy and builder.
     */
    public static final DrawableResource getLogo(Res.drawable drawable) {
        return (DrawableResource) logo$delegate.getValue();
    }

    public static final DrawableResource getLogo_wide(Res.drawable drawable) {
        return (DrawableResource) logo_wide$delegate.getValue();
    }

    public static final DrawableResource getMark_b(Res.drawable drawable) {
        return (DrawableResource) mark_b$delegate.getValue();
    }

    /**
     * Every drawable follows one pattern: the id is "drawable:" plus the name, and there is a
     * single path of the MD prefix, "drawable/", the name and ".png". For icon_blue that gives
     * composeResources/pro.zenridor.bag.res/drawable/icon_blue.png. A new drawable has to keep the
     * id, the path and the map key in step.
     */
    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$0() {
        // SetsKt.setOf with one argument yields a set holding just this item, so each drawable
        // points at exactly one file.
        return new DrawableResource("drawable:icon_blue", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/icon_blue.png", -1L, -1L)));
    }

    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$1() {
        return new DrawableResource("drawable:icon_calc", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/icon_calc.png", -1L, -1L)));
    }

    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$2() {
        return new DrawableResource("drawable:icon_clock", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/icon_clock.png", -1L, -1L)));
    }

    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$3() {
        // icon_default is an ordinary entry; nothing in this file falls back to it when a name is
        // missing.
        return new DrawableResource("drawable:icon_default", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/icon_default.png", -1L, -1L)));
    }

    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$4() {
        return new DrawableResource("drawable:icon_light", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/icon_light.png", -1L, -1L)));
    }

    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$5() {
        return new DrawableResource("drawable:icon_mono", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/icon_mono.png", -1L, -1L)));
    }

    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$6() {
        return new DrawableResource("drawable:icon_neon", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/icon_neon.png", -1L, -1L)));
    }

    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$7() {
        return new DrawableResource("drawable:icon_notes", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/icon_notes.png", -1L, -1L)));
    }

    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$8() {
        return new DrawableResource("drawable:icon_outline", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/icon_outline.png", -1L, -1L)));
    }

    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$9() {
        return new DrawableResource("drawable:icon_purple", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/icon_purple.png", -1L, -1L)));
    }

    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$10() {
        // Index 10 belongs to icon_weather because it is the eleventh put in the collector. logo
        // starts the names without the icon_ prefix at 11.
        return new DrawableResource("drawable:icon_weather", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/icon_weather.png", -1L, -1L)));
    }

    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$11() {
        // Names without the icon_ prefix follow the same rule, giving drawable:logo and
        // drawable/logo.png.
        return new DrawableResource("drawable:logo", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/logo.png", -1L, -1L)));
    }

    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$12() {
        // logo_wide keeps its underscore in both the id and the file name.
        return new DrawableResource("drawable:logo_wide", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/logo_wide.png", -1L, -1L)));
    }

    private static final DrawableResource _collectCommonMainDrawable0Resources$lambda$13() {
        return new DrawableResource("drawable:mark_b", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/drawable/mark_b.png", -1L, -1L)));
    }

    /**
     * Callers pass in the map to fill. A put replaces any entry already stored under one of these
     * fourteen keys and leaves all other keys alone.
     */
    public static final void _collectCommonMainDrawable0Resources(Map<String, DrawableResource> map) {
        // Res.drawable.INSTANCE is passed only because the getters' signatures require it; they
        // never read it.
        Res.drawable drawable = Res.drawable.INSTANCE;
        // The key drops the "drawable:" prefix of the resource id, so the map is looked up by a
        // plain name such as icon_blue.
        map.put("icon_blue", getIcon_blue(drawable));
        map.put("icon_calc", getIcon_calc(drawable));
        map.put("icon_clock", getIcon_clock(drawable));
        map.put("icon_default", getIcon_default(drawable));
        map.put("icon_light", getIcon_light(drawable));
        map.put("icon_mono", getIcon_mono(drawable));
        map.put("icon_neon", getIcon_neon(drawable));
        map.put("icon_notes", getIcon_notes(drawable));
        map.put("icon_outline", getIcon_outline(drawable));
        map.put("icon_purple", getIcon_purple(drawable));
        map.put("icon_weather", getIcon_weather(drawable));
        // Keys go in the same order as the builder indices, so the LinkedHashMap from
        // ActualResourceCollectorsKt lists icon_blue first and mark_b last.
        map.put("logo", getLogo(drawable));
        map.put("logo_wide", getLogo_wide(drawable));
        // After this put, all fourteen lazies are initialised, so a later getter call only returns
        // the cached value.
        map.put("mark_b", getMark_b(drawable));
    }

    // Entry points for the lazy initializers.
    public static DrawableResource createIconBlue() {
        // The create* methods are listed out of index order; each forwards to the builder whose id
        // matches its own name, here builder 0 for icon_blue.
        return _collectCommonMainDrawable0Resources$lambda$0();
    }

    /**
     * createIconWeather forwards to builder 10, not 1, because the index is the resource's place
     * in the collector, not this method's place in the list.
     */
    public static DrawableResource createIconWeather() {
        return _collectCommonMainDrawable0Resources$lambda$10();
    }

    public static DrawableResource createIconDefault() {
        return _collectCommonMainDrawable0Resources$lambda$3();
    }

    public static DrawableResource createIconNotes() {
        return _collectCommonMainDrawable0Resources$lambda$7();
    }

    public static DrawableResource createIconCalc() {
        return _collectCommonMainDrawable0Resources$lambda$1();
    }

    public static DrawableResource createLogo() {
        return _collectCommonMainDrawable0Resources$lambda$11();
    }

    public static DrawableResource createIconLight() {
        return _collectCommonMainDrawable0Resources$lambda$4();
    }

    public static DrawableResource createLogoWide() {
        return _collectCommonMainDrawable0Resources$lambda$12();
    }

    public static DrawableResource createIconOutline() {
        return _collectCommonMainDrawable0Resources$lambda$8();
    }

    public static DrawableResource createIconPurple() {
        return _collectCommonMainDrawable0Resources$lambda$9();
    }

    public static DrawableResource createIconNeon() {
        return _collectCommonMainDrawable0Resources$lambda$6();
    }

    public static DrawableResource createIconClock() {
        return _collectCommonMainDrawable0Resources$lambda$2();
    }

    /**
     * createMarkB uses the last builder, 13.
     */
    public static DrawableResource createMarkB() {
        return _collectCommonMainDrawable0Resources$lambda$13();
    }

    /**
     * createIconMono forwards to builder 5, which matches icon_mono's place in the collector.
     */
    public static DrawableResource createIconMono() {
        return _collectCommonMainDrawable0Resources$lambda$5();
    }
}
