/*
 * Exercises the library screens of ActivityMain: album, artist, playlist and My Music, their
 * bottom-sheet menus, likes, playlist creation, renaming and deletion, and the splash's playlist
 * load. Tests open screens through Navigation and wait for the expected fragment. They read rows
 * by binding every adapter position into a fresh view holder and tap menu items by their string
 * text. Outcomes are checked three ways: which track the player takes up, what Room holds through
 * the DAOs, and what the backend returns from its GET endpoints using the saved JWT.
 */
package com.garvotix.music

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.garvotix.music.album.model.Album
import com.garvotix.music.album.repository.datasource.IAlbumLocalDataSource
import com.garvotix.music.album.ui.AlbumFragment
import com.garvotix.music.app_entities.Selection
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.artist.screens.artist.ArtistFragment
import com.garvotix.music.artist.screens.artist_albums.ArtistAlbumsFragment
import com.garvotix.music.artist.screens.artist_tracks.ArtistTracksFragment
import com.garvotix.music.core.data.DataType
import com.garvotix.music.core.data.DownloadState
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.standalone.utils.enums.TypeLike
import com.garvotix.music.core.standalone.workmanager.DownloadWorker
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.ui.menu.AddToPlaylistSheet
import com.garvotix.music.core.ui.menu.AlbumMenuSheet
import com.garvotix.music.core.ui.menu.ArtistMenuSheet
import com.garvotix.music.core.ui.menu.PlaylistMenuSheet
import com.garvotix.music.core.ui.menu.RenamePlaylistDialog
import com.garvotix.music.core.ui.menu.SelectionMenuSheet
import com.garvotix.music.core.ui.menu.TrackMenuSheet
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.mymusic.main.MyMusicFragment
import com.garvotix.music.mymusic.more.MyMusicMoreFragment
import com.garvotix.music.playlist.ui.PlaylistFragment
import com.garvotix.music.playlist.vm.PlaylistViewModel
import com.garvotix.music.repository.api.CatalogApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import com.garvotix.music.repository.mappers.db.api.DBMappersApi
import com.garvotix.music.repository.mappers.remote.toTrack
import com.garvotix.music.splash.ui.SplashActivity
import com.garvotix.music.track.model.Track
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

class LibraryTest : AppTestBase() {

    private val navigation get() = get<Navigation>()
    private val player get() = get<IPlayer>()



    /**
     * Runs send, waits for the current screen to become T, then casts; if it never does, the cast
     * throws ClassCastException.
     */
    private inline fun <reified T : Fragment> ActivityMain.open(send: () -> Unit): T {
        send()
        settle(5) { screen() is T }
        return screen() as T
    }

    /**
     * requireView throws if the fragment has no view; an id missing from the view yields null, and
     * the callers' casts then fail.
     */
    private fun Fragment.v(id: Int): View = requireView().findViewById(id)
    private fun Fragment.text(id: Int) = (v(id) as TextView).text.toString()
    private fun Fragment.list(id: Int = R.id.recycler) = v(id) as RecyclerView

    private fun RecyclerView.rows(count: Int): RecyclerView {
        // Waits for the expected count and a laid-out first row; the assertion after it reports
        // the actual count if the wait ran out.
        settle(20) { adapter?.itemCount == count && findViewHolderForAdapterPosition(0) != null }
        assertEquals(count, adapter?.itemCount)
        return this
    }

