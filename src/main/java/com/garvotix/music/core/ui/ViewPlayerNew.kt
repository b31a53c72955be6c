/*
 * Implements the app's player as a MotionLayout that moves between three constraint states: a
 * compact bar (small), the full player (large_base) and a queue view (tracklist). On attach it
 * observes the injected IPlayer's LiveData for the current item, list, list type, state, progress,
 * shuffle and repeat, and redraws buttons, texts, covers, a cover carousel and a queue
 * RecyclerView from them; on detach it removes those observers. User actions go back as calls on
 * the player or through nullable callback properties that the host assigns. Touches are routed by
 * onInterceptTouchEvent, several touch listeners and a transition listener that adjusts alpha,
 * blur, bar colours and broadcasts as states change. The list type picks one of three layouts
 * (track, RADIO, STINGRAY), applied partly by editing the large_base constraint set.
 */
package com.garvotix.music.core.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.updatePadding
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.C
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.garvotix.music.R
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.app_entities.model.Station
import com.garvotix.music.app_entities.model.StingrayChannel
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.adapter.PlayerTracklistAdapter
import com.garvotix.music.core.adapter.SelectArtistAdapter
import com.garvotix.music.core.analytics.Analytics
import com.garvotix.music.core.analytics.PerformanceMeasurer
import com.garvotix.music.core.data.DownloadState
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.ResizeType
import com.garvotix.music.core.holder.PlayerTracklistHolder
import com.garvotix.music.core.player.IPlayable
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerProgress
import com.garvotix.music.core.player.PlayerRepeat
import com.garvotix.music.core.player.PlayerShuffle
import com.garvotix.music.core.player.PlayerState
import com.garvotix.music.core.player.new_player.CurrentPlayableInfo
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.player.new_player.adapter.ImageAdapter
import com.garvotix.music.core.standalone.utils.enums.TypeDownload
import com.garvotix.music.core.standalone.utils.extension.animateClick
import com.garvotix.music.core.standalone.utils.extension.animateVisibilityFromBottom
import com.garvotix.music.core.standalone.utils.extension.getDimenInPx
import com.garvotix.music.core.util.Dimens
import com.garvotix.music.core.util.DownloadIntentReceiveHelper
import com.garvotix.music.core.util.ImageManager
import com.garvotix.music.core.util.Locale
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.NetworkUtils
import com.garvotix.music.core.util.ViewUtils
import com.garvotix.music.databinding.DialogSelectArtistBinding
import com.garvotix.music.databinding.ViewPlayerNewBinding
import com.garvotix.music.track.model.Track
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.skydoves.balloon.showAlignTop

import kotlinx.coroutines.Job

import kotlin.math.abs

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import pro.userx.UserX

/**
 * Implements PlayerTracklistHolder.DragListener so queue rows can start a drag through
 * onDragStarted; KoinComponent supplies the by-inject fields below.
 */
class ViewPlayerNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr), KoinComponent, PlayerTracklistHolder.DragListener {

    /**
     * Inflating with attachToParent = true adds the layout's views under this view, so every
     * binding reference below points at a child created here during construction.
     */
    private val binding =
        ViewPlayerNewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Carries the ACTION_TRANSITION_* broadcasts and is the manager the download receiver
     * subscribes to in onAttachedToWindow.
     */
    private val bm: LocalBroadcastManager by inject()
    private val nav: Navigation by inject()
    private val prefs: Prefs by inject()
    /**
     * Internal rather than private, so other code in the module can reach the same player instance
     * this view drives.
     */
    internal val player: IPlayer by inject()
    /**
     * Pixel size used for the small cover image, for the cover URL request and for the
     * dominant-colour lookup; computed on first use.
     */
    private val playableMinCoverSize by lazy {
        playableMinCoverSizeOf(context = context)
    }
    /**
     * Width of the large cover in pixels, the main input to the carousel page translation in init
     * and in setLargeSlider.
     */
    private val largeCoverSize by lazy {
        largeCoverSizeOf(context = context)
    }

    /**
     * Last playable delivered by currentPlayableInfoObserver; read by the download receiver, the
     * artist tap, the artist dialog, updateDownload and the transition listener. getLyricsIfNeed
     * reads the player directly instead.
     */
    private var currentPlayable: IPlayable? = null
    private val networkUtils: NetworkUtils by inject()
    /**
     * Created lazily, so it is only built the first time large_base completes while the list type
     * is STINGRAY.
     */
    private val onBoardingBalloon by lazy { createOnBoardingBalloon(context) }

    // Kept so that the same LiveData instances are observed and later unobserved
    private val currentPlayableLiveData by lazy { player.currentPlayable().asLiveData() }
    private val playerStateLiveData by lazy { player.currentPlayerState().asLiveData() }
    private val currentPlayableListInfoLiveData by lazy { player.currentPlayableListInfo().asLiveData() }

    /**
     * Radio lists get no swipe-to-remove: the swipe helper is detached from the queue view, and
     * any other list type reattaches it. A null list is ignored and leaves both adapters
     * unchanged.
     */
    private val currentPlayableListObserver = Observer<List<IPlayable>?> { list ->
        list?.let {
            // The type is read from the player at this moment, not from currentListInfoObserver,
            // so it reflects whatever list info the player holds when the new list arrives.
            val listInfo = player.currentPlayableListInfo().value
            if (listInfo?.type == ListInfo.Type.RADIO) {
                swipeItemTouchHelper.attachToRecyclerView(null)
            } else {
                swipeItemTouchHelper.attachToRecyclerView(binding.tracklistRecycler)
            }
            // Both adapters receive the same list, so a carousel page index and a queue row index
            // refer to the same item; the carousel page callback and currentPosition depend on
            // that.
            imagesAdapter.submitList(list)
            tracklistAdapter.submitList(list)
        }
    }

    /**
     * Stores the item, redraws its texts and cover, then records its index. A null info leaves
     * everything as it was.
     */
    private val currentPlayableInfoObserver = Observer<CurrentPlayableInfo?> { info ->
        info?.let {
            currentPlayable = info.playable
            updateCurrentInfo(info.playable)
            currentPosition = info.position
            // The carousel moves half a second later; the lambda reads currentPosition when it
            // runs, so if several items arrive quickly the last index wins. Because releasedByUser
            // is false for this programmatic change, the page callback does not call forward or
            // back.
            postDelayed({
                binding.playerLargeCarousel.setCurrentItem(currentPosition)
            }, 500)
        }
    }

    private val playerStateObserver = Observer<PlayerState> { playerState ->
        setIsPlaying(playerState)
    }

    /**
     * Repeat mode arrives as an Int and is mapped through PlayerRepeat.fromInt before drawing.
     */
    private val repeatModeObserver = Observer<Int> { repeatMode ->
        setRepeatMode(PlayerRepeat.fromInt(repeatMode))
    }

    private val playerProgressObserver = Observer<PlayerProgress> { progress ->
        setProgress(progress)
    }

    private val playerShuffleObserver = Observer<PlayerShuffle> { shuffleMode ->
        setShuffleMode(shuffleMode)
    }

    /**
     * Any type other than RADIO and STINGRAY, including a null list info, selects the track
     * layout.
     */
    private val currentListInfoObserver = Observer<ListInfo?> { listInfo ->
        when (listInfo?.type) {
            ListInfo.Type.RADIO -> {
                setupStationMode()
            }

            ListInfo.Type.STINGRAY -> {
                setupStingrayMode()
            }

            else -> {
                setupTrackMode(listInfo)
            }
        }
    }

    /**
     * Feeds the large cover carousel; filled by currentPlayableListObserver.
     */
    private val imagesAdapter = ImageAdapter()

    /**
     * Passes this view as the DragListener so a row can ask for a drag; the trailing lambda does
     * nothing. Stable ids are switched on in init, and onDragStarted and the swipe handler find
     * rows by item id.
     */
    private var tracklistAdapter = PlayerTracklistAdapter(this) { }

    /**
     * Updated by updateDownload even for stations; the large download button ignores clicks while
     * it is OFFLINE_READY.
     */
    private var currentDownloadState: DownloadState = DownloadState.UNDEFINED
    /**
     * Listens for track download updates; for anything that is not a Track it reports content id
     * 0. Subscribed and unsubscribed with attach and detach.
     */
    private val downloadReceiver = object : DownloadIntentReceiveHelper(TypeDownload.TRACK.type) {
        override fun getContentId(): Int {
            return (currentPlayable as? Track)?.id ?: 0
        }

        override fun updateState(state: DownloadState, progress: Int) {
            updateDownload(state, progress)
        }
    }

