package com.garvotix.music

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotix.music.album.ui.AlbumFragment
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.standalone.fragments.catalog.ui.CatalogFragment
import com.garvotix.music.core.standalone.fragments.catalog.ui.SelectionFragment
import com.garvotix.music.core.standalone.fragments.profile.ui.SettingsFragment
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.util.ConnectivityReceiver
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.db.dao_api.CatalogDaoApi
import com.garvotix.music.mymusic.main.MyMusicFragment
import com.garvotix.music.repository.api.CatalogApi
import com.garvotix.music.search.ui.FragmentSuggest
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MainCatalogTest : AppTestBase() {

    private fun startMain(intent: Intent? = null, signedIn: Boolean = false): ActivityMain {
        if (!signedIn) signIn()
        val main = (if (intent == null) Robolectric.buildActivity(ActivityMain::class.java)
        else Robolectric.buildActivity(ActivityMain::class.java, intent)).setup().get()
        settle(1)
        return main
    }

    private fun ActivityMain.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun bottomNavigationSwitchesMainScreens() {
        val main = startMain()
        assertTrue(main.screen() is CatalogFragment)
        val nav = main.findViewById<BottomNavigationView>(R.id.navigation)
        nav.selectedItemId = R.id.nav_my_music
        settle(1)
        assertTrue(main.screen() is MyMusicFragment)
        nav.selectedItemId = R.id.nav_search
        settle(1)
        assertTrue(main.screen() is FragmentSuggest)
    }

    @Test
    fun navigationBroadcastOpensSettings() {
        val main = startMain()
        get<Navigation>().showSettings()
        settle(5) { main.screen() is SettingsFragment }
        assertTrue(main.screen() is SettingsFragment)
        assertEquals(R.id.nav_settings, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
    }

    @Test
    fun pushStartActionOpensAlbum() {
        val push = Intent(ActivityMain.ACTION_START_FROM_FIREBASE_NOTIFICATION).putExtra(Navigation.EXTRA_ALBUM_ID, 10)
        val main = startMain(push)
        settle(5) { main.screen() is AlbumFragment }
        assertTrue(main.screen() is AlbumFragment)
    }

    @Test
    fun offlineBannerFollowsConnectivityBroadcasts() {
        val main = startMain()
        val banner = main.findViewById<View>(R.id.offline_banner)
        val bm = get<LocalBroadcastManager>()
        bm.sendBroadcast(Intent(ConnectivityReceiver.ACTION_DISCONNECTED))
        settle(3) { banner.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, banner.visibility)
        bm.sendBroadcast(Intent(ConnectivityReceiver.ACTION_CONNECTED))
        settle(3) { banner.visibility != View.VISIBLE }
        assertTrue(banner.visibility != View.VISIBLE)
    }

    @Test
    fun catalogSyncFillsRoomAndCatalogShowsShowcases() {
        signIn()
        runBlocking { get<CatalogApi>().syncSelectionGroup() }
        val stored = runBlocking { get<CatalogDaoApi>().getSelectionGroup().first() }
        // the stand-in's four showcases; the recently-listened one is empty for a new user
        assertEquals(4, stored.size)

        val main = startMain(signedIn = true)
        val list = main.screen()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val filled = stored.count { it.iShowCaseElements.isNotEmpty() }
        settle(20) { (list.adapter?.itemCount ?: 0) >= 3 }
        assertEquals("non-empty in Room: $filled", 3, list.adapter?.itemCount)
    }

    @Test
    fun selectionScreenShowsTracksAndTapPlaysOne() {
        val main = startMain()
        main.setFragment(SelectionFragment.newInstance(20))
        settle(3) { main.screen() is SelectionFragment }
        val list = main.screen()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        settle(20) { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(5, list.adapter?.itemCount)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val player = get<IPlayer>()
        settle(10) { player.currentPlayable().value != null }
        assertEquals(101, player.currentPlayable().value?.playable?.id)
    }
}
