/*
 * Applies the same binding lifecycle to a plain DialogFragment. The constructor's inflate function
 * builds the binding in onCreateView, and the hooks run in order once the view exists.
 * onDestroyView clears the binding.
 */
package com.garvotix.music.core.standalone.baseUI

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/** A DialogFragment with [binding] and the same hooks as [BindingFragment]. */
abstract class BindingDialogFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : DialogFragment() {

    private var _binding: VB? = null
    val binding: VB
        get() = _binding ?: throw IllegalStateException("Binding is used outside the view lifecycle")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves attaching the root to the fragment machinery.
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupFragmentViews()
        listenButtonsClicks()
        addObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the old views be collected while the fragment instance itself
        // lives on.
        _binding = null
    }

    open fun setupFragmentViews() {}

    open fun listenButtonsClicks() {}

    open fun addObservers() {}
}
