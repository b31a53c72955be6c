/*
 * Checks the Play Store for a newer app version, then either asks the user in a delayed themed
 * dialog or starts the update flow at once. checkUpdate is the entry point: it replaces the
 * install-state listener, reads the update info Task once and hangs two success listeners on it,
 * sharing a local updateHandled flag. When a download reaches DOWNLOADED, the listener persists a
 * flag and shows a snackbar whose action calls completeUpdate. Persisted prefs flags carry state
 * across sessions: one limits the dialog to a single showing, the other lets a later checkUpdate
 * finish an install downloaded earlier.
 */
package com.garvotix.music.core.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.IntentSender.SendIntentException
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.garvotix.music.R
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.logging.logError
import com.garvotix.music.logging.logger.ILogger
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Declared as an object, so the manager, listener and flags are one instance shared by every
 * activity that calls checkUpdate.
 */
object AppUpdater : KoinComponent {

    /**
     * Injected lazily, but the appUpdateManager initializer reads it while the object is being
     * built, so Koin must be started before AppUpdater is first accessed.
     */
    private val context: Context by inject()
    internal val prefs: Prefs by inject()
    private val logger: ILogger by inject()

    /**
     * Guards against stacking snackbars; showSnackbar sets it and clears it again after the same
     * 5000 ms the snackbar is shown for.
     */
    private var snackbarWasShown = false

    /**
     * Created once when the object is initialized, using the injected application context rather
     * than any activity.
     */
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(context)
    /**
     * Assigned at the start of each checkUpdate, so completeUpdate can unregister it without an
     * isInitialized check; completeUpdate is reached only from checkUpdate or from a snackbar that
     * this listener created.
     */
    private lateinit var listener: InstallStateUpdatedListener
    /**
     * False until an update info Task succeeds; each success listener then overwrites it with
     * whether the status is UPDATE_AVAILABLE.
     */
    var isUpdateAvailable = false

    /** Function form of [isUpdateAvailable]. */
    @JvmName("updateAvailable") fun isUpdateAvailable() = isUpdateAvailable

    /**
     * Shows a long toast with the downloading text.
     */
    fun showUpdateStartedToast() =
        ToastUtils.showToast(
            context,
            context.getString(R.string.update_downloading_text),
            Toast.LENGTH_LONG
        )

