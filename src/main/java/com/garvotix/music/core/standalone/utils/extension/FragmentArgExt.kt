package com.garvotix.music.core.standalone.utils.extension

import android.view.View
import androidx.fragment.app.Fragment

/** Two-argument forms of the Fragment helpers, for call sites that pass the fragment. */
fun setFragment(from: Fragment, fragment: Fragment) = from.setFragment(fragment)

fun backStack(fragment: Fragment) = fragment.backStack()

fun hideKeyboard(fragment: Fragment, view: View) = fragment.hideKeyboard(view)

fun showKeyboard(fragment: Fragment, view: View) = fragment.showKeyboard(view)
