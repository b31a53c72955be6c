/*
 * Drives the main activity under Robolectric through its bottom bar, Navigation calls, push and
 * headset start intents, connectivity banner, catalog sync, selection playback, subscription
 * banner and like button. Each test checks both the views shown and what lands in Room or the
 * player. Tests take their objects from get<T>(), and most start with signIn() and a sync call
 * before startMain(). Every settle condition repeats the check of the assertion after it. Catalog
 * rows are inspected by creating and binding view holders by hand, not through the list's own
 * layout.
 */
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
import org.robolectric.Shadows.shadowOf
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.isVisible
import com.garvotix.music.catalog.holder.CatalogSelectionsCarouselHolder
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerRepeat
import com.garvotix.music.core.player.PlayerState
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.fragments.catalog.holder.CatalogShowCaseViewHolder
import com.garvotix.music.fcm.OneSignalNotificationClickListener
import com.garvotix.music.repository.mappers.remote.toTrack
import com.garvotix.music.splash.ui.SplashActivity
import com.onesignal.notifications.INotification
import com.onesignal.notifications.INotificationClickEvent
import org.json.JSONObject
import org.junit.Assert.assertFalse
import java.lang.reflect.Proxy
import com.garvotix.music.repository.api.PlayerApi
import com.garvotix.music.core.model.Screen
import com.garvotix.music.core.standalone.holder.TrackLargeHolder
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.splash.ui.SplashActivity as Splash
import android.widget.ImageView
import com.garvotix.music.app_entities.Selection
import com.garvotix.music.repository.impl.CatalogApiImpl
import com.garvotix.music.service.api.ServiceApi
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class MainCatalogTest : AppTestBase() {



    @Test
    fun bottomNavigationSwitchesMainScreens() {
        // Unsigned start: the catalog is the first screen before any navigation happens.
        val main = startMain()
        assertTrue(main.screen() is CatalogFragment)
        val nav = main.findViewById<BottomNavigationView>(R.id.navigation)
        // Setting selectedItemId runs the bar's item-selected listener, the same path as a tap, so
        // the activity swaps fragments. settle(1) lets that transaction commit before screen() is
        // read.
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
        // showSettings does not swap the fragment inline, so the screen is read only once the
        // settle condition holds.
        get<Navigation>().showSettings()
        settle(5) { main.screen() is SettingsFragment }
        assertTrue(main.screen() is SettingsFragment)
        // Opening settings this way must also move the bar's selection to nav_settings, keeping
        // the bar and the screen in step.
        assertEquals(R.id.nav_settings, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
    }

    @Test
    fun pushStartActionOpensAlbum() {
        // The push action with an Int EXTRA_ALBUM_ID (10) as the start intent makes the activity
        // open AlbumFragment instead of staying on the catalog.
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
        // LocalBroadcastManager delivers through the main looper, not inside sendBroadcast, so the
        // banner is read only after settle.
        bm.sendBroadcast(Intent(ConnectivityReceiver.ACTION_DISCONNECTED))
        settle(3) { banner.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, banner.visibility)
        // The connected case is checked as "not VISIBLE", so either GONE or INVISIBLE passes.
        bm.sendBroadcast(Intent(ConnectivityReceiver.ACTION_CONNECTED))
        settle(3) { banner.visibility != View.VISIBLE }
        assertTrue(banner.visibility != View.VISIBLE)
    }

    @Test
    fun catalogSyncFillsRoomAndCatalogShowsShowcases() {
        signIn()
        // syncSelectionGroup writes into Room, and getSelectionGroup().first() takes the flow's
        // first emission, so stored is what the sync saved.
        runBlocking { get<CatalogApi>().syncSelectionGroup() }
        val stored = runBlocking { get<CatalogDaoApi>().getSelectionGroup().first() }
        // the stand-in's four showcases; the recently-listened one is empty for a new user
        assertEquals(4, stored.size)

        // signedIn = true starts the activity for the user signed in above.
        val main = startMain(signedIn = true)
        val list = main.screen()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // filled only feeds the failure message. The adapter must show 3 rows for the 4 stored
        // showcases, one fewer than Room holds.
        val filled = stored.count { it.iShowCaseElements.isNotEmpty() }
        settle(20) { (list.adapter?.itemCount ?: 0) >= 3 }
        assertEquals("non-empty in Room: $filled", 3, list.adapter?.itemCount)
    }

    @Test
    fun selectionSyncKeepsTracksWithoutArtistsAndTakesAnAnswerWithoutTracks() {
        signIn()
        runBlocking { get<CatalogApi>().syncSelectionGroup() }
        // a backend whose selection 20 holds a track with no artists and one with two, then no track list
        var answer = """{"data":{"id":20,"name":"Morning mix","tracks":[{"id":100,"name":"Sunrise Avenue","artistsMap":{}},""" +
            """{"id":103,"name":"Neon Rain","artistsMap":{"1":"Aurora Lane","2":"The Granite Owls"}}]}}"""
        // Port 0 takes any free port. The single context answers every path with answer as it
        // stands at request time, so reassigning answer changes the next reply.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // The byte length is sent before the body, and use closes the stream so the exchange
            // completes.
            createContext("/") { e -> answer.toByteArray().let { e.sendResponseHeaders(200, it.size.toLong()); e.responseBody.use { o -> o.write(it) } } }
            start()
        }
        // Only the ServiceApi is pointed at the local server; the other dependencies are the
        // shared ones from get(). So only this instance talks to the server, while it writes into
        // the same Room.
        val api = CatalogApiImpl(get(), get(), get(), get(), get(), get(), get(), ServiceApi("http://127.0.0.1:${server.address.port}/"))
        // stored() reads selection 20's track ids back from Room. single throws if the group holds
        // no Selection with id 20, or more than one.
        fun stored() = runBlocking { get<CatalogDaoApi>().getSelectionGroup().first() }
            .flatMap { it.iShowCaseElements }.filterIsInstance<Selection>().single { it.id == 20 }.tracks!!.map { it.id }
        runBlocking { api.syncSelectionTracks(20, false) }
        // Both tracks are kept in server order, including id 100 with its empty artistsMap.
        assertEquals(listOf(100, 103), stored())
        answer = """{"data":{"id":20,"name":"Morning mix","tracks":null}}"""
        runBlocking { api.syncSelectionTracks(20, false) }
        server.stop(0)
        // A null track list is stored as an empty list rather than keeping the earlier two. If it
        // were stored as null, tracks!! would throw first.
        assertEquals(emptyList<Int>(), stored())
    }

    @Test
    fun selectionScreenShowsTracksAndTapPlaysOne() {
        val main = startMain()
        // The returned list is the selection's track list, and it must hold five rows.
        val list = main.openSelection(20, 1)
        assertEquals(5, list.adapter?.itemCount)

        val player = get<IPlayer>()
        // the one-second tracks would end while the test looks: the tapped one repeats
        while (get<Prefs>().repeat != PlayerRepeat.ONE) player.setNextRepeatMode()
        // Position 1 is the second row, whose track id is expected to be 101.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(10) { player.currentPlayable().value != null }
        // currentPlayable() is a value holder; the settle above waits until it is non-null before
        // the id is compared.
        assertEquals(101, player.currentPlayable().value?.playable?.id)
    }

    /**
     * Builds a java.lang.reflect.Proxy for interface T. hashCode, equals and toString get fixed
     * answers, so logging or map use never reaches answer. Every other method returns
     * answer(method name), with arguments ignored. A non-null answer must match the method's
     * return type, or the caller gets a ClassCastException. Null for a primitive return type
     * throws a NullPointerException.
     */
    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ ->
            when (m.name) { "hashCode" -> 0; "equals" -> false; "toString" -> "stub"; else -> answer(m.name) }
        } as T

    @Test
    fun pushClickOpensSelectionThroughSplashDeepLink() {
        signIn()
        // The payload puts data as an Int (20), which comes back below as the String "20", and
        // puts trackId as 101.
        val data = JSONObject().put("type", "openCollection").put("data", 20).put("trackId", 101)
        val notification = proxy<INotification> { if (it == "getAdditionalData") data else null }
        val event = proxy<INotificationClickEvent> { if (it == "getNotification") notification else null }
        // onClick starts SplashActivity through the application context, which
        // shadowOf(app).nextStartedActivity then reads and consumes.
        OneSignalNotificationClickListener().onClick(event)

        val toSplash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, toSplash.component?.className)
        assertEquals("openCollection", toSplash.getStringExtra("type"))
        assertEquals("20", toSplash.getStringExtra("data"))

        // the splash turns those extras into ActivityMain's push start intent
        val splash = Robolectric.buildActivity(SplashActivity::class.java, toSplash).get()
        val deepLink = SplashActivity::class.java.getDeclaredMethod("handleNotification", Intent::class.java)
            .apply { isAccessible = true }.invoke(splash, toSplash) as Intent
        assertEquals(ActivityMain.ACTION_START_FROM_FIREBASE_NOTIFICATION, deepLink.action)
        // The String "20" must come out as an Int EXTRA_SELECTION_ID. A default of 0 makes a
        // missing extra fail the assertion.
        assertEquals(20, deepLink.getIntExtra(Navigation.EXTRA_SELECTION_ID, 0))
        assertEquals(101, deepLink.getIntExtra(Navigation.EXTRA_TRACK_ID, 0))

        // the selection opens and plays the push's track (repeated, so that it stays current while the test looks)
        val player = get<IPlayer>()
        while (get<Prefs>().repeat != PlayerRepeat.ONE) player.setNextRepeatMode()
        // The converted intent starts ActivityMain for the signed-in user, as the push would at
        // runtime.
        val main = startMain(deepLink, signedIn = true)
        settle(5) { main.screen() is SelectionFragment }
        assertTrue(main.screen() is SelectionFragment)
        settle(10) { player.currentPlayable().value?.playable?.id == 101 }
        assertEquals(101, player.currentPlayable().value?.playable?.id)
        // The queue must be marked as coming from selection 20; type and id are compared together
        // as a pair.
        assertEquals(ListInfo.Type.SELECTION to 20, player.currentPlayableListInfo().value?.let { it.type to it.id })
    }

    @Test
    fun headsetStartActionResumesQueueInLargePlayer() {
        signIn()
        val headset = Intent(ActivityMain.ACTION_START_FROM_HEADSET_NOTIFICATION)
        // The controller is kept so that newIntent can deliver the headset action again to the
        // same running activity.
        val controller = Robolectric.buildActivity(ActivityMain::class.java, headset).setup()
        settle(1)
        val main = controller.get()
        val player = get<IPlayer>()
        // no queue: nothing starts, the catalog stays
        assertFalse(player.isPlayWhenReady)
        assertTrue(main.screen() is CatalogFragment)

        // Selection 20's remote tracks are mapped by toTrack into the type that player.play takes.
        val tracks = runBlocking { get<CatalogApi>().getSelectionTrack(20) }.tracks!!.map { it.toTrack() }
        // the one-second tracks would end while the test looks: the first one repeats
        while (get<Prefs>().repeat != PlayerRepeat.ONE) player.setNextRepeatMode()
        // Start index 0 with a default ListInfo. Playback is confirmed PLAYING, then paused, so
        // the headset action has a queue to resume.
        player.play(tracks, 0, ListInfo())
        settle(10) { player.currentPlayerState().value == PlayerState.PLAYING }
        player.pause()
        settle(3) { !player.isPlayWhenReady }
        assertFalse(player.isPlayWhenReady)

        // newIntent redelivers the headset action. It must both resume play and move the
        // MotionLayout to large_base.
        controller.newIntent(headset)
        val motion = main.findViewById<MotionLayout>(R.id.motion_layout)
        settle(5) { player.isPlayWhenReady && motion.currentState == R.id.large_base }
        assertTrue(player.isPlayWhenReady)
        assertEquals(R.id.large_base, motion.currentState)
    }

    @Test
    fun subscriptionBannerShownOnceFreePlaysAreSpentWithoutSubscription() {
        // a new user has free plays: play is allowed, no banner
        val first = startMain()
        assertTrue(Auth.isAllowPlay())
        assertFalse(first.findViewById<View>(R.id.sub_status_banner).isVisible)

        // the free plays spent, no subscription: the banner shows, and its status check keeps it
        runBlocking { repeat(10) { get<PlayerApi>().getPlayLink(101) } }
        signIn()
        val main = startMain(signedIn = true)
        assertFalse(Auth.isAllowPlay())
        val banner = main.findViewById<View>(R.id.sub_status_banner)
        settle(3) { banner.isVisible }
        assertTrue(banner.isVisible)
        // The click runs the banner's status check. The user stays signed in and, still without a
        // subscription, the banner stays.
        banner.performClick()
        settle(3)
        assertTrue(Auth.getUser() != null)
        assertTrue(banner.isVisible)
    }

    @Test
    fun catalogRendersEveryShowcaseStyleOfTheBackend() {
        signIn()
        runBlocking { get<CatalogApi>().syncSelectionGroup() }
        val main = startMain(signedIn = true)
        val list = main.screen()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        settle(20) { (list.adapter?.itemCount ?: 0) >= 3 }
        val adapter = list.adapter!!
        // Each position gets a fresh holder that is created and bound outside the RecyclerView's
        // layout, so items that would be off screen are inspected too.
        val holders = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
        }
        // SELECTION_CAROUSEL (105) gets the carousel with the search field; 108 and 110 get showcase rows
        assertEquals(1, holders.count { it is CatalogSelectionsCarouselHolder })
        val rows = holders.filterIsInstance<CatalogShowCaseViewHolder>()
        assertEquals(2, rows.size)
        // Each showcase row must be visible and have a non-empty inner list.
        rows.forEach { row ->
            assertTrue(row.itemView.isVisible)
            assertTrue((row.itemView.findViewById<RecyclerView>(R.id.recycler).adapter?.itemCount ?: 0) > 0)
        }
        // only the chart (SELECTION_CHART_TRACKS) header has the arrow that opens it
        assertEquals(1, rows.count { it.itemView.findViewById<View>(R.id.arrow_icon).isVisible })
    }

    @Test
    fun navigationBroadcastsOpenSelectionMyMusicAndSearchFromTheCarousel() {
        signIn()
        runBlocking { get<CatalogApi>().syncSelectionGroup() }
        val main = startMain(signedIn = true)
        val nav = get<Navigation>()
        val bottom = main.findViewById<BottomNavigationView>(R.id.navigation)

        // showSelection and showMyMusic go through Navigation. Opening My Music must also select
        // its bottom item.
        nav.showSelection(20)
        settle(5) { main.screen() is SelectionFragment }
        assertTrue(main.screen() is SelectionFragment)
        nav.showMyMusic()
        settle(5) { main.screen() is MyMusicFragment }
        assertEquals(R.id.nav_my_music, bottom.selectedItemId)

        // Back to the catalog through the bar. Then the carousel's search field must open search
        // and move the bar's selection with it.
        bottom.selectedItemId = R.id.nav_catalog
        settle(3) { main.screen() is CatalogFragment }
        val list = main.screen()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        settle(20) { (list.adapter?.itemCount ?: 0) >= 3 }
        val adapter = list.adapter!!
        val carousel = (0 until adapter.itemCount).map { i -> adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) } }
            .single { it is CatalogSelectionsCarouselHolder }
        carousel.itemView.findViewById<View>(R.id.tv_search).performClick()
        settle(5) { main.screen() is FragmentSuggest }
        assertTrue(main.screen() is FragmentSuggest)
        assertEquals(R.id.nav_search, bottom.selectedItemId)
    }

    @Test
    fun catalogInsertsRadioRowAndShowsLikedTracks() {
        signIn()
        // four listened tracks fill the recently-listened showcase: four showcases make room for the radio row
        runBlocking {
            get<CatalogApi>().getSelectionTrack(20).tracks!!.take(4).forEach { get<PlayerApi>().getPlayLink(it.id) }
            get<CatalogApi>().syncSelectionGroup()
        }
        val main = startMain(signedIn = true)
        val list = main.screen()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Five rows: the sync's showcases plus the radio row inserted among them.
        settle(20) { list.adapter?.itemCount == 5 }
        assertEquals(5, list.adapter?.itemCount)
        val adapter = list.adapter!!
        val rows = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
        }
        // The radio row sits at index 2, and its inner list holds as many items as getRadioList
        // returns.
        val radio = rows[2].itemView.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(runBlocking { get<CatalogApi>().getRadioList() }.size, radio.adapter?.itemCount)

        // liking a chart track from its row stores the like, and the row, bound again, shows it
        fun firstChartTrack(): TrackLargeHolder {
            // Each call rebinds every row and takes the first whose arrow_icon shows, which is the
            // chart. Its inner recycler is laid out at 1000 by 1000 so that position 0 has a
            // holder; without measure and layout, findViewHolderForAdapterPosition returns null.
            val chart = (0 until adapter.itemCount).map { i ->
                adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
            }.first { it.findViewById<View?>(R.id.arrow_icon)?.isVisible == true }.findViewById<RecyclerView>(R.id.recycler)
            chart.measure(0, 0); chart.layout(0, 0, 1000, 1000)
            return chart.findViewHolderForAdapterPosition(0) as TrackLargeHolder
        }
        // createdFromResId is the resource the ImageView's drawable was loaded from, so icons are
        // compared by resource id.
        fun TrackLargeHolder.likeIcon() = shadowOf(itemView.findViewById<ImageView>(R.id.like).drawable).createdFromResId
        val before = firstChartTrack()
        assertEquals(R.drawable.ic_like_empty_white_24dp, before.likeIcon())
        before.itemView.findViewById<View>(R.id.like).performClick()
        // Room's liked-tracks flow is polled until the like lands, and exactly one like must be
        // stored.
        settle(10) { runBlocking { get<LikeDaoApi>().getLikedTracks().first() }.isNotEmpty() }
        assertEquals(1, runBlocking { get<LikeDaoApi>().getLikedTracks().first() }.size)
        // A fresh bind after the like must show the full icon, so the row reads the stored like
        // rather than keeping local state.
        settle(10) { firstChartTrack().likeIcon() == R.drawable.ic_like_full_24dp }
        assertEquals(R.drawable.ic_like_full_24dp, firstChartTrack().likeIcon())
    }

    @Test
    fun splashStartsTheSyncWorkersThatFillRoom() {
        signIn()
        // setup() runs the splash lifecycle. This test makes no direct sync call, so the four
        // showcases in Room come from the work the splash starts.
        Robolectric.buildActivity(Splash::class.java).setup()
        settle(30) { runBlocking { get<CatalogDaoApi>().getSelectionGroup().first() }.size == 4 }
        assertEquals(4, runBlocking { get<CatalogDaoApi>().getSelectionGroup().first() }.size)
    }
}
