/*
 * Drives downloads end to end for a signed-in user. Downloads start from a track row, the liked
 * list, the track menu or the Downloader. Each test then checks the stored file, the Room rows and
 * the WorkManager unique work. It also checks the DownloadState sequence that
 * DownloadIntentReceiveHelper subscribers get from the LocalBroadcastManager. Unique work is
 * looked up by the list type and content id joined with an underscore, matching the type and id a
 * watcher is given. Later tests play downloaded tracks through IPlayer with the network removed,
 * and check what happens without a subscription or without a network.
 */
package com.garvotix.music

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.core.data.DownloadState
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.utils.extension.saveSubInfo
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.util.DownloadIntentReceiveHelper
import com.garvotix.music.core.util.LocalStorageUtils
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.entity.authEntities.SubscribeData
import com.garvotix.music.repository.api.AuthorizeApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.Assert.assertFalse
import android.net.Uri
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerState
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.vm.MainTrackMenuViewModel
import com.garvotix.music.mymusic.more.MyMusicMoreViewModel
import com.garvotix.music.repository.api.CatalogApi
import com.garvotix.music.track.model.Track
import android.net.ConnectivityManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DownloadsTest : AppTestBase() {

    /**
     * Each of these getters calls get on every access instead of caching, so it resolves from
     * whatever Koin container the current test's App started.
     */
    private val prefs get() = get<Prefs>()
    private val files get() = get<LocalStorageUtils>()
    private val downloads get() = get<DownloadDaoApi>()

    /** Signs in and buys the day subscription by operator payment, as PaymentViewModel does. */
    private fun signInSubscribed() {
        signIn()
        // prefs.user!! throws if signIn left no user in Prefs.
        prefs.user!!.saveSubInfo(prefs, subscribe("sub-day"))
    }

    /** Records the DownloadState a receiver of [type] gets for [id]. */
    private fun watch(type: Int, id: Int): MutableList<Pair<DownloadState, Int>> {
        // updateState adds to this list under a lock on the list itself, so callbacks can append
        // while the test thread polls it with any and last.
        val seen = mutableListOf<Pair<DownloadState, Int>>()
        // The receiver is never unsubscribed, so it keeps recording until the test ends; tests
        // that need only later broadcasts create a new watcher at that point.
        object : DownloadIntentReceiveHelper(type) {
            override fun getContentId() = id
            override fun updateState(state: DownloadState, progress: Int) { synchronized(seen) { seen += state to progress } }
        }.subscribe(get<LocalBroadcastManager>())
        return seen
    }

    /**
     * runBlocking bridges the suspend DAO call into the synchronous settle conditions and
     * assertions.
     */
    private fun isDownloaded(id: Int) = runBlocking { downloads.isDownloadedTrack(id) }

    /**
     * single throws if the name has no work or more than one, so a download that was never queued
     * fails here; get blocks on the WorkManager future.
     */
    private fun work(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single().state

    /** The selection's tracks as the catalog stores them in Room. */
    private fun tracks(vararg ids: Int): List<Track> = runBlocking {
        // The selection is synced into Room first, so the DAO lookup below finds the tracks.
        get<CatalogApi>().syncSelectionTracks(20, false)
        // Results are reordered to match the argument order, e.g. tracks(104, 101) yields 104 then
        // 101 whatever order the DAO returns; an id not found is simply absent, which makes
        // callers' single throw.
        get<TracksDaoApi>().getTracksByIds(ids.toList()).sortedBy { ids.indexOf(it.id) }
    }

    private fun downloadOne(id: Int) {
        get<Downloader>().startDownloadTrack(tracks(id).single())
        // The settle condition waits for the unique work "1_<id>" to succeed, and the assertion
        // then confirms the DAO marks the track downloaded.
        settle(30) { work("1_$id") == WorkInfo.State.SUCCEEDED }
        assertTrue(isDownloaded(id))
    }


    @Test
    fun downloadButtonOfATrackRowStoresFileAndRows() {
        signInSubscribed()
        val seen = watch(1, 101)
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        val list = main.openSelection(20, 1)
        // Adapter position 1 of selection 20 is the row whose download button is expected to
        // report track 101.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        row.findViewById<ImageView>(R.id.download).performClick()

        // Both the stored row and the final broadcast are waited for, because either can arrive
        // first.
        settle(30) { isDownloaded(101) && seen.any { it.first == DownloadState.OFFLINE_READY } }
        assertTrue(isDownloaded(101))
        val file = files.findTrackFile(101)!!
        // The first four bytes must read "RIFF", so real file content was written, not only a
        // database row.
        assertEquals("RIFF", file.readBytes().copyOfRange(0, 4).decodeToString())
        val stored = runBlocking { get<TracksDaoApi>().getTrackById(101) }!!
        assertTrue(stored.artists.isNotEmpty())
        // The first broadcast is OFFLINE_LOADING and the last is OFFLINE_READY with progress 100;
        // intermediate progress values are not checked.
        assertEquals(DownloadState.OFFLINE_LOADING, seen.first().first)
        assertEquals(DownloadState.OFFLINE_READY to 100, seen.last())
        // The extra settle lets the row rebind before its download icon is compared with the
        // downloaded drawable.
        settle(2)
        assertEquals(R.drawable.ic_downloaded_20dp, shadowOf(row.findViewById<ImageView>(R.id.download).drawable).createdFromResId)
        assertEquals(WorkInfo.State.SUCCEEDED, work("1_101"))
    }

    @Test
    fun likedListDownloadsEachTrackAndReportsItsEnd() {
        signInSubscribed()
        // Liking through LikeUseCase puts both tracks in the liked list that downloadAllLiked
        // reads.
        runBlocking { tracks(100, 104).forEach { get<LikeUseCase>().changeLike(it) } }
        val more = get<MyMusicMoreViewModel>()
        // The empty observer keeps the LiveData active so its value is updated and the settle
        // below can read the size.
        more.likedTracks.observeForever {}
        settle(5) { more.likedTracks.value?.size == 2 }
        // liked tracks are list type 6; its receiver hears the list's progress up to its end
        val seen = watch(6, 0)
        more.downloadAllLiked()
        settle(40) { seen.any { it.first == DownloadState.OFFLINE_READY } }
        assertEquals(DownloadState.OFFLINE_READY to 100, seen.last())
        assertTrue(isDownloaded(100) && isDownloaded(104))
        assertTrue(files.findTrackFile(104) != null)
        // The liked-list work is one unique work named "6_0", not one work per track.
        assertEquals(WorkInfo.State.SUCCEEDED, work("6_0"))
    }

    @Test
    fun cancelStopsQueuedWorkAndRemoveDeletesFileAndRow() {
        signInSubscribed()
        val downloader = get<Downloader>()
        // without a validated network the work waits in the queue; the cancel ends it and tells the rows
        network(validated = false)
        val cancelled = watch(1, 109)
        downloader.startDownloadTrack(tracks(109).single())
        settle(2)
        // Without a validated network the work must still be ENQUEUED after the settle, which is
        // what the cancel below acts on.
        assertEquals(WorkInfo.State.ENQUEUED, work("1_109"))
        runBlocking { downloader.cancelDownloadWithDelay(109, 1, listOf(109)) }
        settle(2) { cancelled.isNotEmpty() }
        // Exactly one broadcast, CANCEL with progress 0, reaches the track's watcher.
        assertEquals(listOf(DownloadState.CANCEL to 0), cancelled.toList())
        assertEquals(WorkInfo.State.CANCELLED, work("1_109"))
        assertTrue(files.findTrackFile(109) == null)

        network(validated = true)
        // setTrack with a null second argument gives the menu a lone track for downloadClick to
        // act on.
        val menu = get<MainTrackMenuViewModel>().apply { setTrack(tracks(101).single(), null) }
        menu.downloadClick()
        // the work ends after its last broadcast, so the removal's listener below hears only the removal
        settle(30) { isDownloaded(101) && work("1_101") == WorkInfo.State.SUCCEEDED }
        assertTrue(files.findTrackFile(101) != null)
        // the track menu's download button on a downloaded track removes it
        val removed = watch(1, 101)
        // The same menu's second downloadClick now meets a downloaded track and removes it instead
        // of downloading.
        menu.downloadClick()
        settle(5) { removed.isNotEmpty() }
        assertEquals(listOf(DownloadState.REMOVING to 0), removed.toList())
        assertFalse(isDownloaded(101))
        assertTrue(files.findTrackFile(101) == null)
        // removing a list's tracks tells the list's listeners too
        val selection = watch(4, 20)
        // Track 101 is already removed here, yet the list watcher (type 4, id 20) still gets
        // exactly one REMOVING broadcast.
        runBlocking { downloader.removeTracks(20, 4, listOf(101)) }
        settle(2) { selection.isNotEmpty() }
        assertEquals(listOf(DownloadState.REMOVING to 0), selection.toList())
    }

    @Test
    fun downloadedTrackPlaysFromItsFileOfflineOrWithoutNetwork() {
        signInSubscribed()
        downloadOne(101)
        val player = get<IPlayer>()
        // Null until the ExoPlayer has a current media item with a local configuration.
        fun playedUri(): Uri? = player.getExoPlayer()?.currentMediaItem?.localConfiguration?.uri
        // offline mode: the track that isn't downloaded is skipped for the one that is
        prefs.isOffline = true
        // Index 0 points at track 104, which was never downloaded, yet the assertions expect 101
        // to be current and played from its file.
        player.play(tracks(104, 101), 0, ListInfo())
        settle(10) { playedUri() != null }
        assertEquals(101, player.currentPlayable().value?.playable?.id)
        assertEquals(Uri.fromFile(files.findTrackFile(101)), playedUri())

        // online mode with no network at all
        prefs.isOffline = false
        player.pause()
        // Clearing the active network info makes ConnectivityManager report no network while Prefs
        // still says online.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        player.play(tracks(101), 0, ListInfo())
        // Waits until the player leaves LOADING, then expects the file URI and no error instead of
        // a network failure.
        settle(10) { player.currentPlayerState().value != PlayerState.LOADING }
        assertEquals(Uri.fromFile(files.findTrackFile(101)), playedUri())
        assertTrue(player.error().value == null)
    }

    @Test
    fun downloadedRowOfAListPlaysFromItsFileWithoutNetwork() {
        signInSubscribed()
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        // In selection 21, the row at position 3 is the one expected to download track 107.
        val list = main.openSelection(21, 3)
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<ImageView>(R.id.download).performClick()
        settle(30) { isDownloaded(107) && work("1_107") == WorkInfo.State.SUCCEEDED }
        assertTrue(files.findTrackFile(107) != null)

        // no network: a tap on the downloaded row plays it from its file
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val player = get<IPlayer>()
        // A tap on the row itself, not its download button, starts playback.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        settle(10) { player.getExoPlayer()?.currentMediaItem != null }
        assertEquals(107, player.currentPlayable().value?.playable?.id)
        assertEquals(Uri.fromFile(files.findTrackFile(107)), player.getExoPlayer()?.currentMediaItem?.localConfiguration?.uri)
    }

    @Test
    fun withoutSubscriptionNothingIsStoredAndWithoutNetworkNothingIsQueued() {
        // Only signIn is called, so no subscription is saved and the download cannot get its link.
        signIn()
        val seen = watch(1, 100)
        get<Downloader>().startDownloadTrack(tracks(100).single())
        // The work still ends SUCCEEDED; the failure shows only in the final broadcast and in
        // nothing being stored.
        settle(30) { work("1_100") == WorkInfo.State.SUCCEEDED }
        // the stand-in refuses the link: the listeners are told the download is over, nothing is stored
        assertEquals(DownloadState.UNDEFINED to -1, seen.last())
        assertFalse(isDownloaded(100))
        assertTrue(files.findTrackFile(100) == null)

        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        get<Downloader>().startDownloadTrack(tracks(104).single())
        // The work list is checked for emptiness instead of calling work(), because single() would
        // throw when nothing was queued.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("1_104").get().isEmpty())
    }

    @Test
    fun trackWhoseArtistsHaveLongDescriptionsIsQueued() {
        signIn()
        // Each artist carries 3 × 1900 = 5700 characters of description, so the two artists add
        // 11,400 characters to the queued track.
        val about = mapOf("en" to "a".repeat(1900), "ru" to "b".repeat(1900), "uz" to "c".repeat(1900))
        // track 110 has two artists
        val track = tracks(110).single().let { t -> t.copy(artists = t.artists.map { it.copy(description = about) }) }
        get<Downloader>().startDownloadTrack(track)
        // Exactly one work exists under "1_110" for the enlarged track.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("1_110").get().size)
    }

    @Test
    fun likingDownloadsWhenTheSettingIsOn() {
        signInSubscribed()
        // With this setting on, liking alone must lead to a download, with no direct Downloader
        // call.
        prefs.needDownloadLikedTracks = true
        runBlocking { get<LikeUseCase>().changeLike(tracks(110).single()) }
        settle(30) { isDownloaded(110) }
        assertTrue(isDownloaded(110))
        assertTrue(files.findTrackFile(110) != null)
    }
}

