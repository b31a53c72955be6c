/*
 * Builds the My music tab as one RecyclerView fed by a ConcatAdapter of five header-plus-list
 * pairs, shown in the order they are added. Each pair follows one LiveData of MyMusicViewModel.
 * Track taps are routed by onTrackAction to play, download, menu or like, while album, artist and
 * playlist taps go to Navigation. Playlists are reloaded from the backend each time the view is
 * set up.
 */
package com.garvotix.music.mymusic.main

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ListAdapter
import com.garvotix.music.R
import com.garvotix.music.core.data.DataType
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.mymusic.common.AlbumsAdapter
import com.garvotix.music.mymusic.common.ArtistsAdapter
import com.garvotix.music.mymusic.common.HeaderAdapter
import com.garvotix.music.mymusic.common.LibraryListFragment
import com.garvotix.music.mymusic.common.PlaylistsAdapter
import com.garvotix.music.mymusic.common.TracksAdapter
import com.garvotix.music.mymusic.common.onTrackAction
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * My music tab: sections of liked tracks, playlists, liked albums, liked artists and downloaded
 * tracks; each shows its first rows, and "more" opens the whole list.
 */
class MyMusicFragment : LibraryListFragment() {

    private val vm: MyMusicViewModel by viewModel()
    private val navigation: Navigation by inject()

    override fun setupFragmentViews() {
        super.setupFragmentViews()
        binding.title.setText(R.string.main_my_music)
        // Liked rows show the like button and pass like taps to the view model.
        val liked = TracksAdapter(isVisibleLike = true) { track, action ->
            onTrackAction(track, action, vm::playLiked, vm::download, { navigation.showTrackMenu(it, null) }, { vm.like(it) })
        }
        val playlists = PlaylistsAdapter { navigation.showPlaylist(it) }
        val albums = AlbumsAdapter { navigation.showAlbum(it) }
        val artists = ArtistsAdapter { navigation.showArtist(it.id) }
        // No like handler is given, so like taps on downloaded rows do nothing.
        val downloaded = TracksAdapter { track, action ->
            onTrackAction(track, action, vm::playDownloaded, vm::download, { navigation.showTrackMenu(it, null) })
        }
        val concat = ConcatAdapter()
        section(concat, R.string.main_liked_tracks, { navigation.showMyMusicMore(DataType.TRACK) }, liked, vm.likedTracks)
        section(concat, R.string.main_playlists, null, playlists, vm.playlists)
        section(concat, R.string.main_liked_albums, { navigation.showMyMusicMore(DataType.ALBUM) }, albums, vm.likedAlbums)
        section(concat, R.string.main_liked_artists, { navigation.showMyMusicMore(DataType.ARTIST) }, artists, vm.likedArtists)
        // Int.MAX_VALUE lifts the preview cap, so every downloaded track is listed, and this
        // section has no more link.
        section(concat, R.string.main_downloaded_tracks, null, downloaded, vm.downloadedTracks, Int.MAX_VALUE)
        binding.recycler.adapter = concat
        // Called after the observers are attached, so the reloaded playlists reach the list
        // through the LiveData.
        vm.refreshPlaylists()
    }

    /** A header, hidden while the list is empty, then the first [limit] rows of [data]. */
    private fun <T : Any> section(
        concat: ConcatAdapter, title: Int, onMore: (() -> Unit)?,
        adapter: ListAdapter<T, *>, data: LiveData<List<T>>, limit: Int = PREVIEW_SIZE
    ) {
        // The header and the list are added back to back, so the header always sits directly above
        // its rows.
        val header = HeaderAdapter(getString(title), onMore)
        concat.addAdapter(header)
        concat.addAdapter(adapter)
        val list = binding.recycler
        // Observed with viewLifecycleOwner, so the observers end with the view and are attached
        // again on the next setup.
        data.observe(viewLifecycleOwner) {
            // rows that arrive above the first row in view would stay above it: a list at its top stays there
            val atTop = !list.canScrollVertically(-1)
            header.visible = it.isNotEmpty()
            // take(limit) trims a 12-item list to rows 0 to 4 with the default limit; the scroll
            // runs only after the diff has been applied.
            adapter.submitList(it.take(limit)) { if (atTop) list.scrollToPosition(0) }
        }
    }

    companion object {
        /**
         * Number of rows each capped section previews before its more link.
         */
        private const val PREVIEW_SIZE = 5

        fun newInstance() = MyMusicFragment()
    }
}
