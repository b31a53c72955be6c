/*
 * Sets the app's string locale through Restring from the saved language, then overlays strings
 * from a Firestore document named after that language. A downloaded string replaces a bundled one
 * only when both use the same placeholders in the same order. Prefs and Context are injected by
 * Koin, so applyLocale needs Koin started.
 */
package com.garvotix.music.core.util

import android.content.Context
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.logging.logError
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import dev.b3nedikt.restring.Restring
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Locale

object RestringHelper : KoinComponent {

    private val prefs by inject<Prefs>()

    private val context by inject<Context>()

    fun applyLocale() {
        // A saved "kz" becomes the locale code "kk". A null language ends the call with nothing
        // changed.
        val preferredLocale = prefs.language.let { language ->
            if (language == "kz") {
                "kk"
            } else {
                language
            }
        } ?: return
        // A language outside the flavor's supported locales also ends the call, before any
        // Firestore request.
        val localeToSet = FlavorConstants.supportedLocales()
            .find { it.language == preferredLocale } ?: return

        Restring.setLocale(localeToSet)
        getDataFromFirestore(localeToSet)
    }

    private fun getDataFromFirestore(locale: Locale) {
        val db = Firebase.firestore
        val docRef = db.collection("androidStandalone")
            .document(locale.language)

        // Only success is handled; a failed request or an empty document leaves Restring as it
        // was.
        docRef.get().addOnSuccessListener { document ->
            document?.data?.forEach { entry ->
                val value = entry.value as String
                // Turns the two characters backslash and n into a real line break.
                val modifiedValue = value.replace("\\n", "\n")

                val identifierName = entry.key
                val resourceId = context.resources.getIdentifier(
                    identifierName,
                    "string",
                    context.packageName
                )

                // Drops the response if the saved language changed while the request was pending.
                // A saved "kz" stands for the locale "kk", as in applyLocale.
                if ((if (prefs.language == "kz") "kk" else prefs.language) == locale.language) {
                    // A key with no bundled string (id 0) is stored unchecked. A bundled "%s plays
                    // %d" against a remote "%s plays" gives [%s, %d] versus [%s], so it is
                    // dropped.
                    if (resourceId == 0 || context.getString(resourceId)
                            .arePlaceholdersMatch(firebaseString = modifiedValue)
                    ) {
                        Restring.putString(identifierName, modifiedValue)
                    }
                }
            }
        }
    }

    internal fun String.arePlaceholdersMatch(firebaseString: String): Boolean {
        return if (!this.contains('%') && !firebaseString.contains('%')) {
            true
        } else {
            this.toCharArray().getPlaceholdersList() == firebaseString.toCharArray()
                .getPlaceholdersList()

        }
    }

    // Collects the format placeholders in the order they appear; "%.Nf" counts as "%f"
    private fun CharArray.getPlaceholdersList(): List<String> {
        val resultList = mutableListOf<String>()
        try {
            for (i in this.indices) {
                // A '%' in the last position adds nothing.
                if (this[i] == '%' && i + 1 < this.size) {
                    when (this[i + 1]) {
                        's' -> resultList.add("%s")
                        'd' -> resultList.add("%d")
                        'f' -> resultList.add("%f")
                        '%' -> continue
                        else -> {
                            // Only a single precision digit is recognized, as in "%.2f";
                            // positional forms such as "%1$s" add nothing.
                            if (i + 3 < this.size && this[i + 1] == '.' && this[i + 3] == 'f') {
                                resultList.add("%f")
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // On an exception, the placeholders found so far are returned.
            e.logError()
        }
        return resultList
    }
}
