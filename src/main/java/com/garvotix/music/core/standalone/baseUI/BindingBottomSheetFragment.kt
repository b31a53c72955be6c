/*
 * Gives a bottom sheet a typed view binding, built in onCreateView by the inflate function passed
 * to the constructor, usually a generated Binding::inflate reference. After super.onViewCreated
 * the three open hooks run once per view. onDestroyView drops the binding so it does not outlive
 * the view.
 */
package com.garvotix.music.core.standalone.baseUI

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet with [binding] and the same hooks as [BindingFragment]. */
abstract class BindingBottomSheetFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : BottomSheetDialogFragment() {

    private var _binding: VB? = null
    val binding: VB
        get() = _binding ?: throw IllegalStateException("Binding is used outside the view lifecycle")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the dialog attaches the returned root itself.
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
        // The binding is cleared after super, so a subclass overriding onDestroyView can still use
        // it before calling super.
        _binding = null
    }

    open fun setupFragmentViews() {}

    open fun listenButtonsClicks() {}

    open fun addObservers() {}
}