    private fun RecyclerView.tapRow(i: Int) {
        // The row must be laid out before it can be clicked; a row off-screen never gets a view
        // holder, and the !! below throws.
        settle(5) { findViewHolderForAdapterPosition(i) != null }
        findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    /** Each row's main text, bound as the list binds it (rows below the small screen included). */
    private fun RecyclerView.texts(): List<String> = adapter!!.let { a ->
        (0 until a.itemCount).map { i ->
            val v = a.createViewHolder(this, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
            (v as? TextView ?: listOf(R.id.title, R.id.album_name, R.id.artist).firstNotNullOf { v.findViewById<TextView>(it) })
                .text.toString()
        }
    }

    /**
     * Reads the backing field Kotlin generates for a delegated property named vm, so reading value
     * creates the view model if it was not yet created; getDeclaredField only searches the
     * fragment's own class, not its superclasses.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Fragment.vm(): T = (javaClass.getDeclaredField("vm\$delegate").apply { isAccessible = true }.get(this) as Lazy<*>).value as T

    private inline fun <reified T : Fragment> ActivityMain.sheet(): T {
        // Sheets are looked up by a tag equal to their class's full name, and the wait lasts until
        // the sheet's view exists.
        settle(5) { supportFragmentManager.findFragmentByTag(T::class.java.name)?.view != null }
        return supportFragmentManager.findFragmentByTag(T::class.java.name) as T
    }

    /**
     * Every child of R.id.items is cast to TextView, so any other child type throws.
     */
    private fun Fragment.items(): List<String> = (v(R.id.items) as ViewGroup).children.map { (it as TextView).text.toString() }.toList()

    private fun Fragment.tap(text: Int) {
        // Waits until the item's text is shown, clicks the first child whose text matches, then
        // settles once so the click's effects can start.
        settle(5) { getString(text) in items() }
        (v(R.id.items) as ViewGroup).children.first { (it as TextView).text == getString(text) }.performClick()
        settle(1)
    }

    private fun strings(vararg ids: Int) = ids.map { app.getString(it) }

    /** What the backend stand-in holds for the signed-in user, read through its own GET endpoints. */
    private fun backendGet(path: String): String {
        // The token from Prefs is sent as the whole Authorization value, so these reads see the
        // same user as the app.
        val c = URL(backend.baseUrl() + path).openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", get<Prefs>().jwtTokenAuth)
        // For an error status, HttpURLConnection's inputStream throws IOException instead of
        // returning the error body.
        return c.inputStream.bufferedReader().readText().also { c.disconnect() }
    }

    /**
     * Returns the "data" array as JSON text, e.g. "[103]" after one track like and "[]" after the
     * unlike.
     */
    private fun backendLikes(type: String) = JSONObject(backendGet("likes/$type")).getJSONArray("data").toString()

    /**
     * Keeps only each entry's id, in the backend's order.
     */
    private fun playlistTrackIds(id: Int): List<Int> = JSONObject(backendGet("playlists/$id/tracks")).getJSONArray("data")
        .let { a -> (0 until a.length()).map { a.getJSONObject(it).getInt("id") } }

    private fun liked(id: Int, type: TypeLike) = runBlocking { get<LikeDaoApi>().isExistLike(id, type.type) }

    /**
     * Takes only the first emission of the flow, i.e. the playlists Room holds at that moment.
     */
    private fun storedPlaylists() = runBlocking { get<UserPlaylistDaoApi>().getAllPlaylistsFlow().first() }

    private fun newPlaylist(name: String, vararg trackIds: Int): UserPlaylist = runBlocking {
        val api = get<UserPlaylistsApi>()
        // The playlist is created through the API, and tracks are then added one call each in
        // argument order.
        val p = api.createPlaylist(name)
        trackIds.forEach { api.addTrackToPlaylist(p.id, it) }
        // The Room row is read back after the adds; !! throws if the playlist was never stored
        // locally.
        get<UserPlaylistDaoApi>().getPlaylistByIdFlow(p.id).first()!!
    }

    /**
     * Uses selection 20's remote tracks, mapped by toTrack; first throws NoSuchElementException
     * when the id is absent.
     */
    private fun track(id: Int): Track = runBlocking { get<CatalogApi>().getSelectionTrack(20) }.tracks!!.first { it.id == id }.toTrack()


    /** The first track the player takes up after [action] (the one-second test tracks soon give way to the next). */
    private fun firstPlayedAfter(action: () -> Unit): Int? {
        // The current playable is captured so the collector can skip the initial replayed value by
        // identity.
        val before = player.currentPlayable().value
        val seen = CopyOnWriteArrayList<Int>()
        val job = CoroutineScope(Dispatchers.Default).launch {
            // The check is by reference (!==), so an equal but new playable object still counts as
            // a new play.
            player.currentPlayable().collect { if (it != null && it !== before) seen += it.playable.id }
        }
        // The settle before action gives the collector time to subscribe before the action runs,
        // so the first new play is not missed.
        settle(1)
        action()
        settle(10) { seen.isNotEmpty() }
        job.cancel()
        // Null when nothing new played within the wait; the job is cancelled first so no collector
        // outlives the call.
        return seen.firstOrNull()
    }

    // ------------------------------------------------------------------ album and artist screens

    @Test
    fun albumScreenShowsAlbumAndItsTracksAndTapPlaysTheAlbum() {
        val main = startMain()
        val album = main.open<AlbumFragment> { navigation.showAlbum(10) }
        val list = album.list().rows(4)
        assertEquals("Morning Lights", album.text(R.id.title))
        assertEquals(listOf("Sunrise Avenue", "Paper Hearts", "Glass City", "Neon Rain"), list.texts())
        // the track page went into Room in album order
        val stored = runBlocking { get<IAlbumLocalDataSource>().getAlbumTrackIds(10) }
        // Positions are sorted explicitly because the stored rows come back in no guaranteed
        // order.
        assertEquals(listOf(100, 101, 102, 103), stored.sortedBy { it.position }.map { it.trackId })

        // Row 2 is the third track, 102; the list info must say ALBUM 10 with all 4 tracks, not
        // the tapped row alone.
        assertEquals(102, firstPlayedAfter { list.tapRow(2) })
        assertEquals(ListInfo.Type.ALBUM, player.currentPlayableListInfo().value?.type)
        assertEquals(10, player.currentPlayableListInfo().value?.id)
        assertEquals(4, player.currentPlayableList().value?.size)
    }

    @Test
    fun artistScreensOpenFromEveryNavigationEntry() {
        val main = startMain()
        val artist = main.open<ArtistFragment> { navigation.showArtist(2) }
        settle(10) { artist.text(R.id.title) == "The Granite Owls" }
        assertEquals("The Granite Owls", artist.text(R.id.title))
        artist.list(R.id.recycler_tracks).rows(5)
        artist.list(R.id.recycler_albums).rows(1)

        main.open<ArtistTracksFragment> { artist.v(R.id.tracks_more).performClick() }.list().rows(5)
        // Going back returns to the ArtistFragment, which is read again from main.screen() to
        // click its albums entry.
        main.onBackPressedDispatcher.onBackPressed()
        settle(2)
        val albums = main.open<ArtistAlbumsFragment> { (main.screen() as ArtistFragment).v(R.id.albums_more).performClick() }
        assertEquals(listOf("Stone Echoes"), albums.list().rows(1).texts())

        // the player's people line with one artist opens it (several ask which: see the track menu test)
        val one = main.open<ArtistFragment> { navigation.showArtistFromPlayer(listOf(Artist(id = 3, name = "Blue Caravan"))) }
        settle(10) { one.text(R.id.title) == "Blue Caravan" }
        assertEquals("Blue Caravan", one.text(R.id.title))
    }

    // ------------------------------------------------------------------ playlists

    @Test
    fun playlistScreenLoadsPlaysSharesAndOpensItsMenu() {
        val main = startMain()
        val screen = main.open<PlaylistFragment> { navigation.showPlaylist(newPlaylist("Road", 101, 104, 108)) }
        assertEquals(listOf("Paper Hearts", "Granite", "Caravan Song"), screen.list().rows(3).texts())

        // Row 2 of the playlist (101, 104, 108) is 108.
        assertEquals(108, firstPlayedAfter { screen.list().tapRow(2) })
        assertEquals(ListInfo.Type.PLAYLIST, player.currentPlayableListInfo().value?.type)
        // The player is paused first so the play button starts the playlist from its first track,
        // 101.
        player.pause()
        assertEquals(101, firstPlayedAfter { screen.v(R.id.button_play).performClick() })

        screen.vm<PlaylistViewModel>().shareClick()
        // Sharing must start a chooser intent; nextStartedActivity also removes it, so later share
        // checks see their own intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)

        screen.v(R.id.button_menu).performClick()
        assertEquals(
            strings(R.string.main_menu_download, R.string.main_menu_share, R.string.main_menu_rename, R.string.main_menu_delete_playlist),
            main.sheet<PlaylistMenuSheet>().items()
        )
    }

    @Test
    fun playlistDownloadAllAsksThenStartsTheDownloadAndATapCancelsIt() {
        val main = startMain()
        val playlist = newPlaylist("Offline", 100, 101)
        val screen = main.open<PlaylistFragment> { navigation.showPlaylist(playlist) }
        screen.list().rows(2)
        val button = screen.v(R.id.button_download) as TextView
        val vm = screen.vm<PlaylistViewModel>()
        settle(5) { vm.downloadedState.value == DownloadState.ONLINE_ONLY }
        assertEquals(app.getString(R.string.main_download_all), button.text.toString())
        // Playlist downloads run as list type 3, the same type the next test passes to
        // startWorkListTrack, so the unique work is named "3_<playlist id>".
        val tag = "3_${playlist.id}"

        // UNDEFINED asks as ONLINE_ONLY does (it used to call itself forever); "no" starts nothing
        vm.downloadedState.value = DownloadState.UNDEFINED
        // The first dialog gets its negative button, which must leave no work under the tag.
        button.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(1)
        assertFalse(DownloadWorker.isRunningWork(tag))
        network(validated = false) // the download waits for the network, so the test can see it running
        button.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the positive button, the label changes to downloading once the work is seen
        // running.
        settle(5) { button.text == app.getString(R.string.main_downloading) }
        assertTrue(DownloadWorker.isRunningWork(tag))
        assertEquals(app.getString(R.string.main_downloading), button.text.toString())

        // while it runs, a tap cancels it
        button.performClick()
        // A tap while the work runs must end it, which the tag check confirms.
        settle(5) { !DownloadWorker.isRunningWork(tag) }
        assertFalse(DownloadWorker.isRunningWork(tag))
    }

    @Test
    fun playlistFirstDownloadCheckSeesARunningDownloadOfThatPlaylist() {
        signIn()
        val playlist = newPlaylist("Pending", 105)
        // The list work is started before the view model exists, so its first download check
        // already meets a running download.
        DownloadWorker.startWorkListTrack(arrayListOf(105), 3, playlist.id)
        // the view model alone: the screen's own re-check on work changes would hide the first check
        val vm = get<PlaylistViewModel>()
        val states = mutableListOf<DownloadState>()
        // observeForever records every value, so any state other than OFFLINE_LOADING would show
        // in distinct below.
        vm.downloadedState.observeForever { states += it }
        vm.loadData(playlist.id)
        settle(5) { states.isNotEmpty() }
        // One more settle after the first value leaves time for any later state before the check.
        settle(1)
        assertEquals(listOf(DownloadState.OFFLINE_LOADING), states.distinct())
    }

    // ------------------------------------------------------------------ my music

    @Test
    fun myMusicShowsLikesPlaylistsAndDownloadsAndMoreListsThem() {
        val main = startMain()
        runBlocking {
            // The track like goes through LikeUseCase, while the album and artist below are saved
            // and liked straight in LikeDaoApi.
            get<LikeUseCase>().changeLike(track(109))
            val likes = get<LikeDaoApi>()
            likes.saveAlbum(Album(11, "Stone Echoes", listOf(Artist(id = 2, name = "The Granite Owls"))))
            likes.changeLike(11, TypeLike.ALBUM.type)
            likes.saveArtist(Artist(id = 3, name = "Blue Caravan"))
            likes.changeLike(3, TypeLike.ARTIST.type)
            // a finished download, as DownloadWorker leaves it in Room
            get<TracksDaoApi>().insertAllWithIgnore(listOf(get<DBMappersApi>().mapTrackToTrackEntity(track(100))))
            get<DownloadDaoApi>().insertDownloadedTrack(100)
        }
        newPlaylist("Evening", 104)

        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_my_music
        settle(3) { main.screen() is MyMusicFragment }
        // Ten rows are expected; the indices below pick the header and the item rows out of them.
        val list = main.screen()!!.list().rows(10)
        val texts = list.texts()
        // Row 0 is the header whose text is the "more" string formatted with the liked-tracks
        // title.
        assertEquals(app.getString(R.string.main_section_more, app.getString(R.string.main_liked_tracks)), texts[0])
        // Rows 1, 5, 7 and 9 hold the liked track, album, artist and the downloaded track in that
        // order.
        assertEquals(listOf("Desert Blue", "Stone Echoes", "Blue Caravan", "Sunrise Avenue"), listOf(texts[1], texts[5], texts[7], texts[9]))
        // Only the start is compared because the playlist row's text holds more than its name.
        assertTrue(texts[3].startsWith("Evening"))

        // "more" opens the whole liked list; a tap there plays the liked tracks
        list.tapRow(0)
        settle(3) { main.screen() is MyMusicMoreFragment }
        assertEquals(109, firstPlayedAfter { main.screen()!!.list().rows(1).tapRow(0) })
        assertEquals(ListInfo.Type.LIKED_TRACKS, player.currentPlayableListInfo().value?.type)
        val albums = main.open<MyMusicMoreFragment> { navigation.showMyMusicMore(DataType.ALBUM) }
        assertEquals(listOf("Stone Echoes"), albums.list().rows(1).texts())
        val artists = main.open<MyMusicMoreFragment> { navigation.showMyMusicMore(DataType.ARTIST) }
        assertEquals(listOf("Blue Caravan"), artists.list().rows(1).texts())
    }

    // ------------------------------------------------------------------ menus and likes

    @Test
    fun trackMenuLikesAddsSharesGoesToAlbumAndArtistAndDeletesFromPlaylist() {
        val main = startMain()
        val playlist = newPlaylist("Mix", 103)
        // Each item tap closes the sheet, so menu() reopens it for the same track and playlist
        // before the next tap.
        fun menu(): TrackMenuSheet {
            // playlist.tracks is the snapshot from newPlaylist, so it still gives track 103 after
            // the track is deleted below.
            navigation.showTrackMenu(playlist.tracks.single(), playlist)
            return main.sheet()
        }
        assertEquals(
            strings(R.string.main_menu_like, R.string.main_menu_download, R.string.main_menu_add_to_playlist, R.string.main_menu_share,
                R.string.main_menu_go_to_album, R.string.main_menu_go_to_artist, R.string.main_menu_delete_from_playlist),
            menu().items()
        )
        main.sheet<TrackMenuSheet>().tap(R.string.main_menu_like)
        settle(5) { liked(103, TypeLike.TRACK) }
        assertTrue(liked(103, TypeLike.TRACK))
        // The like must reach the backend as well as Room: the backend's track likes become
        // exactly [103].
        assertEquals("[103]", backendLikes("track"))
        // Once the track is liked, the same menu shows unlike in place of like.
        menu().tap(R.string.main_menu_unlike)
        settle(5) { !liked(103, TypeLike.TRACK) }
        assertFalse(liked(103, TypeLike.TRACK))
        assertEquals("[]", backendLikes("track"))

        menu().tap(R.string.main_menu_add_to_playlist)
        main.sheet<AddToPlaylistSheet>().dismissAllowingStateLoss()
        menu().tap(R.string.main_menu_share)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        menu().tap(R.string.main_menu_go_to_album)
        // The empty send is used because the tap already navigated; open only waits for the album
        // screen and casts it.
        assertEquals(10, main.open<AlbumFragment> { }.albumId)
        menu().tap(R.string.main_menu_go_to_artist)
        // Neon Rain has two artists: the chooser asks
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)

        // The deletion must empty both the Room copy and the backend copy of the playlist.
        menu().tap(R.string.main_menu_delete_from_playlist)
        settle(5) { storedPlaylists().single().tracks.isEmpty() }
        assertTrue(storedPlaylists().single().tracks.isEmpty())
        assertEquals(emptyList<Int>(), playlistTrackIds(playlist.id))
    }

    @Test
    fun albumArtistAndSelectionMenusLikeShareAndGoToArtist() {
        val main = startMain()
        val album = main.open<AlbumFragment> { navigation.showAlbum(11) }
        // The album screen's rows are loaded first, so its menu has tracks and offers download.
        album.list().rows(4)
        album.v(R.id.button_menu).performClick()
        val albumMenu = main.sheet<AlbumMenuSheet>()
        assertEquals(strings(R.string.main_menu_like, R.string.main_menu_download, R.string.main_menu_share, R.string.main_menu_go_to_artist),
            albumMenu.items())
        albumMenu.tap(R.string.main_menu_like)
        settle(5) { liked(11, TypeLike.ALBUM) }
        assertTrue(liked(11, TypeLike.ALBUM))
        assertEquals("[11]", backendLikes("album"))
        // opened elsewhere, the album menu has no tracks to download
        navigation.showAlbumMenu(Album(11, "Stone Echoes", listOf(Artist(id = 2, name = "The Granite Owls"))))
        // An Album built outside the screen has no tracks here, so download is absent and go to
        // artist is tapped.
        main.sheet<AlbumMenuSheet>().also { assertFalse(app.getString(R.string.main_menu_download) in it.items()) }
            .tap(R.string.main_menu_go_to_artist)
        val artist = main.open<ArtistFragment> { }
        settle(10) { artist.text(R.id.title) == "The Granite Owls" }

        // from the artist screen the artist menu has no "go to artist"
        artist.v(R.id.btn_menu).performClick()
        val artistMenu = main.sheet<ArtistMenuSheet>()
        assertEquals(strings(R.string.main_menu_like, R.string.main_menu_share), artistMenu.items())
        artistMenu.tap(R.string.main_menu_like)
        settle(5) { liked(2, TypeLike.ARTIST) }
        assertTrue(liked(2, TypeLike.ARTIST))
        assertEquals("[2]", backendLikes("artist"))
        // With false as the second argument, the artist menu shows go to artist, unlike the menu
        // on the artist screen.
        navigation.showArtistMenu(Artist(id = 3, name = "Blue Caravan"), false)
        main.sheet<ArtistMenuSheet>().tap(R.string.main_menu_go_to_artist)
        settle(5) { main.screen() !== artist }
        // The screen now shown is for artist 3, read from its ARG_ID argument.
        assertEquals(3, main.screen()!!.requireArguments().getInt("ARG_ID"))

        navigation.showSelectionMenu(Selection(20, "Morning mix"))
        val selectionMenu = main.sheet<SelectionMenuSheet>()
        // A selection's menu offers only sharing.
        assertEquals(strings(R.string.main_menu_share), selectionMenu.items())
        selectionMenu.tap(R.string.main_menu_share)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun addToPlaylistCreatesPlaylistsRenameRefusesAnEmptyNameDeleteClosesTheScreen() {
        val main = startMain()
        val existing = newPlaylist("Existing")
        navigation.showAddToPlaylistMenu(track(101))
        // The sheet lists the one existing playlist, and tapping it adds track 101 to it on the
        // backend.
        main.sheet<AddToPlaylistSheet>().list().rows(1).tapRow(0)
        settle(5) { playlistTrackIds(existing.id) == listOf(101) }
        assertEquals(listOf(101), playlistTrackIds(existing.id))

        fun RenamePlaylistDialog.enter(name: String) {
            (v(R.id.edittext) as EditText).setText(name)
            v(R.id.button_action).performClick()
            settle(2)
        }
        // a new playlist on the way: a blank name is refused, a name creates it with the track
        navigation.showAddToPlaylistMenu(track(109))
        main.sheet<AddToPlaylistSheet>().v(R.id.button_create_new).performClick()
        val create = main.sheet<RenamePlaylistDialog>()
        // A name of spaces only shows the error and creates nothing, so Room still holds one
        // playlist.
        create.enter("   ")
        assertTrue(create.v(R.id.error).isVisible)
        assertEquals(1, storedPlaylists().size)
        // The surrounding spaces are dropped: the playlist is then looked up by the name "Fresh".
        create.enter(" Fresh ")
        settle(5) { storedPlaylists().any { it.name == "Fresh" && it.tracks.isNotEmpty() } }
        val fresh = storedPlaylists().single { it.name == "Fresh" }
        assertEquals(listOf(109), playlistTrackIds(fresh.id))

        // rename from the playlist menu, the same refusal first
        val screen = main.open<PlaylistFragment> { navigation.showPlaylist(fresh) }
        screen.v(R.id.button_menu).performClick()
        main.sheet<PlaylistMenuSheet>().tap(R.string.main_menu_rename)
        val rename = main.sheet<RenamePlaylistDialog>()
        // An empty name shows the same error when renaming as when creating.
        rename.enter("")
        assertTrue(rename.v(R.id.error).isVisible)
        rename.enter("Renamed")
        settle(5) { screen.text(R.id.title) == "Renamed" }
        assertEquals("Renamed", screen.text(R.id.title))
        // The quotes make this match the JSON string value "Renamed", not just the word inside
        // some longer value.
        assertTrue(backendGet("playlists").contains("\"Renamed\""))

        screen.v(R.id.button_menu).performClick()
        main.sheet<PlaylistMenuSheet>().tap(R.string.main_menu_delete_playlist)
        // Deleting from the menu must close the playlist screen, and also remove the playlist from
        // Room and from the backend.
        settle(5) { main.screen() !is PlaylistFragment }
        assertFalse(main.screen() is PlaylistFragment)
        assertEquals(listOf("Existing"), storedPlaylists().map { it.name })
        assertFalse(backendGet("playlists").contains("Renamed"))
    }

    // ------------------------------------------------------------------ worker

    @Test
    fun splashStartsLoadAllPlaylistsWorkerWhichFillsRoomWithTheUsersPlaylists() {
        signIn()
        newPlaylist("One")
        newPlaylist("Two")
        // Only the Room rows are deleted; the backend still has both playlists for the splash to
        // load again.
        runBlocking { storedPlaylists().forEach { get<UserPlaylistDaoApi>().deletePlaylist(it.id) } }
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Building and setting up SplashActivity is enough to start the worker that refills Room.
        settle(20) { storedPlaylists().size == 2 }
        // Names are sorted because the stored order is not fixed.
        assertEquals(listOf("One", "Two"), storedPlaylists().map { it.name }.sorted())
    }
}
