// Stand-in for a device with a supported browser: the host installs a Custom Tabs browser in the
// package manager and answers the Custom Tab that AppAuth opens in it, as the browser and the
// system would. Robolectric accepts any signing certificate, but no certificate of a browser on the
// app's allow-list can be had here, so AppAuth's browser lookup (BrowserSelector) is stood in for:
// it describes the installed browser as signed with the certificate of the browser it plays.
package stubs.host

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsService
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.browser.BrowserDescriptor
import net.openid.appauth.browser.BrowserMatcher
import net.openid.appauth.browser.BrowserSelector
import net.openid.appauth.browser.Browsers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The browser the host installs: Chrome's package, as most phones have it. */
private const val BROWSER = Browsers.Chrome.PACKAGE_NAME

/** Installs the browser: an activity that views web pages and a Custom Tabs service. */
internal fun installBrowser(app: Application) {
    val pm = shadowOf(app.packageManager)
    pm.installPackage(PackageInfo().apply {
        packageName = BROWSER
        versionName = "131.0.6778.39"
        applicationInfo = ApplicationInfo().apply { packageName = BROWSER }
    })
    val viewer = ComponentName(BROWSER, "$BROWSER.Main")
    pm.addActivityIfNotPresent(viewer)
    pm.addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_BROWSABLE)
        addDataScheme("http")
        addDataScheme("https")
    })
    val tabs = ComponentName(BROWSER, "$BROWSER.CustomTabsService")
    pm.addServiceIfNotPresent(tabs)
    pm.addIntentFilterForService(tabs, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
    // No browser process runs to warm up: the bind fails, and AppAuth opens the tab without it.
    shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
}

/** The host's switch for a device without a supported browser. */
fun AppHost.uninstallBrowser() = shadowOf(app.packageManager).removePackage(BROWSER)

@Implements(BrowserSelector::class)
class ShadowBrowserSelector {
    companion object {
        /** The installed packages that view https pages: as a Custom Tab where they offer the service, and as a browser. */
        @JvmStatic
        @Implementation
        fun getAllBrowsers(context: Context): List<BrowserDescriptor> {
            val pm = context.packageManager
            val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://")).addCategory(Intent.CATEGORY_BROWSABLE)
            return pm.queryIntentActivities(web, PackageManager.MATCH_ALL)
                .mapNotNull { runCatching { pm.getPackageInfo(it.activityInfo.packageName, 0) }.getOrNull() }
                .flatMap {
                    val browser = BrowserDescriptor(it.packageName, Browsers.Chrome.SIGNATURE_SET, it.versionName, false)
                    val service = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(it.packageName)
                    if (pm.queryIntentServices(service, 0).isEmpty()) listOf(browser) else listOf(browser.changeUseCustomTab(true), browser)
                }
        }

        /** The first browser that [matcher] accepts, a Custom Tab before a browser. */
        @JvmStatic
        @Implementation
        fun select(context: Context, matcher: BrowserMatcher): BrowserDescriptor? =
            getAllBrowsers(context).sortedByDescending { it.useCustomTab }.firstOrNull(matcher::matches)
    }
}

/**
 * The user's browser answers the Custom Tab that AppAuth opened: it asks for the authorize URL
 * through this device's network, follows the redirects, and the system hands the redirect that
 * leaves for the app to the activity that claims it (AppAuth's RedirectUriReceiverActivity).
 */
fun AppHost.answerCustomTab() = customTab { tab ->
    var location = tab.dataString!!
    while (location.startsWith("http:") || location.startsWith("https:")) {
        val page = connect(location).apply { instanceFollowRedirects = false }
        location = page.getHeaderField("Location")
            ?: error("The browser shows ${page.responseCode}: ${(page.errorStream ?: page.inputStream).use { it.readBytes().decodeToString() }}")
    }
    val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE)
    val receiver = app.packageManager.resolveActivity(redirect, 0)!!.activityInfo.name
    Robolectric.buildActivity(Class.forName(receiver).asSubclass(Activity::class.java), redirect.setClassName(app, receiver)).create()
    shadowOf(app).nextStartedActivity
}

/** The user closes the Custom Tab that AppAuth opened. */
fun AppHost.closeCustomTab() = customTab { null }

/**
 * Runs AppAuth's activity as the system would once the app has started it: it opens the tab in
 * the browser, which covers it until [answer] gives the intent that returns to it (null when the
 * tab was closed); its result reaches MainActivity.
 */
private fun AppHost.customTab(answer: (Intent) -> Intent?) {
    waitUntil { shadowOf(app).peekNextStartedActivity() != null }
    val start = shadowOf(app).nextStartedActivity
    check(start.component?.className == AuthorizationManagementActivity::class.java.name) { "The app started $start" }
    val manager = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, start).setup()
    val tab = shadowOf(app).nextStartedActivity
    check(tab.`package` == BROWSER && tab.action == Intent.ACTION_VIEW) { "AppAuth started $tab" }
    manager.pause().stop()
    answer(tab)?.let { manager.newIntent(it) }
    manager.restart().resume()
    shadowOf(app.mainActivity!!).receiveResult(start, shadowOf(manager.get()).resultCode, shadowOf(manager.get()).resultIntent)
    settle()
}
