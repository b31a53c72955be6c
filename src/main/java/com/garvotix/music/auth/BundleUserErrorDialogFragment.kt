package com.garvotix.music.auth

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garvotix.music.R

/**
 * Tells a user whose music is part of the operator tariff (bundle) that the subscription cannot
 * be paid or renewed in the app.
 */
class BundleUserErrorDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.bundle_user_error_title)
            .setMessage(R.string.bundle_user_error_message)
            .setPositiveButton(R.string.alert_got_it) { _, _ -> dismiss() }
            .create()
}
