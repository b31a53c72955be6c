/*
 * Runs the main screen: bottom-navigation tabs whose root screens replace the fragment container,
 * a player view wired to several view models, and two local-broadcast receivers. The receivers
 * turn Navigation and NetworkUtils actions into screens, menu sheets and playback. themeReceiver
 * listens from onCreate to onDestroy and screenReceiver only from onStart to onStop; both pass
 * intents to onNavigation. setFragment stacks the screens opened later, and a tab change clears
 * that stack. The companion holds static state that other classes can reach: the track lookup this
 * instance publishes in onCreate, and the listener that receives the queue's download state.
 */
package com.garvotix.music.core.ui

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.R
import com.garvotix.music.album.model.Album
import com.garvotix.music.album.ui.AlbumFragment
import com.garvotix.music.app_entities.Selection
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.artist.screens.artist.ArtistFragment
import com.garvotix.music.artist.screens.artist_albums.ArtistAlbumsFragment
import com.garvotix.music.artist.screens.artist_tracks.ArtistTracksFragment
import com.garvotix.music.bonusgb.BonusGBActivity
import com.garvotix.music.core.data.DataType
import com.garvotix.music.core.data.DownloadState
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.model.Screen
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.standalone.fragments.catalog.ui.CatalogFragment
import com.garvotix.music.core.standalone.fragments.catalog.ui.SelectionFragment
import com.garvotix.music.core.standalone.fragments.profile.ui.SettingsFragment
import com.garvotix.music.core.standalone.utils.extension.openExternalLink
import com.garvotix.music.core.ui.menu.AddToPlaylistSheet
import com.garvotix.music.core.ui.menu.AlbumMenuSheet
import com.garvotix.music.core.ui.menu.ArtistMenuSheet
import com.garvotix.music.core.ui.menu.PlaylistMenuSheet
import com.garvotix.music.core.ui.menu.SelectionMenuSheet
import com.garvotix.music.core.ui.menu.TrackMenuSheet
import com.garvotix.music.core.util.AppUpdater
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.NetworkUtils
import com.garvotix.music.core.vm.MainTrackMenuViewModel
import com.garvotix.music.core.vm.MainViewModel
import com.garvotix.music.core.vm.NoInternetViewModel
import com.garvotix.music.core.vm.PlayerViewModel
import com.garvotix.music.core.vm.PlaylistMenuViewModel
import com.garvotix.music.core.vm.VmActivityMainAddToPlaylistMenu
import com.garvotix.music.core.vm.VmActivityMainSubStatus
import com.garvotix.music.databinding.ActivityMainBinding
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.mymusic.main.MyMusicFragment
import com.garvotix.music.mymusic.more.MyMusicMoreFragment
import com.garvotix.music.playlist.ui.PlaylistFragment
import com.garvotix.music.search.ui.FragmentSearchMore
import com.garvotix.music.search.ui.FragmentSuggest
import com.garvotix.music.track.model.Track
import com.google.android.play.core.install.model.AppUpdateType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The main screen: the bottom navigation with its four tabs, the player, and the host of every
 * screen and menu that Navigation's broadcasts ask for. Also shows the offline state and an
 * inactive subscription, and handles the push and headset start actions.
 */
class ActivityMain : BindingActivityAppCompat<ActivityMainBinding>(ActivityMainBinding::inflate) {

    private val prefs: Prefs by inject()
    /**
     * Both receivers are registered and unregistered on this one manager, so only broadcasts sent
     * through LocalBroadcastManager reach them.
     */
    private val bm: LocalBroadcastManager by inject()
    /**
     * Read for the queue and the current track: the player view's visibility, the headset start
     * action and the player's track menu.
     */
    private val player: IPlayer by inject()
    private val playerHelper: PlayerHelper by inject()
    /**
     * Used to find the playing user playlist for the track menu, and to load a playlist for
     * ACTION_PLAY_PLAYLIST.
     */
    private val userPlaylistDaoApi: UserPlaylistDaoApi by inject()

