/*
 * Builds a signed resizer URL for an image. It appends platform, device, mode and size query
 * parameters. It also appends a key computed from the image URL's path, so the size and the key
 * both depend on the same input string.
 */
package com.garvotix.music.core.data

import com.garvotix.music.BuildConfig
import com.garvotix.music.core.data.legacy.EncodingUtils
import com.garvotix.music.core.data.legacy.entity.ResizeType
import java.net.MalformedURLException
import java.net.URL

object ResizeImage {

    fun getResizeUrl(
        image: String?,
        resize: ResizeType,
        width: Int,
        height: Int
    ): String? {
        // An image string that URL cannot parse makes the method return null instead of a URL.
        val path = try {
            URL(image).path
        } catch (e: MalformedURLException) {
            return null
        }
        // the resizer expects even dimensions
        val sizeMin = 2
        // Odd sizes are rounded up by one, so 301 becomes 302 and 200 stays 200.
        var widthCorrected = if (width % sizeMin != 0) width + 1 else width
        var heightCorrected = if (height % sizeMin != 0) height + 1 else height

        var widthString: String = ""
        var heightString: String = ""

        // "-" lets the resizer keep the aspect ratio for the smaller side
        if (resize == ResizeType.resize) {
            if (widthCorrected > heightCorrected) {
                widthString = widthCorrected.toString()
                heightString = "-"
            } else if (widthCorrected < heightCorrected) {
                widthString = "-"
                heightString = heightCorrected.toString()
            }
        }

        // Both sizes are still empty when the mode is not resize or when width equals height, so
        // both numbers are sent. For example, resize with 302 by 200 gives width=302 and height=-.
        if (widthString.isEmpty() || heightString.isEmpty()) {
            widthString = widthCorrected.toString()
            heightString = heightCorrected.toString()
        }

        // The format adds the query with "?", so it assumes the image URL has no query string of
        // its own.
        return "%s?platform=%s&version=%s&device=%s&modify=%s&width=%s&height=%s&key=%s".format(
            image,
            BuildConfig.COMPANY.toString(),
            "3.21.1",
            "android",
            resize.toString(),
            widthString,
            heightString,
            EncodingUtils.imageResizerKey("$path $SIGN")
        )
    }

    private const val SIGN = "YOUR_IMAGE_RESIZER_SIGN"
}
