package com.garvotix.music.core.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.garvotix.music.R

/**
 * A confirmation dialog with up to two buttons; each runs its callback after the dialog closes.
 * A button whose name is null is not shown.
 */
fun showCustomDialog(
    context: Context,
    title: String,
    message: String? = null,
    positiveBtnName: String? = null,
    negativeBtnName: String? = null,
    onPositiveClick: () -> Unit = {},
    onNegativeClick: () -> Unit = {},
): AlertDialog {
    val builder = AlertDialog.Builder(context).setTitle(title).setMessage(message)
    positiveBtnName?.let { builder.setPositiveButton(it) { _, _ -> onPositiveClick() } }
    negativeBtnName?.let { builder.setNegativeButton(it) { _, _ -> onNegativeClick() } }
    return builder.show()
}

/** "Are you sure?" with Yes running [onYes] and No running [onNo]. */
fun Context.showDialogYesNo(onYes: () -> Unit, onNo: () -> Unit): AlertDialog =
    showCustomDialog(
        this,
        title = getString(R.string.are_you_sure),
        positiveBtnName = getString(R.string.yes),
        negativeBtnName = getString(R.string.no),
        onPositiveClick = onYes,
        onNegativeClick = onNo,
    )
