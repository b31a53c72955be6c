package com.garvotix.music.core.standalone.utils.extension

import android.view.Gravity
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/*
 * The app's message dialog, in the parameter shapes its screens call it with. Every shape shows
 * the same AlertDialog: title, text, an optional icon, a primary (positive) button and an
 * optional secondary (negative) one; a button runs its action after closing the dialog.
 */

internal fun Fragment.showAlert(
    title: CharSequence?,
    message: CharSequence?,
    positiveText: String?,
    positive: (() -> Unit)?,
    negativeText: String?,
    negative: (() -> Unit)?,
    @DrawableRes icon: Int? = null,
    messageGravity: Int = Gravity.CENTER,
    onCancel: (() -> Unit)? = null,
): AlertDialog {
    val builder = AlertDialog.Builder(requireContext())
        .setTitle(title)
        .setMessage(message)
    icon?.let { builder.setIcon(it) }
    positiveText?.let { builder.setPositiveButton(it) { _, _ -> positive?.invoke() } }
    negativeText?.let { builder.setNegativeButton(it) { _, _ -> negative?.invoke() } }
    onCancel?.let { builder.setOnCancelListener { it() } }
    return builder.show().also { dialog ->
        dialog.findViewById<TextView>(android.R.id.message)?.gravity = messageGravity
    }
}

/** Payment error: [positiveAction] runs [nonActionDialog], [negativeAction] runs [negativeActionDialog]. */
fun Fragment.showDialog(
    title: String,
    description: String,
    negativeAction: String,
    positiveAction: String,
    @DrawableRes titleImage: Int,
    nonActionDialog: () -> Unit,
    negativeActionDialog: () -> Unit,
) {
    showAlert(title, description, positiveAction, nonActionDialog, negativeAction, negativeActionDialog, titleImage)
}

/** [btnTitle] runs [block]; the optional [btnSubtitle] runs [actionSubtitle]. */
fun Fragment.showDialog(
    title: String,
    subtitle: String,
    btnTitle: String,
    btnSubtitle: String?,
    @DrawableRes illustration: Int?,
    actionSubtitle: (() -> Unit)? = null,
    block: () -> Unit,
) {
    showAlert(title, subtitle, btnTitle, block, btnSubtitle, actionSubtitle, illustration)
}

/** The primary text runs [onPrimaryButtonClicked]; the optional secondary one [onSecondaryButtonClicked]. */
fun Fragment.showDialog(
    title: String,
    subtitle: CharSequence,
    primaryButtonText: String,
    secondaryButtonText: String?,
    @DrawableRes endIcon: Int?,
    onSecondaryButtonClicked: (() -> Unit)? = null,
    onPrimaryButtonClicked: () -> Unit,
) {
    showAlert(title, subtitle, primaryButtonText, onPrimaryButtonClicked, secondaryButtonText, onSecondaryButtonClicked, endIcon)
}

/** [actionPositive] runs [positiveBlock]; the optional [actionNegative] runs [negativeBlock]. */
fun Fragment.showDialog(
    title: CharSequence,
    subtitle: String,
    actionPositive: String,
    actionNegative: String?,
    @DrawableRes icon: Int?,
    positiveBlock: () -> Unit,
    negativeBlock: (() -> Unit)? = null,
) {
    showAlert(title, subtitle, actionPositive, positiveBlock, actionNegative, negativeBlock, icon)
}

/** OK runs [positiveAction]; cancelling the dialog runs [negativeAction]. */
fun Fragment.showDialog(
    message: String,
    description: String,
    positiveAction: () -> Unit,
    negativeAction: () -> Unit,
) {
    showAlert(message, description, getString(android.R.string.ok), positiveAction, null, null, onCancel = negativeAction)
}

/** [buttonText] runs [action]; the optional [secondButtonText] just closes the dialog. */
fun Fragment.showDialog(
    title: String,
    description: String?,
    buttonText: String,
    secondButtonText: String?,
    @DrawableRes image: Int,
    action: () -> Unit,
) {
    showAlert(title, description, buttonText, action, secondButtonText, null, image)
}

/** Settings info dialog, with the text aligned by [gravityOfSubTitle]. */
fun Fragment.showDialog(
    title: String,
    subTitle: CharSequence,
    gravityOfSubTitle: Int,
    textPositiveBtn: String,
    positiveClick: (() -> Unit)?,
    textNegativeBtn: String?,
    negativeClick: (() -> Unit)?,
) {
    showAlert(title, subTitle, textPositiveBtn, positiveClick, textNegativeBtn, negativeClick, messageGravity = gravityOfSubTitle)
}
