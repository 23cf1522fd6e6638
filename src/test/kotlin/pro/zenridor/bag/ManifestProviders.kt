package pro.zenridor.bag

import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric 4.18 does not create the manifest's ContentProviders. Compose resources start from
 * one (AndroidContextProvider): put this rule before the compose rule (`@get:Rule(order = 0)`).
 */
class ManifestProviders : ExternalResource() {
    override fun before() = install()

    companion object {
        @JvmStatic
        fun install() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
            info.providers.orEmpty().forEach { p ->
                // With the manifest's ProviderInfo (flags, meta-data), as Android hands it over.
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(p.name) as Class<ContentProvider>).create(p)
            }
        }
    }
}

/**
 * createComposeRule() starts a bare androidx ComponentActivity, which only the ui-test-manifest
 * library declares (there is no manifest merge here): this rule registers it with the package
 * manager. Put it before the compose rule.
 */
class ComponentActivityHost : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(
            ComponentName(app.packageName, androidx.activity.ComponentActivity::class.java.name)
        )
        // The language is process-wide: a test before (MainActivity follows the system's English)
        // must not leave its choice to the screens, which are tested in Russian, the key language.
        pro.zenridor.bag.l10n.L10n.INSTANCE.lang = "ru"
    }
}