    /**
     * Vertical drag reordering of the queue, with swiping off and long-press start on, plus manual
     * starts from onDragStarted. A move goes to the player, whose new list then reaches the
     * adapter through currentPlayableListObserver.
     */
    private val dragItemTouchHelper =
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            0
        ) {
            // Hold the previous onMove pair so a second identical report can be recognised; both
            // are cleared once a move is sent.
            var oldPosition: Int? = null
            var newPosition: Int? = null

            override fun onMove(
                recyclerView: RecyclerView,
                dragged: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // The move is applied only when the same swap is reported twice in a row.
                if (oldPosition != null && oldPosition == dragged.bindingAdapterPosition &&
                    newPosition != null && newPosition == target.bindingAdapterPosition
                ) {
                    player.moveMediaItem(
                        dragged.bindingAdapterPosition,
                        target.bindingAdapterPosition
                    )

                    oldPosition = null
                    newPosition = null

                    return true
                }

                // The first report of a pair is only remembered. E.g. dragging row 2 onto 3 sends
                // moveMediaItem(2, 3) on the second report of 2→3; a report of 2→4 in between
                // replaces the stored pair instead.
                oldPosition = dragged.bindingAdapterPosition
                newPosition = target.bindingAdapterPosition

                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // no-op
            }

            override fun isItemViewSwipeEnabled() = false

            override fun isLongPressDragEnabled() = true
        })

    /**
     * Left swipe removes an item from the player's queue; dragging is not handled by this helper,
     * and currentPlayableListObserver attaches or detaches it per list type.
     */
    private val swipeItemTouchHelper =
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            0,
            ItemTouchHelper.LEFT
        ) {

            // Reused across frames; colour, size and shader are reassigned on every onChildDraw
            // call.
            private val textPaint = Paint()
            private val rectPaint = Paint()

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return true
            }

            // Removal uses the holder's stable item id, not its position; the updated list then
            // comes back through the player's LiveData.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                if (viewHolder is PlayerTracklistHolder) {
                    val itemId = viewHolder.itemId
                    player.removeMediaItem(itemId)
                }
            }

            // Swiping is refused while the player's list has one item or none, so the last queue
            // entry cannot be swiped away.
            override fun isItemViewSwipeEnabled(): Boolean {
                val currentList =
                    player.currentPlayableList().value.orEmpty()
                return currentList.size > 1
            }

            // Draws the removal hint in the strip uncovered as the row slides left. dX is negative
            // for a left swipe, so dX plus the row width is the row's current right edge.
            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                textPaint.color = Color.WHITE
                textPaint.textSize = 30f

                // The width read here is this player view's width, not the row's: the gradient
                // runs from black at dX + width to transparent one view width further right.
                rectPaint.shader = LinearGradient(
                    dX + width,
                    viewHolder.itemView.y,
                    dX + width * 2,
                    viewHolder.itemView.y,
                    Color.BLACK,
                    Color.TRANSPARENT,
                    Shader.TileMode.CLAMP
                )

                // Get RecyclerView item from the ViewHolder
                val itemView = viewHolder.itemView
                // Fades the row as it moves: on a 1080 px row swiped 270 px, alpha is 1 - 270 /
                // 1080 = 0.75; at a full-width swipe it reaches 0.
                val alpha = 1.0f - abs(dX) / itemView.width.toFloat()
                viewHolder.itemView.alpha = alpha

                viewHolder.itemView.translationX = dX

                // x is the left edge of the uncovered strip and y the row's vertical middle, used
                // as the text baseline.
                val x = dX + itemView.width.toFloat()
                val y = viewHolder.itemView.y + viewHolder.itemView.height / 2

                c.drawRect(
                    x, viewHolder.itemView.y, x + itemView.width.toFloat(),
                    viewHolder.itemView.y + viewHolder.itemView.height, rectPaint
                )

                // The hint starts 50 px inside the strip, in white at 30 px.
                c.drawText(
                    context.getString(R.string.player_remove_from_queue),
                    x + 50,
                    y,
                    textPaint
                )

                // The default drawing still runs after the manual translation and alpha are set.
                super.onChildDraw(
                    c,
                    recyclerView,
                    viewHolder,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )
            }

        })

    /**
     * Wires every click and touch handler, the transition listener, the carousel and the queue
     * view during construction. Handlers that use fields declared later in the class only run
     * after construction has finished.
     */
    init {
        // Set before the adapter is used, since rows are looked up by stable item id in
        // onDragStarted and removed by item id on swipe.
        tracklistAdapter.setHasStableIds(true)
        // The seekbar drawable follows the saved theme as read here, once, at construction.
        if (!prefs.isDarkTheme()) {
            binding.playerLargeSeekbar.progressDrawable = ResourcesCompat.getDrawable(
                context.resources, R.drawable.player_seekbar_light, null
            )
        } else {
            binding.playerLargeSeekbar.progressDrawable = ResourcesCompat.getDrawable(
                context.resources, R.drawable.player_seekbar_dark, null
            )
        }
        binding.playerSmallProgress.progressDrawable = ResourcesCompat.getDrawable(
            context.resources, R.drawable.player_small_progress_color_accent, null
        )
        // Raises the small progress ring and the up/down toggle above overlapping siblings so they
        // draw on top.
        binding.playerSmallProgress.bringToFront()
        binding.playerUpDown.bringToFront()
        // The small play button only acts while fully opaque; playOrPause gets true from the small
        // player controls and false from the large ones.
        binding.playerSmallPlay.setOnClickListener { view ->
            if (binding.playerSmallPlay.alpha == 1f) {
                player.playOrPause(true)
                view.animateClick()
            }
        }
        // Large controls only respond once the layout has settled in large_base.
        binding.playerLargePlay.setOnClickListener { view ->
            if (binding.motionLayout.currentState == R.id.large_base) {
                player.playOrPause(false)
                view.animateClick()
            }
        }
        // Tapping the small loading ring also toggles playback, with the same opacity check as the
        // small play button.
        binding.playerSmallProgressbar.setOnClickListener {
            if (binding.playerSmallPlay.alpha == 1f) {
                player.playOrPause(true)
            }
        }
        binding.playerLargeProgressbar.setOnClickListener {
            player.playOrPause(false)
        }
        binding.playerLargeBack.setOnClickListener { view ->
            player.back()
            view.animateClick()
        }
        binding.playerLargeForward.setOnClickListener { view ->
            player.forward()
            view.animateClick()
        }
        binding.playerLargeLike.setOnClickListener { view ->
            likeClicked?.invoke()
            view.animateClick()
        }
        binding.playerSmallLike.setOnClickListener { view ->
            likeClicked?.invoke()
            view.animateClick()
        }
        // Clicks are ignored once the track is downloaded; otherwise the host's downloadClicked
        // callback decides what to do.
        binding.playerLargeDownload.setOnClickListener { view ->
            if (currentDownloadState != DownloadState.OFFLINE_READY) {
                downloadClicked?.invoke()
                view.animateClick()
            }
        }
        binding.playerLargeBtnTracklistRepeat.setOnClickListener { view ->
            player.setNextRepeatMode()
            view.animateClick()
        }
        binding.playerLargeBtnTracklistShuffle.setOnClickListener { view ->
            player.setShuffleMode()
            view.animateClick()
        }
        // The menu callback fires only in large_base.
        binding.playerLargeBtnMenu.setOnClickListener {
            if (binding.motionLayout.currentState == R.id.large_base) menuClicked?.invoke()
        }
        // Returning true consumes the touch so the seekbar never sees it: that happens
        // mid-transition (progress strictly between 0 and 1) or in any state but large_base.
        // Seeking therefore works only in a settled full player.
        binding.playerLargeSeekbar.setOnTouchListener { _, _ ->
            return@setOnTouchListener !(binding.motionLayout.progress == 0f || binding.motionLayout.progress == 1f)
                    || binding.motionLayout.currentState != R.id.large_base
        }
        binding.playerLargeSeekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // Seeks once, when the finger lifts, passing the bar's raw value; setProgress fills
            // the same bar with a 0–100 percentage of the duration.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                player.setProgress(seekBar.progress)
            }
        })
        // Toggles between small and large_base; in any other state the tap does nothing.
        binding.playerUpDown.setOnClickListener {
            when (binding.motionLayout.currentState) {
                R.id.large_base -> {
                    collapse()
                    Analytics.Player.playerMinimizedButton()
                }

                R.id.small -> {
                    toLarge()
                }
            }
        }
        // Keeps the surrounding views in step with the MotionLayout: alpha and blur at the start,
        // navigation hiding and the queue icon during, and per-state setup at the end.
        binding.motionLayout.setTransitionListener(object : TransitionListener {
            override fun onTransitionStarted(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int
            ) {
                // Sent on every transition start; other components can listen through the same
                // LocalBroadcastManager.
                bm.sendBroadcast(Intent(ACTION_TRANSITION_STARTED))
                // Opening from small starts with the compact bar colours; the cover colour is
                // applied when large_base completes.
                if (endId == R.id.large_base && startId == R.id.small) {
                    setBarColors(context, true, null)
                }
                // The large container is transparent while resting in small (see
                // onVisibilityChanged and the small completion); making it opaque in the small
                // constraint set and on the view lets it show during any transition.
                binding.motionLayout.getConstraintSet(R.id.small)
                    .setAlpha(R.id.player_large_container, 1f)
                binding.playerLargeContainer.alpha = 1f
                binding.playerLargeCarouselOverlay.alpha = 1f

                // Both blur views are hidden while moving; each completion branch turns on the one
                // its state needs.
                binding.rbvBlur.visibility = View.GONE
                binding.rbvBlurTracklist.visibility = View.GONE
            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
                // The callback gets how far the full player is shown: opening at progress 0.3
                // sends 0.3, closing at progress 0.3 sends 0.7. Transitions to or from tracklist
                // do not call it.
                if (startId == R.id.small && endId == R.id.large_base) {
                    hideNavigationCallback?.invoke(progress)
                } else if (endId == R.id.small && startId == R.id.large_base) {
                    hideNavigationCallback?.invoke(1 - progress)
                }

                // Chosen on every frame: the queue button shows the cross only past halfway from
                // large_base to tracklist, otherwise the list icon.
                var playerImage = R.drawable.ic_tracklist_24dp

                if (
                    startId == R.id.large_base &&
                    endId == R.id.tracklist &&
                    progress > 0.5f
                ) {
                    playerImage = R.drawable.ic_cross_white
                }

                // For a Station the heading reads all_radio_station past halfway into the queue
                // and radio otherwise; for other playables the heading is left alone.
                if (
                    startId == R.id.large_base &&
                    endId == R.id.tracklist &&
                    progress > 0.5f &&
                    currentPlayable is Station
                ) {
                    binding.playerLargePlaylistname.text =
                        context.getString(R.string.all_radio_station)
                } else if (currentPlayable is Station) {
                    binding.playerLargePlaylistname.text =
                        context.getString(R.string.radio)
                }

                // The drawable is looked up and set again on every progress change.
                binding.playerLargeBtnToTracklist.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources, playerImage, context.theme
                    )
                )
            }

            override fun onTransitionCompleted(layout: MotionLayout?, stateId: Int) {
                when (stateId) {
                    // Fully collapsed: the navigation callback gets 0, the host is notified, the
                    // completion broadcast goes out, compact colours and blur return, and the
                    // large container is hidden again.
                    R.id.small -> {
                        hideNavigationCallback?.invoke(0f)
                        playerMinified?.invoke()
                        bm.sendBroadcast(Intent(ACTION_TRANSITION_COMPLETED))
                        binding.playerSmallPlay.bringToFront()
                        binding.playerSmallCover.visibility = View.VISIBLE
                        setBarColors(context, true, null)
                        binding.rbvBlur.visibility = View.VISIBLE
                        // Alpha returns to 0 so the large container does not show through the
                        // compact bar while at rest.
                        binding.playerLargeContainer.alpha = 0f
                        binding.playerLargeCarouselOverlay.alpha = 0f
                    }

                    // Fully expanded: the navigation callback gets 1, title alignment follows the
                    // list type, and the bars take the current cover's dark dominant colour.
                    R.id.large_base -> {
                        hideNavigationCallback?.invoke(1f)
                        // The onboarding balloon is shown above the forward button each time
                        // large_base completes with a STINGRAY list.
                        when (player.currentPlayableListInfo().value?.type) {
                            ListInfo.Type.STINGRAY -> {
                                binding.playerLargeForward.showAlignTop(onBoardingBalloon)
                                changeAlignGravityTitle(true)
                            }

                            ListInfo.Type.RADIO -> changeAlignGravityTitle(true)
                            else -> changeAlignGravityTitle(false)
                        }
                        binding.playerLargeBtnToTracklist.bringToFront()
                        UserX.addScreenName(this@ViewPlayerNew, "ViewPlayer.largePlayer")
                        Analytics.Player.playerOpened()
                        // With no current playable the colour is null and setBarColors leaves the
                        // bars unchanged.
                        setBarColors(context, false, currentPlayable?.darkDominantCoverColor)
                        binding.rbvBlur.visibility = View.GONE

                        // Lyrics are requested on each arrival here, since getLyricsIfNeed only
                        // fires in large_base.
                        getLyricsIfNeed()
                        binding.playerLargeContainer.alpha = 1f
                        binding.playerLargeCarouselOverlay.alpha = 1f
                    }

                    // Logs the queue opening with the current repeat and shuffle values, then
                    // scrolls the queue to the playing item.
                    R.id.tracklist -> {
                        com.garvotix.music.analytics.Analytics.logEventToFirebase(
                            FirebaseAnalyticEvent.PLAYER_QUEUE_OPENED, bundleOf(
                                AnalyticsProperty.REPEAT_STATE.type to player.repeatMode.value,
                                AnalyticsProperty.SHUFFLE_STATE.type to player.shuffledMode.value
                            )
                        )

                        binding.playerLargeBtnToTracklist.bringToFront()
                        binding.playerLargePlaylistname.bringToFront()

                        // Posting waits until the recycler's pending layout has run; the target is
                        // the playing index from the player, or 0 when there is none.
                        binding.tracklistRecycler.post {
                            val currentPlayingTrackIndex =
                                player.currentPlayable().value?.position ?: 0
                            smoothScroller.targetPosition = currentPlayingTrackIndex
                            binding.tracklistRecycler.layoutManager?.startSmoothScroll(smoothScroller)
                        }
                        binding.rbvBlur.visibility = View.GONE
                        binding.rbvBlurTracklist.visibility = View.VISIBLE
                    }
                }
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {
            }
        })

        // Registers a callback on ActivityMain that drives the download-all control's displayed
        // state.
        ActivityMain.setUpdateDownloadStatePlayer { state ->
            binding.tracklistDownloadAll.setState(state)
        }

        // The analytics call depends on the starting state; toTracklist itself toggles between
        // tracklist and large_base.
        binding.playerLargeBtnToTracklist.setOnClickListener {
            if (binding.motionLayout.currentState == R.id.large_base) {
                Analytics.Player.playerQueueOpenButton()
            } else if (binding.motionLayout.currentState == R.id.tracklist) {
                Analytics.Player.playerQueueMinimizeButton()
            }
            toTracklist()
        }
        // Sets up the cover carousel: one page kept on each side, neighbours drawn outside the
        // padding, and a transformer that pulls side pages in and shrinks them.
        binding.playerLargeCarousel.apply {
            adapter = imagesAdapter
            clipToPadding = false
            offscreenPageLimit = 1
            // Screen width in pixels, read from the hosting activity's display; the context must
            // be an AppCompatActivity or this cast throws.
            val metrics = DisplayMetrics()
            (context as AppCompatActivity).windowManager.defaultDisplay.getMetrics(metrics)

            val screenWidthPixels = metrics.widthPixels
            val coverWidth = this@ViewPlayerNew.getDimenInPx(R.dimen._20sdp)

            // Neighbouring pages are shifted towards the centre and scaled down in proportion to their offset
            val initialElementTranslation =
                -(
                        screenWidthPixels - largeCoverSize + largeCoverSize * 0.2f / 2 - coverWidth / 2
                        )

            // Example: screen 1080 px, largeCoverSize 800, coverWidth 40 gives -(1080 - 800 + 80 -
            // 20) = -340, so a page at offset 1 moves 340 px left and scales to 0.8, and one at
            // offset 0.5 moves 170 px and scales to 0.9. setLargeSlider later replaces this
            // transformer.
            val primaryPageTransformer = ViewPager2.PageTransformer { page, pageOffset ->
                page.translationX = initialElementTranslation * pageOffset
                page.scaleY = 1f - 0.2f * abs(pageOffset)
                page.scaleX = 1f - 0.2f * abs(pageOffset)
            }

            binding.playerLargeCarousel.setPageTransformer(primaryPageTransformer)

            // Set once the user releases the carousel, consumed by the next page selection
            var releasedByUser = false
            // The carousel's first child is the RecyclerView inside ViewPager2; the listener only
            // marks a finger lift and returns false so scrolling proceeds.
            binding.playerLargeCarousel.getChildAt(0).setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    releasedByUser = true
                }
                return@setOnTouchListener false
            }

            binding.playerLargeCarousel.registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    // Only a selection that follows a finger lift moves playback: a higher index
                    // than currentPosition calls forward, a lower one back, the same index
                    // nothing. The flag is cleared first so later programmatic selections are
                    // ignored.
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        if (releasedByUser) {
                            releasedByUser = false
                            if (position > currentPosition) {
                                player.forward()
                            } else if (position < currentPosition) {
                                player.back()
                            }
                        }
                    }
                }
            )
        }
        // Disable the small-to-base transition while the carousel is being touched
        binding.playerLargeCarousel.apply {
            adapter = imagesAdapter
            clipToPadding = false
            offscreenPageLimit = 1
            // While the MotionLayout is between states the carousel swallows touches. Otherwise
            // the small-to-base transition is switched off on touch down and back on at touch up,
            // and the touch still reaches the carousel.
            setOnTouchListener { _, motionEvent ->
                if (binding.motionLayout.progress > 0f && binding.motionLayout.progress < 1f) {
                    return@setOnTouchListener true
                }
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    binding.motionLayout.getTransition(R.id.transition_small_container_base)
                        .setEnabled(false)
                }
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    binding.motionLayout.getTransition(R.id.transition_small_container_base)
                        .setEnabled(true)
                }
                return@setOnTouchListener false
            }
        }
        // Only a Track opens its artists; other playables ignore the tap.
        binding.playerLargePeople.setOnClickListener {
            (this.currentPlayable as? Track)?.let { nav.showArtistFromPlayer(it.artists) }
        }
        binding.tracklistRecycler.layoutManager = LinearLayoutManager(context)
        binding.tracklistRecycler.adapter = tracklistAdapter

        // At rest (progress exactly 0 or 1), touches inside the carousel while in large_base are
        // fed straight to the carousel and consumed, and touches on the listed buttons are routed
        // by touchEventInsideClickableElements. Anything else, or any touch mid-transition,
        // returns false so the MotionLayout handles it.
        binding.motionLayout.setOnTouchListener { _, motionEvent ->
            if (binding.motionLayout.progress == 0f || binding.motionLayout.progress == 1f) {
                if (touchEventInsideTargetView(
                        binding.playerLargeCarousel,
                        motionEvent
                    ) && binding.motionLayout.currentState == R.id.large_base
                ) {
                    binding.playerLargeCarousel.onTouchEvent(motionEvent)
                    return@setOnTouchListener true
                } else if (touchEventInsideClickableElements(motionEvent)) {
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }

        // The download-all control defers to the host callback.
        binding.tracklistDownloadAll.setAction { downloadAllClicked?.invoke() }
        // Shuffle from the queue header works only while the queue is open.
        binding.tracklistShuffle.setOnClickListener {
            if (binding.motionLayout.currentState == R.id.tracklist) {
                player.setShuffleMode()
            }
        }
        // Drag is attached for every list type; only the swipe helper depends on the list being
        // radio.
        dragItemTouchHelper.attachToRecyclerView(binding.tracklistRecycler)

        // Notifies the host and then requests lyrics, which getLyricsIfNeed only does in
        // large_base for a Track with lyrics while online.
        binding.playerLargeLyricsContainer.setOnClickListener {
            lyricsContainerClicked?.invoke()
            getLyricsIfNeed()
        }
    }

    /**
     * One dialog instance is reused, with new content set on each showSelectArtistDialog call.
     * Declared after init, which does not read it.
     */
    private val selectArtistDialog =
        BottomSheetDialog(context, R.style.BottomSheetDialog)

    /**
     * Declared after init but only read by the tracklist completion handler, which runs after
     * construction.
     */
    private val smoothScroller = createSmoothScroller(context)

    /**
     * Each time this view becomes visible the large container and overlay start transparent, both
     * on the views and in the small constraint set, matching the resting small state.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView == this && visibility == VISIBLE) {
            binding.playerLargeContainer.alpha = 0f
            binding.playerLargeCarouselOverlay.alpha = 0f
            binding.motionLayout.getConstraintSet(R.id.small)
                .setAlpha(R.id.player_large_container, 0f)
        }
    }

    /**
     * Decides which touches this MotionLayout takes over. During a transition, or for a touch in
     * the large container, or in the queue container while tracklist is shown, MotionLayout's own
     * interception rule applies; every other touch is intercepted outright.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val playerSwipeCanBeIntercepted =
            binding.motionLayout.progress > 0f && binding.motionLayout.progress < 1f
        val playerLargeBaseRegionEntered =
            touchEventInsideTargetView(binding.playerLargeContainer, ev) ||
                    ((touchEventInsideTargetView(
                        binding.playerTracklistContainer,
                        ev
                    ) &&
                            binding.motionLayout.currentState == R.id.tracklist))
        // Returning true sends the rest of the gesture to this view's onTouchEvent instead of its
        // children.
        return if (playerSwipeCanBeIntercepted || playerLargeBaseRegionEntered) {
            super.onInterceptTouchEvent(ev)
        } else {
            true
        }
    }

    // Opens the large player when the small container is tapped outside its buttons
    private fun checkBottomContainerClicked(ev: MotionEvent) {
        // Only a finger lift inside the small container that misses play, like and the up/down
        // toggle counts.
        if (ev.action == MotionEvent.ACTION_UP &&
            touchEventInsideTargetView(binding.playerSmallContainer, ev) &&
            !touchEventInsideTargetView(binding.playerSmallPlay, ev) &&
            !touchEventInsideTargetView(binding.playerSmallLike, ev) &&
            !touchEventInsideTargetView(binding.playerUpDown, ev)
        ) {
            toLarge()
        }
    }

    /**
     * Lets the host react to a tap on the compact bar; replaces any earlier listener on it.
     */
    fun setSmallContainerClickListener(onClick: () -> Unit) {
        binding.playerSmallContainer.setOnClickListener { onClick.invoke() }
    }

    /**
     * Forwards a down or up event to the first button whose bounds contain it, in this order:
     * up/down toggle, small play (small state only), shuffle, repeat. Returns true when a button
     * got the event; move events and misses return false, so buttons only ever see down and up.
     */
    private fun touchEventInsideClickableElements(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP ||
            ev.action == MotionEvent.ACTION_DOWN
        ) {
            if (touchEventInsideTargetView(binding.playerUpDown, ev)) {
                binding.playerUpDown.onTouchEvent(ev)
            } else if (touchEventInsideTargetView(
                    binding.playerSmallPlay,
                    ev
                ) && binding.motionLayout.currentState == R.id.small
            ) {
                binding.playerSmallPlay.onTouchEvent(ev)
            } else if (touchEventInsideTargetView(
                    binding.playerLargeBtnTracklistShuffle,
                    ev
                )
            ) {
                binding.playerLargeBtnTracklistShuffle.onTouchEvent(ev)
            } else if (touchEventInsideTargetView(
                    binding.playerLargeBtnTracklistRepeat,
                    ev
                )
            ) {
                binding.playerLargeBtnTracklistRepeat.onTouchEvent(ev)
            } else {
                return false
            }
            return true
        }
        return false
    }

    /**
     * Compares the event's x and y with the view's left, right, top and bottom, which are in the
     * view's parent's coordinates; points exactly on an edge count as outside.
     */
    private fun touchEventInsideTargetView(v: View, ev: MotionEvent) =
        ev.x > v.left && ev.x < v.right
                && ev.y > v.top && ev.y < v.bottom

    /**
     * Returns true only when it starts a collapse from large_base; from any other state it does
     * nothing and returns false.
     */
    fun collapse(): Boolean {
        return if (binding.motionLayout.currentState == R.id.large_base) {
            binding.motionLayout.transitionToState(R.id.small)
            true
        } else {
            false
        }
    }

    /**
     * Returns false when already in large_base, otherwise starts the transition to it and returns
     * true.
     */
    fun toLarge(): Boolean {
        return if (binding.motionLayout.currentState != R.id.large_base) {
            binding.motionLayout.transitionToState(R.id.large_base)
            true
        } else {
            false
        }
    }

    /**
     * Acts as a toggle: from tracklist it returns to large_base, from any other state it moves to
     * tracklist.
     */
    private fun toTracklist() {
        if (binding.motionLayout.currentState == R.id.tracklist) {
            toLarge()
        } else {
            binding.motionLayout.transitionToState(R.id.tracklist)
        }
    }

    /**
     * Returns true when back stepped the player down one state: large_base to small, tracklist to
     * large_base. In small it returns false so the host can handle back itself.
     */
    fun handleBackButton(): Boolean {
        return when (binding.motionLayout.currentState) {
            R.id.large_base -> collapse()
            R.id.tracklist -> toLarge()
            else -> false
        }
    }

    /**
     * Host-supplied actions; each is invoked with ?., so leaving one null just drops that action.
     */
    var downloadClicked: (() -> Unit)? = null
    var downloadAllClicked: (() -> Unit)? = null
    var menuClicked: (() -> Unit)? = null
    var likeClicked: (() -> Unit)? = null
    /**
     * Receives how much of the full player is showing, from 0 to 1; see onTransitionChange.
     */
    var hideNavigationCallback: ((progress: Float) -> Unit)? = null
    var playerMinified: (() -> Unit)? = null
    /**
     * Called with a Track id by getLyricsIfNeed.
     */
    var updateLyrics: ((trackId: Int) -> Unit)? = null
    var lyricsContainerClicked: (() -> Unit)? = null

    /**
     * Called by a queue row's holder; the row is found by stable id, and if no bound row has that
     * id nothing happens.
     */
    override fun onDragStarted(itemId: Int) {
        binding.tracklistRecycler.findViewHolderForItemId(itemId.toLong())?.let {
            dragItemTouchHelper.startDrag(it)
        }
    }

    /**
     * Centred mode hides the menu and centres both title lines; otherwise they align to the start
     * and the menu shows. This edits the views directly, while setLargeSlider edits the large_base
     * constraint set.
     */
    private fun changeAlignGravityTitle(isCenter: Boolean) {
        val gravity = if (isCenter) Gravity.CENTER_HORIZONTAL else Gravity.START
        binding.playerLargePeople.gravity = gravity
        binding.playerLargeTrack.gravity = gravity
        val alignment = if (isCenter) TEXT_ALIGNMENT_CENTER else TEXT_ALIGNMENT_TEXT_START
        binding.playerLargePeople.textAlignment = alignment
        binding.playerLargeTrack.textAlignment = alignment
        binding.playerLargeBtnMenu.visibility = if (!isCenter) VISIBLE else GONE
    }

    /**
     * isCenter = true gives the centred layout used for radio and Stingray: the menu is hidden,
     * the titles are centred under the carousel, the carousel top margin grows, and a narrower
     * scale step is used. With 0.18 and an 800 px cover, the translation term uses 800 * 0.18 / 2
     * = 72 px. The type argument is read only in the centred branch.
     */
    private fun setLargeSlider(
        isCenter: Boolean = true,
        type: ListInfo.Type
    ) {
        val context = context

        // Small-density screens use the same wider cover inset as the centred layout.
        val isDensitySmallSizeScreen =
            ViewUtils.isDensitySmallSizeScreen(context)

        val metrics = DisplayMetrics()
        (context as AppCompatActivity).windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidthPixels = metrics.widthPixels

        val scaleMarginByOffset = if (isCenter) 0.18f else 0.2f

        // Inset subtracted in the translation formula: 26sdp for centred mode or small-density
        // screens, 18 dp otherwise.
        val coverWidth =
            if (isDensitySmallSizeScreen || isCenter) {
                getDimenInPx(R.dimen._26sdp)
            } else {
                Dimens.dpToPx(context, 18)
            }

        val initialElementTranslation =
            -(
                    screenWidthPixels - largeCoverSize + largeCoverSize * scaleMarginByOffset / 2 - coverWidth / 2
                    )

        // Same translation as in init, but scaleX copies scaleY and the step may be 0.18, so in
        // centred mode a page at offset 1 scales to 0.82.
        val primaryPageTransformer = ViewPager2.PageTransformer { page, pageOffset ->
            page.translationX = initialElementTranslation * pageOffset
            page.scaleY = 1 - scaleMarginByOffset * abs(pageOffset)
            page.scaleX = page.scaleY
        }

        binding.playerLargeCarousel.setPageTransformer(primaryPageTransformer)

        // Both branches set the same constraints (menu visibility, each title's start, end and top
        // anchors, carousel top margin, channel line visibility), so switching modes back and
        // forth leaves no rule from the other mode behind.
        val motionLayout = binding.motionLayout
        if (isCenter) {
            motionLayout.getConstraintSet(R.id.large_base)?.let { constraint ->
                val playerLargePeople = binding.playerLargePeople
                val playerLargeTrack = binding.playerLargeTrack
                val playerLargeCarousel = binding.playerLargeCarousel
                val playerLargeChannel = binding.playerLargeChannel

                constraint.setVisibility(
                    binding.playerLargeBtnMenu.id,
                    View.GONE
                )

                // Width 0 makes each title span between its anchors: here from the carousel's
                // start to 20sdp before the carousel's end.
                constraint.constrainWidth(playerLargePeople.id, 0)
                constraint.constrainHeight(playerLargePeople.id, ConstraintSet.WRAP_CONTENT)
                playerLargePeople.textAlignment = TEXT_ALIGNMENT_CENTER
                constraint.connect(
                    playerLargePeople.id,
                    ConstraintSet.START,
                    playerLargeCarousel.id,
                    ConstraintSet.START
                )
                constraint.connect(
                    playerLargePeople.id,
                    ConstraintSet.END,
                    playerLargeCarousel.id,
                    ConstraintSet.END,
                    context.getDimenInPx(R.dimen._20sdp)
                )
                constraint.connect(
                    playerLargePeople.id,
                    ConstraintSet.TOP,
                    playerLargeCarousel.id,
                    ConstraintSet.BOTTOM,
                    context.getDimenInPx(R.dimen._20sdp)
                )

                constraint.constrainWidth(playerLargeTrack.id, 0)
                constraint.constrainHeight(playerLargeTrack.id, ConstraintSet.WRAP_CONTENT)
                playerLargeTrack.textAlignment = TEXT_ALIGNMENT_CENTER
                constraint.connect(
                    playerLargeTrack.id,
                    ConstraintSet.START,
                    playerLargeCarousel.id,
                    ConstraintSet.START
                )
                constraint.connect(
                    playerLargeTrack.id,
                    ConstraintSet.END,
                    playerLargeCarousel.id,
                    ConstraintSet.END,
                    context.getDimenInPx(R.dimen._20sdp)
                )
                constraint.connect(
                    playerLargeTrack.id,
                    ConstraintSet.TOP,
                    playerLargePeople.id,
                    ConstraintSet.BOTTOM,
                    context.getDimenInPx(R.dimen._5sdp)
                )

                // Radio and STINGRAY both push the carousel down by 100sdp; other types fall back
                // to 60sdp.
                val topMargin = when (type) {
                    ListInfo.Type.RADIO -> {
                        context.getDimenInPx(R.dimen._100sdp)
                    }
                    ListInfo.Type.STINGRAY -> {
                        context.getDimenInPx(R.dimen._100sdp)
                    }
                    else -> {
                        context.getDimenInPx(R.dimen._60sdp)
                    }
                }

                // The channel line is shown only for STINGRAY.
                val programNameVisibility =
                    if (type == ListInfo.Type.STINGRAY) View.VISIBLE else View.GONE
                constraint.setVisibility(
                    playerLargeChannel.id,
                    programNameVisibility
                )
                constraint.setMargin(playerLargeCarousel.id, ConstraintSet.TOP, topMargin)
            }
        } else {
            motionLayout.getConstraintSet(R.id.large_base)?.let { constraint ->
                val playerLargePeople = binding.playerLargePeople
                val playerLargeTrack = binding.playerLargeTrack
                val playerLargeCarousel = binding.playerLargeCarousel
                val playerLargeChannel = binding.playerLargeChannel

                constraint.setVisibility(
                    binding.playerLargeBtnMenu.id,
                    View.VISIBLE
                )

                // Titles run from 20sdp inside the container start to 20sdp before the menu
                // button, aligned to the start.
                constraint.constrainWidth(playerLargePeople.id, 0)
                constraint.constrainHeight(playerLargePeople.id, ConstraintSet.WRAP_CONTENT)
                playerLargePeople.textAlignment = TEXT_ALIGNMENT_TEXT_START
                constraint.connect(
                    playerLargePeople.id,
                    ConstraintSet.END,
                    binding.playerLargeBtnMenu.id,
                    ConstraintSet.START,
                    context.getDimenInPx(R.dimen._20sdp)
                )
                constraint.connect(
                    playerLargePeople.id,
                    ConstraintSet.START,
                    binding.playerLargeContainer.id,
                    ConstraintSet.START,
                    context.getDimenInPx(R.dimen._20sdp)
                )
                constraint.connect(
                    playerLargePeople.id,
                    ConstraintSet.TOP,
                    binding.playerLargeCarousel.id,
                    ConstraintSet.BOTTOM,
                    context.getDimenInPx(R.dimen._20sdp)
                )

                constraint.constrainWidth(playerLargeTrack.id, 0)
                constraint.constrainHeight(playerLargeTrack.id, ConstraintSet.WRAP_CONTENT)
                playerLargeTrack.textAlignment = TEXT_ALIGNMENT_TEXT_START
                constraint.connect(
                    playerLargeTrack.id,
                    ConstraintSet.END,
                    binding.playerLargeBtnMenu.id,
                    ConstraintSet.START,
                    context.getDimenInPx(R.dimen._20sdp)
                )
                constraint.connect(
                    playerLargeTrack.id,
                    ConstraintSet.START,
                    binding.playerLargeContainer.id,
                    ConstraintSet.START,
                    context.getDimenInPx(R.dimen._20sdp)
                )
                constraint.connect(
                    playerLargeTrack.id,
                    ConstraintSet.TOP,
                    playerLargePeople.id,
                    ConstraintSet.BOTTOM,
                    context.getDimenInPx(R.dimen._5sdp)
                )
                // The non-centred layout always uses the 60sdp top margin and hides the channel
                // line.
                val topMargin = context.getDimenInPx(R.dimen._60sdp)

                constraint.setMargin(playerLargeCarousel.id, ConstraintSet.TOP, topMargin)
                constraint.setVisibility(
                    playerLargeChannel.id,
                    View.GONE
                )
            }
        }
    }

    /**
     * observeForever is not tied to a lifecycle, so each observer added here is removed in
     * onDetachedFromWindow; the two lists must stay paired. A new observer receives the current
     * value at once if one is set, which runs the mode setup and redraws right away.
     */
    override fun onAttachedToWindow() {
        currentPlayableLiveData.observeForever(currentPlayableInfoObserver)
        playerStateLiveData.observeForever(playerStateObserver)
        // Removal only matches if player.currentPlayableList() and the player's LiveData
        // properties return the same instances on attach and detach; the three lazy fields keep
        // that true for the flows converted with asLiveData.
        player.currentPlayableList().observeForever(currentPlayableListObserver)
        player.shuffledMode.observeForever(playerShuffleObserver)
        player.repeatMode.observeForever(repeatModeObserver)
        player.progress.observeForever(playerProgressObserver)
        currentPlayableListInfoLiveData.observeForever(currentListInfoObserver)

        // Download updates are only received while attached.
        downloadReceiver.subscribe(bm)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        currentPlayableLiveData.removeObserver(currentPlayableInfoObserver)
        playerStateLiveData.removeObserver(playerStateObserver)
        player.currentPlayableList().removeObserver(currentPlayableListObserver)
        player.shuffledMode.removeObserver(playerShuffleObserver)
        player.repeatMode.removeObserver(repeatModeObserver)
        player.progress.removeObserver(playerProgressObserver)
        currentPlayableListInfoLiveData.removeObserver(currentListInfoObserver)

        downloadReceiver.unsubscribe(bm)
        super.onDetachedFromWindow()
    }

    /**
     * Also called by the download receiver. The state is always stored first; for a Station or
     * StingrayChannel the button is then left untouched.
     */
    fun updateDownload(downloadState: DownloadState, progress: Int) {
        currentDownloadState = downloadState
        when (currentPlayable) {
            is Station,
            is StingrayChannel,
            -> return
        }
        when (downloadState) {
            DownloadState.ONLINE_ONLY, DownloadState.UNDEFINED -> {
                resetDownloadProgress()
                binding.playerLargeDownload.visibility = View.VISIBLE
                binding.playerLargeDownload.setImageResource(R.drawable.ic_player_download)
                binding.playerLargeDownloadProgress.visibility = View.GONE
            }

            DownloadState.OFFLINE_LOADING -> {
                // While loading, the button becomes INVISIBLE, keeping its space, and the
                // indicator shows the reported progress.
                binding.playerLargeDownload.visibility = View.INVISIBLE
                binding.playerLargeDownloadProgress.progress = progress
                binding.playerLargeDownloadProgress.visibility = View.VISIBLE
            }

            DownloadState.OFFLINE_READY -> {
                resetDownloadProgress()
                binding.playerLargeDownload.visibility = View.VISIBLE
                binding.playerLargeDownload.setImageResource(R.drawable.ic_player_downloaded)
                binding.playerLargeDownloadProgress.visibility = View.GONE
            }

            // While a download is being removed, the plain download icon is already shown.
            DownloadState.REMOVING -> {
                resetDownloadProgress()
                binding.playerLargeDownload.visibility = View.VISIBLE
                binding.playerLargeDownload.setImageResource(R.drawable.ic_player_download)
                binding.playerLargeDownloadProgress.visibility = View.GONE
            }

            else -> {
                // no op
            }
        }
    }

    /**
     * Clears the indicator so a later load starts from 0.
     */
    private fun resetDownloadProgress() {
        binding.playerLargeDownloadProgress.progress = 0
    }

    /**
     * Only acts when the context is an Activity. The small player uses theme colours; the large
     * player uses the given cover colour and changes nothing when it is null.
     */
    internal fun setBarColors(
        context: Context,
        isPlayerSmall: Boolean,
        playableColor: Int? = null
    ) {
        if (context is Activity) {
            if (isPlayerSmall) {
                if (!prefs.isDarkTheme()) {
                    val colorLight = ContextCompat.getColor(
                        context,
                        R.color.light_standalone_color_primary
                    )
                    val colorPrimaryBgLight = ContextCompat.getColor(
                        context,
                        R.color.light_standalone_color_bg_primary
                    )
                    // From API 27 the light theme uses the background colour for both bars; below
                    // that the navigation bar takes the primary colour instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        context.window.navigationBarColor = colorPrimaryBgLight
                        context.window.statusBarColor = colorPrimaryBgLight
                    } else {
                        context.window.statusBarColor = colorPrimaryBgLight
                        context.window.navigationBarColor = colorLight
                    }
                } else {
                    val statusBarColor = ContextCompat.getColor(
                        context,
                        R.color.dark_standalone_color_bg_primary
                    )
                    context.window.navigationBarColor = statusBarColor
                    context.window.statusBarColor = statusBarColor
                }
            } else {
                playableColor?.let {
                    context.window.navigationBarColor = it
                    context.window.statusBarColor = it
                }
            }
        }
    }

    /**
     * Redraws texts for one playable and returns the Job of the small cover load. Track and
     * Station are handled in the when; a StingrayChannel is handled by the block after it; a null
     * playable leaves the texts as they were.
     */
    private fun updateCurrentInfo(currentPlayable: IPlayable?): Job {
        when (currentPlayable) {
            is Track -> {
                // Clears any left padding on the large title line for tracks.
                binding.playerLargePeople.updatePadding(left = 0)

                // The track name goes into playerLargePeople and playerSmallTrack, and the artist
                // string into playerLargeTrack and playerSmallPeople.
                binding.playerLargeTrack.text = currentPlayable.peoplesAsString
                binding.playerSmallPeople.text = currentPlayable.peoplesAsString
                binding.playerLargePeople.text = currentPlayable.name.trim()
                binding.playerSmallTrack.text = currentPlayable.name.trim()
                binding.tracklistShuffleText.text = context.getString(R.string.listen_all)
                // Lyrics controls appear only when the track has lyrics and the device is online
                // at this moment.
                val isTrackHasLyrics = currentPlayable.hasLyric && networkUtils.isConnected()
                binding.playerLargeLyricsContainer.animateVisibilityFromBottom(isTrackHasLyrics)
                binding.playerLargeLyricsFullScreen.animateVisibilityFromBottom(
                    isTrackHasLyrics
                )
                getLyricsIfNeed()
                setLiked(currentPlayable.isLiked)
            }

            is Station -> {
                // The station name fills the large title and playerSmallTrack; playerSmallPeople
                // shows the radio catalogue title, and the large track line and queue shuffle text
                // are cleared.
                binding.playerLargePeople.text = currentPlayable.name.trim()
                binding.playerSmallPeople.text = context.getString(R.string.catalog_title_radio)
                binding.playerLargeTrack.text = ""
                binding.tracklistShuffleText.text = ""
                binding.playerSmallTrack.text = currentPlayable.name.trim()

                binding.playerLargeGenre.text = currentPlayable.genresAsString
            }
        }

        (currentPlayable as? StingrayChannel)?.let { channel ->
            val trackName = channel.currentStingrayTrack?.name?.trim() ?: ""
            // The channel's current track supplies both lines, each empty when there is no current
            // track; the heading and channel label are filled here too.
            val artists = channel.currentStingrayTrack?.artists?.trim() ?: ""
            binding.playerLargePeople.text = artists
            binding.playerSmallPeople.text = artists

            binding.playerLargeTrack.text = trackName
            binding.playerSmallTrack.text = trackName

            binding.tracklistShuffleText.text = ""
            binding.playerLargePlaylistname.text = context.getString(R.string.radio_flows)
            binding.playerLargeChannel.text = channel.genre
        }

        // After a successful load, the cover's dark dominant colour is computed; it is stored on
        // the playable only when darkDominantCoverColor is still 0.
        return ImageManager.setImage(
            context = context,
            imageUrl = getCover(currentPlayable, playableMinCoverSize),
            imageView = binding.playerSmallCover,
            width = playableMinCoverSize,
            height = playableMinCoverSize,
            resizeType = ResizeType.resize,
            defaultStub = R.drawable.stub_track_cover,
            isOffline = prefs.isOffline(),
            onComplete = { success ->
                if (success) {
                    currentPlayable?.let {
                        ImageManager.getDarkDominantColor(
                            it,
                            context,
                            playableMinCoverSize,
                            playableMinCoverSize,
                            getCover(currentPlayable, playableMinCoverSize),
                            prefs.isOffline()
                        ) { color ->
                            if (it.darkDominantCoverColor == 0) it.coverDominantColor = color
                            // Bars follow the cover only outside the small state; in small they
                            // keep theme colours.
                            if (binding.motionLayout.currentState != R.id.small) {
                                setBarColors(context, false, color)
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Writes position and length as m:ss and fills both progress bars with a percentage. E.g. 125
     * s of 200 s gives 100 * 125 / 200 = 62, position 2:05 and length 3:20.
     */
    private fun setProgress(progress: PlayerProgress) {
        // A zero duration skips the whole update, so the division below never divides by zero.
        if (progress.durationSec == 0L) return
        // C.TIME_UNSET marks an unknown duration
        val progressInt =
            if (progress.durationSec != C.TIME_UNSET) {
                (100 * progress.progressSec / progress.durationSec).toInt()
            } else {
                0
            }
        binding.apply {
            playerSmallProgress.progress = progressInt
            playerLargeSeekbar.progress = progressInt
            // Minutes are not capped at 59: 3725 s shows as 62:05.
            val seconds = progress.progressSec % 60L
            playerLargeTrackPosition.text =
                "${progress.progressSec / 60}:${seconds.toString().padStart(2, '0')}"
            // An unknown duration shows --:-- and leaves both bars at 0.
            if (progress.durationSec == C.TIME_UNSET) {
                playerLargeTrackLength.text = "--:--"
            } else {
                val length = progress.durationSec % 60
                playerLargeTrackLength.text =
                    "${progress.durationSec / 60}:${
                        length.toString().padStart(2, '0')
                    }"
            }
        }
    }

    /**
     * Maps player state onto the play buttons and loading rings; states not listed here change
     * nothing.
     */
    private fun setIsPlaying(playerState: PlayerState) {
        when (playerState) {
            PlayerState.IDLE, PlayerState.PAUSED -> {
                val playSmallDrawable = AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_player_small_play
                )
                val playLargeDrawable = AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_play_large_64dp
                )
                binding.playerSmallPlay.setImageDrawable(playSmallDrawable)
                binding.playerLargePlay.setImageDrawable(playLargeDrawable)
                binding.playerSmallProgressbar.visibility = View.GONE
                binding.playerLargeProgressbar.visibility = View.GONE
                binding.playerSmallPlay.visibility = View.VISIBLE
                binding.playerLargePlay.visibility = View.VISIBLE
            }

            PlayerState.PLAYING -> {
                // STINGRAY lists show stop icons instead of pause while playing.
                val pauseSmallDrawable = if (player.currentPlayableListInfo()
                    .value
                    ?.type == ListInfo.Type.STINGRAY
                ) {
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.ic_player_small_stop
                    )
                } else {
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.ic_player_small_pause
                    )
                }
                val pauseLargeDrawable = if (player.currentPlayableListInfo()
                    .value
                    ?.type == ListInfo.Type.STINGRAY
                ) {
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.ic_stop_large
                    )
                } else {
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.ic_pause_large_64dp
                    )
                }
                binding.playerSmallPlay.setImageDrawable(pauseSmallDrawable)
                binding.playerLargePlay.setImageDrawable(pauseLargeDrawable)
                binding.playerSmallProgressbar.visibility = View.GONE
                binding.playerLargeProgressbar.visibility = View.GONE
                binding.playerSmallPlay.visibility = View.VISIBLE
                binding.playerLargePlay.visibility = View.VISIBLE
                // Ends the loading trace that the LOADING branch started.
                PerformanceMeasurer.Traces.stopTrackLoadingCommon()
            }

            // Only the large button gets a loading image; the small button is hidden with
            // INVISIBLE so the compact bar keeps its layout while the small progress ring shows.
            PlayerState.LOADING -> {
                val loadingDrawable = AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_white_circle_64dp
                )
                binding.playerLargePlay.setImageDrawable(loadingDrawable)
                binding.playerSmallPlay.visibility = View.INVISIBLE
                binding.playerSmallProgressbar.visibility = View.VISIBLE
                binding.playerLargeProgressbar.visibility = View.VISIBLE
                PerformanceMeasurer.Traces.startTrackLoadingCommon()
            }

            else -> {}
        }
    }

    /**
     * Called from updateCurrentInfo and from other code; updates both like buttons together.
     */
    fun setLiked(liked: Boolean) {
        if (liked) {
            binding.playerLargeLike.setImageResource(R.drawable.ic_player_like_active)
            binding.playerSmallLike.setImageResource(R.drawable.ic_like_mini_player_filled)
        } else {
            binding.playerLargeLike.setImageResource(R.drawable.ic_player_like_default)
            binding.playerSmallLike.setImageResource(R.drawable.ic_like_mini_player_empty)
        }
    }

    /**
     * Any value other than ON or OFF leaves the icon as it is.
     */
    private fun setShuffleMode(shuffledMode: PlayerShuffle) {
        binding.playerLargeBtnTracklistShuffle.apply {
            when (shuffledMode) {
                PlayerShuffle.ON -> setImageResource(R.drawable.ic_player_shuffle_active)
                PlayerShuffle.OFF -> setImageResource(R.drawable.ic_player_shuffle_default)
                else -> {}
            }
        }
    }

    /**
     * NONE is drawn dimmed at half alpha; ALL and ONE are fully opaque with their own icons.
     */
    private fun setRepeatMode(repeatMode: PlayerRepeat) {
        binding.playerLargeBtnTracklistRepeat.apply {
            when (repeatMode) {
                PlayerRepeat.NONE -> {
                    setImageResource(R.drawable.ic_player_repeat_default)
                    alpha = 0.5f
                }

                PlayerRepeat.ALL -> {
                    setImageResource(R.drawable.ic_player_repeat_all)
                    alpha = 1f
                }

                PlayerRepeat.ONE -> {
                    setImageResource(R.drawable.ic_player_repeat_one)
                    alpha = 1f
                }

                else -> {}
            }
        }
    }

    /**
     * A non-null text shows the offline label with that text; null hides it.
     */
    fun setOfflineMode(text: String?) {
        if (text != null) {
            binding.playerLargeLabelOfflineMode.visibility = View.VISIBLE
            binding.playerLargeLabelOfflineMode.text = text
        } else {
            binding.playerLargeLabelOfflineMode.visibility = View.GONE
        }
    }

    /**
     * Builds new content for the shared dialog on each call, fills the list with the given
     * artists, and tints the title and close backgrounds once the cover's dark dominant colour is
     * known.
     */
    fun showSelectArtistDialog(artists: List<Artist>) {
        val selectArtistDialogBinding =
            DialogSelectArtistBinding.inflate(LayoutInflater.from(context))
        val view = selectArtistDialogBinding.root
        selectArtistDialogBinding.cross.bringToFront()
        selectArtistDialogBinding.cross.setOnClickListener { selectArtistDialog.dismiss() }
        selectArtistDialogBinding.recycler.layoutManager = LinearLayoutManager(context)
        selectArtistDialogBinding.recycler.adapter = SelectArtistAdapter().apply {
            submitList(artists)
        }
        // Uses the stored currentPlayable and its cover URL at the square size.
        ImageManager.getDarkDominantColor(
            currentPlayable, context, playableMinCoverSize, playableMinCoverSize,
            getCover(currentPlayable, playableMinCoverSize),
            prefs.isOffline()
        ) { color ->
            selectArtistDialogBinding.apply {
                tvSelectArtistTitle.background?.setColorFilter(
                    color,
                    PorterDuff.Mode.SRC_ATOP
                )
                cross.background?.setColorFilter(
                    color,
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
        selectArtistDialog.setContentView(view)
        // On show the sheet opens fully expanded, skips the collapsed state and can be swiped
        // away; this listener replaces the one set by any earlier call.
        selectArtistDialog.setOnShowListener {
            val bottomSheet = selectArtistDialog.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.skipCollapsed = true
            behavior.isHideable = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        selectArtistDialog.show()
    }

    /**
     * Dismisses only when the dialog is showing.
     */
    fun hideArtistDialog() {
        if (selectArtistDialog.isShowing) {
            selectArtistDialog.dismiss()
        }
    }

    /**
     * Shows every track control and hides the genre; the lyrics views are left to
     * updateCurrentInfo.
     */
    private fun setupTrackMode(listInfo: ListInfo?) {
        setLargeSlider(isCenter = false, type = ListInfo.Type.SHOWCASE_TRACKS)
        binding.playerLargeDownload.visibility = View.VISIBLE
        binding.playerLargeLike.visibility = View.VISIBLE
        binding.playerSmallLike.visibility = View.VISIBLE
        binding.playerLargeSeekbar.visibility = View.VISIBLE
        binding.playerLargeTrackPosition.visibility = View.VISIBLE
        binding.playerLargeTrackLength.visibility = View.VISIBLE
        binding.playerLargeGenre.visibility = View.GONE
        binding.playerLargeBtnMenu.visibility = View.VISIBLE

        binding.playerLargeBtnTracklistRepeat.visibility = View.VISIBLE
        binding.playerLargeBtnTracklistShuffle.visibility = View.VISIBLE
        binding.tracklistDownloadAll.visibility = View.VISIBLE
        binding.playerLargePlaylistname.visibility = View.VISIBLE
        // The heading uses the list's name for the current locale, empty when that locale has no
        // entry.
        binding.playerLargePlaylistname.text = listInfo?.names?.getOrDefault(Locale.current, "")
        binding.tracklistShuffle.visibility = View.VISIBLE
        binding.tracklistShuffleImage.visibility = View.VISIBLE
        binding.tracklistShuffleText.visibility = View.VISIBLE

        binding.playerLargeBtnToTracklist.visibility = View.VISIBLE
        binding.playerSmallProgress.visibility = View.VISIBLE
    }

    /**
     * Radio hides position, like, download, repeat, shuffle, menu, small progress and lyrics
     * controls but keeps the queue button.
     */
    private fun setupStationMode() {
        setLargeSlider(type = ListInfo.Type.RADIO)
        binding.playerLargeBtnTracklistRepeat.visibility = View.GONE
        binding.playerLargeBtnTracklistShuffle.visibility = View.GONE
        binding.playerLargeDownload.visibility = View.GONE
        binding.playerLargeLike.visibility = View.GONE
        binding.playerSmallLike.visibility = View.GONE
        binding.playerLargeSeekbar.visibility = View.GONE
        binding.playerLargeTrackPosition.visibility = View.GONE
        binding.playerLargeTrackLength.visibility = View.GONE
        binding.playerLargeGenre.visibility = View.GONE
        binding.playerLargeBtnMenu.visibility = View.GONE
        binding.tracklistDownloadAll.visibility = View.GONE
        binding.playerLargePlaylistname.text = context.getString(R.string.radio)
        binding.tracklistShuffle.visibility = View.GONE
        binding.tracklistShuffleImage.visibility = View.GONE
        binding.tracklistShuffleText.visibility = View.GONE

        binding.playerLargeBtnToTracklist.visibility = View.VISIBLE
        binding.playerSmallProgress.visibility = View.GONE

        binding.playerLargeLyricsContainer.visibility = View.GONE
        binding.playerLargeLyricsFullScreen.visibility = View.GONE
    }

    /**
     * Like radio, but the queue button is hidden and the download-all control stays visible.
     */
    private fun setupStingrayMode() {
        setLargeSlider(type = ListInfo.Type.STINGRAY)
        binding.playerLargeBtnTracklistRepeat.visibility = View.GONE
        binding.playerLargeBtnTracklistShuffle.visibility = View.GONE
        binding.playerLargeDownload.visibility = View.GONE
        binding.playerLargeLike.visibility = View.GONE
        binding.playerSmallLike.visibility = View.GONE
        binding.playerLargeSeekbar.visibility = View.GONE
        binding.playerLargeTrackPosition.visibility = View.GONE
        binding.playerLargeTrackLength.visibility = View.GONE
        binding.playerLargePlaylistname.visibility = View.VISIBLE
        binding.playerLargeGenre.visibility = View.GONE
        binding.playerLargeBtnMenu.visibility = View.GONE
        binding.tracklistDownloadAll.visibility = View.VISIBLE
        binding.tracklistShuffle.visibility = View.GONE
        binding.tracklistShuffleImage.visibility = View.GONE
        binding.tracklistShuffleText.visibility = View.GONE

        binding.playerLargeBtnToTracklist.visibility = View.GONE
        binding.playerSmallProgress.visibility = View.GONE

        binding.playerLargeLyricsContainer.visibility = View.GONE
        binding.playerLargeLyricsFullScreen.visibility = View.GONE
    }

    /**
     * Channels get a cover URL for the requested square size; other playables use their plain
     * cover, and a null playable gives null.
     */
    private fun getCover(playable: IPlayable?, widthAndHeight: Int): String? =
        if (playable is StingrayChannel)
            playable.getActualSquareCover(widthAndHeight)
        else playable?.cover

    /**
     * Reads the playing item from the player rather than currentPlayable, and only asks for lyrics
     * in large_base, for a Track with lyrics, while online.
     */
    private fun getLyricsIfNeed() {
        val playable = player.currentPlayable().value?.playable
        if (binding.motionLayout.currentState == R.id.large_base
            && playable is Track
            && playable.hasLyric
            && networkUtils.isConnected()
        ) {
            updateLyrics?.invoke(playable.id)
        }
    }

    /**
     * Actions sent through LocalBroadcastManager when a transition starts and when the small state
     * is reached.
     */
    companion object {
        const val ACTION_TRANSITION_STARTED = "ACTION_TRANSITION_STARTED"
        const val ACTION_TRANSITION_COMPLETED = "ACTION_TRANSITION_COMPLETED"
    }

    /**
     * Index of the playing item in the current list, from CurrentPlayableInfo; compared with the
     * selected carousel page to choose forward or back. Declared last, so its initial 0 is set
     * after init, before any observer runs.
     */
    internal var currentPosition = 0
}
