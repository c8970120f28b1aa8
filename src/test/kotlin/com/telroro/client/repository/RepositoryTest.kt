package com.telroro.client.repository

import com.telroro.client.BuildInfo
import com.telroro.client.LoggerFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.direct
import org.kodein.di.instance
import stubs.host.AppHost

/** The repository and API that the app's DI builds, against the service stand-in. */
class RepositoryTest : AppHost() {
    private val repository get() = app.di.direct.instance<DirectoryRepository>()
    private val settings get() = app.di.direct.instance<LocalSettingsRepository>()

    @Test
    fun signUpSignInAndSignInAgainWhenTheSessionExpires() = runBlocking {
        val user = repository.signUp("dora@example.org", "secret", "dora@example.org", "imap.example.org", 993, true, "IMAP")
        assertEquals("dora@example.org", user.email)
        assertEquals("dora@example.org", settings.credentials?.email)
        assertTrue(settings.hasSignedIn)

        repository.signOut()
        assertFalse(settings.hasCredentials())
        repository.signIn("dora@example.org", "secret")
        val login = backend.lastRequest("/api/members/login")
        assertNotNull(login)

        backend.expireSessions()
        val info = repository.info(refresh = true)
        assertEquals("dora@example.org", info.user!!.email)
        assertTrue("signed in again", backend.lastRequest("/api/members/login") !== login)

        // The settings are read anew from what the app stored.
        val reloaded = AndroidLocalSettingsRepository(app.di.direct.instance<LoggerFactory>(), app, app.di.direct.instance<BuildInfo>())
        val credentials = reloaded.credentials as UsernamePasswordCredentials
        assertEquals("dora@example.org", credentials.email)
        assertEquals("secret", credentials.password)
        assertEquals(settings.deviceId, reloaded.deviceId)
    }

    @Test
    fun aWrongPasswordIsRefusedAndStoresNothing() = runBlocking {
        existingUser("eric@example.org", signedIn = false)
        val failure = runCatching { repository.signIn("eric@example.org", "wrong") }.exceptionOrNull()
        assertNotNull(failure)
        assertNull(settings.credentials)
    }
}
