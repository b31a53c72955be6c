/*
 * Shows an update prompt dialog that is either dismissible or mandatory, depending on a flag
 * passed in through newInstance. The flag hides the close icon when mandatory and decides whether
 * cancelling finishes the host activity. The update button opens the app's store page externally,
 * and destroying the view makes the activity's bottom navigation visible again.
 */
package com.garvotix.music.core.ui

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.garvotix.music.R
import com.garvotix.music.core.standalone.baseUI.BindingDialogFragment
import com.garvotix.music.core.standalone.utils.extension.openExternalLink
import com.garvotix.music.core.util.Dimens
import com.garvotix.music.databinding.FragmentNeedUpdateKcellBinding
import com.google.android.material.bottomnavigation.BottomNavigationView

class NeedUpdateFragmentKcell : BindingDialogFragment<FragmentNeedUpdateKcellBinding>({ layoutInflater, container, attachToParent ->
	FragmentNeedUpdateKcellBinding.inflate(layoutInflater, container, attachToParent)
}) {

	// Lazy, so arguments are read only once views exist; requireArguments throws if the fragment
	// was built without newInstance.
	private val isMandatory by lazy {
		requireArguments().getBoolean(IS_MANDATORY)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// getTheme below returns the same style, so both paths agree on it.
		setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle)
	}

	override fun getTheme(): Int {
		return R.style.DialogFragmentStyle
	}

	override fun setupFragmentViews() {
		with(binding) {
			ivCross.isVisible = !isMandatory

			// Horizontal two-colour gradient with 30dp rounded corners, replacing the button's
			// default background.
			val shape = GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT,
				intArrayOf(Color.parseColor("#007AFF"), Color.parseColor("#A341FF"))
			).apply {
				cornerRadius = Dimens.dpToPx(30, requireContext()).toFloat()
			}
			btnUpdate.background = shape
		}
	}

	override fun listenButtonsClicks() {
		with(binding) {
			ivCross.setOnClickListener {
				dismiss()
			}

			btnUpdate.setOnClickListener {
				requireContext().openExternalLink("https://play.google.com/store/apps/details?id=com.gogosongs")
			}
		}
	}

	override fun onDestroyView() {
		// Safe calls make this a no-op when detached or when the activity has no such view.
		activity?.findViewById<BottomNavigationView>(R.id.navigation)?.isVisible = true
		super.onDestroyView()
	}

	companion object {
		private const val IS_MANDATORY = "IS_MANDATORY"

		fun newInstance(isMandatory: Boolean) = NeedUpdateFragmentKcell().apply {
			arguments = bundleOf(IS_MANDATORY to isMandatory)
		}
	}

	override fun onCancel(dialog: DialogInterface) {
		// A mandatory update cannot be skipped, so cancelling closes the app screen
		if (isMandatory) {
			activity?.finish()
		} else {
			super.onCancel(dialog)
		}
	}
}
