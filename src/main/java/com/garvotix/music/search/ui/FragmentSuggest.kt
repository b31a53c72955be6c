/*
 * Drives a search screen with three modes: a list of frequent queries while the field is blank,
 * live suggestions while typing, and full results after a submitted search. Text edits set
 * needSuggest and call the activity-scoped VmFragmentSearch. Its searchSuggest, searchResults,
 * searchIsRunningLive and networkMode streams are observed in onViewCreated and turned into rows
 * and a screen state through setState. Rows come from pooled view holders that are handed out
 * again only after their views are removed from a parent, so each container must be emptied before
 * it is refilled. Typing and submitting do nothing unless the network mode is CONNECTED, and the
 * text watcher is attached only between onResume and onPause.
 */
package com.garvotix.music.search.ui

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvotix.music.R
import com.garvotix.music.album.model.Album
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.app_entities.model.ActionType
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.analytics.Analytics
import com.garvotix.music.core.data.DataType
import com.garvotix.music.core.player.IPlayable
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.fragments.search.vm.StandaloneSearchViewModel
import com.garvotix.music.core.standalone.holder.AlbumLargeHolder
import com.garvotix.music.core.standalone.holder.AlbumSmallHolder
import com.garvotix.music.core.standalone.holder.ArtistLargeHolder
import com.garvotix.music.core.standalone.holder.ArtistSmallHolder
import com.garvotix.music.core.standalone.holder.TrackLargeHolder
import com.garvotix.music.core.standalone.holder.TrackSmallHolder
import com.garvotix.music.core.standalone.utils.extension.hideKeyboard
import com.garvotix.music.core.standalone.utils.extension.setMarginLayoutParamsDp
import com.garvotix.music.core.standalone.utils.extension.showKeyboard
import com.garvotix.music.core.ui.ViewPlayerNew
import com.garvotix.music.core.util.Dimens
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.NetworkUtils
import com.garvotix.music.databinding.FragmentSuggestBinding
import com.garvotix.music.databinding.ItemAlbumLargeBinding
import com.garvotix.music.databinding.ItemTrackSmallBinding
import com.garvotix.music.databinding.StandaloneItemArtistLargeBinding
import com.garvotix.music.databinding.StandaloneItemTrackLargeBinding
import com.garvotix.music.entity.searchEntities.StandaloneSearchResult
import com.garvotix.music.search.vm.VmFragmentSearch
import com.garvotix.music.track.model.Track
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent

import java.util.Locale
import java.util.UUID

/**
 * Built through newInstance so that requireArguments finds its bundle. The Koin delegates resolve
 * StandaloneSearchViewModel per fragment and VmFragmentSearch per activity, so the search state
 * held in vm outlives this fragment's views.
 */
