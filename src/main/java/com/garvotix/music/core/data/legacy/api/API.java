/*
 * Builds a resizer URL for an image link by appending modify, width, height and a key computed
 * from the link's path plus SIGN. A malformed link yields null, and getImageUrlCommon only
 * reorders arguments.
 */
package com.garvotix.music.core.data.legacy.api;

import com.garvotix.music.core.data.legacy.EncodingUtils;
import com.garvotix.music.core.data.legacy.entity.ResizeType;

import java.net.MalformedURLException;
import java.net.URL;

public class API {
    private static final String SIGN = "IMAGE_RESIZER_SIGN_PLACEHOLDER";

    @Deprecated
    public static String getImageUrlV2(String link, ResizeType type, int width, int height) {
        String shortUrl;
        try {
            URL url = new URL(link);
            shortUrl = url.getPath();
        } catch (MalformedURLException e) {
            return null;
        }

        // Odd sizes are bumped to the next even number, so 301x200 becomes 302x200.
        if (width % 2 != 0)
            width++;

        if (height % 2 != 0)
            height++;


        String w = "";
        String h = "";

        // For resize only the larger side is sent and the other becomes "-", so 302x200 gives
        // width=302&height=-.
        if (ResizeType.resize.equals(type)) {
            w = "-";
            h = "-";
            if (width > height){
                w = Integer.toString(width);
                h = "-";
            } else if (width < height){
                h = Integer.toString(height);
                w = "-";
            } else {
                w = "";
                h = "";
            }

        }

        // A square resize and every other mode end here with both numbers, so 200x200 gives
        // width=200&height=200.
        if (w.isEmpty() || h.isEmpty()) {
            w = Integer.toString(width);
            h = Integer.toString(height);
        }

        return String.format("%s?modify=%s&width=%s&height=%s&key=%s",
                link,
                type, w, h,
                EncodingUtils.INSTANCE.imageResizerKey(shortUrl + " " + SIGN)
        );

    }

    @Deprecated
    public static String getImageUrlCommon(String link, int width, int height, ResizeType type) {
        return getImageUrlV2(link, type, width, height);
    }
}
