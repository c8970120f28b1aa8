/*
 * Launches the app through the AppHost base class and asserts which screen the start routing
 * settles on. The cases are a fresh install, a stored activated user, a stored user not yet
 * activated, and stored credentials the backend refuses. Each test seeds state first
 * (existingUser, backend, the settings repository) and only then calls startScreen, because the
 * routing runs on launch.
 */
package com.telroro.client.android

import androidx.navigation.findNavController
import com.telroro.client.repository.LocalSettingsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.kodein.di.direct
import org.kodein.di.instance
import stubs.host.AppHost

/** The app's start routes to the first screen. */
class StartTest : AppHost() {
    /**
     * Waits while the destination is still null or is the nav_graph_sign_in_up id, and settles
     * before reading. The final `!!` therefore reads a destination that the wait saw as non-null.
     */
    private fun startScreen(): Int {
        val activity = launch().get()
        val navController = activity.findNavController(R.id.main_nav_host_fragment)
        waitUntil { navController.currentDestination?.id.let { it != null && it != R.id.nav_graph_sign_in_up } }
        settle()
        return navController.currentDestination!!.id
    }

    @Test
    fun newInstallShowsSignUp() {
        assertEquals(R.id.fragment_sign_up, startScreen())
    }

    @Test
    fun storedCredentialsOfAnActivatedUserShowTheMessages() {
        existingUser("anna@example.org")
        assertEquals(R.id.fragment_messages, startScreen())
    }

    @Test
    fun aUserNotYetActivatedSeesNotActivated() {
        existingUser("bert@example.org", activated = false)
        assertEquals(R.id.fragment_not_activated, startScreen())
    }

    @Test
    fun refusedStoredCredentialsLogOutToSignIn() {
        existingUser("cora@example.org")
        backend.expireSessions()
        app.di.direct.instance<LocalSettingsRepository>().credentials =
            com.telroro.client.repository.UsernamePasswordCredentials("cora@example.org", "wrong")
        assertEquals(R.id.fragment_sign_in, startScreen())
        assertFalse(app.di.direct.instance<LocalSettingsRepository>().hasCredentials())
    }
}