class FragmentSuggest :
  BindingFragment<FragmentSuggestBinding>(FragmentSuggestBinding::inflate), KoinComponent {

  private val viewModel: StandaloneSearchViewModel by viewModel()
  internal val vm: VmFragmentSearch by activityViewModel()

  internal val navigation: Navigation by inject()
  private val networkUtils: NetworkUtils by inject()
  private val player: IPlayer by inject()

  /**
   * Each row kind has its own pool, and pools only grow. A holder is reused when its itemView has
   * no parent, which happens after removeAllViews empties the container it sat in.
   */
  private val peopleLargeHolders: MutableList<ArtistLargeHolder> = mutableListOf()
  private val albumLargeHolders: MutableList<AlbumLargeHolder> = mutableListOf()
  private val trackLargeHolders: MutableList<TrackLargeHolder> = mutableListOf()
  private val trackSmallHolders: MutableList<TrackSmallHolder> = mutableListOf()
  private val artistSmallHolders: MutableList<ArtistSmallHolder> = mutableListOf()
  private val albumSmallHolders: MutableList<AlbumSmallHolder> = mutableListOf()
  /**
   * Starts as UNKNOWN, for which updateNothingFoundView changes nothing. It is set from
   * vm.networkMode in onViewCreated and again on each emission.
   */
  private var currentNetworkMode: VmFragmentSearch.NetworkMode = VmFragmentSearch.NetworkMode.UNKNOWN

  /**
   * Read once on first access. It is null when newInstance got no text, and then no search starts
   * on open.
   */
  private val textToSearch: String? by lazy {
    requireArguments().getString(TEXT_TO_SEARCH)
  }

  private val showKeyboard: Boolean by lazy {
    requireArguments().getBoolean(SHOW_KEYBOARD)
  }

  /**
   * Replaced by each search result that carries a track list. Track clicks read it at click time,
   * so playback gets the list shown at that moment.
   */
  internal var currentTracks = listOf<Track>()

  /**
   * True only while the field holds non-blank text typed since the last submit: the watcher sets
   * it, and search() or a blank field clears it. Suggestion emissions are dropped while it is
   * false, and updateNothingFoundView chooses its branch by it.
   */
  private var needSuggest = false
  /**
   * Backs the frequent-query list; setNewList replaces all of its rows on each history emission.
   */
  private val itemsAdapter = ItemAdapter<IItem<out RecyclerView.ViewHolder>>()
  private val fastAdapter = FastAdapter.with(itemsAdapter)

  // Top offset between the "search most often" items
  private val decorationSearchMostOften = object : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
      outRect: Rect,
      view: View,
      parent: RecyclerView,
      state: RecyclerView.State
    ) {
      // Every row, the first included, gets this offset above it and nothing on the other sides.
      outRect.set(0, Dimens.dpToPx(requireContext(), 24), 0, 0)
    }
  }

  /**
   * In each result block, the Container is the block's root and the Layout is the parent of its
   * rows. They stay null if an included root is not a LinearLayout, and every use goes through ?.,
   * so such a block is then skipped.
   */
  private var searchTracksContainer: LinearLayout? = null
  private var searchTracksLayout: LinearLayout? = null
  private var searchArtistContainer: LinearLayout? = null
  private var searchArtistLayout: LinearLayout? = null
  private var searchAlbumsLayout: LinearLayout? = null
  private var searchAlbumsContainer: LinearLayout? = null

  override fun onStart() {
    super.onStart()

    // Resizing the window for the keyboard keeps the lower content reachable above it. The
    // keyboard is raised only when the fragment is actually shown, because a fragment hidden by a
    // transaction still reaches onStart.
    requireActivity().window.setSoftInputMode(
      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    )

    if (isVisible) {
      showKeyboard(binding.searchEdittext)
    }
  }

  /**
   * Show and hide transactions do not run onStart or onPause, so the keyboard is made to follow
   * visibility here.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!hidden) {
      showKeyboard(binding.searchEdittext)
    } else {
      hideKeyboard(binding.searchEdittext)
    }
  }

  override fun onDestroyView() {
    hideKeyboard(binding.searchEdittext)
    // The pooled holders' rows leave this view, so the next view takes them up again.
    clearViews()
    super.onDestroyView()
  }

  /**
   * Switches to the history screen only when there is at least one entry and the field is blank.
   * An empty or null list, or typed text, leaves the current state as it is.
   */
  private fun configSearchMostOften(trackHistory: List<String>?) {
    if (!trackHistory.isNullOrEmpty()) {
      val isEditTextEmpty = binding.searchEdittext.text.isBlank()
      if (isEditTextEmpty) {
        setState(StateScreen.HAS_HISTORY_TRACKS)
      }
    }
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Twenty resource strings, resolved in the current locale, go to the view model. The list it
    // then publishes on suggestSearchMostOften is what the observer below displays.
    val historyTrackPlaceHolders = listOf(
      getString(R.string.suggest_search_input_1),
      getString(R.string.suggest_search_input_2),
      getString(R.string.suggest_search_input_3),
      getString(R.string.suggest_search_input_4),
      getString(R.string.suggest_search_input_5),
      getString(R.string.suggest_search_input_6),
      getString(R.string.suggest_search_input_7),
      getString(R.string.suggest_search_input_8),
      getString(R.string.suggest_search_input_9),
      getString(R.string.suggest_search_input_10),
      getString(R.string.suggest_search_input_11),
      getString(R.string.suggest_search_input_12),
      getString(R.string.suggest_search_input_13),
      getString(R.string.suggest_search_input_14),
      getString(R.string.suggest_search_input_15),
      getString(R.string.suggest_search_input_16),
      getString(R.string.suggest_search_input_17),
      getString(R.string.suggest_search_input_18),
      getString(R.string.suggest_search_input_19),
      getString(R.string.suggest_search_input_20),
    )

    viewModel.loadSearchMostOften(historyTrackPlaceHolders)

    binding.trackHistoryRecyclerView.layoutManager = LinearLayoutManager(requireContext())
    binding.trackHistoryRecyclerView.adapter = fastAdapter
    binding.trackHistoryRecyclerView.addItemDecoration(decorationSearchMostOften)

    // Each emission may first switch to the history state and then rebuilds the whole list. Ids
    // are fresh random UUIDs on every emission, so no row keeps its identity across updates. A
    // click puts the text into the field through searchMostOftenClick.
    viewModel.suggestSearchMostOften.observe(viewLifecycleOwner) { trackHistory ->
      configSearchMostOften(trackHistory)

      itemsAdapter.setNewList(trackHistory.map {
        SearchMostOftenItem(
          id = UUID.randomUUID().toString(),
          name = it,
          clickListener = ::searchMostOftenClick
        )
      })
    }

    // The emitted value is ignored. Every event asks for suggestions for whatever the field holds
    // at that moment, which may be blank.
    vm.goSearch.observe(viewLifecycleOwner) {
      vm.getSuggest(binding.searchEdittext.text.toString())
    }

    // The three result blocks below are set up the same way: a header, a lowercased "more" label,
    // and a more button. The button calls vm.searchMore with 1 and the block's DataType, opens the
    // more screen and closes the keyboard.
    binding.searchResult.peopleBlock.root.let { root ->
      if (root is LinearLayout) {
        searchArtistContainer = root
        searchArtistLayout = binding.searchResult.peopleBlock.elements
        binding.searchResult.peopleBlock.searchResultBlockHeader.setText(R.string.search_artists)
        binding.searchResult.peopleBlock.rightArrowTextview.text =
          getString(R.string.search_more).lowercase(Locale.getDefault())

        binding.searchResult.peopleBlock.moreElementsButton.setOnClickListener {
          vm.searchMore(1, DataType.ARTIST)
          navigation.showSearchMore(DataType.ARTIST)
          hideKeyboard()
        }
      }
    }

    binding.searchResult.albumsBlock.root.let { root ->
      if (root is LinearLayout) {
        searchAlbumsContainer = root
        searchAlbumsLayout = binding.searchResult.albumsBlock.elements
        binding.searchResult.albumsBlock.searchResultBlockHeader.setText(R.string.search_albums)
        binding.searchResult.albumsBlock.rightArrowTextview.text =
          getString(R.string.search_more).lowercase(Locale.getDefault())

        binding.searchResult.albumsBlock.moreElementsButton.setOnClickListener {
          vm.searchMore(1, DataType.ALBUM)
          navigation.showSearchMore(DataType.ALBUM)
          hideKeyboard()
        }
      }
    }

    binding.searchResult.tracksBlock.root.let { root ->
      if (root is LinearLayout) {
        searchTracksContainer = root
        searchTracksLayout = binding.searchResult.tracksBlock.elements
        // Only the track block drops the padding of its row parent; track rows instead get padding
        // of 20 from setPadding when they are filled.
        searchTracksLayout?.setPadding(0, 0, 0, 0)
        binding.searchResult.tracksBlock.searchResultBlockHeader.setText(R.string.search_tracks)
        binding.searchResult.tracksBlock.rightArrowTextview.text =
          getString(R.string.search_more).lowercase(Locale.getDefault())
        binding.searchResult.tracksBlock.moreElementsButton.setOnClickListener {
          vm.searchMore(1, DataType.TRACK)
          navigation.showSearchMore(DataType.TRACK)
          hideKeyboard()
        }
      }
    }

    // If the watcher is attached, clearing the field runs its blank branch. The history check is
    // repeated here so the history screen also returns when the watcher is not attached or has
    // returned early because the mode is not CONNECTED.
    binding.searchDeleteButton.setOnClickListener {
      Analytics.Search.inputReset()
      binding.searchEdittext.setText("", TextView.BufferType.EDITABLE)
      viewModel.suggestSearchMostOften.value?.let {
        configSearchMostOften(it)
      }
    }

    // Retry runs the last submitted query again through search(), which also resets needSuggest.
    binding.searchEvents.buttonAgain.setOnClickListener { search(vm.lastSearchQuery()) }

    // Returns true for the search action in every case, so the IME does not act on it further even
    // when nothing is searched; any other action returns false. The logged text is cut to 100
    // characters, e.g. a 150-character query logs only its first 100.
    binding.searchEdittext.setOnEditorActionListener { textView: TextView, actionId: Int, keyEvent: KeyEvent? ->
      var handled = false
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        com.garvotix.music.analytics.Analytics.logEventToFirebase(
          FirebaseAnalyticEvent.SEARCH_INPUT_SUBMIT,
          bundleOf(AnalyticsProperty.TEXT_REQUEST.type to textView.text.toString().take(100))
        )
        // A submit is sent only when CONNECTED and the text is not blank. The suggestion rows are
        // removed right after, so none stay above the coming results.
        if (currentNetworkMode == VmFragmentSearch.NetworkMode.CONNECTED && !textView.text.isBlank()) {
          search(textView.text.toString())
          binding.suggestItemsTracks.removeAllViews()
          binding.suggestItemsAlbums.removeAllViews()
          binding.suggestItemsArtists.removeAllViews()
        }
        handled = true
      }
      handled
    }

    // START_SEARCHING shows the fade and the progress bar. END_SEARCHING hides only the bar and
    // leaves the fade to the state set when results arrive.
    vm.searchIsRunningLive.observe(viewLifecycleOwner) {
      if (it) {
        setState(StateScreen.START_SEARCHING)
      } else {
        setState(StateScreen.END_SEARCHING)
      }
    }

    vm.searchResults.observe(viewLifecycleOwner) { searchResult: StandaloneSearchResult? ->
      clearViews()
      hideViews()

      binding.suggestNestedScroll.visibility = View.GONE

      var hasTracksResult = false
      // If the result has no track list, currentTracks and the track more button keep their
      // earlier values. With 2 tracks the button is GONE; with 3 it is VISIBLE.
      searchResult?.tracks?.let {
        currentTracks = it
        binding.searchResult.tracksBlock.moreElementsButton.visibility =
          if (currentTracks.size >= 3) View.VISIBLE else View.GONE
        for (track in currentTracks) {
          // The binding inflated here is used only when the pool has no detached holder. A reused
          // holder keeps the binding and listener it was created with; that listener reads the
          // currentTracks field, not a copy.
          searchTracksLayout?.let { container ->
            val trackBlock = getLargeTrackHolder(
              binding =
                StandaloneItemTrackLargeBinding.inflate(
                  LayoutInflater.from(binding.suggestItemsTracks.context),
                  binding.suggestItemsTracks, false
                ),
              listener = { clickedTrack, actionType ->
                clickedTrack?.let {
                  handleTrackAction(it, actionType, ListInfo.Type.SEARCH_SUGGEST, currentTracks)
                }
              }
            ).also {
              it.setTrack(track)
              it.hidePositionAndStatusTrack()
              it.setPadding(20)
            }
            container.addView(trackBlock.itemView)

          }
          // Set for each track whether or not the row layout exists, so the block counts as filled
          // for any non-empty list.
          hasTracksResult = true
        }
      }

      searchTracksContainer?.visibility =
        if (hasTracksResult) View.VISIBLE
        else View.GONE


      var hasArtistsResult = false
      // Plain let is used here instead of ?.let, so the lambda runs even for a null list and the
      // artist more button is hidden, because the size counts as 0.
      searchResult?.artists.let { artists: List<Artist>? ->
        binding.searchResult.peopleBlock.moreElementsButton.visibility =
          if ((artists?.size ?: 0) >= 3) View.VISIBLE else View.GONE

        artists?.let {
          for (artist in it) {
            searchArtistLayout?.let { container ->
              val artistBlock = getLargeArtistHolder(
                binding = StandaloneItemArtistLargeBinding.inflate(
                  LayoutInflater.from(binding.suggestItemsArtists.context),
                  binding.suggestItemsArtists, false
                ),
                listener = { clickedArtist -> clickedArtist?.let(SuggestArtistOpener(this@FragmentSuggest)) }
              ).also {
                it.setArtist(artist)
              }
              container.addView(artistBlock.itemView)
            }
            hasArtistsResult = true
          }
        }
      }

      searchArtistContainer?.visibility =
        if (hasArtistsResult) View.VISIBLE
        else View.GONE

      var hasAlbumsResult = false

      // Handled like the artist block: a null list counts as 0 and hides the more button. Album
      // clicks open the album through navigation.
      searchResult?.albums.let { albums: List<Album>? ->
        binding.searchResult.albumsBlock.moreElementsButton.visibility =
          if ((albums?.size ?: 0) >= 3) View.VISIBLE else View.GONE
        albums?.let {
          for (album in it) {
            searchAlbumsLayout?.let { container ->
              val albumBlock = getLargeAlbumHolder(
                binding = ItemAlbumLargeBinding.inflate(
                  LayoutInflater.from(binding.suggestItemsAlbums.context),
                  binding.suggestItemsAlbums, false
                ),
                listener = { clickedAlbum -> clickedAlbum?.let { navigation.showAlbum(it) } }
              ).also {
                it.setAlbum(album)
              }
              container.addView(albumBlock.itemView)
            }
            hasAlbumsResult = true
          }
        }
      }


      searchAlbumsContainer?.visibility =
        if (hasAlbumsResult) View.VISIBLE
        else View.GONE

      // A null result means the search failed and offers retry. A result with no rows in any block
      // is not-found, and anything else shows the results; e.g. 0 tracks, 0 artists and 2 albums
      // gives HAS_RESULT.
      if (searchResult == null) {
        setState(StateScreen.RESULT_ERROR)
      } else {
        if (!hasTracksResult && !hasArtistsResult && !hasAlbumsResult) {
          setState(StateScreen.RESULT_NOT_FOUND)
        } else {
          setState(StateScreen.HAS_RESULT)
        }
      }
    }


    // Old suggestion rows are removed before the needSuggest check. An emission that arrives after
    // a submit, or while the field is blank, therefore still clears the list but adds nothing and
    // leaves the state alone.
    vm.searchSuggest.observe(viewLifecycleOwner) { result ->
      binding.suggestItemsTracks.removeAllViews()
      binding.suggestItemsAlbums.removeAllViews()
      binding.suggestItemsArtists.removeAllViews()

      if (!needSuggest) return@observe

      // The second element of the pair is logged as the request text, or empty if it is absent.
      // The first element holds the track, artist and album lists.
      com.garvotix.music.analytics.Analytics.logEventToFirebase(
        FirebaseAnalyticEvent.SEARCH_SUGGEST_RECEIVED,
        bundleOf(AnalyticsProperty.TEXT_REQUEST.type to result?.second.orEmpty())
      )

      result?.first?.tracks?.let { tracks ->
        for (track in tracks) {
          // Small rows come from their own pools. As with large rows, a reused holder keeps its
          // first binding and listener, and the freshly inflated binding is left unused.
          val trackBlock = getSmallTrackHolder(
            binding = ItemTrackSmallBinding.inflate(
              LayoutInflater.from(binding.suggestItemsTracks.context),
              binding.suggestItemsTracks, false
            ), listener = { clickedTrack ->
              clickedTrack?.let(SuggestTrackPlayer(this@FragmentSuggest))
            }
          ).also { trackBlock -> trackBlock.setTrack(track) }
          binding.suggestItemsTracks.addView(trackBlock.itemView)
        }
      }

      result?.first?.artists?.let { artists ->
        for (artist in artists) {
          val artistBlock = getSmallArtistHolder(
            binding = ItemTrackSmallBinding.inflate(
              LayoutInflater.from(binding.suggestItemsArtists.context),
              binding.suggestItemsArtists, false
            ), listener = { clickedArtist -> clickedArtist?.let(SuggestArtistSelector(this@FragmentSuggest)) }
          ).also { it.setArtist(artist) }
          binding.suggestItemsArtists.addView(artistBlock.itemView)
        }
      }

      result?.first?.albums?.let { albums ->
        for (album in albums) {
          val albumBlock = getSmallAlbumHolder(
            binding = ItemTrackSmallBinding.inflate(
              LayoutInflater.from(requireContext()),
              binding.suggestItemsAlbums, false
            ), listener = { clickedAlbum -> clickedAlbum?.let(SuggestAlbumSelector(this@FragmentSuggest)) }
          ).also { it.setAlbum(album) }
          binding.suggestItemsAlbums.addView(albumBlock.itemView)
        }
      }

      // The state follows the containers, so a pair with empty lists or a null first element gives
      // SUGGEST_NOT_FOUND.
      if (binding.suggestItemsTracks.childCount <= 0 &&
        binding.suggestItemsAlbums.childCount <= 0 &&
        binding.suggestItemsArtists.childCount <= 0
      ) {
        setState(StateScreen.SUGGEST_NOT_FOUND)
      } else {
        setState(StateScreen.HAS_SUGGEST)
      }
    }

    // Each section title follows its container: it is shown once the container has a child and
    // hidden once a removal leaves it empty. The code that adds or clears rows therefore never
    // sets title visibility itself.
    binding.suggestItemsTracks.setOnHierarchyChangeListener(object :
      ViewGroup.OnHierarchyChangeListener {
      override fun onChildViewRemoved(parent: View?, child: View?) {
        if (binding.suggestItemsTracks.childCount == 0) {
          binding.suggestTracksTitle.visibility = View.GONE
        }
      }

      override fun onChildViewAdded(parent: View?, child: View?) {
        if (binding.suggestItemsTracks.childCount > 0) {
          binding.suggestTracksTitle.visibility = View.VISIBLE
        }
      }
    })

    binding.suggestItemsAlbums.setOnHierarchyChangeListener(object :
      ViewGroup.OnHierarchyChangeListener {
      override fun onChildViewRemoved(parent: View?, child: View?) {
        if (binding.suggestItemsAlbums.childCount == 0) {
          binding.suggestAlbumsTitle.visibility = View.GONE
        }
      }

      override fun onChildViewAdded(parent: View?, child: View?) {
        if (binding.suggestItemsAlbums.childCount > 0) {
          binding.suggestAlbumsTitle.visibility = View.VISIBLE
        }
      }
    })

    binding.suggestItemsArtists.setOnHierarchyChangeListener(object :
      ViewGroup.OnHierarchyChangeListener {
      override fun onChildViewRemoved(parent: View?, child: View?) {
        if (binding.suggestItemsArtists.childCount == 0) {
          binding.suggestArtistsTitle.visibility = View.GONE
        }
      }

      override fun onChildViewAdded(parent: View?, child: View?) {
        if (binding.suggestItemsArtists.childCount > 0) {
          binding.suggestArtistsTitle.visibility = View.VISIBLE
        }
      }
    })





    // Each mode change refreshes the nothing-found area. The direct read after it gives the
    // current mode right away, before the observer first fires once the view is started, so the
    // calls below already see it.
    vm.networkMode.observe(viewLifecycleOwner) {
      currentNetworkMode = it

      updateNothingFoundView()
    }
    currentNetworkMode = vm.networkMode.value ?: VmFragmentSearch.NetworkMode.UNKNOWN

    // Passes the vertical scroll delta, new Y minus old Y; scrolling from 300 to 250 passes -50.
    binding.suggestScroll.setOnScrollChangeListener(
      NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
        networkUtils.showInternetModeMessage(scrollY - oldScrollY)
      }
    )
    // Called once with a fixed delta of -100, before any scrolling happens.
    networkUtils.showInternetModeMessage(-100)

    // The last suggestion query is restored before onResume attaches the watcher, so it neither
    // sets needSuggest nor calls waitInputText.
    binding.searchEdittext.setText(vm.lastSuggestQuery(), TextView.BufferType.EDITABLE)
    updateNothingFoundView()

    // The stub copies the visibility of the activity's player view, once now and again on each
    // player state emission. It is GONE when that view or the activity is not found.
    player
      .currentPlayerState()
      .asLiveData()
      .observe(viewLifecycleOwner) {
        setPlayerState()
      }
    setPlayerState()

    // A non-blank argument fills the field and calls vm.search directly, bypassing search(), so
    // the keyboard and needSuggest are left unchanged. The watcher is not attached yet, so this
    // setText starts no suggestions.
    textToSearch?.takeIf { it.isNotBlank() }?.let {
      binding.searchEdittext.setText(it)
      vm.search(it)
    }
  }

  /**
   * Moves the cursor to the end of the text so typing continues the query. If the watcher is
   * attached, setText sets needSuggest and notifies vm, so suggestions follow as if the text had
   * been typed.
   */
  internal fun searchMostOftenClick(trackName: String) {
    binding.searchEdittext.setText(trackName)
    binding.searchEdittext.setSelection(binding.searchEdittext.length())
    Log.e("kekes3", "check3")
    showKeyboard(binding.searchEdittext)
  }

  private fun setPlayerState() {
    binding.playerStub.visibility =
      (activity?.findViewById<ViewPlayerNew>(R.id.player_view)?.visibility ?: View.GONE)
  }

  /**
   * Text changes made while paused were not watched, so the delete button is resynced from the
   * current text here. editTextWatcher is lazy and yields a single instance, so onPause removes
   * the same watcher added here.
   */
  override fun onResume() {
    super.onResume()
    binding.searchEdittext.addTextChangedListener(editTextWatcher)

    binding.searchDeleteButton.visibility =
      if (binding.searchEdittext.text.isBlank()) View.GONE else View.VISIBLE
  }

  override fun onPause() {
    super.onPause()
    binding.searchEdittext.removeTextChangedListener(editTextWatcher)
    hideKeyboard()
  }

  /**
   * Uses the activity's decor view token, so it closes the keyboard whichever view has focus;
   * without an activity it does nothing.
   */
  internal fun hideKeyboard() {
    val inputMethodManager =
      activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    inputMethodManager?.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
  }

  /**
   * Emptying the result and suggestion containers is what returns pooled holders to the free set,
   * since a holder counts as free only when its view has no parent.
   */
  private fun clearViews() {
    searchTracksLayout?.removeAllViews()
    searchArtistLayout?.removeAllViews()
    searchAlbumsLayout?.removeAllViews()
    binding.suggestItemsTracks.removeAllViews()
    binding.suggestItemsAlbums.removeAllViews()
    binding.suggestItemsArtists.removeAllViews()
  }

  /**
   * Hides the result blocks only; their rows stay until clearViews runs.
   */
  private fun hideViews() {
    searchTracksContainer?.visibility = View.GONE
    searchArtistContainer?.visibility = View.GONE
    searchAlbumsContainer?.visibility = View.GONE
  }

  /**
   * needSuggest is cleared before the request, so suggestion emissions still in flight are dropped
   * when they arrive.
   */
  internal fun search(text: String) {
    hideKeyboard()
    hideViews()
    needSuggest = false
    vm.search(text)
  }

  // Holders are reused once their views are detached from a parent
  private fun getLargeTrackHolder(
    binding: StandaloneItemTrackLargeBinding,
    listener: (Track?, ActionType) -> Unit
  ): TrackLargeHolder =
    trackLargeHolders.find { holder -> holder.itemView.parent == null } ?: TrackLargeHolder(
      binding,
      listener,
      null
    ).also { holder ->
      holder.itemView.setMarginLayoutParamsDp(0, 0, 0, 0)
      // A new holder stays in its pool for good, so pools grow to the largest number of rows shown
      // at once. E.g. showing 5 tracks and then 3 creates 5 holders and reuses 3 of them.
      trackLargeHolders.add(holder)
    }

  private fun getSmallTrackHolder(
    binding: ItemTrackSmallBinding,
    listener: (Track?) -> Unit
  ): TrackSmallHolder =
    trackSmallHolders.find { holder -> holder.itemView.parent == null } ?: TrackSmallHolder(
      binding,
      listener
    ).also { holder ->
      holder.itemView.setMarginLayoutParamsDp(20, 5, 20, 5)
      trackSmallHolders.add(holder)
    }

  private fun getLargeArtistHolder(
    binding: StandaloneItemArtistLargeBinding,
    listener: (Artist?) -> Unit
  ): ArtistLargeHolder =
    peopleLargeHolders.find { holder -> holder.itemView.parent == null } ?: ArtistLargeHolder(
      binding,
      { artist -> listener(artist) }
    ).also { holder ->
      holder.itemView.setMarginLayoutParamsDp(20, 10, 20, 10)
      peopleLargeHolders.add(holder)
    }

  private fun getSmallArtistHolder(
    binding: ItemTrackSmallBinding,
    listener: (Artist?) -> Unit
  ): ArtistSmallHolder =
    artistSmallHolders.find { holder -> holder.itemView.parent == null } ?: ArtistSmallHolder(
      binding,
      { artist -> listener(artist) }
    ).also { holder ->
      holder.itemView.setMarginLayoutParamsDp(20, 5, 20, 5)
      artistSmallHolders.add(holder)
    }

  private fun getSmallAlbumHolder(
    binding: ItemTrackSmallBinding,
    listener: (Album?) -> Unit
  ): AlbumSmallHolder =
    albumSmallHolders.find { holder -> holder.itemView.parent == null } ?: AlbumSmallHolder(
      binding,
      { album -> listener(album) }
    ).also { holder ->
      holder.itemView.setMarginLayoutParamsDp(20, 5, 20, 5)
      albumSmallHolders.add(holder)
    }

  private fun getLargeAlbumHolder(
    binding: ItemAlbumLargeBinding,
    listener: (Album?) -> Unit
  ): AlbumLargeHolder =
    albumLargeHolders.find { holder -> holder.itemView.parent == null } ?: AlbumLargeHolder(
      binding,
      { album -> listener(album) }
    ).also { holder ->
      holder.itemView.setMarginLayoutParamsDp(20, 10, 20, 10)
      albumLargeHolders.add(holder)
    }


  /**
   * Reacts only when CONNECTED; in any other mode it returns before touching needSuggest, the
   * delete button or vm. Blank text resets to the history screen, while other text turns
   * suggestions on. Each handled change ends with vm.waitInputText().
   */
  private val editTextWatcher: TextWatcher by lazy {
    object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

      override fun afterTextChanged(s: Editable?) {
        if (currentNetworkMode != VmFragmentSearch.NetworkMode.CONNECTED) return
        when {
          s.toString().isBlank() -> {
            binding.nothingFoundView.visibility = View.GONE
            binding.suggestItemsTracks.removeAllViews()
            binding.suggestItemsAlbums.removeAllViews()
            binding.suggestItemsArtists.removeAllViews()
            hideViews()
            needSuggest = false
            binding.searchDeleteButton.visibility = View.GONE
            viewModel.suggestSearchMostOften.value?.let {
              configSearchMostOften(it)
            }
          }

          else -> {
            needSuggest = true
            binding.searchDeleteButton.visibility = View.VISIBLE
          }
        }
        vm.waitInputText()
      }
    }
  }

  /**
   * Sets the nothing-found panel and the field's enabled state from the network mode. UNKNOWN
   * falls to the else branch and changes nothing.
   */
  private fun updateNothingFoundView() = when (currentNetworkMode) {
    VmFragmentSearch.NetworkMode.CONNECTED -> {
      // While suggesting, the panel shows only when all three suggestion containers are empty and
      // the field is not blank.
      if (needSuggest) {
        binding.nothingFoundView.visibility =
          if (binding.suggestItemsTracks.childCount <= 0 &&
            binding.suggestItemsAlbums.childCount <= 0 &&
            binding.suggestItemsArtists.childCount <= 0 &&
            !binding.searchEdittext.text.isBlank()
          ) View.VISIBLE
          else View.GONE
      } else {
        // After a submit, the panel shows only when a last query exists and all three result
        // layouts are empty. If a layout is null, comparing it with 0 is false, so the panel stays
        // hidden.
        val lastSearchQuery = vm.lastSearchQuery()
        if (lastSearchQuery.isBlank()) {
          binding.nothingFoundView.visibility = View.GONE
        } else if (searchTracksLayout?.childCount == 0 &&
          searchArtistLayout?.childCount == 0 &&
          searchAlbumsLayout?.childCount == 0
        ) {
          binding.nothingFoundView.visibility = View.VISIBLE

        } else {
          binding.nothingFoundView.visibility = View.GONE
        }
      }

      // Re-enables the field that offline mode disables, and restores the description text and
      // header that offline mode replaces.
      binding.searchEdittext.isEnabled = true
      binding.nothingFoundDescription.setText(R.string.search_check_query)
      binding.nothingFoundHeader.visibility = View.VISIBLE
    }

    VmFragmentSearch.NetworkMode.DISCONNECTED -> {
      // NO_INTERNET only swaps the image and text of the events panel; it does not change which
      // views are visible.
      setState(StateScreen.NO_INTERNET)
      binding.suggestItemsTracks.removeAllViews()
      binding.suggestItemsAlbums.removeAllViews()
      binding.suggestItemsArtists.removeAllViews()
    }

    // Offline mode disables the field, so typing can no longer trigger the watcher or editor
    // callbacks. The nothing-found panel shows the offline text without its header.
    VmFragmentSearch.NetworkMode.OFFLINE_MODE -> {
      hideKeyboard()

      binding.suggestItemsTracks.removeAllViews()
      binding.suggestItemsAlbums.removeAllViews()
      binding.suggestItemsArtists.removeAllViews()

      binding.searchEdittext.isEnabled = false
      binding.nothingFoundView.visibility = View.VISIBLE
      binding.nothingFoundDescription.setText(R.string.search_is_not_available_in_offline_mode)
      binding.nothingFoundHeader.visibility = View.GONE
    }

    else -> Unit

  }

  /**
   * Most states set the visibility of all main panels. START_STATE_SCREEN and NO_HISTORY_TRACKS
   * set the same values, and their text clearing runs the watcher's blank branch if it is
   * attached. NO_INTERNET, START_SEARCHING and END_SEARCHING touch only a few views and leave the
   * rest as they were.
   */
  private fun setState(stateScreen: StateScreen) {
    when (stateScreen) {
      StateScreen.START_STATE_SCREEN -> {
        binding.searchEdittext.setText("", TextView.BufferType.EDITABLE)
        binding.suggestFade.isVisible = false
        binding.suggestScroll.isVisible = false
        binding.suggestNestedScroll.isVisible = false
        binding.containerHistoryTrack.isVisible = false
        binding.nothingFoundView.isVisible = false
        binding.searchEvents.root.isVisible = true
        binding.searchEvents.image.setImageResource(R.drawable.ic_search_music)
        binding.searchEvents.text.setText(R.string.tracks_listened_earlier)
        binding.searchEvents.buttonAgain.isVisible = false
      }

      StateScreen.NO_HISTORY_TRACKS -> {
        binding.searchEdittext.setText("", TextView.BufferType.EDITABLE)
        binding.suggestFade.isVisible = false
        binding.suggestScroll.isVisible = false
        binding.suggestNestedScroll.isVisible = false
        binding.containerHistoryTrack.isVisible = false
        binding.nothingFoundView.isVisible = false
        binding.searchEvents.root.isVisible = true
        binding.searchEvents.image.setImageResource(R.drawable.ic_search_music)
        binding.searchEvents.text.setText(R.string.tracks_listened_earlier)
        binding.searchEvents.buttonAgain.isVisible = false
      }


      StateScreen.HAS_HISTORY_TRACKS -> {
        binding.suggestFade.isVisible = false
        binding.suggestScroll.isVisible = false
        binding.suggestNestedScroll.isVisible = false
        binding.containerHistoryTrack.isVisible = true
        binding.nothingFoundView.isVisible = false
        binding.searchEvents.root.isVisible = false
      }

      StateScreen.HAS_SUGGEST -> {
        binding.suggestFade.isVisible = true
        binding.suggestScroll.isVisible = false
        binding.suggestNestedScroll.isVisible = true
        binding.containerHistoryTrack.isVisible = false
        binding.nothingFoundView.isVisible = false
        binding.searchEvents.root.isVisible = false
      }

      StateScreen.SUGGEST_NOT_FOUND -> {
        binding.suggestScroll.isVisible = false
        binding.suggestNestedScroll.isVisible = true
        binding.containerHistoryTrack.isVisible = false
        binding.nothingFoundView.isVisible = true
        binding.suggestFade.isVisible = true
        binding.searchEvents.root.isVisible = false
      }

      StateScreen.HAS_RESULT -> {
        binding.suggestFade.isVisible = false
        binding.suggestScroll.isVisible = true
        binding.suggestNestedScroll.isVisible = false
        binding.containerHistoryTrack.isVisible = false
        binding.nothingFoundView.isVisible = false
        binding.searchEvents.root.isVisible = false
      }

      // Shows the events panel with the nothing-found and check-query strings on two lines, and
      // without a retry button.
      StateScreen.RESULT_NOT_FOUND -> {
        binding.suggestScroll.isVisible = true
        binding.suggestNestedScroll.isVisible = false
        binding.containerHistoryTrack.isVisible = false
        binding.nothingFoundView.isVisible = false
        binding.suggestFade.isVisible = false

        binding.searchEvents.root.isVisible = true
        binding.searchEvents.image.setImageResource(R.drawable.ic_search_search)
        binding.searchEvents.text.text = "%s\n%s".format(
          getString(R.string.search_nothing_found),
          getString(R.string.search_check_query)
        )
        binding.searchEvents.buttonAgain.isVisible = false
      }

      // The only state that shows the retry button, whose click runs vm.lastSearchQuery() again.
      StateScreen.RESULT_ERROR -> {
        binding.suggestScroll.isVisible = true
        binding.suggestNestedScroll.isVisible = false
        binding.containerHistoryTrack.isVisible = false
        binding.nothingFoundView.isVisible = false
        binding.suggestFade.isVisible = false
        binding.searchEvents.root.isVisible = true
        binding.searchEvents.image.setImageResource(R.drawable.ic_search_poker_face)
        binding.searchEvents.text.text = ""
        binding.searchEvents.buttonAgain.isVisible = true
      }

      StateScreen.NO_INTERNET -> {
        binding.searchEvents.image.setImageResource(R.drawable.ic_search_no_internet)
        binding.searchEvents.text.text = getString(R.string.standalone_label_no_internet)
        binding.searchEvents.buttonAgain.isVisible = false
      }

      StateScreen.START_SEARCHING -> {
        binding.suggestFade.isVisible = true
        binding.searchProgressbar.isVisible = true
      }

      StateScreen.END_SEARCHING -> {
        binding.searchProgressbar.isVisible = false
      }
    }
  }

  /**
   * States are not stored, so the screen is whatever the last setState call left. The partial
   * states only adjust a few views on top of that.
   */
  enum class StateScreen {
    START_STATE_SCREEN,
    NO_HISTORY_TRACKS,
    HAS_HISTORY_TRACKS,
    HAS_SUGGEST,
    SUGGEST_NOT_FOUND,
    HAS_RESULT,
    RESULT_NOT_FOUND,
    RESULT_ERROR,
    NO_INTERNET,
    START_SEARCHING,
    END_SEARCHING
  }

  /**
   * Download and menu actions go to the fragment-scoped view model. An item click plays the track
   * with the given list only for SEARCH_SUGGEST; other list types and action kinds do nothing.
   */
  internal fun handleTrackAction(
    track: Track,
    actionType: ActionType,
    type: ListInfo.Type,
    tracks: List<IPlayable> = emptyList()
  ) {
    when (actionType) {
      is ActionType.DownloadClick -> {
        viewModel.download(track)
      }

      is ActionType.MenuClick -> viewModel.showTrackMenu(track)
      is ActionType.ItemClick -> {
        when (type) {
          ListInfo.Type.SEARCH_SUGGEST -> {
            vm.playTracks(track, type, tracks)
          }

          else -> {}
        }
      }

      else -> Unit
    }
  }

  companion object {
    const val TEXT_TO_SEARCH = "TEXT_TO_SEARCH"
    const val SHOW_KEYBOARD = "SHOW_KEYBOARD"

    /**
     * Both values go into the arguments bundle that the lazy properties read. textToSearch may be
     * null, and then no search starts on open.
     */
    fun newInstance(textToSearch: String? = null, showKeyboard: Boolean = false) =
      FragmentSuggest().apply {
        arguments = bundleOf(
          TEXT_TO_SEARCH to textToSearch,
          SHOW_KEYBOARD to showKeyboard
        )
      }
  }
}
