/*
 * Runs the music player end to end against a test backend and checks both what the player does and
 * what the screens show. Each test resolves its pieces from the shared container through get,
 * plays tracks from catalog selection 20 or 21, and then waits on LiveData values, views or
 * backend records with settle before asserting. The player is one shared object, so most tests
 * first pin the repeat mode to ONE through playLooping; otherwise the one-second tracks run on and
 * the current track changes while the test looks. Private views, fields and touch-helper callbacks
 * are reached through reflection where no public handle exists.
 */
package com.garvotix.music

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.app.AlertDialog
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.app.NotificationCompat
import androidx.core.view.children
import androidx.lifecycle.asLiveData
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.Player
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.work.WorkManager
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.artist.screens.artist.ArtistFragment
import com.garvotix.music.album.ui.AlbumFragment
import com.garvotix.music.core.data.DownloadState
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerErrorType
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.player.PlayerRepeat
import com.garvotix.music.core.player.PlayerService
import com.garvotix.music.core.player.PlayerState
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.standalone.utils.enums.TypeLike
import com.garvotix.music.core.standalone.workmanager.DownloadWorker
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.ui.LyricsOfSongDialog
import com.garvotix.music.core.ui.ViewPlayerNew
import com.garvotix.music.core.ui.menu.TrackMenuSheet
import com.garvotix.music.core.vm.PlayerViewModel
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.move.CommonDownloadButton
import com.garvotix.music.notification.NotificationController
import com.garvotix.music.repository.api.CatalogApi
import com.garvotix.music.repository.api.PlayerApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import com.garvotix.music.repository.mappers.remote.toTrack
import com.garvotix.music.track.model.Track
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

class PlayerTest : AppTestBase() {

    /**
     * A getter rather than a stored value, so each use resolves the IPlayer from the container at
     * that moment; the headset test depends on this, since merely reading the property is what
     * creates the player.
     */
    private val player get() = get<IPlayer>()

    /**
     * Loads the selection's tracks from the catalog API in a blocking call and maps them to Track.
     * For selection 20 the order is 100, 101, 109, 104, 110. The !! makes a selection with no
     * track list fail here, before any playback starts.
     */
    private fun tracks(selection: Int = 20): List<Track> =
        runBlocking { get<CatalogApi>().getSelectionTrack(selection) }.tracks!!.map { it.toTrack() }


    /** Plays [tracks] from [position] with repeat ONE, so the track stays current while a test looks. */
    private fun playLooping(tracks: List<Track>, position: Int, listInfo: ListInfo = ListInfo(ListInfo.Type.SELECTION, 20)) {
        // Repeat is a cycle kept in prefs, so this steps it until prefs read ONE. It works from
        // whatever mode an earlier test or step left behind.
        while (get<Prefs>().repeat != PlayerRepeat.ONE) player.setNextRepeatMode()
        player.play(tracks, position, listInfo)
        // The assert after the wait gives a plain failure that shows the actual state if playback
        // never reached PLAYING.
        settle(10) { player.currentPlayerState().value == PlayerState.PLAYING }
        assertEquals(PlayerState.PLAYING, player.currentPlayerState().value)
    }

    /**
     * Null when nothing is loaded, so comparisons against an id simply fail rather than throw.
     */
    private fun currentId() = player.currentPlayable().value?.playable?.id
    private fun ActivityMain.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Waits briefly after the click, because the view's handlers update the player and its
     * LiveData asynchronously.
     */
    private fun ActivityMain.click(id: Int) = findViewById<View>(id).performClick().also { settle(1) }

    /**
     * A Kotlin property declared with by lazy is backed by a field named name$delegate that holds
     * the Lazy. Reading value returns the activity's own view model and creates it on the first
     * read, so the test observes the same instance the views use.
     */
    private fun ActivityMain.playerViewModel(): PlayerViewModel =
        (ActivityMain::class.java.getDeclaredField("playerViewModel\$delegate").apply { isAccessible = true }
            .get(this) as Lazy<*>).value as PlayerViewModel

