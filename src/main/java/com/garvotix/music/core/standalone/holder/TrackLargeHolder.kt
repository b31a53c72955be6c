/*
 * Renders one track row in a RecyclerView, sends item, download, menu and like clicks to
 * onItemAction, and keeps the row in step with the player and with download and connectivity
 * broadcasts. setTrack stores the track and redraws title, artists, like icon, cover and download
 * state. Subscriptions start when the view is attached and stop when it is detached, and they
 * start only if a track was already set at attach time. The layout methods setChartDesign,
 * hidePositionAndStatusTrack and setPositionTrack resize views and change their visibility in
 * place. After setChartDesign, download updates are no longer drawn by this holder.
 */
package com.garvotix.music.core.standalone.holder

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.garvotix.music.R
import com.garvotix.music.app_entities.model.ActionType
import com.garvotix.music.core.data.DownloadState
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.ResizeType
import com.garvotix.music.core.player.IPlayable
import com.garvotix.music.core.player.PlayerState
import com.garvotix.music.core.player.new_player.CurrentPlayableInfo
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.standalone.utils.enums.TypeDownload
import com.garvotix.music.core.standalone.utils.extension.getAttrColor
import com.garvotix.music.core.util.ConnectivityReceiver.Companion.ACTION_CONNECTED
import com.garvotix.music.core.util.ConnectivityReceiver.Companion.ACTION_DISCONNECTED
import com.garvotix.music.core.util.Dimens
import com.garvotix.music.core.util.DownloadIntentReceiveHelper
import com.garvotix.music.core.util.ImageManager
import com.garvotix.music.databinding.StandaloneItemTrackLargeBinding
import com.garvotix.music.track.model.Track
import com.facebook.drawee.generic.RoundingParams
import kotlinx.coroutines.Job
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Holds one track row; parentItemTrack switches between cover and album-position display,
 * isVisibleLike swaps the menu icon and button layout, and isVisibleDownload decides whether the
 * download button or the newDownloadContainer badge stays visible after each download update.
 */