    private val mainViewModel: MainViewModel by viewModel()
    private val playerViewModel: PlayerViewModel by viewModel()
    /**
     * retry is called on each resume; isOffline drives the offline banner and the player's offline
     * label.
     */
    private val noInternetViewModel: NoInternetViewModel by viewModel()
    /**
     * Its user is set from Auth on each resume, and the subscription banner follows it.
     */
    private val subStatusViewModel: VmActivityMainSubStatus by viewModel()
    // The menus' view models live here so their actions outlive the sheets.
    private val trackMenuViewModel: MainTrackMenuViewModel by viewModel()
    private val addToPlaylistViewModel: VmActivityMainAddToPlaylistMenu by viewModel()
    private val playlistMenuViewModel: PlaylistMenuViewModel by viewModel()

    /** This activity's track lookup, handed to the player's tracklist through the companion. */
    private val trackFlowLookup: (Int) -> Flow<Track> = { mainViewModel.getTrackFlowById(it) }
    /** Last download state of the player's queue, for the tracklist's download-all. */
    private var queueDownloadState: DownloadState? = null
    /** Set while the tab is switched from code, so the tab listener leaves the screen alone. */
    private var switchingTab = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme comes from prefs before super.onCreate, so views built during creation use it;
        // a theme change runs this again through recreate.
        setTheme(if (prefs.isDarkTheme) R.style.AppTheme_Dark else R.style.AppTheme_Light)
        super.onCreate(savedInstanceState)
        // Published in the companion for the player's tracklist; onDestroy clears the slot only if
        // it still holds this instance's lambda, compared by identity.
        getTrackFlowById = trackFlowLookup
        setupNavigation()
        setupPlayer()
        observe()
        // This callback replaces the default back handling for the activity's lifetime; onBack
        // decides what back does.
        onBackPressedDispatcher.addCallback(this) { onBack() }
        // Theme and language may change on a screen of another activity: listen all the time.
        bm.registerReceiver(themeReceiver, IntentFilter(Navigation.ACTION_THEME_OR_LANGUAGE_CHANGED))
        // Runs only on a fresh start: after recreate the fragment manager restores the screens,
        // and the start intent is not handled twice.
        if (savedInstanceState == null) {
            showTab(R.id.nav_catalog)
            handleStartIntent(intent)
            // Offers a flexible in-app update through AppUpdater.
            AppUpdater.checkUpdate(true, this, AppUpdateType.FLEXIBLE)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent delivered to the running instance gets the same start handling, without
        // resetting the tab.
        handleStartIntent(intent)
    }

    // Screens are opened only while this activity is visible, so another activity in front
    // (auth, profile) handles the broadcasts it shares with this one.
    override fun onStart() {
        super.onStart()
        // Registered anew on each start with every action in ACTIONS; THEME_OR_LANGUAGE_CHANGED is
        // not in the list, because themeReceiver hears it.
        bm.registerReceiver(screenReceiver, IntentFilter().apply { ACTIONS.forEach { addAction(it) } })
    }

    override fun onStop() {
        // Pairs with the registration in onStart, so each stop removes what the start added.
        bm.unregisterReceiver(screenReceiver)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Re-reading the user on each resume lets the subscription banner reflect changes made on
        // other activities.
        subStatusViewModel.user.value = Auth.getUser()
        noInternetViewModel.retry()
    }

    override fun onDestroy() {
        // themeReceiver is removed only here, matching its registration in onCreate.
        bm.unregisterReceiver(themeReceiver)
        // A newer ActivityMain (restart from a notification) may already have set its own.
        if (getTrackFlowById === trackFlowLookup) getTrackFlowById = null
        super.onDestroy()
    }

    // ---------------------------------------------------------------- tabs and screens

