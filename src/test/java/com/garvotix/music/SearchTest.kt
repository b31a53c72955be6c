/*
 * Drives the search tab of the main activity end to end under Robolectric, against the backend
 * that AppTestBase provides. Most tests build ActivityMain through openSearch, switch the bottom
 * navigation to search, and then act on the FragmentSuggest binding the way a user would. The
 * type() helper waits until the view model's suggestion pair carries the typed text, and submit()
 * waits until the running flag turns false, so assertions that follow see a finished answer. The
 * main field is shared: screen(), vm() and sheet() all read through it, so each test must build
 * the activity before calling them.
 */
package com.garvotix.music

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.garvotix.music.album.ui.AlbumFragment
import com.garvotix.music.artist.screens.artist.ArtistFragment
import com.garvotix.music.catalog.holder.CatalogSelectionsCarouselHolder
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.ui.menu.AlbumMenuSheet
import com.garvotix.music.core.ui.menu.ArtistMenuSheet
import com.garvotix.music.core.ui.menu.TrackMenuSheet
import com.garvotix.music.core.util.ConnectivityReceiver
import com.garvotix.music.databinding.FragmentSuggestBinding
import com.garvotix.music.databinding.SearchResultBlockBinding
import com.garvotix.music.entity.searchEntities.StandaloneSearchResult
import com.garvotix.music.repository.api.CatalogApi
import com.garvotix.music.repository.api.PlayerApi
import com.garvotix.music.search.ui.FragmentSearchMore
import com.garvotix.music.search.ui.FragmentSuggest
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SearchTest : AppTestBase() {

    /**
     * lateinit, so touching it before openSearch or a direct build throws
     * UninitializedPropertyAccessException instead of returning null.
     */
    private lateinit var main: ActivityMain

    /**
     * Nullable so waits can test it with `is` while a screen change is still settling. The `!!`
     * and casts elsewhere assume a fragment is already shown.
     */
    private fun screen(): Fragment? = main.screen()

    /** The id the opened album or artist screen was started with. */
    private fun openedId() = screen()!!.requireArguments().getInt("ARG_ID")

    /** The menu sheet ActivityMain shows under its class name. */
    private fun sheet(cls: Class<*>): Fragment? = main.supportFragmentManager.findFragmentByTag(cls.name)

    /** Signs in, starts the main screen and picks the search tab, as a user does. */
    private fun openSearch(signedIn: Boolean = false): FragmentSuggestBinding {
        // Callers that signed in with a prepared account (signInWithoutPlayRights) pass true, so
        // that account stays the one in use.
        if (!signedIn) signIn()
        // setup() carries the activity through create, start and resume, so its views exist before
        // the navigation bar is touched.
        main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        settle(1)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_search
        // Waiting on the fragment type first keeps the cast on the next line from failing while
        // the tab switch is still pending.
        settle(3) { screen() is FragmentSuggest }
        return (screen() as FragmentSuggest).binding
    }

    /**
     * Setting the text alone is what asks for suggestions. The wait compares the second element of
     * searchSuggest with this exact text, so an answer left over from an earlier query does not
     * end it.
     */
    private fun FragmentSuggestBinding.type(text: String) {
        searchEdittext.setText(text)
        settle(10) { vm().searchSuggest.value?.second == text }
    }

    /**
     * The IME search action, not the text change, starts the full search. The wait ends once
     * searchIsRunningLive reports false.
     */
    private fun FragmentSuggestBinding.submit(text: String) {
        searchEdittext.setText(text)
        searchEdittext.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle(10) { vm().searchIsRunningLive.value == false }
    }

    /**
     * Reads through screen() on every call, so after navigating away and back it reaches the view
     * model of the fragment now shown.
     */
    private fun vm() = (screen() as FragmentSuggest).vm

    /** A new user without subscription whose free plays are spent. */
    private fun signInWithoutPlayRights() {
        signIn()
        // Ten play-link requests for track 101 go through PlayerApi. runBlocking makes them finish
        // before the second sign-in.
        runBlocking { repeat(10) { get<PlayerApi>().getPlayLink(101) } }
        signIn()
    }

    /**
     * Children of the block's elements container, in layout order, so rows()[0] is the first
     * result shown.
     */
    private fun SearchResultBlockBinding.rows() = (0 until elements.childCount).map { elements.getChildAt(it) }

    /**
     * Platform-typed lookup: a missing id ends in an exception in the row, not a null string.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun typingShowsSuggestionsAndSearchActionShowsResultBlocksWithMore() {
        val b = openSearch()
        b.type("aurora")
        // the stand-in suggests up to three of each kind: the artist and her first three tracks, no album
        assertEquals(listOf("Sunrise Avenue", "Paper Hearts", "Glass City"),
            (0 until b.suggestItemsTracks.childCount).map { b.suggestItemsTracks.getChildAt(it).text(R.id.small_item_textview) })
        // The artist suggestion sits in its own container, apart from the track suggestions.
        assertEquals("Aurora Lane", b.suggestItemsArtists.getChildAt(0).text(R.id.small_item_textview))
        // No album matches "aurora", so the album heading stays hidden while the other two
        // headings show.
        assertTrue(b.suggestTracksTitle.isVisible && b.suggestArtistsTitle.isVisible && !b.suggestAlbumsTitle.isVisible)
        assertTrue(b.suggestNestedScroll.isVisible && b.searchDeleteButton.isVisible)

        b.submit("aurora")
        val r = b.searchResult
        // A full search empties the suggestion list, so the result blocks replace it instead of
        // stacking under it.
        assertEquals(0, b.suggestItemsTracks.childCount)
        // Five track rows show the more button. The single artist row does not, and the albums
        // block with nothing in it hides its root entirely.
        assertEquals(5, r.tracksBlock.rows().size)
        assertEquals("Sunrise Avenue", r.tracksBlock.rows()[0].text(R.id.title))
        assertEquals("Aurora Lane", r.tracksBlock.rows()[0].text(R.id.artist))
        assertTrue(r.tracksBlock.moreElementsButton.isVisible)
        assertEquals(listOf("Aurora Lane"), r.peopleBlock.rows().map { it.text(R.id.artist) })
        assertFalse(r.peopleBlock.moreElementsButton.isVisible)
        assertFalse(r.albumsBlock.root.isVisible)

        // The more button opens FragmentSearchMore, whose recycler is filled asynchronously. Hence
        // the second wait, on the adapter count reaching the same five tracks.
        r.tracksBlock.moreElementsButton.performClick()
        settle(5) { screen() is FragmentSearchMore }
        val list = screen()!!.requireView().findViewById<RecyclerView>(R.id.recycler)
        settle(10) { list.adapter?.itemCount == 5 }
        assertEquals(5, list.adapter?.itemCount)
    }

    @Test
    fun resultsShownAgainAfterBackReuseTheirRows() {
        val b = openSearch()
        b.submit("aurora")
        // Reflection on the private trackLargeHolders field. A rename of that field fails this
        // test at lookup time.
        fun pooled() = FragmentSuggest::class.java.getDeclaredField("trackLargeHolders").apply { isAccessible = true }
            .get(screen()) as List<*>
        // Five pooled holders after the first search. The same count after going back (checked
        // last) shows the redisplayed rows came from the pool instead of adding new ones.
        assertEquals(5, pooled().size)
        b.searchResult.tracksBlock.moreElementsButton.performClick()
        settle(5) { screen() is FragmentSearchMore }
        main.onBackPressedDispatcher.onBackPressed()
        // Waiting for a non-null view makes sure the fragment has rebuilt its layout before the
        // binding is read again.
        settle(5) { (screen() as? FragmentSuggest)?.view != null }
        // The binding is fetched anew, since the one from openSearch belonged to the view that
        // existed before navigating.
        val again = (screen() as FragmentSuggest).binding.searchResult.tracksBlock
        settle(5) { again.rows().size == 5 }
        assertEquals(5, again.rows().size)
        assertEquals(5, pooled().size)
    }

    @Test
    fun unmatchedQueryEmptyQueryAndClearButton() {
        val b = openSearch()
        // With an empty field the history container is shown instead of suggestions.
        assertTrue(b.containerHistoryTrack.isVisible)
        b.type("zzz")
        // An unmatched query shows nothingFoundView at the suggestion stage.
        assertTrue(b.nothingFoundView.isVisible)

        b.submit("zzz")
        // After submitting, the events panel carries the nothing-found text, and its retry button
        // stays hidden. Compare the failed-search test, where it shows.
        assertTrue(b.searchEvents.root.isVisible)
        assertTrue(b.searchEvents.text.text.startsWith(app.getString(R.string.search_nothing_found)))
        assertFalse(b.searchEvents.buttonAgain.isVisible)

        // a blank query starts nothing
        b.searchEdittext.setText("  ")
        b.searchEdittext.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle(1)
        // lastSearchQuery still holds "zzz", which proves the whitespace-only query never reached
        // the view model.
        assertEquals("zzz", vm().lastSearchQuery())

        b.searchEdittext.setText("aurora")
        // The delete button follows the field's content: visible with text, hidden once cleared,
        // and clearing brings the history back.
        assertTrue(b.searchDeleteButton.isVisible)
        b.searchDeleteButton.performClick()
        settle(1)
        assertEquals("", b.searchEdittext.text.toString())
        assertFalse(b.searchDeleteButton.isVisible)
        assertTrue(b.containerHistoryTrack.isVisible)
    }

    @Test
    fun failedSearchShowsErrorPanelWhoseButtonSearchesAgain() {
        val b = openSearch()
        val answers = mutableListOf<StandaloneSearchResult?>()
        // observeForever records every emission, including null, without a lifecycle owner.
        vm().searchResults.observeForever { answers += it }
        backend.stop()
        b.submit("aurora")
        // A stopped backend yields exactly one null result, and that null is what brings up the
        // error panel with its retry button.
        assertEquals(listOf<StandaloneSearchResult?>(null), answers)
        assertTrue(b.searchEvents.root.isVisible)
        assertTrue(b.searchEvents.buttonAgain.isVisible)
        b.searchEvents.buttonAgain.performClick()
        // The retry emits a second answer, and it searches the query that last failed.
        settle(10) { answers.size == 2 }
        assertEquals(2, answers.size)
        assertEquals("aurora", vm().lastSearchQuery())
    }

    @Test
    fun scrollingWithoutConnectionHidesAndShowsTheMainOfflineBanner() {
        val b = openSearch()
        b.submit("aurora")
        settle(5) { b.suggestScroll.isVisible }
        val banner = main.findViewById<View>(R.id.offline_banner)
        // The shadowed ConnectivityManager loses its network and the disconnect broadcast is sent,
        // so both ways of learning the state agree.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        get<LocalBroadcastManager>().sendBroadcast(Intent(ConnectivityReceiver.ACTION_DISCONNECTED))
        settle(3) { banner.isVisible }
        assertTrue(banner.isVisible)
        // a page long enough to scroll: down hides the banner, up shows it again
        b.suggestScroll.getChildAt(0).minimumHeight = 10_000
        settle(1) { b.suggestScroll.getChildAt(0).height >= 10_000 }
        // Scrolling from 0 down to 400 hides the banner. Scrolling back up to 200, still away from
        // the top, shows it again, so direction decides visibility, not position.
        b.suggestScroll.scrollTo(0, 400)
        settle(2) { !banner.isVisible }
        assertFalse(banner.isVisible)
        b.suggestScroll.scrollTo(0, 200)
        settle(2) { banner.isVisible }
        assertTrue(banner.isVisible)
    }

    @Test
    fun disconnectedAndOfflineModes() {
        val b = openSearch()
        b.type("aurora")
        val bm = get<LocalBroadcastManager>()
        // Only the broadcast is sent here, and it alone is enough to clear the suggestions and put
        // the no-internet label into the events panel.
        bm.sendBroadcast(Intent(ConnectivityReceiver.ACTION_DISCONNECTED))
        settle(2)
        assertEquals(0, b.suggestItemsTracks.childCount)
        assertEquals(app.getString(R.string.standalone_label_no_internet), b.searchEvents.text.text.toString())
        // the search action does nothing without a connection
        b.searchEdittext.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle(1)
        // The query stays empty: this test only typed, and the search action was ignored while
        // disconnected.
        assertEquals("", vm().lastSearchQuery())

        // Offline mode, read from Prefs, disables the field and shows its own message in
        // nothingFoundView.
        get<Prefs>().isOffline = true
        settle(2)
        assertFalse(b.searchEdittext.isEnabled)
        assertTrue(b.nothingFoundView.isVisible)
        assertEquals(app.getString(R.string.search_is_not_available_in_offline_mode), b.nothingFoundDescription.text.toString())

        // The field comes back only after both the pref is reset and the connected broadcast
        // arrives.
        get<Prefs>().isOffline = false
        bm.sendBroadcast(Intent(ConnectivityReceiver.ACTION_CONNECTED))
        settle(2)
        assertTrue(b.searchEdittext.isEnabled)
    }

    @Test
    fun resultTrackPlaysWithTheResultListAndItsButtonsDownloadAndOpenMenu() {
        val b = openSearch()
        b.submit("aurora")
        val player = get<IPlayer>()
        val played = mutableListOf<Int>()
        // The player's flow is turned into LiveData so each playable id it reports is appended to
        // played.
        player.currentPlayable().asLiveData().observeForever { info -> info?.let { played += it.playable.id } }
        // The second row is track 101, and clicking it starts that track first.
        val row = b.searchResult.tracksBlock.rows()[1]
        row.performClick()
        settle(10) { played.isNotEmpty() }
        assertEquals(101, played.first())
        // the whole result list is the queue
        assertEquals(listOf(100, 101, 102, 103, 110), player.currentPlayableList().value?.map { it.id })
        assertEquals(ListInfo.Type.SEARCH_SUGGEST, player.currentPlayableListInfo().value?.type)

        row.findViewById<View>(R.id.download).performClick()
        settle(2)
        // The download button enqueues WorkManager work, found here by a tag that contains the
        // track id.
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag("1_101").get().isNotEmpty())

        row.findViewById<View>(R.id.menu).performClick()
        // The track menu appears as a fragment tagged with its class name, which sheet() looks up.
        settle(3) { sheet(TrackMenuSheet::class.java) != null }
        assertNotNull(sheet(TrackMenuSheet::class.java))
    }

    @Test
    fun downloadNeedsPlaybackAllowed() {
        signInWithoutPlayRights()
        val b = openSearch(signedIn = true)
        b.submit("aurora")
        b.searchResult.tracksBlock.rows()[0].findViewById<View>(R.id.download).performClick()
        settle(2)
        // Without play rights the download button enqueues nothing for track 100, the first result
        // row.
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag("1_100").get().isEmpty())
    }

    @Test
    fun resultArtistAndAlbumOpenTheirScreensAndMenus() {
        val b = openSearch()
        b.submit("stone")
        val album = b.searchResult.albumsBlock.rows().single()
        // The album row shows name, artist and release year in those three views.
        assertEquals(listOf("Stone Echoes", "The Granite Owls", "2019"),
            listOf(R.id.album_name, R.id.artist_name, R.id.release_year).map { album.text(it) })
        album.findViewById<View>(R.id.menu_button).performClick()
        settle(3)
        assertNotNull(sheet(AlbumMenuSheet::class.java))
        album.performClick()
        settle(5) { screen() is AlbumFragment }
        assertTrue(screen() is AlbumFragment)
        // Clicking the album opens AlbumFragment with ARG_ID 11.
        assertEquals(11, openedId())

        // Reselecting the search tab returns to FragmentSuggest. A new binding is read because the
        // album screen replaced the earlier view.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_search
        settle(3) { screen() is FragmentSuggest }
        val b2 = (screen() as FragmentSuggest).binding
        b2.submit("granite")
        val artist = b2.searchResult.peopleBlock.rows().single()
        artist.findViewById<View>(R.id.menu_button).performClick()
        settle(3)
        assertNotNull(sheet(ArtistMenuSheet::class.java))
        artist.performClick()
        settle(5) { screen() is ArtistFragment }
        assertTrue(screen() is ArtistFragment)
        // The artist row opens ArtistFragment with ARG_ID 2, and its menu button shows
        // ArtistMenuSheet.
        assertEquals(2, openedId())
    }

    @Test
    fun suggestedTrackSearchesAndPlaysSuggestedArtistAndAlbumOpenScreens() {
        val b = openSearch()
        b.type("night")
        assertEquals("Silk Road Nights", b.suggestItemsAlbums.getChildAt(0).text(R.id.small_item_textview))
        b.suggestItemsTracks.getChildAt(0).performClick()
        val player = get<IPlayer>()
        // Both conditions are needed: the click starts playback and also runs a full search, and
        // they finish independently.
        settle(10) { player.currentPlayable().value != null && vm().searchIsRunningLive.value == false }
        // a suggestion plays alone and runs the full search for the typed text
        assertEquals(listOf(111), player.currentPlayableList().value?.map { it.id })
        assertEquals("night", vm().lastSearchQuery())
        assertEquals(1, b.searchResult.tracksBlock.rows().size)

        // A new query is typed so the album suggestion list is fresh before clicking its first
        // entry, which opens album 12.
        b.type("nights")
        b.suggestItemsAlbums.getChildAt(0).performClick()
        settle(5) { screen() is AlbumFragment }
        assertTrue(screen() is AlbumFragment)
        assertEquals(12, openedId())

        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_search
        settle(3) { screen() is FragmentSuggest }
        val b2 = (screen() as FragmentSuggest).binding
        // The first artist suggestion for "blue" opens artist 3.
        b2.type("blue")
        b2.suggestItemsArtists.getChildAt(0).performClick()
        settle(5) { screen() is ArtistFragment }
        assertTrue(screen() is ArtistFragment)
        assertEquals(3, openedId())
    }

    @Test
    fun suggestedTrackWithoutPlaybackRightsAsksToPay() {
        signInWithoutPlayRights()
        val b = openSearch(signedIn = true)
        b.type("night")
        b.suggestItemsTracks.getChildAt(0).performClick()
        settle(2)
        // Without play rights nothing plays, and the app starts the auth activity, which is named
        // here by its class name string.
        assertNull(get<IPlayer>().currentPlayable().value)
        assertEquals("com.garvotix.music.auth.ui.AuthActivity", shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun mostOftenSearchedEntryFillsTheFieldAndAsksForSuggestions() {
        val b = openSearch()
        val list = b.trackHistoryRecyclerView
        // Waits until the first history row is bound before reading it.
        settle(3) { list.findViewHolderForAdapterPosition(0) != null }
        // The list holds twenty entries, and the first one's text comes from the
        // suggest_search_input_1 string resource.
        assertEquals(20, list.adapter?.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        val entry = first.text(R.id.title_name)
        assertEquals(app.getString(R.string.suggest_search_input_1), entry)
        first.performClick()
        // Clicking fills the field at once. Suggestions then arrive asynchronously and hide the
        // history container.
        assertEquals(entry, b.searchEdittext.text.toString())
        settle(10) { vm().searchSuggest.value?.second == entry }
        assertEquals(entry, vm().searchSuggest.value?.second)
        assertFalse(b.containerHistoryTrack.isVisible)
    }

    @Test
    fun catalogCarouselSearchFieldOpensSearchTab() {
        signIn()
        // Syncs the catalog selection groups first, so the catalog list includes the carousel.
        runBlocking { get<CatalogApi>().syncSelectionGroup() }
        // No tab is selected: the catalog is what ActivityMain shows first, and its recycler is
        // read directly.
        main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        val list = screen()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        settle(20) { (list.adapter?.itemCount ?: 0) >= 3 }
        val adapter = list.adapter!!
        // Creates and binds a holder for every position, including ones not laid out on screen.
        // single() fails unless exactly one of them is a carousel.
        val carousel = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
        }.filterIsInstance<CatalogSelectionsCarouselHolder>().single()
        carousel.itemView.findViewById<View>(R.id.tv_search).performClick()
        settle(3) { screen() is FragmentSuggest }
        assertTrue(screen() is FragmentSuggest)
        // The carousel's search field switches the bottom navigation itself, not just the shown
        // fragment.
        assertEquals(R.id.nav_search, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
    }
}
