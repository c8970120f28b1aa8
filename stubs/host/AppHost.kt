// Stand-in for the Android device that runs the app: the host's part, shared by the start command
// (Start.kt) and the tests. Robolectric plays the device; stubs/backend plays the service.
package stubs.host

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.provider.FirebaseInitProvider
import com.telroro.client.Urls
import com.telroro.client.android.MainActivity
import com.telroro.client.android.NetworkIdlingResource
import com.telroro.client.android.TelroroApplication
import com.telroro.client.android.TelroroFirebaseMessagingService
import com.telroro.client.platform.setBackground
import com.telroro.client.repository.Credentials
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.UsernamePasswordCredentials
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import org.kodein.di.direct
import org.kodein.di.instance
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PlayServices::class, ShadowBrowserSelector::class, ShadowDefaultConnectionBuilder::class, ShadowSnackbar::class])
abstract class AppHost {
    companion object {
        /** One service for the whole run; each test starts from an empty one. */
        val backend = Backend()
        private val backendUrl: String by lazy { backend.start() }

        /** The app's background dispatcher, through its own hook, counting the work in hand for [settle]. */
        private val backgroundWork = AtomicInteger()
        private val backgroundThreads = Executors.newCachedThreadPool { Thread(it, "app-background").apply { isDaemon = true } }
        private val background = Executor { task ->
            backgroundWork.incrementAndGet()
            backgroundThreads.execute { try { task.run() } finally { backgroundWork.decrementAndGet() } }
        }.asCoroutineDispatcher()
    }

    val app: TelroroApplication get() = RuntimeEnvironment.getApplication() as TelroroApplication

    private lateinit var messaging: TelroroFirebaseMessagingService

    /** Firebase hands the app's messaging service a push token that Play services issued anew. */
    fun newPushToken(token: String) = messaging.handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token))

    @Before
    fun startHost() {
        backend.reset()
        ShadowSnackbar.shown.clear()
        // The app's own override, as the debug base-URL dialog sets it.
        Urls.baseUrl = backendUrl
        Dispatchers.setBackground(background)
        // The system grants the manifest's normal permissions at install.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE)
        // Play services, with their push-token service, as a phone has them.
        PlayServices.installed = true
        TokenService.bind(app)
        // Robolectric does not create the manifest's content providers: androidx.startup's
        // provider starts ProcessLifecycleOwner and the other initializers, Firebase's starts
        // Firebase, as the system would.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.telroro.client.android.androidx-startup")
        // Firebase's link to the messaging service is process-wide: each test's service is bound anew.
        FcmBroadcastProcessor.reset()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.telroro.client.android.firebaseinitprovider")
        // The app's messaging service, bound as the system binds it for Firebase's receiver.
        messaging = Robolectric.buildService(TelroroFirebaseMessagingService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TelroroFirebaseMessagingService::class.java), messaging.onBind(Intent("com.google.firebase.MESSAGING_EVENT")))
        // As at an app's first start, Firebase gets the push token from Play services and hands it to
        // the app's messaging service.
        val token = FirebaseMessaging.getInstance().token
        waitUntil { token.isComplete }
        newPushToken(token.result)
        // A phone with a supported Custom Tabs browser (Browser.kt).
        installBrowser(app)
    }

    /** Lets the work and the calls in flight finish, so nothing of this test reaches the next one. */
    @After
    fun stopHost() = settle()

    /**
     * A user who signed up earlier with an IMAP account (the stand-in's own sign-up call), activated
     * unless [activated] is false; with [signedIn], this device holds the user's credentials.
     */
    fun existingUser(email: String, password: String = "secret", activated: Boolean = true, signedIn: Boolean = true) {
        backend.setMailboxPassword(email, password)
        val form = "email=$email&password=$password&accountLogin=$email&host=imap.example.org&port=993" +
            "&encrypted=true&protocolName=IMAP&userTimeZone=UTC&campaign=api"
        val connection = URL("$backendUrl/api/signup/byAccount").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        check(connection.inputStream.use { it.readBytes().decodeToString() }.contains("\"success\":true"))
        if (activated) backend.activate(email)
        if (signedIn) {
            app.di.direct.instance<LocalSettingsRepository>().credentials = UsernamePasswordCredentials(email, password)
            // Stored by an earlier run of the app: the app's start is another session.
            Credentials.SESSION++
        }
    }

    /** Starts MainActivity as the launcher would, and lets it settle. */
    fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }

    /**
     * Runs the main looper until [done] holds; network calls answer on other threads. The budget
     * is one that a machine busy with other builds meets: only a broken job uses it up.
     */
    fun waitUntil(timeoutMs: Long = 120_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Waits until the app has shown a snackbar with [text], and hands it over; the next wait asks for a later one. */
    fun waitForSnackbar(text: String): Snackbar {
        waitUntil { ShadowSnackbar.shown.any { it.first == text } }
        return ShadowSnackbar.shown.first { it.first == text }.also { ShadowSnackbar.shown.remove(it) }.second
    }

    /** Lets pending work, background work and calls in flight finish (the app counts calls in NetworkIdlingResource). */
    fun settle() {
        Thread.sleep(50)
        waitUntil { backgroundWork.get() == 0 && app.di.direct.instance<NetworkIdlingResource>().isIdleNow }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts on screen, in layout order. */
    fun visibleTexts(root: View): List<String> = buildList {
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
    }

    /** Draws [root] as it shows into a PNG. */
    fun screenshot(root: View, file: File) {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