    private fun setupNavigation() {
        // Returns true so the tapped item stays selected. While switchingTab is set, showTab shows
        // the root itself, so the listener does not build a second one.
        binding.navigation.setOnItemSelectedListener { item ->
            if (!switchingTab) showTabRoot(item.itemId, null)
            true
        }
        binding.navigation.setOnItemReselectedListener {
            // Tapping the current tab again pops every back-stack entry, back to that tab's root.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /** Selects [tabId] in the bottom navigation and shows its root screen ([root] or the default). */
    private fun showTab(tabId: Int, root: Fragment? = null) {
        // Setting selectedItemId fires the item listener synchronously, hence the flag around the
        // assignment. E.g. on ACTION_SHOW_SETTINGS while on the catalog, the flag is raised, the
        // tab switches with no root from the listener, and then showTabRoot shows
        // SettingsFragment. When the tab is already selected, only its root is shown again.
        if (binding.navigation.selectedItemId != tabId) {
            switchingTab = true
            binding.navigation.selectedItemId = tabId
            switchingTab = false
        }
        showTabRoot(tabId, root)
    }

    /** Clears the back stack and shows the root screen of [tabId]. */
    private fun showTabRoot(tabId: Int, root: Fragment?) {
        // nav_catalog and any unlisted id fall back to CatalogFragment.
        val fragment = root ?: when (tabId) {
            R.id.nav_search -> FragmentSuggest.newInstance()
            R.id.nav_my_music -> MyMusicFragment.newInstance()
            R.id.nav_settings -> SettingsFragment.newInstance()
            else -> CatalogFragment()
        }
        // The stack is cleared first and the root is added without a back-stack entry, so back
        // from a tab root finishes the activity in onBack.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, fragment.javaClass.name)
            .commitAllowingStateLoss()
    }

    /** Opens [fragment] over the current screen, on the back stack; the player folds away. */
    fun setFragment(fragment: Fragment) {
        // The player view collapses before each screen opened this way.
        binding.playerView.collapse()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, fragment.javaClass.name)
            .addToBackStack(fragment.javaClass.name)
            .commitAllowingStateLoss()
    }

    private fun onBack() {
        // Back order: the visible player view gets the first chance, then a web view with its own
        // history, then the back stack; with nothing left the activity finishes.
        if (binding.playerView.isVisible && binding.playerView.handleBackButton()) return
        val top = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (top is FragmentWebView && top.wentBack()) return
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
    }

    // ---------------------------------------------------------------- start actions

    private fun handleStartIntent(intent: Intent?) {
        // Only the two start actions are handled; any other action, or a null intent, does
        // nothing.
        when (intent?.action) {
            ACTION_START_FROM_FIREBASE_NOTIFICATION -> {
                // This is -1 when the push carries no track id; it is passed to AlbumFragment
                // together with the album id.
                val trackId = intent.getIntExtra(Navigation.EXTRA_TRACK_ID, -1)
                when {
                    // An album id wins over a selection id when both are present; with neither,
                    // nothing opens.
                    intent.hasExtra(Navigation.EXTRA_ALBUM_ID) ->
                        setFragment(AlbumFragment.newInstance(intent.getIntExtra(Navigation.EXTRA_ALBUM_ID, 0), trackId))
                    intent.hasExtra(Navigation.EXTRA_SELECTION_ID) ->
                        setFragment(SelectionFragment.newInstance(intent.extras ?: Bundle()))
                }
            }
            ACTION_START_FROM_HEADSET_NOTIFICATION -> {
                // Headphones connected: resume the queue, if there is one, in the full player.
                if (!player.currentPlayableList().value.isNullOrEmpty()) {
                    // play is called only when playback is not already set to start.
                    if (!player.isPlayWhenReady) player.play()
                    binding.playerView.toLarge()
                }
            }
        }
    }

    // ---------------------------------------------------------------- player

    private fun setupPlayer() = with(binding.playerView) {
        likeClicked = { playerViewModel.likeClick() }
        downloadClicked = { playerViewModel.removeOrDownloadClick() }
        // Passes the last cached queue state, which is null until mainViewModel has reported one.
        downloadAllClicked = { playerViewModel.downloadAllClick(queueDownloadState) }
        menuClicked = { playerViewModel.showMenuClick() }
        // As the player expands, the navigation bar slides down by its height times progress, e.g.
        // a progress of 0.5 moves a 56 px bar down 28 px; playerMinified puts it back at 0.
        hideNavigationCallback = { progress -> binding.navigation.translationY = binding.navigation.height * progress }
        playerMinified = { binding.navigation.translationY = 0f }
        updateLyrics = { trackId -> playerViewModel.getLyrics(trackId) }
        lyricsContainerClicked = { showLyrics() }
    }

    private fun showLyrics() {
        showSheet(LyricsOfSongDialog())
    }

    private fun observe() {
        // The player view shows only while the queue has items.
        player.currentPlayableList().observe(this) { binding.playerView.isVisible = it.isNotEmpty() }
        playerViewModel.isLike.observe(this) { binding.playerView.setLiked(it) }
        playerViewModel.isTrackDownloaded.observe(this) {
            // A downloaded current track maps to OFFLINE_READY and any other to ONLINE_ONLY.
            binding.playerView.updateDownload(if (it) DownloadState.OFFLINE_READY else DownloadState.ONLINE_ONLY, 0)
        }
        playerViewModel.showPlayerMenu.observe(this) { show ->
            val track = player.currentPlayable().value?.playable as? Track
            // The track and the list are read when the request arrives. The playlist lookup below
            // suspends, so the sheet opens once Room answers.
            val list = player.currentPlayableListInfo().value
            // while one of the user's playlists plays, the menu can delete the track from it
            if (show && track != null) lifecycleScope.launch {
                // Only a PLAYLIST list is looked up, with id 0 when the list has none; first()
                // waits for the first value the flow emits.
                val playlist = if (list?.type == ListInfo.Type.PLAYLIST) userPlaylistDaoApi.getPlaylistByIdFlow(list.id ?: 0).first() else null
                showSheet(TrackMenuSheet.newInstance(track, playlist))
            }
        }
        // On each request, alertAfterLikeClickWasShown is stored as true before the dialog shows,
        // whatever the answer. Yes stores needDownloadLikedTracks as true and runs the passed
        // download; no stores it as false.
        playerViewModel.showAlertDialog.observe(this) { download ->
            prefs.alertAfterLikeClickWasShown = true
            AlertDialog.Builder(this)
                .setTitle(R.string.main_download_liked_title)
                .setMessage(R.string.main_download_liked_text)
                .setPositiveButton(R.string.main_yes) { _, _ ->
                    prefs.needDownloadLikedTracks = true
                    download()
                }
                .setNegativeButton(R.string.main_no) { _, _ -> prefs.needDownloadLikedTracks = false }
                .show()
        }
        // Each new state is kept for downloadAllClicked and forwarded to the companion listener,
        // if one is set.
        mainViewModel.queueDownloadState.observe(this) {
            queueDownloadState = it
            downloadStateListener?.invoke(it)
        }
        noInternetViewModel.isOffline.observe(this) { offline ->
            binding.offlineBanner.isVisible = offline
            binding.playerView.setOfflineMode(if (offline) getString(R.string.main_offline_mode) else null)
        }
        // The banner shows only for a signed-in user whom mainViewModel does not allow to play;
        // with no user it stays hidden.
        subStatusViewModel.user.observe(this) { user ->
            binding.subStatusBanner.isVisible = user != null && !mainViewModel.isAllowPlay()
        }
        binding.subStatusBanner.setOnClickListener { subStatusViewModel.checkClick() }
        // Toasts appear only for a true result; false is ignored.
        trackMenuViewModel.deleteFromPlaylistResult.observe(this) {
            if (it) Toast.makeText(this, R.string.main_deleted_from_playlist, Toast.LENGTH_SHORT).show()
        }
        addToPlaylistViewModel.added.observe(this) {
            if (it) Toast.makeText(this, R.string.main_added_to_playlist, Toast.LENGTH_SHORT).show()
        }
        playlistMenuViewModel.done.observe(this) { done ->
            // A deleted playlist's screen closes.
            val top = supportFragmentManager.findFragmentById(R.id.fragment_container)
            // Pops only when the result is done, the top screen is a PlaylistFragment and the view
            // model reports a deletion, so other playlist actions keep the screen open.
            if (done && top is PlaylistFragment && playlistMenuViewModel.wasDeleted) supportFragmentManager.popBackStack()
        }
    }

    // ---------------------------------------------------------------- Navigation broadcasts

    private fun showSheet(sheet: DialogFragment) {
        // After the state is saved, showing a dialog fragment would throw, so the sheet is dropped
        // instead.
        if (!supportFragmentManager.isStateSaved) sheet.show(supportFragmentManager, sheet.javaClass.name)
    }

    /**
     * Two receivers with the same body, kept apart so each can be unregistered at its own point in
     * the lifecycle.
     */
    private val themeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onNavigation(intent)
        }
    }
    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onNavigation(intent)
        }
    }

    @Suppress("DEPRECATION")
    private fun onNavigation(intent: Intent) {
        when (intent.action) {
            Navigation.ACTION_SHOW_ALBUM -> {
                // A parcelled album is opened directly; otherwise it opens by id, with track id -1
                // when absent.
                val album = intent.getParcelableExtra<Album>(Navigation.EXTRA_ALBUM)
                setFragment(
                    album?.let { AlbumFragment.newInstance(it) } ?: AlbumFragment.newInstance(
                        intent.getIntExtra(Navigation.EXTRA_ALBUM_ID, 0), intent.getIntExtra(Navigation.EXTRA_TRACK_ID, -1)
                    )
                )
            }
            Navigation.ACTION_SHOW_ARTIST -> {
                // The artist picker over the player is closed before the artist screen opens.
                binding.playerView.hideArtistDialog()
                setFragment(ArtistFragment.newInstance(intent.getIntExtra(Navigation.EXTRA_ARTIST, 0)))
            }
            Navigation.ACTION_SHOW_ARTIST_FROM_PLAYER -> {
                val artists = intent.getParcelableArrayListExtra<Artist>(Navigation.EXTRA_ARTISTS_LIST).orEmpty()
                // One artist opens that artist's screen, several open the picker in the player,
                // and an empty or missing list does nothing.
                if (artists.size == 1) setFragment(ArtistFragment.newInstance(artists[0].id))
                else if (artists.size > 1) binding.playerView.showSelectArtistDialog(artists)
            }
            Navigation.ACTION_SHOW_ARTIST_TRACKS -> setFragment(
                ArtistTracksFragment.newInstance(
                    intent.getIntExtra(Navigation.EXTRA_ARTIST_ID, 0),
                    intent.getStringExtra(Navigation.EXTRA_ARTIST_NAME),
                    intent.getStringExtra(Navigation.EXTRA_ARTIST_SYS_NAME)
                )
            )
            Navigation.ACTION_SHOW_ARTIST_ALBUMS ->
                setFragment(ArtistAlbumsFragment.newInstance(intent.getIntExtra(Navigation.EXTRA_ARTIST_ID, 0)))
            Navigation.ACTION_SHOW_PLAYLIST ->
                intent.getParcelableExtra<UserPlaylist>(Navigation.EXTRA_PLAYLIST)?.let { setFragment(PlaylistFragment.newInstance(it)) }
            Navigation.ACTION_SHOW_SELECTION -> setFragment(SelectionFragment.newInstance(intent.extras ?: Bundle()))
            Navigation.ACTION_SHOW_SEARCH_MORE ->
                setFragment(FragmentSearchMore.newInstance(intent.getSerializableExtra(Navigation.EXTRA_SEARCH_MORE_CONTENT_TYPE) as DataType))
            Navigation.ACTION_SHOW_MY_MUSIC_MORE ->
                setFragment(MyMusicMoreFragment.newInstance(intent.getSerializableExtra(Navigation.EXTRA_DATA_TYPE) as DataType))
            // My music and settings switch tabs instead of stacking a screen, which clears the
            // back stack.
            Navigation.ACTION_SHOW_MY_MUSIC -> showTab(R.id.nav_my_music)
            Navigation.ACTION_SHOW_SETTINGS -> showTab(R.id.nav_settings)
            Navigation.ACTION_SHOW_SERVICE_RULES ->
                setFragment(FragmentWebView.newInstance(FlavorConstants.serviceRulesLink, getString(R.string.subscription_terms)))
            // The 4G bonus is a separate activity, not a screen in the container.
            Navigation.ACTION_SHOW_4G_BONUS -> startActivity(Intent(this, BonusGBActivity::class.java))
            Navigation.ACTION_NAVIGATE_TO_SCREEN -> {
                val info = intent.getBundleExtra(Navigation.EXTRA_ADDITIONAL_INFO) ?: Bundle()
                // The safe cast turns a missing or foreign extra into null, which is ignored.
                when (intent.getSerializableExtra(Navigation.EXTRA_SCREEN_TO_NAVIGATE) as? Screen) {
                    // Search opens as a tab root; the keyboard flag is false when the info bundle
                    // lacks it.
                    Screen.SEARCH -> showTab(
                        R.id.nav_search, FragmentSuggest.newInstance(showKeyboard = info.getBoolean("SHOW_KEYBOARD"))
                    )
                    null -> Unit
                }
            }
            Navigation.ACTION_SHOW_TRACK_MENU -> {
                // Returns without a sheet when the bundle or its track is missing; the parent
                // playlist is optional.
                val bundle = intent.getBundleExtra(Navigation.EXTRA_TRACK_BUNDLE) ?: return
                val track = bundle.getParcelable<Track>(Navigation.EXTRA_TRACK) ?: return
                showSheet(TrackMenuSheet.newInstance(track, bundle.getParcelable(Navigation.EXTRA_TRACK_PARENT_PLAYLIST)))
            }
            Navigation.ACTION_SHOW_ALBUM_MENU -> intent.getBundleExtra(Navigation.EXTRA_ALBUM_BUNDLE)
                ?.getParcelable<Album>(Navigation.EXTRA_ALBUM)?.let { showSheet(AlbumMenuSheet.newInstance(it)) }
            Navigation.ACTION_SHOW_SELECTION_MENU -> intent.getBundleExtra(Navigation.EXTRA_SELECTION_BUNDLE)
                ?.getParcelable<Selection>(Navigation.EXTRA_SELECTION)?.let { showSheet(SelectionMenuSheet.newInstance(it)) }
            Navigation.ACTION_SHOW_ARTIST_MENU -> intent.getParcelableExtra<Artist>(Navigation.EXTRA_ARTIST)?.let {
                showSheet(ArtistMenuSheet.newInstance(it, intent.getBooleanExtra(Navigation.EXTRA_FROM_ARTIST_FRAGMENT, false)))
            }
            Navigation.ACTION_SHOW_PLAYLIST_MENU -> intent.getParcelableExtra<UserPlaylist>(Navigation.EXTRA_PLAYLIST)
                ?.let { showSheet(PlaylistMenuSheet.newInstance(it)) }
            Navigation.ACTION_SHOW_ADDTOPLAYLIST_MENU -> intent.getParcelableExtra<Track>(Navigation.EXTRA_TRACK)
                ?.let { showSheet(AddToPlaylistSheet.newInstance(it)) }
            Navigation.ACTION_PLAY_ALBUM ->
                setFragment(AlbumFragment.newInstance(intent.getIntExtra(Navigation.EXTRA_PLAY_ALBUM_ID, 0), AlbumFragment.PLAY_FIRST))
            // A selection parcel with tracks plays at once from index 0. Otherwise
            // SelectionFragment opens by the parcel's id or the id extra, with 0 when neither is
            // present.
            Navigation.ACTION_PLAY_SELECTION -> {
                val selection = intent.getParcelableExtra<Selection>(Navigation.EXTRA_PLAY_SELECTION)
                val tracks = selection?.tracks
                if (selection != null && !tracks.isNullOrEmpty()) {
                    playerHelper.playSelection(selection.id, selection.name, tracks, 0, selection.sysName.orEmpty())
                } else {
                    val id = selection?.id ?: intent.getIntExtra(Navigation.EXTRA_PLAY_SELECTION_ID, 0)
                    setFragment(SelectionFragment.newInstance(id))
                }
            }
            // Waits for the first non-null playlist from Room, then plays from its first track;
            // the coroutine belongs to the activity's lifecycle scope.
            Navigation.ACTION_PLAY_PLAYLIST -> lifecycleScope.launch {
                val playlist = userPlaylistDaoApi.getPlaylistByIdFlow(intent.getIntExtra(Navigation.EXTRA_PLAY_PLAYLIST_ID, 0))
                    .filterNotNull().first()
                playerHelper.playPlaylist(playlist, playlist.tracks, 0)
            }
            // recreate is posted with a 100 ms delay on the main looper rather than run inside
            // onReceive.
            Navigation.ACTION_THEME_OR_LANGUAGE_CHANGED -> Handler(Looper.getMainLooper()).postDelayed({ recreate() }, 100)
            Navigation.ACTION_OPEN_EXTERNAL_LINK -> intent.getStringExtra(Navigation.EXTRA_LINK_TO_OPEN)?.let { openExternalLink(it) }
            // EXTRA_IS_PLAYER_OPENED set to true opens the full player; false or missing collapses
            // it.
            Navigation.ACTION_CHANGE_PLAYER_STATE ->
                if (intent.getBooleanExtra(Navigation.EXTRA_IS_PLAYER_OPENED, false)) binding.playerView.toLarge()
                else binding.playerView.collapse()
            // a scrolling screen shows the offline banner again, or hides it, while there is no connection
            NetworkUtils.ACTION_SHOW_INTERNET_MODE_MESSAGE, NetworkUtils.ACTION_HIDE_INTERNET_MODE_MESSAGE ->
                binding.offlineBanner.isVisible = intent.action == NetworkUtils.ACTION_SHOW_INTERNET_MODE_MESSAGE
        }
    }

    companion object {
        /**
         * Start actions that handleStartIntent handles, both on creation and on a new intent.
         */
        const val ACTION_START_FROM_FIREBASE_NOTIFICATION = "ACTION_START_FROM_FIREBASE_NOTIFICATION"
        const val ACTION_START_FROM_HEADSET_NOTIFICATION = "ACTION_START_FROM_HEADSET_NOTIFICATION"

        /**
         * Every Navigation action that some Navigation method sends, handled while visible
         * (UPDATE_SETTINGS goes to the settings screen; THEME_OR_LANGUAGE_CHANGED is always heard).
         */
        private val ACTIONS = listOf(
            Navigation.ACTION_SHOW_ALBUM, Navigation.ACTION_SHOW_ARTIST, Navigation.ACTION_SHOW_ARTIST_FROM_PLAYER,
            Navigation.ACTION_SHOW_ARTIST_TRACKS, Navigation.ACTION_SHOW_ARTIST_ALBUMS, Navigation.ACTION_SHOW_PLAYLIST,
            Navigation.ACTION_SHOW_SELECTION, Navigation.ACTION_SHOW_SEARCH_MORE, Navigation.ACTION_SHOW_MY_MUSIC_MORE,
            Navigation.ACTION_SHOW_MY_MUSIC, Navigation.ACTION_SHOW_SETTINGS, Navigation.ACTION_SHOW_SERVICE_RULES,
            Navigation.ACTION_SHOW_4G_BONUS, Navigation.ACTION_NAVIGATE_TO_SCREEN, Navigation.ACTION_SHOW_TRACK_MENU,
            Navigation.ACTION_SHOW_ALBUM_MENU, Navigation.ACTION_SHOW_SELECTION_MENU, Navigation.ACTION_SHOW_ARTIST_MENU,
            Navigation.ACTION_SHOW_PLAYLIST_MENU, Navigation.ACTION_SHOW_ADDTOPLAYLIST_MENU, Navigation.ACTION_PLAY_ALBUM,
            Navigation.ACTION_PLAY_SELECTION, Navigation.ACTION_PLAY_PLAYLIST, Navigation.ACTION_OPEN_EXTERNAL_LINK, Navigation.ACTION_CHANGE_PLAYER_STATE,
            NetworkUtils.ACTION_SHOW_INTERNET_MODE_MESSAGE, NetworkUtils.ACTION_HIDE_INTERNET_MODE_MESSAGE
        )

        /**
         * Static, so one listener serves the whole process; each setUpdateDownloadStatePlayer call
         * replaces the previous one.
         */
        private var downloadStateListener: ((DownloadState) -> Unit)? = null

        /** The player's tracklist gets the queue's download state through this. */
        fun setUpdateDownloadStatePlayer(listener: (DownloadState) -> Unit) {
            downloadStateListener = listener
        }

        /** Looks a queued track up in Room, for the player's tracklist rows. */
        var getTrackFlowById: ((Int) -> Flow<Track>)? = null
    }
}
