/*
 * Declares five resources under the font folder and registers them by name: four Inter weights as
 * .ttf files and a license text stored as LICENSE-Inter.txt. Each resource sits behind a Kotlin
 * lazy built by a create* forwarder to a numbered builder, and the getters ignore their Res.font
 * argument. The collector reads every getter and puts each resource under its bare name, the part
 * after "font:".
 */
package pro.zenridor.bag.res;

import java.util.Collections;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.SetsKt;

import org.jetbrains.compose.resources.FontResource;
import org.jetbrains.compose.resources.ResourceItem;


public final class Font0_commonMainKt {
    private static final String MD = "composeResources/pro.zenridor.bag.res/";
    /**
     * The license entry is a FontResource like the fonts, so the name map holds it alongside them.
     */
    private static final Lazy LICENSE_Inter$delegate = LazyKt.lazy(Font0_commonMainKt::createLicenseInter);
    private static final Lazy inter_bold$delegate = LazyKt.lazy(Font0_commonMainKt::createInterBold);
    private static final Lazy inter_medium$delegate = LazyKt.lazy(Font0_commonMainKt::createInterMedium);
    private static final Lazy inter_regular$delegate = LazyKt.lazy(Font0_commonMainKt::createInterRegular);
    private static final Lazy inter_semibold$delegate = LazyKt.lazy(Font0_commonMainKt::createInterSemibold);

    /**
     * The Res.font parameter is never read, and every call after the first returns the cached
     * FontResource.
     */
    public static final FontResource getInter_bold(Res.font font) {
        return (FontResource) inter_bold$delegate.getValue();
    }

    public static final FontResource getInter_medium(Res.font font) {
        return (FontResource) inter_medium$delegate.getValue();
    }

    public static final FontResource getInter_regular(Res.font font) {
        return (FontResource) inter_regular$delegate.getValue();
    }

    public static final FontResource getInter_semibold(Res.font font) {
        return (FontResource) inter_semibold$delegate.getValue();
    }

    public static final FontResource getLICENSE_Inter(Res.font font) {
        return (FontResource) LICENSE_Inter$delegate.getValue();
    }

    private static final FontResource _collectCommonMainFont0Resources$lambda$0() {
        // Each font has a single ResourceItem, so one .ttf file backs the resource.
        return new FontResource("font:inter_bold", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/font/inter_bold.ttf", -1L, -1L)));
    }

    private static final FontResource _collectCommonMainFont0Resources$lambda$1() {
        return new FontResource("font:inter_medium", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/font/inter_medium.ttf", -1L, -1L)));
    }

    private static final FontResource _collectCommonMainFont0Resources$lambda$2() {
        return new FontResource("font:inter_regular", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/font/inter_regular.ttf", -1L, -1L)));
    }

    private static final FontResource _collectCommonMainFont0Resources$lambda$3() {
        return new FontResource("font:inter_semibold", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/font/inter_semibold.ttf", -1L, -1L)));
    }

    private static final FontResource _collectCommonMainFont0Resources$lambda$4() {
        // The name uses an underscore but the file uses a hyphen, LICENSE-Inter.txt. The id and
        // the key follow the name, and the path follows the file.
        return new FontResource("font:LICENSE_Inter", SetsKt.setOf(new ResourceItem(Collections.emptySet(), "composeResources/pro.zenridor.bag.res/font/LICENSE-Inter.txt", -1L, -1L)));
    }

    /**
     * Unlike the drawables, the builder indices here do not follow put order. LICENSE_Inter goes
     * in first but is built by builder 4, and inter_bold goes in second but is built by builder 0.
     */
    public static final void _collectCommonMainFont0Resources(Map<String, FontResource> map) {
        Res.font font = Res.font.INSTANCE;
        // In a LinkedHashMap this puts LICENSE_Inter first in iteration order, ahead of the four
        // weights.
        map.put("LICENSE_Inter", getLICENSE_Inter(font));
        map.put("inter_bold", getInter_bold(font));
        map.put("inter_medium", getInter_medium(font));
        map.put("inter_regular", getInter_regular(font));
        map.put("inter_semibold", getInter_semibold(font));
    }

    // Entry points for the lazy initializers.
    public static FontResource createInterBold() {
        return _collectCommonMainFont0Resources$lambda$0();
    }

    /**
     * createLicenseInter forwards to builder 4, which builds font:LICENSE_Inter.
     */
    public static FontResource createLicenseInter() {
        return _collectCommonMainFont0Resources$lambda$4();
    }

    public static FontResource createInterMedium() {
        return _collectCommonMainFont0Resources$lambda$1();
    }

    public static FontResource createInterRegular() {
        return _collectCommonMainFont0Resources$lambda$2();
    }

    public static FontResource createInterSemibold() {
        return _collectCommonMainFont0Resources$lambda$3();
    }
}
