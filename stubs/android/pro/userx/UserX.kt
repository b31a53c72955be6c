// Stand-in for the UserX session-recording SDK (pro.userx:UserX), which no package registry
// serves. It records nothing.
package pro.userx

import android.content.Context
import android.view.View

object UserX {

    fun init(context: Context, apiKey: String) {
    }

    fun stopScreenRecording() {
    }

    fun addScreenName(view: View, name: String) {
    }
}
