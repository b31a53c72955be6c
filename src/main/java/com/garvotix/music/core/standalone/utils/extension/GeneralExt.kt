/*
 * Top-level helpers: a null-guarded multi-argument let, zero defaults for nullable numbers,
 * AES/CBC and Base64 string codecs, error classification and user-facing error text, theme colour
 * lookup, link opening, and duplicate-aware dialog showing. Both cipher helpers build their key
 * and IV from the same two constants, so decrypted reverses only text that encrypted produced with
 * those constants. encryptedOrEncoded tries encryption first and falls back to plain Base64. It
 * tags the key name with whichever was used. Codec failures are reported and turned into null
 * rather than thrown.
 */
package com.garvotix.music.core.standalone.utils.extension

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.TypedValue

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.garvotix.music.R
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.logging.logError
import com.garvotix.music.repository.remote.RemoteServiceException
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.IOException

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import retrofit2.HttpException

/**
 * Both constants are turned into UTF-8 bytes and used as the AES key and the IV. AES needs a 16,
 * 24 or 32 byte key and CBC a 16 byte IV, so a value of another byte length makes init throw, and
 * every encrypted/decrypted call returns null.
 */
private const val SECRET_KEY = "YOUR_AES_KEY_16B"
private const val SECRET_IV = "YOUR_AES_IV_16BY"

/**
 * The block runs only when every argument is non-null, and it receives them as non-null types.
 * Otherwise null is returned without calling it. A null returned by the block also comes back as
 * null, so callers can't tell the two cases apart.
 */
fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, T6 : Any, R : Any> safeLet(
    value1: T1?,
    value2: T2?,
    value3: T3?,
    value4: T4?,
    value5: T5?,
    value6: T6?,
    block: (T1, T2, T3, T4, T5, T6) -> R?,
): R? =
    if (value1 != null && value2 != null && value3 != null && value4 != null && value5 != null && value6 != null) {
        block(value1, value2, value3, value4, value5, value6)
    } else {
        null
    }

fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, R : Any> safeLet(
    value1: T1?,
    value2: T2?,
    value3: T3?,
    value4: T4?,
    value5: T5?,
    block: (T1, T2, T3, T4, T5) -> R?,
): R? =
    if (value1 != null && value2 != null && value3 != null && value4 != null && value5 != null) {
        block(value1, value2, value3, value4, value5)
    } else {
        null
    }

fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, R : Any> safeLet(
    value1: T1?,
    value2: T2?,
    value3: T3?,
    value4: T4?,
    block: (T1, T2, T3, T4) -> R?,
): R? =
    if (value1 != null && value2 != null && value3 != null && value4 != null) {
        block(value1, value2, value3, value4)
    } else {
        null
    }

fun <T1 : Any, T2 : Any, T3 : Any, R : Any> safeLet(
    value1: T1?,
    value2: T2?,
    value3: T3?,
    block: (T1, T2, T3) -> R?,
): R? =
    if (value1 != null && value2 != null && value3 != null) {
        block(value1, value2, value3)
    } else {
        null
    }

fun <T1 : Any, T2 : Any, R : Any> safeLet(value1: T1?, value2: T2?, block: (T1, T2) -> R?): R? =
    if (value1 != null && value2 != null) {
        block(value1, value2)
    } else {
        null
    }

fun Int?.orZero(): Int = this ?: 0

fun Double?.orZero(): Double = this ?: 0.0

fun Long?.orZero(): Long = this ?: 0

/**
 * Encrypts the UTF-8 bytes with PKCS5 padding, then Base64-encodes them without line breaks. For
 * example, a 5-byte input pads to one 16-byte block and gives 24 Base64 characters. Key and IV are
 * constants, so equal inputs give equal outputs.
 */
fun String.encrypted(): String? = try {
    val ivp = SECRET_IV.toByteArray(Charsets.UTF_8).let { ivBytes -> IvParameterSpec(ivBytes) }
    val sks = SecretKeySpec(SECRET_KEY.toByteArray(Charsets.UTF_8), "AES")
    Cipher.getInstance("AES/CBC/PKCS5PADDING").apply { init(Cipher.ENCRYPT_MODE, sks, ivp) }
        .let { cipher ->
            val encryptedBytes = cipher.doFinal(toByteArray(Charsets.UTF_8))
            val encryptedBase64 = Base64.encode(encryptedBytes, Base64.NO_WRAP)
            String(encryptedBase64, Charsets.UTF_8)
        }
} catch (e: Exception) {
    // Any failure, such as a missing cipher or a bad key length, is recorded to Crashlytics and
    // printed, and null is returned.
    FirebaseCrashlytics.getInstance().recordException(e)
    e.printStackTrace()
    null
}

/**
 * Base64-decodes with NO_WRAP, then decrypts with the same key and IV and strips the padding.
 * Malformed Base64 or a failed padding check throws, which is caught and yields null.
 */
