/*
 * Checks that App.onCreate, which Robolectric runs before the test, starts Firebase and Koin, runs
 * its one-time cache cleanups and stores the device language. It also checks that a second
 * onCreate raises the launch count.
 */
package com.garvotix.music

import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.db.dao_api.CatalogDaoApi
import com.garvotix.music.logging.logger.ILogger
import com.garvotix.music.repository.api.AuthorizeApi
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.stopKoin
import java.util.Locale

class AppStartTest : AppTestBase() {

    @Test
    fun onCreateRunsEndToEndAndCountsEachStart() {
        assertFalse(FirebaseApp.getApps(app).isEmpty())
        // definitions from App's own module and from the external module objects resolve
        assertNotNull(get<ILogger>())
        assertNotNull(get<IPlayer>())
        assertNotNull(get<AuthorizeApi>())
        assertNotNull(get<CatalogDaoApi>())
        val prefs = get<Prefs>()
        // One launch so far: the one Robolectric made when it created the App.
        assertEquals(1, prefs.appLaunchesCount)
        assertTrue(prefs.isOldCacheFromOldProjectCleared)
        assertTrue(prefs.wasJpgCacheCleared)
        // The stored language must match both the default Locale and the resources' configuration.
        assertEquals(prefs.language, Locale.getDefault().language)
        assertEquals(prefs.language, app.resources.configuration.locales[0].language)

        // Koin is stopped first, since onCreate starts it again and starting Koin while it is
        // running fails.
        stopKoin()
        app.onCreate()
        assertEquals(2, get<Prefs>().appLaunchesCount)
    }
}
