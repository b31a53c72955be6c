package com.garvotix.music.core.standalone.utils.extension

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvotix.music.R
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Opens [fragment] in place of this one (in the same container view) and puts the change on the
 * back stack, so [backStack] returns here.
 */
fun Fragment.setFragment(fragment: Fragment) {
    val containerId = (view?.parent as? View)?.id?.takeIf { it != View.NO_ID } ?: R.id.fragment_container
    parentFragmentManager.beginTransaction()
        .replace(containerId, fragment, fragment::class.java.name)
        .addToBackStack(fragment::class.java.name)
        .commitAllowingStateLoss()
}

/** Goes one screen back; with nothing on the back stack the host activity finishes. */
fun Fragment.backStack() {
    val fm = parentFragmentManager
    if (fm.backStackEntryCount > 0) fm.popBackStack() else activity?.finish()
}

/** Goes two screens back; finishes the host activity if the back stack holds fewer. */
fun Fragment.doubleBackStack() {
    val fm = parentFragmentManager
    if (fm.backStackEntryCount >= 2) {
        fm.popBackStack()
        fm.popBackStack()
    } else {
        activity?.finish()
    }
}

/** Hides the main screen's bottom navigation (if the host has one). */
fun Fragment.hideBottomBar() {
    activity?.findViewById<BottomNavigationView>(R.id.navigation)?.isVisible = false
}

fun Fragment.showBottomBar() {
    activity?.findViewById<BottomNavigationView>(R.id.navigation)?.isVisible = true
}

fun Fragment.hideKeyboard(view: View) {
    view.clearFocus()
    (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

fun Fragment.showKeyboard(view: View) {
    view.requestFocus()
    (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/** Shows the view model's errors (from launchWithHandler) as a dialog with the error's message. */
fun Fragment.observeErrors(viewModel: BaseViewModel) = observeErrors(viewModel, true) {}

/**
 * Passes each view model error to [onError]; with [showDefault] the error's message is also shown
 * in a dialog.
 */
fun Fragment.observeErrors(viewModel: BaseViewModel, showDefault: Boolean, onError: (Throwable) -> Unit) {
    viewModel.throwableLiveData.observe(viewLifecycleOwner) { e ->
        if (showDefault) {
            showAlert(null, e.getMessage(requireContext()), getString(android.R.string.ok), null, null, null)
        }
        onError(e)
    }
}

/** Shows the dialog fragment under its class name. */
fun DialogFragment.show(fm: FragmentManager) = show(fm, this::class.java.name)
