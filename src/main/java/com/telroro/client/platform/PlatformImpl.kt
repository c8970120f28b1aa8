/*
 * Android implementations of platform helpers: OS and device facts from Build, string hashing,
 * device ids, notification status, property overrides, a background dispatcher, a main-thread
 * runner and stack-trace symbols. Notification status and property overrides read
 * ApplicationContextHolder.applicationContext, so while it is null they yield false or null and
 * writes are dropped. doOnMainThread runs the block inline on the main looper and otherwise blocks
 * until the main looper has run it.
 */
package com.telroro.client.platform

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import com.telroro.client.toByteArray
import com.telroro.client.toHexString
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Hashes the bytes from the imported toByteArray and hex-encodes the digest, so equal input gives
 * an equal string.
 */
fun String.generateMD5HashString(): String {
    val bytes = MessageDigest.getInstance("MD5").digest(this.toByteArray())
    return bytes.toHexString()
}

/**
 * Locale.ROOT keeps the upper-casing independent of the device locale.
 */
fun generateDeviceId() = UUID.randomUUID().toString().uppercase(Locale.ROOT)

/**
 * Yields false, not null, without a context, because the safe-call result is compared with true.
 */
suspend fun areNotificationsEnabled(): Boolean = ApplicationContextHolder.applicationContext?.let { applicationContext ->
    NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()
} == true

fun platform() = Platform.Android

fun osName() = "Android"

fun osVariant(): String? = null

fun osVersion(): String = Build.VERSION.RELEASE

fun deviceMake(): String = Build.MANUFACTURER

/**
 * Make Acme with model ACME widget 5 gives Widget 5: the prefix match ignores case. A model equal
 * to the make returns an empty string.
 */
fun deviceModel(): String {
    val make = Build.MANUFACTURER
    var model = Build.MODEL ?: "Unknown"

    // Strip the manufacturer prefix from the model name and capitalize the remainder
    if (model.startsWith(make, true)) {
        model = model.substring(make.length).trim()

        if (model.isNotEmpty()) {
            val first = model[0]
            model =
                (if (first.isLowerCase()) first.titlecase() else first.toString()) + model.substring(1)
        }
    }

    return model
}

private fun getPropertyOverridePreferences() = ApplicationContextHolder.applicationContext?.getSharedPreferences("com.telroro.preferences.property_overrides", Context.MODE_PRIVATE)

/**
 * A JVM system property wins over a stored override; null when neither exists.
 */
fun getPropertyOverride(name: String): String? = System.getProperty(name) ?: getPropertyOverridePreferences()?.getString(name, null)

fun setPropertyOverride(name: String, value: String?) {
    // apply writes asynchronously, and a null value removes the key.
    getPropertyOverridePreferences()?.edit()?.putString(name, value)?.apply()
}

fun getDefaultBackgroundDispatcher(): CoroutineDispatcher = Dispatchers.IO

fun <T> doOnMainThread(block: () -> T): T {
    val mainLooper = try {
        Looper.getMainLooper()
    } catch (e: RuntimeException) {
        // Plain JVM unit tests have no real Looper; run the block directly there
        if (e.message?.contains("not mocked") == true) {
            System.err.println("************** doOnMainThread() - No main looper available. Assuming this function was called by tests running on the JVM.")
            return block()
        } else {
            throw(e)
        }
    }

    // The block must run inline here, because on the main thread task.get would wait for work
    // queued behind itself.
    return if (Looper.myLooper() == mainLooper) {
        block()
    } else {
        val task = FutureTask { block() }
        Handler(Looper.getMainLooper()).post { task.run() }

        try {
            // Blocks the caller until the main looper runs the task; the block's own exception is
            // unwrapped and rethrown.
            task.get()
        } catch (e: ExecutionException) {
            throw(e.cause ?: e)
        }
    }
}

fun currentThreadName() = Thread.currentThread().name

/**
 * Artificial frames go through toString so the name they carry shows; others read Class.method().
 */
val StackTraceElement.symbol: String
    get() = if (className == "Artificial" && methodName == "frame") toString() else "$className.$methodName()"

val Throwable.stackTraceElements: Array<StackTraceElement>
    get() = stackTrace

/**
 * The name rides in the file-name slot with line -1, which is what symbol prints for artificial
 * frames.
 */
fun artificialStackTraceElement(name: String): StackTraceElement = StackTraceElement("Artificial", "frame", name, -1)

fun isBackgroundRefreshAvailable(): Boolean = false

fun isPlatformNetworkError(t: Throwable): Boolean = false
