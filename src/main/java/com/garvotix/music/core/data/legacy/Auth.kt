package com.garvotix.music.core.data.legacy

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.app_entities.user.User
import com.garvotix.music.auth.ui.AuthActivity
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.standalone.utils.enums.StartScreenAuth
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The signed-in user and the access rules built on it. The user itself lives in [Prefs] (cached
 * there in memory), so Auth and Prefs never disagree.
 */
object Auth : KoinComponent {

    const val MESSAGE_AUTH_STATE_CHANGED = "MESSAGE_AUTH_STATE_CHANGED"

    // Resolved on each use rather than cached: this object outlives a Koin restart (a new App in
    // the same process), and a cached Prefs would keep the old instance's user.
    private val prefs: Prefs get() = get()
    private val context: Context get() = get()
    private val bm: LocalBroadcastManager get() = get()

    val user: User?
        get() = prefs.user

    /** Function form of [user], for the `Auth.getUser()` call sites. */
    @JvmName("currentUser")
    fun getUser(): User? = user

    /**
     * Stores [user] and tells listeners of MESSAGE_AUTH_STATE_CHANGED. With [clearToken], or when
     * null signs the user out, the stored JWT and refresh token are dropped too.
     */
    fun setUser(user: User?, clearToken: Boolean) {
        prefs.user = user
        if (clearToken || user == null) {
            prefs.jwtTokenAuth = ""
            prefs.refreshToken = ""
        }
        bm.sendBroadcast(Intent(MESSAGE_AUTH_STATE_CHANGED))
    }

    fun isAuth(): Boolean = user != null

    /** Likes, playlists and downloads need a signed-in user. */
    fun isAllowCollection(): Boolean = isAuth()

    /** Playback needs a signed-in user whose subscription grants access. */
    fun isAllowPlay(): Boolean =
        user?.userSubscription?.let { it.isActive || it.isAllowedFreeTime } ?: false

    /** Opens sign-in when collection actions are not allowed; does nothing otherwise. */
    fun performActionForAllowCollection() {
        if (!isAllowCollection()) startAuth(context, StartScreenAuth.AUTH_ON_BOARDING)
    }

    /** Opens sign-in for a guest, or the payment screen for a user without access. */
    fun performActionForAllowPlay(context: Context?) {
        if (isAllowPlay()) return
        startAuth(
            context ?: this.context,
            if (isAuth()) StartScreenAuth.AUTH_ON_PAY else StartScreenAuth.AUTH_ON_BOARDING
        )
    }

    private fun startAuth(context: Context, screen: StartScreenAuth) {
        val intent = Intent(context, AuthActivity::class.java)
            .putExtra(Navigation.ACTION_STANDALONE_AUTH, screen)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
