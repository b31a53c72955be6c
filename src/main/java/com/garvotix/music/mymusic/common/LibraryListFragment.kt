package com.garvotix.music.mymusic.common

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvotix.music.app_entities.model.ActionType
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.databinding.FragmentLibraryListBinding
import com.garvotix.music.track.model.Track

/**
 * Base of the plain list screens (album, playlist, artist tracks / albums, my music): a title, a
 * row of buttons and one RecyclerView.
 */
abstract class LibraryListFragment : BindingFragment<FragmentLibraryListBinding>(FragmentLibraryListBinding::inflate) {

    override fun setupFragmentViews() {
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
    }

    /** Shows or hides the spinner. */
    protected fun showLoading(loading: Boolean) {
        binding.progress.isVisible = loading
    }

    /** Shows [text] (an error, an empty list) under the buttons; null hides it. */
    protected fun showMessage(text: String?) {
        binding.message.isVisible = text != null
        binding.message.text = text
    }
}

/** Routes a track-row tap to the matching handler. */
internal fun onTrackAction(
    track: Track,
    action: ActionType,
    play: (Track) -> Unit,
    download: (Track) -> Unit,
    menu: (Track) -> Unit,
    like: ((Track) -> Unit)? = null
) {
    when (action) {
        is ActionType.ItemClick -> play(track)
        is ActionType.DownloadClick -> download(track)
        is ActionType.MenuClick -> menu(track)
        is ActionType.LikeClick -> like?.invoke(track)
    }
}
