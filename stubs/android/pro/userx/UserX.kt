// Stand-in for the UserX session-recording SDK (pro.userx:UserX), which no package registry
// serves. It records nothing; it keeps the calls' state so the app's start-up logic can be checked.
package pro.userx

import android.content.Context
import android.view.View

object UserX {

    /** The API key of the last init; an empty key leaves recording off. */
    var apiKey: String = ""
        private set

    /** Whether screens would be recorded: initialized with a key and not stopped. */
    var isRecording: Boolean = false
        private set

    /** Screen names given to views, latest per view. */
    val screenNames = mutableMapOf<View, String>()

    fun init(context: Context, apiKey: String) {
        this.apiKey = apiKey
        isRecording = apiKey.isNotEmpty()
    }

    fun stopScreenRecording() {
        isRecording = false
    }

    fun addScreenName(view: View, name: String) {
        screenNames[view] = name
    }
}
