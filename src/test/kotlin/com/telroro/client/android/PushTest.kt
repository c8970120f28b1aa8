/*
 * Runs the app's push handling and its companions under Robolectric: message delivery, token
 * registration, analytics, crash reporting, the background reset of the message list and stored
 * settings. start() launches MainActivity and returns only once the messages screen is the current
 * destination. push() sends the same broadcast Firebase's receiver listens for and then waits on a
 * condition the caller passes in. Assertions read what the stub backend recorded (pongs, devices,
 * users), the shadow notification manager, Crashlytics' files on disk and the local settings
 * repository. The activity field is set only by start(), so a test that touches the activity must
 * call start() first.
 */
package com.telroro.client.android

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import com.telroro.client.AndroidAppLifecycleService
import com.telroro.client.AppLifecycleService
import com.telroro.client.BuildInfo
import com.telroro.client.LoggerFactory
import com.telroro.client.NotificationsConsent
import com.telroro.client.NotificationsToken
import com.telroro.client.model.DateTime
import com.telroro.client.presenter.impl.BackgroundMessageListResetNotifier
import com.telroro.client.repository.AndroidLocalSettingsRepository
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.TransientAppDataRepository
import java.time.Duration
import java.util.Collections
import java.util.UUID
import kotlin.time.Duration.Companion.minutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import stubs.host.AppHost

/** Push notifications, token registration, analytics, crash reporting, app lifecycle, stored settings. */
class PushTest : AppHost() {
    private lateinit var activity: MainActivity
    /**
     * A getter, so each read resolves the repository from the app's DI container again instead of
     * holding one instance.
     */
    private val settings get() = app.di.direct.instance<LocalSettingsRepository>()
    private fun start() {
        activity = launch().get()
        // This wait only ends if the app lands on the messages screen, which is why every test
        // that calls start() first calls existingUser.
        waitUntil { activity.findNavController(R.id.main_nav_host_fragment).currentDestination?.id == R.id.fragment_messages }
    }

    /** An FCM message as the system delivers it: Firebase's receiver hands it to the app's service. */
    private fun push(vararg extras: Pair<String, String>, handled: () -> Boolean) {
        // Notifications are tagged by the uptime; Firebase drops a message id it has seen in this process.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The message id is a new random UUID on each call, so Firebase's duplicate check never
        // drops a push sent here. A repeat the app notices can therefore only be recognised from
        // the id inside the payload.
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
            .putExtra("google.message_id", UUID.randomUUID().toString()).putExtra("from", "1234567890")
        // Caller extras are added after the defaults, and putExtra replaces an existing key, so a
        // caller pair can override the message id or the sender.
        extras.forEach { intent.putExtra(it.first, it.second) }
        app.sendBroadcast(intent)
        // The handled lambda is the only completion signal. A lambda that returns true at once, as
        // for a push that should be dropped, ends the wait immediately.
        waitUntil(done = handled)
    }

    /**
     * The id is placed into the JSON without escaping, so it must not contain quotes. The backend
     * records the pong's id, body and timestamp, which must echo these fields.
     */
    private fun ping(id: String) = "payload" to """{"type":"Ping","id":"$id","timestamp":"2024-05-01T12:00:00Z","body":"b"}"""

    /** What Crashlytics keeps on the device for its next upload, from the files named [prefix]. */
    private fun crashReports(prefix: String) = FirebaseApp.getInstance().applicationContext.filesDir.walk()
        .filter { it.isFile && it.name.startsWith(prefix) }.joinToString { it.readBytes().decodeToString() }

    @Test
    fun aPingIsAnsweredAndAFilteringIssueShowsTheWarning() {
        existingUser("anna@example.org")
        start()
        // The expected pong repeats the ping's id, body and timestamp exactly, so a pong with any
        // field altered fails the wait.
        push(ping("p1")) { backend.pongs() == listOf(Backend.Pong("p1", "b", "2024-05-01T12:00:00Z")) }

        // The account error is set on the backend first. The banner is then checked to be hidden,
        // so its appearance after the FilteringIssue push can only come from that push.
        backend.setAccountError("anna@example.org", "Authentication")
        val banner = activity.findViewById<View>(R.id.filtering_warning_banner)
        assertFalse(banner.isShown)
        push("payload" to """{"type":"FilteringIssue","id":"f1","timestamp":"2024-05-01T12:00:00Z","accountId":1}""") { banner.isShown }
        // The wait only proves that the banner is shown. This line also checks that it carries the
        // filtering warning text.
        assertTrue(activity.getString(R.string.warning_filtering_not_working) in visibleTexts(banner))
    }

