/*
 * Receives push messages and new tokens from Firebase Cloud Messaging and forwards them to the
 * app's NotificationsService, taking over notification display from the base service.
 * handleIntent() moves the notification enable flags of each incoming message under ".orig" keys
 * before the base class parses it, and onMessageReceived() puts them back to rebuild the full
 * message. The NotificationsService then decides whether to show it. If so, the notification is
 * built with CommonNotificationBuilder, using the channel chosen by AndroidNotificationsService,
 * and posted with a content intent made by the companion helpers.
 */
package com.telroro.client.android

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.CommonNotificationBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.NotificationParams
import com.google.firebase.messaging.RemoteMessage
import com.telroro.client.LoggerFactory
import com.telroro.client.NotificationPresentation
import com.telroro.client.NotificationsService
import java.util.concurrent.atomic.AtomicInteger
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.direct
import org.kodein.di.instance

private const val ENABLE_NOTIFICATION_KEY = "gcm.n.e"

/**
 * The long-prefix form of the same flag: replacing "gcm.n." turns "gcm.n.e" into
 * "gcm.notification.e".
 */
internal val OLD_ENABLE_NOTIFICATION_KEY =
    ENABLE_NOTIFICATION_KEY.replace("gcm.n.", "gcm.notification.")

/**
 * Only intents with this action are rewritten in handleIntent(); all others reach the base service
 * unchanged.
 */
private const val ACTION_REMOTE_INTENT = "com.google.android.c2dm.intent.RECEIVE"

class TelroroFirebaseMessagingService : FirebaseMessagingService(), DIAware {

    private val loggerFactory: LoggerFactory by instance()
    private val log by lazy { loggerFactory.create(this::class.java.simpleName) }

    override val di: DI by closestDI()

    override fun onCreate() {
        super.onCreate()
        log.info { "onCreate() called on $this" }
    }

    override fun onDestroy() {
        log.info { "onDestroy() called on $this" }
        super.onDestroy()
    }

    /**
     * Exceptions from resolving or calling NotificationsService are logged and swallowed, so a
     * failing dependency never propagates out of the token callback.
     */
    override fun onNewToken(token: String) {
        try {
            val notificationsService: NotificationsService = di.direct.instance()
            notificationsService.onNewToken(token)
        } catch (e: Throwable) {
            log.warn(e) { "Failed to call NotificationsService.onNewToken()" }
        }
    }

    override fun handleIntent(intent: Intent) {
        val action = intent.action
        val messageType = intent.getStringExtra("message_type")
        // Rewrites only message deliveries: a RECEIVE intent whose message_type is absent or
        // "gcm".
        if (action == ACTION_REMOTE_INTENT && (messageType == null || messageType == "gcm")) {
            // Stash the enable flags under ".orig" keys and remove them, so the base service
            // does not display the notification itself; onMessageReceived() restores them
            val enable = intent.getStringExtra(ENABLE_NOTIFICATION_KEY) ?: "0"
            intent.putExtra(ENABLE_NOTIFICATION_KEY + ".orig", enable)
            val impossibleValue = "0"
            // A missing flag is stored as "0", so after restoration the key is present with "0"
            // rather than absent; for example, an intent without gcm.n.e gets gcm.n.e.orig = "0"
            // here and later gcm.n.e = "0".
            val oldEnable = intent.getStringExtra(OLD_ENABLE_NOTIFICATION_KEY) ?: impossibleValue
            intent.putExtra(OLD_ENABLE_NOTIFICATION_KEY + ".orig", oldEnable)

            // Removal has to happen before super.handleIntent(), which is where the base service
            // reads these extras.
            intent.removeExtra(ENABLE_NOTIFICATION_KEY)
            intent.removeExtra(OLD_ENABLE_NOTIFICATION_KEY)
            super.handleIntent(intent)
        } else {
            super.handleIntent(intent)
        }
    }

