package com.garvotix.music.core.data.legacy

import java.security.MessageDigest

object EncodingUtils {

    /** Signature the image resizer checks: lowercase hex MD5 of "<path> <sign>". */
    fun imageResizerKey(value: String): String =
        MessageDigest.getInstance("MD5").digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