class TrackLargeHolder(
    private val binding: StandaloneItemTrackLargeBinding,
    private val onItemAction: (Track, ActionType) -> Unit,
    private val parentItemTrack: ParentItemTrack? = null,
    private val isVisibleLike: Boolean = false,
    private val isVisibleDownload: Boolean = true
) : RecyclerView.ViewHolder(binding.root), KoinComponent {

    /**
     * Resolved lazily through Koin, so prefs is first read when setImage asks for the offline
     * flag.
     */
    private val prefs: Prefs by inject()
    private val localBroadcastManager: LocalBroadcastManager by inject()
    private val player: IPlayer by inject()

    /**
     * Computed once per holder and passed as both width and height to ImageManager.setImage, so
     * covers are requested as squares.
     */
    private val coverViewSize by lazy { ImageManager.getSmallCoverSize(itemView.context) }

    // The same LiveData instances are used for observing and removing observers
    private val playerStateLiveData by lazy { player.currentPlayerState().asLiveData() }
    private val currentPlayableLiveData by lazy { player.currentPlayable().asLiveData() }

    /**
     * Null until setTrack; every click handler and subscribe do nothing while it is null, and
     * updateDownloadState replaces it with a copy carrying the latest download flag.
     */
    private var track: Track? = null
    /**
     * When non-null, the row counts as playing only if the player's current list id equals it, so
     * the same track in another list is not highlighted.
     */
    private var parentId: Int? = null
    /**
     * Mirrors the last drawn download state and blocks download clicks while true.
     */
    private var isDownloaded = false
    /**
     * Set by setChartDesign and not cleared anywhere in this class; while true, updateDownload
     * returns before touching any view.
     */
    private var isChartDesign = false

    /**
     * Pixel sizes converted once from the holder's context and reused by the layout methods.
     */
    private val dp10 = Dimens.dpToPx(itemView.context, 10)
    private val dp16 = Dimens.dpToPx(itemView.context, 16)
    private val dp40 = Dimens.dpToPx(itemView.context, 40)
    private val dp62 = Dimens.dpToPx(itemView.context, 62)
    private val dp60 = Dimens.dpToPx(itemView.context, 60)
    private val dp20 = Dimens.dpToPx(itemView.context, 20)
    private val dp80 = Dimens.dpToPx(itemView.context, 80)


    /**
     * ALBUM makes rows show a track number instead of the cover when not playing, and coverAlbum
     * while playing.
     */
    enum class ParentItemTrack { ALBUM }

    /**
     * Ties observers and receivers to window attachment, so rows scrolled off screen stop reacting
     * to player and broadcast events.
     */
    private val onAttachStateChangeListener = object : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View) {
            subscribe()
        }

        override fun onViewDetachedFromWindow(v: View) {
            unsubscribe()
        }
    }

    init {
        itemView.addOnAttachStateChangeListener(onAttachStateChangeListener)
        itemView.setOnClickListener { track?.also { onItemAction(it, ActionType.ItemClick()) } }
        binding.download.setOnClickListener {
            // Once the row shows OFFLINE_READY, a tap on the download button sends nothing.
            if (!isDownloaded) {
                track?.also { onItemAction(it, ActionType.DownloadClick()) }
            }
        }
        binding.menu.setOnClickListener { track?.also { onItemAction(it, ActionType.MenuClick()) } }
        binding.like.setOnClickListener { track?.also { onItemAction(it, ActionType.LikeClick()) } }
        // With the like button shown, the menu uses the vertical icon, which matches the chart
        // layout.
        if (isVisibleLike) {
            binding.menu.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_menu_vertical))
        }
    }

    /**
     * Needs setTrack first, because downloadReceiver reads the track id; if the row is attached
     * before a track is set, nothing subscribes until the next attach.
     */
    fun subscribe() {
        if (track == null) return

        downloadReceiver.subscribe(localBroadcastManager)
        playerStateLiveData.observeForever(statePlayer)
        currentPlayableLiveData.observeForever(currentPlayable)

        val filter = IntentFilter()
        filter.addAction(
            ACTION_CONNECTED
        )
        filter.addAction(
            ACTION_DISCONNECTED
        )
        // Any connect or disconnect broadcast then goes to connectivityReceiver, which redraws the
        // row.
        localBroadcastManager.registerReceiver(connectivityReceiver, filter)
    }

    /**
     * Undoes subscribe by removing the same observers and receivers.
     */
    fun unsubscribe() {
        playerStateLiveData.removeObserver(statePlayer)
        currentPlayableLiveData.removeObserver(currentPlayable)
        downloadReceiver.unsubscribe(localBroadcastManager)
        localBroadcastManager.unregisterReceiver(connectivityReceiver)
    }

    /**
     * Does not subscribe by itself; player and broadcast updates reach the row only after an
     * attach that happens with a track set.
     */
    fun setTrack(track: Track, parentId: Int? = null) {
        this.track = track
        this.parentId = parentId
        updateData()
    }

    /**
     * Shows a 1-based album number, for example pos 0 shows "1"; the cover stays visible unless
     * the parent is ALBUM.
     */
    fun setPositionTrack(pos: Int) {
        binding.cover.isVisible = parentItemTrack != ParentItemTrack.ALBUM
        binding.positionLayout.isVisible = false
        binding.albumPositionTrack.isVisible = true
        binding.albumPositionTrack.text = (pos + 1).toString()
    }

    fun hidePositionTrack() {
        binding.positionLayout.isVisible = false
    }

    @SuppressLint("SetTextI18n")
    fun setChartDesign(trackPosition: Int, isRecentlyListened: Boolean = false) {
        isChartDesign = true
        binding.newDownloadContainer.isVisible = false
        binding.cover.layoutParams.width = dp40
        binding.cover.layoutParams.height = dp40
        binding.cover.hierarchy?.roundingParams = RoundingParams.fromCornersRadius(10F)
        binding.menu.layoutParams.width = dp62
        binding.menu.setPadding(dp16, binding.menu.paddingTop, dp20, binding.menu.paddingBottom)
        binding.clItem.layoutParams.height = dp60
        binding.llbuttons.orientation = LinearLayout.HORIZONTAL
        binding.like.isVisible = true
        binding.download.isVisible = false
        binding.downloadProgress.isVisible = false

        // Recently listened rows show no position number, and the row is shifted 15dp in from the
        // left.
        if (isRecentlyListened) {
            binding.positionLayout.isVisible = false
            binding.clItem.setPadding(Dimens.dpToPx(itemView.context, 15), 0, 0, 0)
        } else {
            binding.chartPositionTrack.text = (trackPosition + 1).toString()
            binding.chartPositionTrack.isVisible = true
            binding.positionLayout.isVisible = true
        }
        binding.menu.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_menu_vertical))
        // Reads the current track, so the status icon only shows if setTrack ran first. The badge
        // is chosen in order: top first, then new, then movement +1 (up) or -1 (down); any other
        // case hides it.
        when {
            track?.isTop == true -> binding.showStatusIcon(R.drawable.ic_track_best)
            track?.isNew == true -> binding.showStatusIcon(R.drawable.ic_track_new)
            track?.movement == 1 -> binding.showStatusIcon(R.drawable.ic_track_up)
            track?.movement == -1 -> binding.showStatusIcon(R.drawable.ic_track_down)
            else -> binding.statusIcon.isVisible = false
        }
    }

    /**
     * Restores the regular 80dp row: square corners, no padding, and like and download visibility
     * taken from the constructor flags.
     */
    fun hidePositionAndStatusTrack() {
        binding.positionLayout.isVisible = false
        // Set to vertical first, then switched to horizontal only when the like button is shown.
        binding.llbuttons.orientation = LinearLayout.VERTICAL
        binding.cover.hierarchy?.roundingParams = RoundingParams.fromCornersRadius(0F)
        binding.clItem.setPadding(0, 0, 0, 0)
        binding.like.isVisible = isVisibleLike
        binding.download.isVisible = isVisibleDownload
        if (isVisibleLike) {
            binding.llbuttons.orientation = LinearLayout.HORIZONTAL
            binding.cover.layoutParams.width = dp60
            binding.cover.layoutParams.height = dp60
            binding.menu.layoutParams.width = dp62
            binding.menu.setPadding(dp16, binding.menu.paddingTop, dp20, binding.menu.paddingBottom)
        } else {
            binding.newDownloadContainer.isVisible = false
            binding.cover.layoutParams.width = dp60
            binding.cover.layoutParams.height = dp60

            binding.download.layoutParams.width = dp60
            binding.download.layoutParams.height = dp40
            binding.download.setPadding(
                binding.download.paddingLeft,
                dp10,
                binding.download.paddingRight,
                dp10
            )

            binding.downloadProgress.layoutParams.width = dp60
            binding.downloadProgress.layoutParams.height = dp40
            binding.downloadProgress.setPadding(
                binding.downloadProgress.paddingLeft,
                dp10,
                0,
                dp10
            )

            binding.menu.layoutParams.width = dp60
            binding.menu.layoutParams.height = dp40
            binding.menu.setPadding(
                binding.menu.paddingLeft,
                dp10,
                binding.menu.paddingRight,
                dp10
            )
        }
        binding.clItem.layoutParams.height = dp80
    }

    /**
     * Takes dp and converts it to pixels; only the left padding is set, and the other three sides
     * are reset to 0.
     */
    fun setPadding(leftDp: Int) {
        binding.clItem.setPadding(Dimens.dpToPx(itemView.context, leftDp), 0, 0, 0)
    }

    /**
     * Loads the drawable through AppCompatResources and makes the status badge visible.
     */
    private fun StandaloneItemTrackLargeBinding.showStatusIcon(@DrawableRes resId: Int) {
        statusIcon.setImageDrawable(
            AppCompatResources.getDrawable(root.context, resId)
        )
        statusIcon.isVisible = true
    }

    /**
     * Does nothing without a track; otherwise redraws every data-driven part of the row.
     */
    private fun updateData() {
        track ?: return
        binding.run {
            title.text = track?.name
            artist.text = track?.artists?.joinToString(", ") { it.name }
            // A null like flag is drawn as not liked.
            updateLike(track?.isLiked ?: false)
            setImage()
            // Passes the track's own flag back through updateDownloadState, which also rewrites
            // the stored track copy.
            updateDownloadState(track?.isDownloaded == true)
        }
    }

    /**
     * Loads the cover with a stub placeholder. The offline flag is read from prefs on every call,
     * so a redraw after a connectivity change can load differently.
     */
    private fun setImage(): Job = ImageManager.setImage(
        track?.cover,
        binding.cover,
        coverViewSize,
        coverViewSize,
        ResizeType.resize,
        R.drawable.stub_track_cover,
        isBlur = false,
        isCrop = false,
        isOfflineTrack = prefs.isOffline()
    )

    /**
     * Fires on player state changes and pairs the new state with the player's current playable,
     * read at that moment.
     */
    private val statePlayer = Observer<PlayerState> { playerState ->
        updateIsPlaying(player.currentPlayable().value?.playable, playerState)
    }

    /**
     * Null playable info is ignored, leaving the row as last drawn.
     */
    private val currentPlayable = Observer<CurrentPlayableInfo?> { playableState ->
        playableState?.also { info ->
            updateIsPlaying(info.playable, player.currentPlayerState().value)
        }
    }

    /**
     * A row is current when its track id equals the playing item's id and either no parentId was
     * given or it equals the player's current list id; for example, parentId 7 matches list id 7
     * but not 9.
     */
    private fun updateIsPlaying(
        currentIPlayable: IPlayable? = null,
        currentState: PlayerState? = null
    ) {
        binding.run {
            if (track?.id == currentIPlayable?.id && (parentId == null || parentId == player.currentPlayableListInfo().value?.id)) {
                clItem.setBackgroundColor(getAttrColor(itemView.context, R.attr.standalone_color_bg_secondary))
                playingProgress.visibility = View.VISIBLE

                // PLAYING shows the wave animation and PAUSED, IDLE or LOADING show the pause
                // icon. Any other state leaves the icons as they were and only applies the
                // highlight.
                when (currentState) {
                    PlayerState.PLAYING -> {
                        // Album rows show coverAlbum over the hidden track number while playing;
                        // other rows hide coverAlbum and keep their cover.
                        if (parentItemTrack == ParentItemTrack.ALBUM) {
                            coverAlbum.visibility = View.VISIBLE
                            lawWavePlaying.visibility = View.VISIBLE
                            ivWavePause.visibility = View.INVISIBLE
                            albumPositionTrack.visibility = View.GONE
                        } else {
                            coverAlbum.visibility = View.GONE
                            lawWavePlaying.visibility = View.VISIBLE
                            ivWavePause.visibility = View.INVISIBLE
                            albumPositionTrack.visibility = View.GONE
                        }
                    }

                    PlayerState.PAUSED, PlayerState.IDLE, PlayerState.LOADING -> {
                        lawWavePlaying.visibility = View.INVISIBLE
                        ivWavePause.visibility = View.VISIBLE
                        albumPositionTrack.visibility = View.GONE
                    }

                    else -> {}
                }
            } else {
                // A row that is not current drops its highlight and its playing icons, and goes
                // back to a track number (album) or its cover (others).
                clItem.setBackgroundColor(Color.TRANSPARENT)
                playingProgress.visibility = View.INVISIBLE
                lawWavePlaying.visibility = View.INVISIBLE
                ivWavePause.visibility = View.INVISIBLE
                if (parentItemTrack == ParentItemTrack.ALBUM) {
                    albumPositionTrack.visibility = View.VISIBLE
                    cover.visibility = View.GONE
                    coverAlbum.visibility = View.VISIBLE
                } else {
                    cover.visibility = View.VISIBLE
                    coverAlbum.visibility = View.GONE
                    albumPositionTrack.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Maps the flag to OFFLINE_READY or ONLINE_ONLY and keeps the stored track in step, so later
     * redraws use the same value.
     */
    fun updateDownloadState(isDownload: Boolean) {
        track = track?.copy(isDownloaded = isDownload)
        updateDownload(if (track?.isDownloaded == true) DownloadState.OFFLINE_READY else DownloadState.ONLINE_ONLY)
    }

    fun updateLike(isLike: Boolean) {
        binding.run {
            if (!isLike) {
                like.setImageResource(R.drawable.ic_like_empty_white_24dp)
            } else {
                like.setImageResource(R.drawable.ic_like_full_24dp)
            }
        }
    }

    /**
     * Listens for track-type download broadcasts for the current track id; the id is read through
     * track!!, which subscribe guarantees is set before registering.
     */
    private val downloadReceiver = object : DownloadIntentReceiveHelper(TypeDownload.TRACK.type) {

        override fun getContentId() = track!!.id

        override fun updateState(state: DownloadState, progress: Int) {
            // Progress updates are drawn only above PROGRESS_MIN_VALUE, while REMOVING and CANCEL
            // always pass; for example, OFFLINE_LOADING at 0 is dropped and at 35 it is drawn.
            if (progress > PROGRESS_MIN_VALUE || state == DownloadState.REMOVING || state == DownloadState.CANCEL) {
                updateDownload(state, progress)
            }
        }
    }

    private fun updateDownload(downloadState: DownloadState, progress: Int? = null) {
        // Chart rows keep their download views hidden, so download state changes are ignored.
        if (isChartDesign) return
        when (downloadState) {
            DownloadState.UNDEFINED, DownloadState.ONLINE_ONLY -> {
                binding.run {
                    download.setImageResource(R.drawable.ic_download_20dp)
                    download.visibility = View.VISIBLE
                    downloadProgress.visibility = View.GONE
                    isDownloaded = false
                    newDownloadContainer.visibility = View.GONE
                }
            }

            DownloadState.OFFLINE_LOADING -> {
                binding.run {
                    newDownloadContainer.visibility = View.VISIBLE
                    icDownloadSucces.visibility = View.GONE
                    newDownloadProgress.visibility = View.VISIBLE
                    downloadProgress.visibility = View.VISIBLE
                    download.visibility = View.GONE
                    // Missing progress is drawn as 0.
                    downloadProgress.progress = progress ?: 0
                    isDownloaded = false
                }
            }

            DownloadState.OFFLINE_READY -> {
                binding.run {
                    newDownloadContainer.visibility = View.VISIBLE
                    newDownloadProgress.visibility = View.GONE
                    icDownloadSucces.visibility = View.VISIBLE
                    downloadProgress.visibility = View.GONE
                    download.visibility = View.VISIBLE
                    download.setImageResource(R.drawable.ic_downloaded_20dp)
                    isDownloaded = true
                }
            }

            DownloadState.REMOVING, DownloadState.CANCEL -> {
                binding.run {
                    newDownloadContainer.visibility = View.GONE
                    newDownloadProgress.visibility = View.GONE
                    download.setImageResource(R.drawable.ic_download_20dp)
                    downloadProgress.visibility = View.GONE
                    download.visibility = View.VISIBLE
                    isDownloaded = false
                }
            }

            else -> {}
        }

        // Runs after every state: with download hidden, the button and spinner are forced off and
        // only newDownloadContainer can remain. With download shown, that badge container is
        // always hidden.
        binding.apply {
            if (!isVisibleDownload) {
                download.visibility = View.GONE
                downloadProgress.visibility = View.GONE
            } else {
                newDownloadContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Any connectivity change redraws the row, letting setImage retry with isOfflineTrack following
     * the current offline flag.
     */
    private val connectivityReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            updateData()
        }
    }

    companion object {
        /**
         * Exclusive lower bound: progress must be greater than this value to be drawn.
         */
        private const val PROGRESS_MIN_VALUE = 0
    }
}
