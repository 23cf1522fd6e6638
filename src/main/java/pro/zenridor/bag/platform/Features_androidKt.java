/*
 * Supplies Android device facts: an OS name and version fixed at class load, a display name for
 * the device model, localized country names, and an update link that picks between a browser link
 * and the Play listing. Each lookup that can throw catches everything, turns the failure into null
 * and falls back. getDeviceModel and updateLink read the shared Context from AndroidApp, which may
 * be null.
 */
package pro.zenridor.bag.platform;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Result.Failure;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Features_androidKt {

    private static final String firewallProduct = "";

    private static final String osName;

    private static final String osVersion;

    private static final boolean gameModeSupported = false;

    private static final boolean desktopPlatform = false;

    static {
        // RELEASE can be null, in which case an empty version is stored.
        String it = Build.VERSION.RELEASE;
        if (it == null) it = "";
        osName = "Android";
        osVersion = it;
    }

    public static final boolean getDesktopPlatform() {
        return desktopPlatform;
    }

    public static final String getFirewallProduct() {
        return firewallProduct;
    }

    public static final String getOsName() {
        return osName;
    }

    public static final String getOsVersion() {
        return osVersion;
    }

    public static final boolean getGameModeSupported() {
        return gameModeSupported;
    }

    public static final String getDeviceModel() {
        return androidMarketName(AndroidApp.INSTANCE.getContext());
    }

    /** Маркетинговое имя устройства: системные свойства, затем имя устройства (Samsung), затем производитель + модель. */
    public static final String androidMarketName(Context context) {
        Object raw;
        try {
            // SystemProperties is reached by reflection. If the class or method cannot be found,
            // the catch below makes prop null and the next source is tried.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            List keys = CollectionsKt.listOf(new String[]{
                "ro.product.marketname",
                "ro.product.vendor.marketname",
                "ro.vendor.product.display",
                "ro.config.marketing_name"});
            // All four keys are read and trimmed before the first non-empty value is picked in
            // list order. A non-String result counts as empty.
            Collection values = new ArrayList(CollectionsKt.collectionSizeOrDefault(keys, 10));
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                Object value = get.invoke(null, (String) it.next());
                String string = value instanceof String ? (String) value : null;
                values.add(StringsKt.trim(string != null ? string : "").toString());
            }
            raw = null;
            for (Object value : values) {
                if (((String) value).length() > 0) {
                    raw = value;
                    break;
                }
            }
        } catch (Throwable th) {
            raw = new Failure(th);
        }
        String prop = (String) (raw instanceof Failure ? null : raw);
        if (!(prop == null || prop.length() == 0)) return prop;

        String deviceName = null;
        if (context != null) {
            Object raw2;
            try {
                raw2 = Settings.Global.getString(context.getContentResolver(), "device_name");
            } catch (Throwable th) {
                raw2 = new Failure(th);
            }
            deviceName = (String) (raw2 instanceof Failure ? null : raw2);
            if (deviceName != null) deviceName = StringsKt.trim(deviceName).toString();
        }
        // The device_name setting is used only when the manufacturer is samsung, matched
        // case-insensitively; on other devices it is read but ignored.
        if (!(deviceName == null || deviceName.length() == 0)) {
            if (StringsKt.equals(Build.MANUFACTURER, "samsung", true)) return deviceName;
        }

        String model = Build.MODEL;
        if (model == null) model = "";
        String maker = Build.MANUFACTURER;
        String brand = maker != null ? maker : "";
        // Capitalizes the first letter of the manufacturer, so maker acme with model X1 gives Acme
        // X1.
        if (brand.length() > 0) {
            char cap = Character.toUpperCase(brand.charAt(0));
            String rest = brand.substring(1);
            StringBuilder sb = new StringBuilder();
            sb.append(cap);
            sb.append(rest);
            brand = sb.toString();
        }
        // A model that already starts with the brand, ignoring case, is returned alone, so Acme X1
        // stays Acme X1. When both maker and model are empty, the trim gives an empty string.
        return StringsKt.startsWith(model, brand, true)
            ? model
            : StringsKt.trim(brand + " " + model).toString();
    }

    public static final String systemCountryName(String code, String lang) {
        Object raw;
        try {
            String[] iSOCountries = Locale.getISOCountries();
            // The code must appear exactly in getISOCountries, which holds upper-case codes, so de
            // gives null while DE is looked up.
            if (ArraysKt.indexOf(iSOCountries, code) < 0) {
                raw = null;
            } else {
                Locale locale = Locale.forLanguageTag(lang);
                String displayCountry = new Locale.Builder().setRegion(code).build().getDisplayCountry(locale);
                // An empty name, or one equal to the code, is treated as having no name and gives
                // null. For example, DE with en gives Germany.
                raw = (displayCountry.length() <= 0 || displayCountry.equalsIgnoreCase(code)) ? null : displayCountry;
            }
        } catch (Throwable th) {
            raw = new Failure(th);
        }
        return (String) (raw instanceof Failure ? null : raw);
    }

    public static final String updateLink(String browserFallback) {
        Context ctx = AndroidApp.INSTANCE.getContext();
        // Without a Context the installer cannot be checked, so the browser link is used.
        if (ctx != null) {
            String play = playUpdateLink(ctx, browserFallback);
            if (play != null) return play;
        }
        return browserFallback;
    }

    /** Ссылка на Play, если приложение поставлено из Play или платёжные ссылки запрещены. */
    public static final String playUpdateLink(Context context, String browserFallback) {
        Object raw;
        try {
            // API 30 and later read the installer through getInstallSourceInfo; older versions use
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= 30) {
                raw = context.getPackageManager()
                    .getInstallSourceInfo(context.getPackageName())
                    .getInstallingPackageName();
            } else {
                raw = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
        } catch (Throwable th) {
            raw = new Failure(th);
        }
        String installer = (String) (raw instanceof Failure ? null : raw);
        boolean fromPlay = Intrinsics.areEqual(installer, "com.android.vending");
        // The browser link is returned only when the Play Store package did not install the app
        // and payment links are allowed. Otherwise the Play listing URL is built from this package
        // name.
        return (!fromPlay && FeaturesKt.getPayLinksAllowed())
            ? browserFallback
            : "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