    /**
     * Makes a GET request to the backend's likes/track endpoint with the stored JWT as the
     * Authorization header and returns the raw body. Callers only test whether that text contains
     * an id, which is a substring check.
     */
    private fun backendLikedTracks(): String {
        val c = URL(backend.baseUrl() + "likes/track").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", get<Prefs>().jwtTokenAuth)
        return c.inputStream.bufferedReader().readText()
    }

    @Test
    fun helperPlaysPlaylistFromBackendStreamAndGoesOnAtTrackEnd() {
        signIn()
        val tracks = tracks()
        // every start of playback, as ExoPlayer reports it: the player's current track and the stream address
        val started = mutableListOf<Pair<Int?, String>>()
        // The listener is attached before playback starts, so the very first start is recorded.
        // Each time playback starts, it records the player's current id together with the URI of
        // the media item ExoPlayer is actually using.
        player.getExoPlayer()!!.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) started += currentId() to player.getExoPlayer()!!.currentMediaItem?.localConfiguration?.uri.toString()
            }
        })
        // Starts at position 1, so the first track heard is 101 rather than 100.
        get<PlayerHelper>().playPlaylist(UserPlaylist(7, "Road"), tracks, 1)
        settle(10) { started.isNotEmpty() }
        assertEquals(101, started.first().first)
        // The URI itself is passed as the failure message, so a mismatch shows the address that
        // was really used.
        assertTrue(started.first().second, started.first().second.startsWith(backend.baseUrl() + "files/track/101.wav?key="))
        assertEquals(ListInfo.Type.PLAYLIST, player.currentPlayableListInfo().value?.type)
        assertEquals(7, player.currentPlayableListInfo().value?.id)
        // Starting playback through the helper must also have asked the system to start
        // PlayerService.
        assertEquals(PlayerService::class.java.name, shadowOf(app).nextStartedService?.component?.className)

        // the one-second tracks end and the next ones follow; with repeat off the list stops at its last
        settle(15) { currentId() == tracks.last().id && player.currentPlayerState().value == PlayerState.PAUSED }
        // distinct() removes repeated starts of the same track. Starting from position 1, the list
        // plays 101, 109, 104 and then 110, and track 100 is never reached.
        assertEquals(listOf(101, 109, 104, 110), started.map { it.first }.distinct())
        assertEquals(PlayerState.PAUSED, player.currentPlayerState().value)
        assertFalse(player.isPlayWhenReady)
    }

    @Test
    fun listsThatCannotPlayGiveANoteOrAnError() {
        signIn()
        val tracks = tracks()
        // offline: none of the tracks is downloaded, so nothing plays and a note says why
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // With the shadowed default network inactive, the helper sees the device as offline before
        // any request is made.
        shadowOf(cm).setDefaultNetworkActive(false)
        get<PlayerHelper>().play(tracks, 0, ListInfo())
        settle(1)
        assertEquals(app.getString(R.string.player_no_internet), ShadowToast.getTextOfLatestToast())
        assertTrue(player.currentPlayableList().value.isNullOrEmpty())

        // online again but the free plays are spent and there is no subscription: the stream is refused
        shadowOf(cm).setDefaultNetworkActive(true)
        // The link is requested ten times directly through the API, so the backend counts those
        // plays before the helper makes its own request for track 101.
        runBlocking { repeat(10) { get<PlayerApi>().getPlayLink(101) } }
        get<PlayerHelper>().play(tracks, 0, ListInfo())
        settle(10) { player.error().value != null }
        assertEquals(PlayerErrorType.SOURCE_ERROR, player.error().value)
        // A refused stream leaves the player IDLE, not PAUSED.
        assertEquals(PlayerState.IDLE, player.currentPlayerState().value)
    }

    @Test
    fun playerViewShowsTheTrackAndItsControlsDriveThePlayer() {
        val main = startMain()
        val tracks = tracks()
        // The player view stays hidden until something has been played.
        assertEquals(View.GONE, main.findViewById<View>(R.id.player_view).visibility)
        player.play(tracks, 0, ListInfo(ListInfo.Type.SELECTION, 20))
        // repeat: NONE -> ALL -> ONE, kept in prefs and shown on the button
        main.findViewById<View>(R.id.player_large_btn_tracklist_repeat).performClick()
        main.findViewById<View>(R.id.player_large_btn_tracklist_repeat).performClick()
        assertEquals(PlayerRepeat.ONE, get<Prefs>().repeat)
        settle(10) { player.currentPlayerState().value == PlayerState.PLAYING }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.player_view).visibility)
        assertEquals("Sunrise Avenue", main.text(R.id.player_small_track))
        assertEquals("Aurora Lane", main.text(R.id.player_small_people))

        // The small play button toggles playWhenReady: the first click pauses and the second click
        // resumes.
        main.click(R.id.player_small_play)
        assertFalse(player.isPlayWhenReady)
        main.click(R.id.player_small_play)
        assertTrue(player.isPlayWhenReady)

        main.click(R.id.player_large_forward)
        // Waiting for PLAYING as well as the new id ensures the view has been updated before its
        // text is read.
        settle(5) { currentId() == 101 && player.currentPlayerState().value == PlayerState.PLAYING }
        assertEquals("Paper Hearts", main.text(R.id.player_small_track))
        main.click(R.id.player_large_back)
        settle(5) { currentId() == 100 }
        assertEquals(100, currentId())
        // a swipe of the cover carousel (a page chosen after the finger lifts) moves on
        val carousel = main.findViewById<ViewPager2>(R.id.player_large_carousel)
        // The ACTION_UP goes first, so the page change that follows counts as a swipe the user
        // finished rather than one still being dragged.
        carousel.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        carousel.setCurrentItem(1, false)
        settle(5) { currentId() == 101 }
        assertEquals(101, currentId())

        main.click(R.id.player_large_btn_tracklist_shuffle)
        assertTrue(get<Prefs>().isShuffle)

        // seek on release of the bar, to the same 0-100 scale
        main.click(R.id.player_small_play)
        val seekBar = main.findViewById<SeekBar>(R.id.player_large_seekbar)
        seekBar.progress = 50
        // Setting progress in code does not call onStopTrackingTouch, so the test calls the
        // listener directly. The seek happens on release: progress 50 of 100 on a one-second track
        // gives 50 / 100 × 1000 = 500 ms.
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        settle(1)
        assertEquals(500L, player.getExoPlayer()!!.currentPosition)
    }

    @Test
    fun queueReordersByDragAndRemovesBySwipe() {
        val main = startMain()
        val tracks = tracks()
        playLooping(tracks, 0)
        val queue = main.findViewById<RecyclerView>(R.id.tracklist_recycler)
        // Without a measure and layout pass no view holders exist, and
        // findViewHolderForAdapterPosition returns null.
        queue.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        queue.layout(0, 0, 1080, 2000)
        assertEquals(5, queue.adapter?.itemCount)
        // Reads the ItemTouchHelper stored in the named field of the player view, then reads the
        // helper's private mCallback, so onMove and onSwiped can be driven without real touch
        // events.
        fun callback(field: String) = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(ViewPlayerNew::class.java.getDeclaredField(field).apply { isAccessible = true }
                .get(main.findViewById(R.id.player_view))) as ItemTouchHelper.Callback

        // a move is applied once the same hover is reported twice
        val drag = callback("dragItemTouchHelper")
        val first = queue.findViewHolderForAdapterPosition(0)!!
        val third = queue.findViewHolderForAdapterPosition(2)!!
        drag.onMove(queue, first, third)
        // After one report of the hover the queue is unchanged.
        assertEquals(tracks.map { it.id }, player.currentPlayableList().value!!.map { it.id })
        drag.onMove(queue, first, third)
        settle(1)
        // After the second report, moving index 0 to index 2 turns 100, 101, 109 into 101, 109,
        // 100. Track 100 stays current and its position becomes 2.
        assertEquals(listOf(101, 109, 100, 104, 110), player.currentPlayableList().value!!.map { it.id })
        assertEquals(100, currentId())
        assertEquals(2, player.currentPlayable().value?.position)

        // A second layout pass rebinds the holders to the reordered list, so the lookup by item id
        // finds the row that now shows 109.
        queue.layout(0, 0, 1080, 2000)
        callback("swipeItemTouchHelper").onSwiped(queue.findViewHolderForItemId(109)!!, ItemTouchHelper.LEFT)
        settle(1)
        // Removing 109 leaves the current track 100 playing. Its list position becomes 1, but it
        // is still the current track.
        assertEquals(listOf(101, 100, 104, 110), player.currentPlayableList().value!!.map { it.id })
        assertEquals(100, currentId())
    }

    @Test
    fun queueButtonOpensTheTracklistFromTheLargePlayerAndClosesItBack() {
        val main = startMain()
        playLooping(tracks(), 0)
        val motion = main.findViewById<MotionLayout>(R.id.motion_layout)
        // The tracklist button is used from the large state, so the player is expanded first.
        main.findViewById<ViewPlayerNew>(R.id.player_view).toLarge()
        settle(5) { motion.currentState == R.id.large_base }
        main.click(R.id.player_large_btn_to_tracklist)
        settle(5) { motion.currentState == R.id.tracklist }
        assertEquals(R.id.tracklist, motion.currentState)
        // no frames are drawn here: the transition is put at its end, where a phone's animation leaves it
        motion.progress = 1f
        main.click(R.id.player_large_btn_to_tracklist)
        settle(5) { motion.currentState == R.id.large_base }
        assertEquals(R.id.large_base, motion.currentState)
    }

    @Test
    fun artistButtonOpensTheArtistOrAChoiceOfArtists() {
        val main = startMain()
        playLooping(tracks(), 0)
        // Track 100 has a single artist, so the button opens the artist screen straight away.
        main.click(R.id.player_large_people)
        settle(5) { main.screen() is ArtistFragment }
        assertTrue(main.screen() is ArtistFragment)

        // track 103 has two artists: a chooser opens instead
        playLooping(tracks(21), 4)
        // Position 4 of selection 21 is track 103, the one with two artists.
        assertEquals(103, currentId())
        main.click(R.id.player_large_people)
        // The chooser is checked as a shown dialog; no artist screen is expected in this case.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun likeInPlayerStoresTheLikeLocallyAndOnTheBackend() {
        val main = startMain()
        playLooping(tracks(), 1)
        val sent = mutableListOf<Intent>()
        // The receiver collects both the like and unlike actions, so sent keeps the order in which
        // they were broadcast.
        get<LocalBroadcastManager>().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { sent += intent }
        }, IntentFilter("ACTION_LIKE_TRACK").apply { addAction("ACTION_UNLIKE_TRACK") })
        val likes = get<LikeDaoApi>()

        main.click(R.id.player_large_like)
        settle(5) { sent.isNotEmpty() }
        // The like is stored in the local database under the track type.
        assertTrue(runBlocking { likes.isExistLike(101, TypeLike.TRACK.type) })
        assertEquals("ACTION_LIKE_TRACK", sent.last().action)
        assertEquals(101, sent.last().getIntExtra("VALUE_ID_TRACK", 0))
        // The backend update happens asynchronously, so the test waits until the liked-tracks body
        // mentions 101.
        settle(3) { backendLikedTracks().contains("101") }
        assertTrue(backendLikedTracks().contains("101"))
        // the first like asks once whether liked tracks are downloaded; yes starts this one's download
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(1)
        assertTrue(get<Prefs>().needDownloadLikedTracks)
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag("1_101").get().isNotEmpty())

        // The small player's like button toggles the same state: on a liked track it unlikes it.
        main.click(R.id.player_small_like)
        settle(5) { sent.size == 2 }
        assertEquals("ACTION_UNLIKE_TRACK", sent.last().action)
        assertFalse(runBlocking { likes.isExistLike(101, TypeLike.TRACK.type) })
        settle(3) { !backendLikedTracks().contains("101") }
        assertFalse(backendLikedTracks().contains("101"))
    }

    @Test
    fun likeStateFollowsThePlayingTrackOnly() {
        val main = startMain()
        val likes = get<LikeDaoApi>()
        playLooping(tracks(), 0)
        // changeLike toggles the stored like. Track 101 is liked here while 100 is playing, so
        // that the later toggle of 101 becomes an unlike.
        runBlocking { likes.changeLike(101, TypeLike.TRACK.type) }
        playLooping(tracks(), 1)
        val vm = main.playerViewModel()
        // The first value for the newly playing 101 must be true before the recording starts.
        settle(5) { vm.isLike.value == true }
        val seen = mutableListOf<Boolean>()
        // observeForever delivers the current value at once, so seen starts with true.
        vm.isLike.observeForever { seen += it }
        // a like of the track played before, once the likes' observers have it, does not reach the player
        val earlier = likes.isExistLikeFlow(100, TypeLike.TRACK.type).asLiveData().apply { observeForever {} }
        settle(5) { earlier.value == false }
        runBlocking { likes.changeLike(100, TypeLike.TRACK.type) }
        settle(5) { earlier.value == true }
        // the playing track's does
        runBlocking { likes.changeLike(101, TypeLike.TRACK.type) }
        settle(5) { seen.size >= 2 }
        // Only two values arrive. The first is the initial true; the second is false from toggling
        // 101 off. The like on 100 adds no value.
        assertEquals(listOf(true, false), seen)
    }

    @Test
    fun downloadMenuShareAndGoToAlbumFromThePlayer() {
        val main = startMain()
        playLooping(tracks(), 4)
        // Position 4 is track 110, the track this single download is for.
        main.click(R.id.player_large_download)
        settle(2)
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag("1_110").get().isNotEmpty())
        // download-all of the queue goes as the selection's list download
        main.click(R.id.tracklist_download_all)
        // The list download's work exists as soon as the click is handled, so no wait is needed
        // before the check.
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag("4_20").get().isNotEmpty())

        val motion = main.findViewById<MotionLayout>(R.id.motion_layout)
        main.findViewById<ViewPlayerNew>(R.id.player_view).toLarge()
        settle(5) { motion.currentState == R.id.large_base }
        main.click(R.id.player_large_btn_menu)
        // The menu opens as a sheet added under its class name as the tag.
        assertTrue(main.supportFragmentManager.findFragmentByTag(TrackMenuSheet::class.java.name) != null)

        val vm = main.playerViewModel()
        // Sharing starts a chooser whose wrapped ACTION_SEND intent carries the track name in its
        // text extra.
        vm.shareClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Samarkand Swing"))

        val playlists = get<UserPlaylistsApi>()
        // The user's playlist holds the playing track 110, so removing the current track from it
        // leaves the playlist empty.
        val mine = runBlocking { playlists.createPlaylist("Mine").also { playlists.addTrackToPlaylist(it.id, 110) } }
        vm.removeFromPlaylistClick(mine)
        // The test waits for any result first, then checks that the result is true.
        settle(5) { vm.deleteTrackFromPlaylistResult.value != null }
        assertEquals(true, vm.deleteTrackFromPlaylistResult.value)
        assertTrue(runBlocking { playlists.getAllTracksOfPlaylist(mine.id) }.isEmpty())

        vm.goToAlbumClick()
        settle(5) { main.screen() is AlbumFragment }
        assertTrue(main.screen() is AlbumFragment)
    }

    @Test
    fun playerMenuOfTheUsersPlaylistDeletesTheTrackFromIt() {
        val main = startMain()
        val api = get<UserPlaylistsApi>()
        val mine = runBlocking { api.createPlaylist("Mine").also { api.addTrackToPlaylist(it.id, 110) } }
        // Plays only track 110, with a list info naming the user's playlist. This gives the menu
        // the playlist context it needs to offer the delete item.
        playLooping(tracks().filter { it.id == 110 }, 0, ListInfo(ListInfo.Type.PLAYLIST, mine.id))
        val motion = main.findViewById<MotionLayout>(R.id.motion_layout)
        main.findViewById<ViewPlayerNew>(R.id.player_view).toLarge()
        settle(5) { motion.currentState == R.id.large_base }
        main.click(R.id.player_large_btn_menu)
        fun sheet() = main.supportFragmentManager.findFragmentByTag(TrackMenuSheet::class.java.name)
        settle(5) { sheet()?.view != null }
        // The menu items are plain TextViews inside R.id.items, found by their text because they
        // have no ids.
        val delete = sheet()!!.requireView().findViewById<ViewGroup>(R.id.items).children
            .first { (it as TextView).text == app.getString(R.string.main_menu_delete_from_playlist) }
        delete.performClick()
        settle(5) { runBlocking { api.getAllTracksOfPlaylist(mine.id) }.isEmpty() }
        assertTrue(runBlocking { api.getAllTracksOfPlaylist(mine.id) }.isEmpty())
    }

    @Test
    fun downloadAllOfTheQueueShowsItsProgressAndATapCancelsIt() {
        val main = startMain()
        playLooping(tracks(), 0)
        // While the network is not validated the list download cannot finish, so the button stays
        // in its loading state long enough to be seen.
        network(validated = false) // the list download waits for the network, so its progress stays in view
        val button = main.findViewById<CommonDownloadButton>(R.id.tracklist_download_all)
        main.click(R.id.tracklist_download_all)
        settle(5) { button.state == DownloadState.OFFLINE_LOADING }
        assertEquals(DownloadState.OFFLINE_LOADING, button.state)
        assertTrue(DownloadWorker.isRunningWork("4_20"))
        // A second tap on the running download cancels it. The button returns to ONLINE_ONLY and
        // the work is no longer running.
        main.click(R.id.tracklist_download_all)
        settle(5) { button.state == DownloadState.ONLINE_ONLY }
        assertEquals(DownloadState.ONLINE_ONLY, button.state)
        assertFalse(DownloadWorker.isRunningWork("4_20"))
    }

    @Test
    fun lyricsDialogShowsTheTextOrTheNoLyricsNote() {
        val main = startMain()
        playLooping(tracks(), 0)
        // The lyrics entry point is shown for the first track.
        val container = main.findViewById<View>(R.id.player_large_lyrics_container)
        assertEquals(View.VISIBLE, container.visibility)
        // Opens the dialog and waits until its view exists and the lyrics text is non-empty.
        // Either the lyrics or the no-lyrics note count as non-empty.
        fun openLyrics(): TextView {
            container.performClick()
            val tag = LyricsOfSongDialog::class.java.name
            settle(5) { main.supportFragmentManager.findFragmentByTag(tag)?.view != null }
            val lyrics = main.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<TextView>(R.id.lyrics)
            settle(5) { lyrics.text.isNotEmpty() }
            return lyrics
        }
        val lyrics = openLyrics()
        assertTrue(lyrics.text.startsWith("Wake up, the street is gold"))
        (main.supportFragmentManager.findFragmentByTag(LyricsOfSongDialog::class.java.name) as LyricsOfSongDialog).dismiss()

        // Paper Hearts has no lyrics: the dialog ends on the no-lyrics note, not on endless loading
        main.click(R.id.player_large_forward)
        settle(5) { currentId() == 101 }
        val none = openLyrics()
        assertEquals(app.getString(R.string.player_no_lyrics), none.text.toString())
        // The shimmer that stands for loading is hidden once the note is shown.
        assertEquals(View.GONE, none.rootView.findViewById<View>(R.id.shimmerContainer).visibility)
    }

    @Test
    fun playerServiceShowsTheMediaNotificationAndTakesItsButtons() {
        signIn()
        val tracks = tracks()
        playLooping(tracks, 0)
        // The test takes the service start request that the player made and runs the service with
        // that exact intent.
        val start = shadowOf(app).nextStartedService
        assertEquals(PlayerService::class.java.name, start.component?.className)

        // Each startCommand gets its own start id: 1 here, then 2 and 3 for the button intents
        // below.
        val service = Robolectric.buildService(PlayerService::class.java, start).create().startCommand(0, 1)
        settle(1)
        // The foreground notification's title is the playing track.
        val playing = shadowOf(service.get()).lastForegroundNotification!!
        assertEquals("Sunrise Avenue", playing.extras.getString(NotificationCompat.EXTRA_TITLE))

        service.withIntent(Intent(app, PlayerService::class.java).setAction(PlayerService.ACTION_PLAY_PAUSE)).startCommand(0, 2)
        settle(2)
        assertFalse(player.isPlayWhenReady)
        val nm = app.getSystemService(NotificationManager::class.java)
        val paused = shadowOf(nm).getNotification(NotificationController.NOTIFICATION_ID)
        // While paused, the middle action (index 1) offers play.
        assertEquals(app.getString(R.string.player_play), paused.actions[1].title)

        service.withIntent(Intent(app, PlayerService::class.java).setAction(PlayerService.ACTION_NEXT)).startCommand(0, 3)
        // ACTION_NEXT resumes playback on the next track, and the foreground notification follows
        // it.
        settle(5) { player.currentPlayerState().value == PlayerState.PLAYING }
        assertEquals(101, currentId())
        assertEquals("Paper Hearts",
            shadowOf(service.get()).lastForegroundNotification!!.extras.getString(NotificationCompat.EXTRA_TITLE))
    }

    @Test
    fun headsetPlugPostsTheNotificationThatOpensMain() {
        signIn()
        player // the player registers the headset receiver
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Extra state 0 means unplugged, which must not post notification 102.
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        settle(1)
        assertNull(nm.getNotification(102))

        // State 1 means plugged in; this posts notification 102.
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        settle(1)
        // The notification's content intent is read back through its shadow and must open
        // ActivityMain with the headset action.
        val open = shadowOf(nm.getNotification(102).contentIntent).savedIntent
        assertEquals(ActivityMain.ACTION_START_FROM_HEADSET_NOTIFICATION, open.action)
        assertEquals(ActivityMain::class.java.name, open.component?.className)
    }

    @Test
    fun trackRowShowsThePlayingStateOfItsList() {
        val main = startMain()
        val list = main.openSelection(20, 1)
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        val tracks = tracks()

        playLooping(tracks, 1)
        settle(1)
        // The playing row of the same list shows both the progress and the playing wave; the other
        // rows keep their progress hidden.
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.playing_progress).visibility)
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.law_wave_playing).visibility)
        assertEquals(View.INVISIBLE, row(0).findViewById<View>(R.id.playing_progress).visibility)

        player.pause()
        settle(2)
        // After a pause, the row swaps the playing wave for the pause wave.
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.iv_wave_pause).visibility)
        assertEquals(View.INVISIBLE, row(1).findViewById<View>(R.id.law_wave_playing).visibility)

        // the same track played from another list leaves this list's row plain
        playLooping(tracks, 1, ListInfo(ListInfo.Type.PLAYLIST, 999))
        settle(1)
        assertEquals(View.INVISIBLE, row(1).findViewById<View>(R.id.playing_progress).visibility)
    }

    @Test
    fun listenedTrackIsReportedToTheBackendWhenTheNextStarts() {
        signIn()
        // Plays selection 21 from its first track under the system name that the record is later
        // matched on.
        get<PlayerHelper>().playSelection(21, "Guitar evening", tracks(21), 0, "selection-21")
        // the manager is one object for the process and posts each record on its own: pick the
        // first track's record of this list by its system name
        fun sent() = backend.listenedTracks()
            .firstOrNull { it["sysname"] == "selection-21" && (it["trackId"] as Number).toInt() == 104 }
        // The record is sent only once the next track starts, which takes about one track's
        // length, hence the longer wait.
        settle(15) { sent() != null }
        val sent = sent()!!
        // listenedTime matches the one-second track length.
        assertEquals(1, (sent["listenedTime"] as Number).toInt())
        assertEquals("selection", sent["type"])
        assertEquals(21, (sent["listId"] as Number).toInt())
        assertEquals("The Granite Owls", sent["artists"])
    }
}