    override fun onMessageReceived(modifiedMessage: RemoteMessage) {
        // restore the enable flags that were stashed in handleIntent()
        val message = run {
            // The restored flags are written into the intent form of the message and a new
            // RemoteMessage is built from its extras, so the notification fields below are read
            // with the original flags back in place.
            val intent = modifiedMessage.toIntent()
            val enable =
                intent.getStringExtra(ENABLE_NOTIFICATION_KEY + ".orig") ?: "0"
            intent.putExtra(ENABLE_NOTIFICATION_KEY, enable)

            val impossibleValue = "0"
            val oldEnable = intent.getStringExtra(OLD_ENABLE_NOTIFICATION_KEY + ".orig") ?: impossibleValue
            intent.putExtra(OLD_ENABLE_NOTIFICATION_KEY, oldEnable)

            val extras = intent.extras
            log.debug { "onMessageReceived() called with data = $extras" }

            RemoteMessage(extras)
        }

        // Pairs the title and body (null when the message has no notification part) with the data
        // map, then destructures the pair.
        val (presentation, data) = message.notification?.let {
            NotificationPresentation(it.title, it.body)
        } to message.data

        // Any failure, including DI resolution, counts as "do not display".
        val shouldDisplay = try {
            val notificationsService: NotificationsService = di.direct.instance()
            notificationsService.onNotificationReceived(presentation, data)
        } catch (e: Throwable) {
            log.error(e) { "Failed to call NotificationsService.onNotification()" }
            false
        }

        // The base service no longer displays notifications, so show it here when requested
        if (message.notification != null && shouldDisplay) {
            try {
                // Params come from the restored extras, falling back to an empty Bundle when the
                // intent has none.
                val params = NotificationParams(message.toIntent().extras ?: Bundle())
                val manifestMetadata = getManifestMetadata(this)
                // The cast fails unless the bound NotificationsService is an
                // AndroidNotificationsService; that failure is caught below and only logged.
                val notificationsService =
                    di.direct.instance<NotificationsService>() as AndroidNotificationsService
                val channelId = notificationsService.getChannelId(params.notificationChannelId)
                val info = CommonNotificationBuilder.createNotificationInfo(
                    this,
                    this,
                    params,
                    channelId,
                    manifestMetadata
                )
                // Without the POST_NOTIFICATIONS permission nothing is posted and nothing is
                // logged.
                if (ActivityCompat.checkSelfPermission(
                        this,
                        "android.permission.POST_NOTIFICATIONS"
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val notificationBuilder = info.notificationBuilder
                    notificationBuilder.setContentIntent(
                        createContentIntent(this, params, packageName, packageManager)
                    )
                    val notification = notificationBuilder.build()
                    // The tag and id from the builder info decide whether a later notification
                    // with the same pair replaces this one.
                    NotificationManagerCompat.from(this).notify(info.tag, info.id, notification)
                }
            } catch (e: Throwable) {
                log.error(e) { "Failed to display notification in message ${message.toIntent().extras}" }
            }
        }

    }

    companion object {
        private const val TAG = "SDFirebaseMsging"
        /**
         * Shared by every service instance; seeded from elapsedRealtime() truncated by toInt(),
         * then incremented once per PendingIntent. Distinct request codes stop FLAG_UPDATE_CURRENT
         * from reusing an earlier notification's PendingIntent and overwriting its extras.
         */
        private val requestCodeProvider = AtomicInteger((SystemClock.elapsedRealtime()).toInt())

        @Suppress("SameParameterValue")
        private fun createContentIntent(
            context: Context,
            params: NotificationParams,
            pkgName: String,
            pm: PackageManager
        ): PendingIntent? {
            // Returns null when no target activity is found, leaving the notification without a
            // content intent.
            val contentIntent = createTargetIntent(pkgName, params, pm) ?: return null

            contentIntent.putExtras(params.paramsWithReservedKeysRemoved())
            // When the analytics flag is set, the analytics bundle is attached under
            // gcm.n.analytics_data.
            if (params.getBoolean("google.c.a.e")) {
                contentIntent.putExtra(
                    "gcm.n.analytics_data",
                    params.paramsForAnalyticsIntent()
                )
            }
            return PendingIntent.getActivity(
                context,
                generatePendingIntentRequestCode(),
                contentIntent,
                getPendingIntentFlags(PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }

        private fun generatePendingIntentRequestCode(): Int {
            return requestCodeProvider.incrementAndGet()
        }

        private fun getPendingIntentFlags(baseFlags: Int): Int {
            var baseFlags = baseFlags
            // FLAG_IMMUTABLE is added from API 23; for example, ONE_SHOT|UPDATE_CURRENT gains
            // FLAG_IMMUTABLE on API 23 and later, and passes through unchanged on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Add on FLAG_IMMUTABLE if the system could require it
                baseFlags = baseFlags or PendingIntent.FLAG_IMMUTABLE
            }
            return baseFlags
        }

        private fun createTargetIntent(
            pkgName: String,
            params: NotificationParams,
            pm: PackageManager
        ): Intent? {
            // Target precedence is an explicit click_action, then a link, then the app's launcher
            // activity.
            val action = params.getString("gcm.n.click_action")
            if (!TextUtils.isEmpty(action)) {
                val intent = Intent(action)
                intent.setPackage(pkgName)
                // Only the click_action intent gets FLAG_ACTIVITY_NEW_TASK; the link intent is
                // left without flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                return intent
            }
            val link = params.link
            if (link != null) {
                val intent = Intent("android.intent.action.VIEW")
                intent.setPackage(pkgName)
                intent.data = link
                return intent
            }
            // Null when the package has no launch activity; the warning is logged and null is
            // still returned.
            val launcherIntent: Intent? = pm.getLaunchIntentForPackage(pkgName)
            if (launcherIntent == null) {
                Log.w(TAG, "No activity found to launch app")
            }
            return launcherIntent
        }

        /**
         * Returns Bundle.EMPTY when the metadata is missing or the lookup throws, so notification
         * building still proceeds.
         */
        private fun getManifestMetadata(context: Context): Bundle {
            return try {
                val applicationInfo = context.packageManager.getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA
                )
                applicationInfo.metaData ?: Bundle.EMPTY
            } catch (e: Throwable) {
                Log.w(TAG, "Couldn't get own application info: $e")
                Bundle.EMPTY
            }
        }
    }

}
