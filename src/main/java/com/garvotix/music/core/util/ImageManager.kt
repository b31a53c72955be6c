package com.garvotix.music.core.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.core.graphics.ColorUtils
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.garvotix.music.core.data.ResizeImage
import com.garvotix.music.core.data.legacy.entity.ResizeType
import com.garvotix.music.core.player.IPlayable
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

/**
 * Cover loading on Fresco. Covers are requested from the image resizer at the size they are shown
 * (ResizeImage); in offline mode only Fresco's caches are read, so covers of downloaded tracks
 * still show while nothing goes to the network.
 */
object ImageManager {

    private const val BLUR_RADIUS = 25

    /**
     * Shows [url] in [imageView] at [width] x [height] px, with [defaultStub] as placeholder and
     * failure image. [isBlur] blurs the picture, [isCrop] rounds it into a circle. The returned
     * job completes when the image (or the failure image) is set.
     */
    fun setImage(
        url: String?,
        imageView: SimpleDraweeView,
        width: Int,
        height: Int,
        resizeType: ResizeType,
        @DrawableRes defaultStub: Int,
        isBlur: Boolean,
        isCrop: Boolean,
        isOfflineTrack: Boolean
    ): Job = load(url, imageView, width, height, resizeType, defaultStub, isBlur, isCrop, isOfflineTrack) {}

    /** Like the other setImage, without blur or crop; [onComplete] tells whether the image loaded. */
    fun setImage(
        context: Context,
        imageUrl: String?,
        imageView: SimpleDraweeView,
        width: Int,
        height: Int,
        resizeType: ResizeType,
        @DrawableRes defaultStub: Int,
        isOffline: Boolean,
        onComplete: (Boolean) -> Unit
    ): Job = load(imageUrl, imageView, width, height, resizeType, defaultStub, false, false, isOffline, onComplete)

    private fun load(
        url: String?,
        imageView: SimpleDraweeView,
        width: Int,
        height: Int,
        resizeType: ResizeType,
        @DrawableRes stub: Int,
        isBlur: Boolean,
        isCrop: Boolean,
        isOffline: Boolean,
        onComplete: (Boolean) -> Unit
    ): Job {
        val job: CompletableJob = Job()
        imageView.hierarchy.setPlaceholderImage(stub)
        imageView.hierarchy.setFailureImage(stub)
        imageView.hierarchy.roundingParams = if (isCrop) RoundingParams.asCircle() else null
        val request = buildRequest(url, width, height, resizeType, isOffline, isBlur)
        if (request == null) {
            imageView.controller = null
            onComplete(false)
            job.complete()
            return job
        }
        imageView.controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setOldController(imageView.controller)
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    onComplete(true)
                    job.complete()
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                    onComplete(false)
                    job.complete()
                }
            })
            .build()
        return job
    }

    /** Null when there is no usable address. */
    private fun buildRequest(
        url: String?,
        width: Int,
        height: Int,
        resizeType: ResizeType,
        isOffline: Boolean,
        isBlur: Boolean = false
    ): ImageRequest? {
        if (url.isNullOrBlank()) return null
        val address = if (width > 0 && height > 0) ResizeImage.getResizeUrl(url, resizeType, width, height) ?: url else url
        val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(address))
        if (isOffline) builder.lowestPermittedRequestLevel = ImageRequest.RequestLevel.DISK_CACHE
        if (isBlur) builder.postprocessor = IterativeBoxBlurPostProcessor(BLUR_RADIUS)
        return builder.build()
    }

    /** Side of the small (list and mini-player) cover, 56 dp. */
    fun getSmallCoverSize(context: Context): Int = Dimens.dpToPx(context, 56)

    /** Side of the full-screen player cover: the screen's shorter side less 32 dp margins. */
    fun getPlayerLargeCoverSize(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return minOf(metrics.widthPixels, metrics.heightPixels) - 2 * Dimens.dpToPx(context, 32)
    }

    /** Downloads the cover at this size into Fresco's disk cache, for offline use. */
    fun cacheImage(url: String?, width: Int, height: Int) {
        val request = buildRequest(url, width, height, ResizeType.resize, isOffline = false) ?: return
        Fresco.getImagePipeline().prefetchToDiskCache(request, null)
    }

    /** Empties Fresco's memory and disk caches. */
    fun clearCache() {
        if (Fresco.hasBeenInitialized()) Fresco.getImagePipeline().clearCaches()
    }

    /**
     * Computes the cover's dominant colour, darkened for backgrounds, and passes it to [callback]
     * on the main thread. A colour already known on [playable] is passed at once; a cover that
     * cannot be loaded gives no callback.
     */
    fun getDarkDominantColor(
        playable: IPlayable?,
        context: Context,
        width: Int,
        height: Int,
        url: String?,
        isOffline: Boolean,
        callback: (Int) -> Unit
    ) {
        playable?.darkDominantCoverColor?.takeIf { it != 0 }?.let { return callback(it) }
        val request = buildRequest(url, width, height, ResizeType.resize, isOffline) ?: return
        Fresco.getImagePipeline().fetchDecodedImage(request, context).subscribe(
            object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(bitmap: Bitmap?) {
                    bitmap?.let { callback(ColorUtils.blendARGB(dominantColor(it), Color.BLACK, 0.4f)) }
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {}
            },
            UiThreadImmediateExecutorService.getInstance()
        )
    }

    /** The most frequent colour among a grid of samples, with colours grouped to 4 bits per channel. */
    private fun dominantColor(bitmap: Bitmap): Int {
        val counts = HashMap<Int, IntArray>()
        val step = maxOf(1, minOf(bitmap.width, bitmap.height) / 24)
        for (x in 0 until bitmap.width step step) for (y in 0 until bitmap.height step step) {
            val c = bitmap.getPixel(x, y)
            val key = (Color.red(c) shr 4 shl 8) or (Color.green(c) shr 4 shl 4) or (Color.blue(c) shr 4)
            val acc = counts.getOrPut(key) { IntArray(4) }
            acc[0]++; acc[1] += Color.red(c); acc[2] += Color.green(c); acc[3] += Color.blue(c)
        }
        val best = counts.values.maxByOrNull { it[0] } ?: return Color.DKGRAY
        return Color.rgb(best[1] / best[0], best[2] / best[0], best[3] / best[0])
    }
}
