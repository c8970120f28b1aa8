/*
 * Builds the Android client's Kodein dependency graph. androidBaseModule imports the shared common
 * module and binds the platform implementations of analytics, crash reporting, app lifecycle,
 * strings, notifications, Google sign-in options and the OAuth2 client list. androidUiModule only
 * imports the shared presenters module. Whether analytics and crash reporting are enabled is
 * derived from BuildInfo.isDebug. The OAuth2 list always holds the Google client and adds the
 * Yahoo, AOL and Microsoft clients only when the private Context extension at the end finds a
 * supported browser.
 */
package com.telroro.client.android.config

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.telroro.client.Analytics
import com.telroro.client.AndroidAppLifecycleService
import com.telroro.client.AppLifecycleService
import com.telroro.client.BuildInfo
import com.telroro.client.CrashHandler
import com.telroro.client.Logger
import com.telroro.client.LoggerFactory
import com.telroro.client.NotificationsService
import com.telroro.client.Strings
import com.telroro.client.android.AndroidAnalytics
import com.telroro.client.android.AndroidCrashlyticsCrashHandler
import com.telroro.client.android.AndroidNotificationsService
import com.telroro.client.android.AndroidStrings
import com.telroro.client.android.TelroroApplication
import com.telroro.client.android.oauth2.AndroidAolOauth2Client
import com.telroro.client.android.oauth2.AndroidGoogleOauth2Client
import com.telroro.client.android.oauth2.AndroidMicrosoftOauth2Client
import com.telroro.client.android.oauth2.AndroidYahooOauth2Client
import com.telroro.client.android.oauth2.supportedBrowsers
import com.telroro.client.android.oauth2.toDebugString
import com.telroro.client.android.oauth2.unsupportedBrowsers
import com.telroro.client.config.commonModule
import com.telroro.client.config.commonPresentersModule
import com.telroro.client.config.forceLoggingViaCrashHandler
import com.telroro.client.oauth2.Oauth2Client
import net.openid.appauth.browser.BrowserSelector
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.eagerSingleton
import org.kodein.di.instance
import org.kodein.di.singleton

private const val noSupportedCustomTabsBrowsersMessage = "No supported Custom Tabs browsers installed on this device"

val androidBaseModule = DI.Module(name = "androidBase") {
    import(commonModule())

    // Context resolves to the TelroroApplication binding, so whoever builds the container must
    // supply it; every instance() typed as Context below receives the application.
    bind<Context>() with singleton { instance<TelroroApplication>() }
    bind<BuildInfo>() with singleton { BuildInfo(false) }
    bind<FirebaseAnalytics>() with singleton { FirebaseAnalytics.getInstance(instance()) }
    bind<Analytics>() with singleton {
        AndroidAnalytics(
            loggerFactory = instance(),
            isEnabled = !instance<BuildInfo>().isDebug,
            localSettingsRepository = instance(),
            firebaseAnalytics = instance()
        )
    }
    bind<CrashHandler>() with singleton {
        // A debug build gets crash reporting only when forceLoggingViaCrashHandler is set; for
        // example, isDebug true with the flag false gives isEnabled false.
        val forceLogging = forceLoggingViaCrashHandler || !instance<BuildInfo>().isDebug
        AndroidCrashlyticsCrashHandler(isEnabled = forceLogging)
    }
    // An eager singleton is created when the container is built rather than on first lookup, so
    // lifecycle tracking starts at startup.
    bind<AppLifecycleService>() with eagerSingleton {
        AndroidAppLifecycleService(
            loggerFactory = instance()
        )
    }
    bind<Strings>() with singleton { AndroidStrings(context = instance()) }
    // This is also eager, so the api, repositories and application it pulls in must all be
    // resolvable when the container is created.
    bind<NotificationsService>() with eagerSingleton {
        AndroidNotificationsService(
            loggerFactory = instance(),
            localSettingsRepository = instance(),
            transientAppDataRepository = instance(),
            api = instance(),
            application = instance()
        )
    }
    // Requesting the ID token with the server client ID lets the Google client obtain a token
    // issued for that backend, along with the email.
    bind<com.google.android.gms.auth.api.signin.GoogleSignInOptions>() with singleton {
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(GOOGLE_SERVER_CLIENT_ID)
            .build()
    }
    // Consumers must request this list with the "oauth2Clients" tag. Because it is a singleton,
    // the browser check runs once, on first resolution.
    bind<List<Oauth2Client>>(tag = "oauth2Clients") with singleton {
        val androidContext: Context = instance()
        val logger = instance<LoggerFactory>().create("AndroidModule")
        buildList<Oauth2Client> {
            add(AndroidGoogleOauth2Client(application = instance(), googleSignInOptions = instance()))
            // The Yahoo, AOL and Microsoft clients need a usable browser; without one, Google is
            // the only provider offered.
            if (androidContext.isSupportedCustomTabsBrowsersInstalled(logger = logger)) {
                addAll(
                    listOf(
                        AndroidYahooOauth2Client(application = instance(), loggerFactory = instance()),
                        AndroidAolOauth2Client(application = instance(), loggerFactory = instance()),
                        AndroidMicrosoftOauth2Client(application = instance(), loggerFactory = instance())
                    )
                )
            }
        }
    }
}

val androidUiModule = DI.Module(name = "androidUi") {
    import(commonPresentersModule())
}

/**
 * Returns true only when BrowserSelector.select matches a browser from supportedBrowsers. Any
 * Throwable is logged and turns into false, which drops the browser-based providers instead of
 * failing DI resolution.
 */
private fun Context.isSupportedCustomTabsBrowsersInstalled(logger: Logger): Boolean {
    return try {
        val allBrowsers = BrowserSelector.getAllBrowsers(this)
        // The first entry returned is treated as the user's default browser for logging and for
        // the comparison below.
        val defaultBrowser = allBrowsers.firstOrNull()
        defaultBrowser?.let {
            logger.info { "User's default browser: ${it.toDebugString()}" }
        }
        val browserDescriptor = BrowserSelector.select(this, supportedBrowsers)
        if (browserDescriptor == null) {
            logger.info { "Installed browsers: ${allBrowsers.map { it.toDebugString() }}" }
        }
        browserDescriptor?.let {
            logger.info { "Best match browser: ${it.toDebugString()}" }
            // The warning fires only when the default browser does not use Custom Tabs but the
            // selected one does, meaning the user's default was passed over.
            if (defaultBrowser != null && !defaultBrowser.useCustomTab && it.useCustomTab) {
                logger.warn { "Using the first custom tab browser rather than the user's default browser" }
            }
        } ?: run {
            // Severity depends on what is installed. If some installed browser is not in
            // unsupportedBrowsers yet nothing matched, an error with an exception is logged. If
            // every installed browser is listed as unsupported, or none is installed, only a
            // warning is logged.
            val supportedBrowsers = allBrowsers.filterNot { it.packageName in unsupportedBrowsers }
            if (supportedBrowsers.isNotEmpty()) {
                val exception = NoSupportedCustomTabsBrowsersInstalledException()
                logger.error(exception) { noSupportedCustomTabsBrowsersMessage }
            } else {
                logger.warn { noSupportedCustomTabsBrowsersMessage }
            }
        }
        browserDescriptor != null
    } catch (e: Throwable) {
        logger.error(e) { "Failed to find a browser to use with AppAuth" }
        false
    }
}

private const val GOOGLE_SERVER_CLIENT_ID = "YOUR_GOOGLE_SERVER_CLIENT_ID"