    @Test
    fun aRepeatedIdIsIgnoredUntilTenOthersCame() {
        // Compares the whole ordered list of pong ids, so an extra or reordered pong also fails
        // it.
        fun answered(vararg ids: String) = backend.pongs().map { it.id } == ids.toList()
        push(ping("p0")) { answered("p0") }
        // The test cannot wait for something that never happens, so this wait returns at once. The
        // drop is proven by the following waits, whose exact lists leave no room for a second p0.
        push(ping("p0")) { true }
        (1..10).forEach { n -> push(ping("p$n")) { answered("p0", *Array(n) { "p${it + 1}" }) } }
        // After ten other ids, p0 is answered again. For example, the wait for n = 3 expects p0,
        // p1, p2, p3, and this push makes the list twelve pongs long.
        push(ping("p0")) { backend.pongs().size == 12 }
        assertEquals(listOf("p0") + (1..10).map { "p$it" } + "p0", backend.pongs().map { it.id })
    }

    @Test
    fun aNotificationBlockIsShownOnItsChannelAndOpensTheApp() {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Holds the notification the app could not post. It is used below to see the first issue
        // arrive while the device permission is still missing.
        val pending = app.di.direct.instance<TransientAppDataRepository>()
        // Firebase's notification fields (gcm.n.*): a title, a body and a requested channel, sent
        // along with the payload.
        val block = arrayOf("gcm.n.e" to "1", "gcm.n.title" to "Subscription", "gcm.n.body" to "Renew it", "gcm.n.android_channel_id" to "renew_high")
        fun issue(id: String) = "payload" to """{"type":"SubscriptionIssue","id":"$id","timestamp":"2024-05-01T12:00:00Z"}"""
        // Without POST_NOTIFICATIONS, the issue is only recorded as pending, and nothing is
        // posted.
        push(issue("s1"), *block) { pending.pendingNotification?.id == "s1" }
        push(ping("p1")) { backend.pongs().isNotEmpty() } // handled after the first
        assertTrue(manager.allNotifications.isEmpty()) // not without the device's permission
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        push(issue("s2"), *block) { manager.allNotifications.size == 1 }
        // take(2) keeps only the marker and the title and drops the channel, so this notification,
        // with body "Later", shows where the app posts a notification without a channel.
        push(*block.take(2).toTypedArray(), "gcm.n.body" to "Later") { manager.allNotifications.size == 2 }
        // The requested "renew_high" channel ends up as "high", and the notification without a
        // channel ends up on "default".
        assertEquals(mapOf("high" to "Renew it", "default" to "Later"), manager.allNotifications.associate { it.channelId to it.extras.getString("android.text") })
        // Firing the content intent of the first notification must start MainActivity.
        manager.allNotifications[0].contentIntent.send()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aNewTokenGoesWithTheNextInfoWithTheConsentGiven() {
        existingUser("anna@example.org")
        start()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick() // later
        // The new token is not sent on its own. This wait needs the device record to carry it.
        newPushToken("t1")
        waitUntil { backend.devices().single().pushToken == "t1" }
        // The negative button (later) is stored as a postponed consent and sent along with the
        // token.
        assertEquals("Postponed", backend.devices().single().notificationsConsent)
    }

    @Test
    @Config(instrumentedPackages = ["com.google.firebase.analytics"]) // a sandbox of its own: Firebase Analytics keeps process-wide state
    fun analyticsRecordsTheLoginAndEachDestination() {
        // Appended from the measurement listener while the wait reads it. The wait compares a
        // toList() snapshot, not the live list.
        val events = Collections.synchronizedList(mutableListOf<String>())
        // Keeps only events whose origin is the app. Each is recorded as its name plus either the
        // login method or, for screen views, the screen name.
        AppMeasurementSdk.getInstance(app).registerOnMeasurementEventListener { origin, name, params, _ ->
            if (origin == "app") events += "$name ${params.getString("method") ?: params.getString("_sn")}"
        }
        existingUser("anna@example.org")
        start()
        val drawer = activity.findViewById<NavigationView>(R.id.nav_view).menu as MenuBuilder
        // Opens Settings through the drawer, which records the second screen view the wait
        // expects.
        drawer.performItemAction(drawer.visibleItems.first { it.title == activity.getString(R.string.menu_settings) }, 0)
        // "screen_view" is recorded as "_vs" with the screen name as "_sn".
        waitUntil { events.toList() == listOf("login email", "_vs MessagesFragment", "_vs SettingsFragment") }
    }

    @Test
    fun aTokenOlderThan28DaysIsReplacedAtTheNextStartAndGoesWithInfo() {
        existingUser("anna@example.org")
        // One day past the 28-day limit, so the next start must replace it.
        settings.notificationsToken = NotificationsToken("t0", DateTime.now().plusDays(-29))
        start()
        // Older than 28 days: the app asks Firebase for the current token, which Play services issued.
        waitUntil { backend.devices().single().pushToken.let { it != "t0" && it == settings.notificationsToken!!.token } }
        // The stored token's timestamp is renewed, here to within a minute of the test's clock.
        assertTrue(DateTime.now().diffSeconds(settings.notificationsToken!!.timestamp) < 60)
    }

    @Test
    fun crashReportingTakesTheLogTheNonFatalErrorsAndTheUserId() {
        existingUser("anna@example.org")
        start()
        // A push whose payload the app can't read: the error is logged and recorded.
        push("payload" to """{"type":"Ping","id":""") { "Failed to decode payload JSON" in crashReports("userlog") }
        // The user id as the backend's JSON gives it. The Crashlytics user-data file must contain
        // it quoted, and an event file must name the decoding exception caused by the truncated
        // payload above.
        val id = backend.user("anna@example.org")!!["id"].toString()
        waitUntil { "\"$id\"" in crashReports("user-data") && "JsonDecodingException" in crashReports("event") }
    }

    @Test
    fun afterMoreThanAMinuteInTheBackgroundTheMessageListIsReset() {
        existingUser("anna@example.org")
        start()
        val title = activity.findViewById<TextView>(R.id.account_switcher_title)
        activity.findViewById<View>(R.id.left_drawer_title_container).performClick()
        // The recycler gets a measure and layout pass by hand so that its row views exist. Row 1
        // is clicked to pick one account.
        activity.findViewById<RecyclerView>(R.id.accounts_recycler_view).run { measure(0, 0); layout(0, 0, 1000, 1000); getChildAt(1).performClick() }
        waitUntil { title.text == "anna@example.org" } // the list shows one account's messages
        val notifier = app.di.direct.instance<BackgroundMessageListResetNotifier>()
        val lifecycle = app.di.direct.instance<AppLifecycleService>() as AndroidAppLifecycleService
        // The longer timeout applies after a link is opened. Two minutes away stay under it, so
        // the single-account list is kept.
        notifier.resetWhenInBackgroundForAtLeast = BackgroundMessageListResetNotifier.MESSAGE_VIEWER_RESET_TIMEOUT // a link opened
        notifier.onAppMovedToForeground(2.minutes)
        settle()
        assertEquals("anna@example.org", title.text)
        // Away and back at once, through the service, as ProcessLifecycleOwner reports it: kept, and the 15 minutes end.
        notifier.resetWhenInBackgroundForAtLeast = BackgroundMessageListResetNotifier.MESSAGE_VIEWER_RESET_TIMEOUT
        // A stop and start reported at once, through the service as ProcessLifecycleOwner would,
        // must keep the list and end the longer timeout.
        lifecycle.onStop(ProcessLifecycleOwner.get())
        lifecycle.onStart(ProcessLifecycleOwner.get())
        settle()
        assertEquals("anna@example.org", title.text)
        // The service measures with the monotonic clock, which a test can't move: two minutes are reported as the service would.
        notifier.onAppMovedToForeground(2.minutes)
        // With the longer timeout gone, the same two minutes exceed the default threshold, and the
        // list goes back to all addresses.
        waitUntil { title.text == activity.getString(R.string.menu_all_addresses) }
    }

    @Test
    fun localSettingsAreReadAgainByTheNextStart() {
        newPushToken("t1")
        settings.notificationsConsent = NotificationsConsent.Denied
        settings.setUnlocked(42L)
        settings.lastRateDialogDisplayTime = DateTime.at(1_700_000_000_000)
        // A second repository built over the same context reads only what the first one stored.
        // This stands in for the next start of the app.
        val next = AndroidLocalSettingsRepository(app.di.direct.instance<LoggerFactory>(), app, app.di.direct.instance<BuildInfo>())
        assertEquals(settings.notificationsToken, next.notificationsToken)
        assertEquals(NotificationsConsent.Denied, next.notificationsConsent)
        // Unlocked for 42 only. A neighbouring value must not count as unlocked.
        assertTrue(next.isUnlocked(42L) && !next.isUnlocked(43L))
        assertEquals(DateTime.at(1_700_000_000_000), next.lastRateDialogDisplayTime)
    }
}