    /**
     * With askConfirmation true, the dialog path always requests a FLEXIBLE update and type is
     * ignored; with askConfirmation false, type is passed straight to the update flow.
     */
    fun checkUpdate(
        askConfirmation: Boolean,
        activity: Activity,
        type: Int,
    ) {

        // Reassigned on every call, so the listener of the previous call is unregistered first
        // and the one in completeUpdate is the only one left.
        if (::listener.isInitialized) appUpdateManager.unregisterListener(listener)
        // Captures the activity from this call, so the snackbar is attached to the container view
        // of whichever activity last called checkUpdate.
        listener = InstallStateUpdatedListener { state ->

            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                // Persisted before the snackbar is shown, so even if the user never taps Install,
                // the next checkUpdate finds the flag and completes the install.
                prefs.updateInstallAvailable = true
                // The view is looked up only once the download has finished, when the activity may
                // already be showing another layout.
                val view = activity.findViewById<View>(R.id.container)!!
                showSnackbar(view)
            }
        }
        appUpdateManager.apply {
            registerListener(listener)
            // The Kotlin property read calls getAppUpdateInfo once; the resulting Task is held so
            // that both listener chains below attach to the same request instead of starting two.
            val appUpdateInfoTask = appUpdateInfo
            // Set by the first success listener once it acts, so the second one below does not
            // show a second dialog or start the flow again.
            var updateHandled = false
            appUpdateInfoTask
                .addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                    isUpdateAvailable =
                        appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    if (isUpdateAvailable && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        // Set before the confirmation branch, so it is true even when the dialog
                        // is skipped because the update was already suggested.
                        updateHandled = true
                        if (askConfirmation) {
                            // The dialog appears at most once until completeUpdate resets this
                            // flag after an install; a user who declined is not asked again.
                            if (!prefs.updateWasSuggested) {
                                // The light or dark wrapper follows isDarkTheme(), so the dialog
                                // widgets match the app theme even though the activity's own theme
                                // may differ.
                                val alertDialogBuilder = when {
                                    !prefs.isDarkTheme() -> AlertDialog.Builder(
                                        ContextThemeWrapper(activity, R.style.AppTheme_Light)
                                    )
                                    else -> AlertDialog.Builder(
                                        ContextThemeWrapper(activity, R.style.AppTheme_Dark)
                                    )
                                }.setTitle(
                                    context.getString(
                                        R.string.update_available,
                                        context.getString(
                                            R.string.app_name
                                        )
                                    )
                                ).setMessage(R.string.update_confirmation)
                                    .setNegativeButton(R.string.no) { _, _ ->
                                        ToastUtils.showToast(
                                            context,
                                            context.getString(R.string.update_later),
                                            Toast.LENGTH_LONG
                                        )
                                    }
                                    .setPositiveButton(R.string.yes) { _, _ ->
                                        try {
                                            // Only the positive button starts the flow; the
                                            // negative button only shows the "later" toast.
                                            startUpdateFlowForResult(
                                                appUpdateInfo,
                                                FLEXIBLE,
                                                activity,
                                                3
                                            )
                                        } catch (e: SendIntentException) {
                                            // If the Play intent cannot be launched, the error is
                                            // logged and the dialog simply closes; nothing is
                                            // retried.
                                            logger.error(e)
                                        }
                                    }
                                // Built now but not shown; the window background is set before the
                                // delayed show so the dialog first appears with the theme color.
                                val dialog: AlertDialog = alertDialogBuilder.create()
                                if (!prefs.isDarkTheme()) {
                                    dialog.window?.setBackgroundDrawable(
                                        ColorDrawable(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.light_standalone_color_bg_primary
                                            )
                                        )
                                    )
                                } else {
                                    dialog.window?.setBackgroundDrawable(
                                        ColorDrawable(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.dark_standalone_color_bg_primary
                                            )
                                            )
                                    )
                                }
                                // For example, after a successful check the dialog appears 10000
                                // ms later; if the activity was destroyed in the meantime it is
                                // skipped and updateWasSuggested stays false, so the next
                                // checkUpdate can suggest it again.
                                Handler().postDelayed({
                                    if (!activity.isDestroyed) {
                                        dialog.show()
                                        prefs.updateWasSuggested = true
                                    }
                                }, 10000)
                            }
                        }
                        // Silent path: the flow starts as soon as the info arrives, using the
                        // caller's type and without touching updateWasSuggested.
                        if (!askConfirmation) {
                            try {
                                startUpdateFlowForResult(
                                    appUpdateInfo,
                                    type,
                                    activity,
                                    3
                                )
                            } catch (e: SendIntentException) {
                                logger.error(e)
                            }
                        }
                    }
                }
                .addOnFailureListener { e: Exception -> e.logError() }


            // This is the same Task object as above, so both success listeners receive the same
            // AppUpdateInfo, and this one acts only when the first did not.
            appUpdateInfoTask
                .addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                    isUpdateAvailable =
                        appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    if (isUpdateAvailable && !updateHandled) {
                        // Unlike the first listener, the theme here is chosen by comparing
                        // prefs.theme with the string "light"; any other stored value gets the
                        // dark style.
                        val updateConfirmDialogBuilder: AlertDialog.Builder = if (prefs.theme == "light") {
                            AlertDialog.Builder(
                                ContextThemeWrapper(
                                    activity,
                                    R.style.AppTheme_Light
                                )
                            )
                        } else {
                            AlertDialog.Builder(
                                ContextThemeWrapper(
                                    activity,
                                    R.style.AppTheme_Dark
                                )
                            )
                        }
                        // Same rules as the first listener: the dialog is suggested once with a
                        // FLEXIBLE flow, and the caller's type is used only when no confirmation
                        // is asked.
                        if (askConfirmation) {
                            if (!prefs.updateWasSuggested) {
                                updateConfirmDialogBuilder.setTitle(
                                    context.getString(
                                        R.string.update_available,
                                        context.getString(
                                            R.string.app_name
                                        )
                                    )
                                )
                                updateConfirmDialogBuilder.setMessage(R.string.update_confirmation)
                                updateConfirmDialogBuilder.setNegativeButton(R.string.no) { _, _ ->
                                    ToastUtils.showToast(
                                        context,
                                        context.getString(R.string.update_later),
                                        Toast.LENGTH_LONG
                                    )
                                }
                                updateConfirmDialogBuilder.setPositiveButton(R.string.yes) { _, _ ->
                                    try {
                                        startUpdateFlowForResult(
                                            appUpdateInfo,
                                            FLEXIBLE,
                                            activity,
                                            3
                                        )
                                    } catch (e: SendIntentException) {
                                        logger.error(e)
                                    }
                                }
                                // The background color is chosen by the same "light" string test
                                // as the builder above, so the dialog style and window color
                                // agree.
                                val dialog: AlertDialog = updateConfirmDialogBuilder.create()
                                if (prefs.theme == "light") {
                                    dialog.window?.setBackgroundDrawable(
                                        ColorDrawable(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.light_standalone_color_bg_primary
                                            )
                                        )
                                    )
                                } else {
                                    dialog.window?.setBackgroundDrawable(
                                        ColorDrawable(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.dark_standalone_color_bg_primary
                                            )
                                        )
                                    )
                                }
                                // Same 10000 ms delay and destroyed-activity check as in the first
                                // listener; the flag is persisted only once the dialog is actually
                                // shown.
                                Handler().postDelayed({
                                    if (!activity.isDestroyed) {
                                        dialog.show()
                                        prefs.updateWasSuggested = true
                                    }
                                }, 10000)
                            }
                        }
                        // Starts the flow directly with the caller's type, mirroring the first
                        // listener's silent path.
                        if (!askConfirmation) {
                            try {
                                startUpdateFlowForResult(
                                    appUpdateInfo,
                                    type,
                                    activity,
                                    3
                                )
                            } catch (e: SendIntentException) {
                                logger.error(e)
                            }
                        }
                    }
                }.addOnFailureListener { e: Exception -> e.logError() }

            // The download finished in an earlier session (flag persisted by the install listener),
            // so the install is finished right away. This runs synchronously, before either task
            // listener fires, and it also unregisters the listener registered just above.
            if (prefs.updateInstallAvailable) this@AppUpdater.completeUpdate()
        }
    }

    /**
     * Clears both persisted flags before asking Play to install, so a later update can be
     * suggested again and the install is not triggered twice from prefs.
     */
    private fun completeUpdate() {
        appUpdateManager.apply {
            // Detaches the listener registered in checkUpdate, so no further DOWNLOADED events
            // reach an activity or snackbar from this session.
            unregisterListener(listener)
            prefs.updateWasSuggested = false
            prefs.updateInstallAvailable = false
            // Inside apply, this unqualified call resolves to AppUpdateManager.completeUpdate on
            // the receiver, not to this private method; that is why checkUpdate uses
            // this@AppUpdater to reach it.
            completeUpdate()
        }
    }

    /**
     * Called by the install listener on each DOWNLOADED state, so repeated events within 5000 ms
     * produce a single snackbar.
     */
    private fun showSnackbar(view: View) {
        if (snackbarWasShown) return
        // The action button calls completeUpdate, which unregisters the listener, clears the prefs
        // flags and installs the downloaded update.
        SnackbarUtils.showSnackbarBasedOnTheme(
            view,
            context.getString(R.string.update_downloaded),
            5000,
            context.getString(R.string.update_install)
        ) { completeUpdate() }
        snackbarWasShown = true
        // The snackbar is shown for 5000 ms and the guard is released after the same delay, so a
        // later DOWNLOADED event can show it again.
        Handler().postDelayed({ snackbarWasShown = false }, 5000)
    }
}
