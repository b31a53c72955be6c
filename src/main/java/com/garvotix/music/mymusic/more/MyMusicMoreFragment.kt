/*
 * Shows the whole list of liked tracks, albums or artists, as chosen by the DataType that
 * newInstance stores in the arguments. Each branch sets the title, attaches its adapter and
 * observes one LiveData of MyMusicMoreViewModel, showing the empty message when the list has no
 * items. Only the track branch shows the play and download-all buttons and follows the state of
 * the download work.
 */
package com.garvotix.music.mymusic.more

import android.view.View
import androidx.core.os.bundleOf
import androidx.work.WorkInfo
import com.garvotix.music.R
import com.garvotix.music.core.data.DataType
import com.garvotix.music.mymusic.common.AlbumsAdapter
import com.garvotix.music.mymusic.common.ArtistsAdapter
import com.garvotix.music.mymusic.common.LibraryListFragment
import com.garvotix.music.mymusic.common.TracksAdapter
import com.garvotix.music.mymusic.common.onTrackAction
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The whole list of liked tracks, albums or artists (Navigation.showMyMusicMore). */
class MyMusicMoreFragment : LibraryListFragment() {

    private val vm: MyMusicMoreViewModel by viewModel()

    override fun setupFragmentViews() {
        super.setupFragmentViews()
        // requireArguments throws if no arguments were set; newInstance always sets ARG_TYPE.
        when (requireArguments().getSerializable(ARG_TYPE) as DataType) {
            DataType.TRACK -> {
                binding.title.setText(R.string.main_liked_tracks)
                val adapter = TracksAdapter(isVisibleLike = true) { track, action ->
                    onTrackAction(track, action, vm::playLiked, vm::download, vm::showTrackMenu, { vm.like(it) })
                }
                binding.recycler.adapter = adapter
                binding.buttonPlay.visibility = View.VISIBLE
                binding.buttonDownload.visibility = View.VISIBLE
                // null starts playback from the first liked track, because playFrom falls back to
                // index 0.
                binding.buttonPlay.setOnClickListener { vm.playLiked(null) }
                // Queues a download for the liked list as it was last observed; the label below
                // follows the resulting work.
                binding.buttonDownload.setOnClickListener { vm.downloadAllLiked() }
                vm.likedTracks.observe(viewLifecycleOwner) {
                    adapter.submitList(it)
                    showEmpty(it.isEmpty())
                }
                vm.likedDownloadWorks.observe(viewLifecycleOwner) { works ->
                    val running = works.any { it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED }
                    binding.buttonDownload.setText(if (running) R.string.main_downloading else R.string.main_download_all)
                }
            }
            DataType.ALBUM -> {
                binding.title.setText(R.string.main_liked_albums)
                val adapter = AlbumsAdapter { vm.albumClick(it) }
                binding.recycler.adapter = adapter
                vm.likedAlbums.observe(viewLifecycleOwner) {
                    adapter.submitList(it)
                    showEmpty(it.isEmpty())
                }
            }
            DataType.ARTIST -> {
                binding.title.setText(R.string.main_liked_artists)
                val adapter = ArtistsAdapter { vm.artistClick(it) }
                binding.recycler.adapter = adapter
                vm.likedArtists.observe(viewLifecycleOwner) {
                    adapter.submitList(it)
                    showEmpty(it.isEmpty())
                }
            }
        }
    }

    /**
     * A non-empty list passes null, which hides the message again.
     */
    private fun showEmpty(empty: Boolean) = showMessage(if (empty) getString(R.string.main_empty) else null)

    companion object {
        private const val ARG_TYPE = "ARG_TYPE"

        // Stores the type as a Serializable, which setupFragmentViews reads back and casts.
        fun newInstance(dataType: DataType) = MyMusicMoreFragment().apply { arguments = bundleOf(ARG_TYPE to dataType) }
    }
}
