// The start command's launcher (the host's part only): starts the service stand-in, points the
// app at it, launches the app under Robolectric as the system would, and writes what the screen
// shows: a PNG under target/ and the visible texts.
package stubs.host

import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore

class Start : AppHost() {
    @Test
    fun start() {
        val activity = launch().get()
        val root = activity.window.decorView
        waitUntil { visibleTexts(root).isNotEmpty() }
        settle()
        val png = File("target/start/screen.png").absoluteFile
        screenshot(root, png)
        println("Screen: $png")
        visibleTexts(root).forEach { println("  $it") }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