fun String.decrypted(): String? = try {
    val ivp = SECRET_IV.toByteArray(Charsets.UTF_8).let { ivBytes -> IvParameterSpec(ivBytes) }
    val sks = SecretKeySpec(SECRET_KEY.toByteArray(Charsets.UTF_8), "AES")
    Cipher.getInstance("AES/CBC/PKCS5PADDING").apply { init(Cipher.DECRYPT_MODE, sks, ivp) }
        .let { cipher ->
            val dec = Base64.decode(this, Base64.NO_WRAP)
            val decryptedBytes = cipher.doFinal(dec)
            String(decryptedBytes, Charsets.UTF_8)
        }
} catch (e: Exception) {
    FirebaseCrashlytics.getInstance().recordException(e)
    e.printStackTrace()
    null
}

/**
 * Plain Base64 of the UTF-8 bytes without line breaks, e.g. "abc" gives "YWJj".
 */
fun String.encoded(): String? = try {
    val bytes = this.toByteArray(Charsets.UTF_8)
    Base64.encodeToString(bytes, Base64.NO_WRAP)
} catch (e: Exception) {
    FirebaseCrashlytics.getInstance().recordException(e)
    e.printStackTrace()
    null
}

fun String.decoded(): String? = try {
    val dec = Base64.decode(this, Base64.NO_WRAP)
    String(dec, Charsets.UTF_8)
} catch (e: Exception) {
    // Unlike the other codecs, a failure here is only passed to logError and is not recorded to
    // Crashlytics directly.
    e.logError()
    null
}

/**
 * Returns the key prefix plus "Encrypted" with the ciphertext, or, if encryption gave null, the
 * prefix plus "Encoded" with the Base64 text. The result is null only if both fail. For example,
 * the prefix "phone" yields "phoneEncrypted".
 */
fun String.encryptedOrEncoded(keyPrefix: String): Pair<String, String>? {
    val encrypted = encrypted()
    if (encrypted != null) {
        return Pair(keyPrefix + "Encrypted", encrypted)
    } else {
        val encoded = encoded()
        if (encoded != null) {
            return Pair(keyPrefix + "Encoded", encoded)
        }
    }
    return null
}

/**
 * Character.toChars gives a surrogate pair for code points above U+FFFF. The resulting string is
 * the single format argument of the resource.
 */
fun Context.getStringWithEmoji(@StringRes stringRes: Int, emojiCode: Int): String =
    getString(stringRes, String(Character.toChars(emojiCode)))

fun Throwable.isApiError(): Boolean = this is RemoteServiceException

fun Throwable.isInternetException(): Boolean = this is IOException

fun Throwable.getApiErrorCode(): Int? = (this as? RemoteServiceException)?.errorCode()

fun Throwable.logErrorToAnalytics(event: FirebaseAnalyticEvent, bundle: Bundle = Bundle()) {
    // A RemoteServiceException code takes precedence, then the HTTP status of a Retrofit
    // HttpException. With neither, the event is logged without ERROR_CODE. A bundle passed in is
    // mutated in place.
    val errorCode = getApiErrorCode() ?: (this as? HttpException)?.code()
    if (errorCode != null) {
        bundle.putInt(AnalyticsProperty.ERROR_CODE.type, errorCode)
    }
    Analytics.logEventToFirebase(event, bundle)
}

fun Throwable.getMessage(context: Context): String {
    // Order: the server's display message for RemoteServiceException, then the no-internet text
    // for any IOException, else the generic retry text plus a newline and the exception's simple
    // class name. If messageToDisplay returns null, the later cases apply.
    return (this as? RemoteServiceException)?.let { e -> e.messageToDisplay() }
        ?: (this as? IOException)?.let { context.getString(R.string.standalone_label_no_internet) }
        ?: (context.getString(R.string.error_try_later) + "\n" + this::class.java.simpleName)
}

fun String.addTraceId(traceId: String?): String {
    // A null traceId leaves the string unchanged. For example, "Failed".addTraceId("42") gives
    // "Failed [id: 42]".
    val traceIdToPrint = traceId?.let { " [id: $traceId]" }.orEmpty()
    return "$this$traceIdToPrint"
}

fun Context.getAttrColor(@AttrRes attrColorId: Int): Int {
    val typedValue = TypedValue()
    // The true argument follows references to the final value. If the attribute doesn't resolve,
    // data keeps its initial 0.
    theme.resolveAttribute(attrColorId, typedValue, true)
    return typedValue.data
}

fun Context.openExternalLink(linkToOpen: String) {
    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(linkToOpen))
    // NEW_TASK lets this start from a non-Activity context. A failure such as no app handling the
    // URI is logged and swallowed.
    browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    try {
        startActivity(browserIntent)
    } catch (e: Exception) {
        e.logError()
    }
}

fun <T : DialogFragment> T.showOrIgnore(
    fm: FragmentManager,
    tag: String = this::class.java.name
) {
    // The default tag is the runtime class name, so two instances of one dialog class block each
    // other unless a distinct tag is passed.
    if (fm.findFragmentByTag(tag) == null) {
        show(fm, tag)
    }
}

fun <T : DialogFragment> T.showAndDismissPrevious(
    fm: FragmentManager,
    tag: String = this::class.java.name
) {
    (fm.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
    // Whatever DialogFragment held the tag has been dismissed with state loss allowed. A
    // non-dialog fragment under that tag stays in place.
    show(fm, tag)
}
