/*
 * Supplies the Android-specific Kodein modules that the shared client container imports: HTTP and
 * cookie setup, repository implementations and date-time helpers. One cookie manager is installed
 * as the process-wide default handler and is also injected into the repository, so both share one
 * cookie store. Every binding is a lazy singleton. Building the HTTP engine first tries to update
 * the security provider and logs which TLS version default sockets enable. Other dependencies,
 * such as Api, Analytics and the tagged OAuth2 client list, are resolved from the container by
 * type and tag.
 */
package com.telroro.client.config

import android.content.Context
import android.webkit.WebView
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.telroro.client.Analytics
import com.telroro.client.BuildInfo
import com.telroro.client.DateTimeUtils
import com.telroro.client.Logger
import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.repository.AndroidLocalSettingsRepository
import com.telroro.client.repository.AndroidRepositoryImpl
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.RepositoryImpl
import com.telroro.client.repository.TransientAppDataRepository
import com.telroro.client.repository.api.Api
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.android.Android
import java.net.CookieHandler
import java.net.CookieManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

fun createPlatformModules(): Array<DI.Module> {
    return arrayOf(apiModule, repositoryModule, utilsModule)
}

private val apiModule = DI.Module(name = "androidApi") {
    // Install the cookie manager as the process-wide default cookie handler.
    val defaultCookieManager = CookieManager()
    CookieHandler.setDefault(defaultCookieManager)
    // The singleton returns this exact object rather than a new one, which keeps the repository
    // and the default handler on the same store.
    bind<CookieManager>() with singleton { defaultCookieManager }

    bind<String>(tag = "userAgent") with singleton {
        // Read the WebView's default user agent once; falls back to empty on any failure.
        val suffix = try {
            val context: Context = instance()
            val webview = WebView(context)
            try {
                webview.settings.userAgentString
            } finally {
                // Destroying in finally releases the throwaway WebView even when reading its
                // settings throws.
                webview.destroy()
            }
        } catch (e: Throwable) {
            ""
        }

        // With an empty suffix the string would start with a space, which trim removes, so ""
        // gives "Android/X" rather than " Android/X".
        val buildInfo: BuildInfo = instance()
        "$suffix Android/${buildInfo.fullVersionName}".trim()
    }

    bind<HttpClientEngine>() with singleton {
        val context: Context = instance()

        val loggerFactory: LoggerFactory = instance()
        val logger: Logger = loggerFactory.create("PlatformModules.androidApi.tls")
        // Runs before the engine is built so a freshly installed provider can serve its
        // connections; every failure is only logged and never stops engine creation.
        tryEnableTLS(logger, context)

        Android.create {
            threadsCount = 1
        }
    }
}

private val repositoryModule = DI.Module(name = "androidRepository") {
    bind<LocalSettingsRepository>() with singleton {
        val loggerFactory: LoggerFactory = instance(); val context: Context = instance()
        val buildInfo: BuildInfo = instance()
        AndroidLocalSettingsRepository(loggerFactory, context, buildInfo)
    }

    bind<RepositoryImpl>() with singleton {
        val loggerFactory: LoggerFactory = instance(); val api: Api = instance()
        val localSettingsRepository: LocalSettingsRepository = instance()
        val transientAppDataRepository: TransientAppDataRepository = instance()
        val oauth2Clients: List<Oauth2Client> = instance(tag = "oauth2Clients")
        val cookieManager: CookieManager = instance()
        val analytics: Analytics = instance()
        AndroidRepositoryImpl(loggerFactory, api, localSettingsRepository, transientAppDataRepository,
            oauth2Clients, cookieManager, analytics)
    }
}

private val utilsModule = DI.Module(name = "androidUtils") {
    bind<DateTimeUtils>() with singleton {
        val context: Context = instance()
        val strings: Strings = instance()
        DateTimeUtils(context, strings)
    }
}


/**
 * Never throws and changes nothing beyond the provider install; its TLS checks only decide what
 * gets logged.
 */
private fun tryEnableTLS(logger: Logger, context: Context) {
    try {
        ProviderInstaller.installIfNeeded(context)
    } catch (e: GooglePlayServicesNotAvailableException) {
        logger.warn { "Play services not available" }
    } catch (e: GooglePlayServicesRepairableException) {
        logger.warn { "Play services need repairing" }
    } catch (e: Throwable) {
        logger.error(e) { "ProviderInstaller.installIfNeeded() failed"}
    }

    try {
        checkTlsVersionEnabled("1.3")
        logger.info { "TLS 1.3 is enabled"}
    } catch (e: Throwable) {
        logger.warn { "TLSv1.3 is not enabled/available" }
        // TLS 1.2 is checked only after the 1.3 check threw, so at most one success message is
        // logged.
        try {
            checkTlsVersionEnabled("1.2")
            logger.info { "TLS 1.2 is enabled"}
        } catch (e: Throwable) {
            logger.error(e) { "TLSv1.2 is not enabled/available" }
        }
    }
}

/**
 * Throws if the given TLS version is unavailable or not enabled on default sockets.
 */
private fun checkTlsVersionEnabled(tlsVersion: String) {
    // getInstance throws when no provider offers the protocol, for example "TLSv1.3" for input
    // "1.3"; passing nulls to init selects the default key managers, trust managers and random
    // source.
    val context = SSLContext.getInstance("TLSv" + tlsVersion)
    context.init(null, null, null)
    context.createSSLEngine()
    // The context only proves support, so enablement is checked on a default-factory socket; check
    // throws IllegalStateException when its enabled protocols lack the version, and use closes the
    // unconnected socket.
    val socket = SSLSocketFactory.getDefault().createSocket() as SSLSocket
    socket.use { check(it.enabledProtocols.contains("TLSv" + tlsVersion)) }
}
