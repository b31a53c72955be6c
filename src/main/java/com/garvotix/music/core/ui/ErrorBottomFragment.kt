/*
 * Shows an error as a bottom sheet dialog whose image, title, message and two optional buttons are
 * driven by arguments that newInstance packs into the fragment's Bundle and that lazy properties
 * read back. setupFragmentViews calls setupErrorState, which hides every view whose argument is
 * null and applies gravity and colors. listenButtonsClicks makes each button dismiss the sheet
 * before running its callback. Callbacks are plain fields set through setters, not arguments, so
 * they live only on this instance.
 */
package com.garvotix.music.core.ui

import android.content.DialogInterface
import android.view.Gravity
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import com.garvotix.music.R
import com.garvotix.music.core.standalone.baseUI.BindingBottomSheetFragment
import com.garvotix.music.core.standalone.utils.extension.getAttrColor
import com.garvotix.music.core.util.Dimens
import com.garvotix.music.databinding.FragmentErrorBottomBinding
import com.garvotix.music.logging.manager.ILoggerManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ErrorBottomFragment : BindingBottomSheetFragment<FragmentErrorBottomBinding>(
    FragmentErrorBottomBinding::inflate
), KoinComponent {

    /**
     * A null callback leaves the matching button or cancel as a plain dismiss. Since these are not
     * in the Bundle, a fragment recreated by the system starts with all three null until the
     * setters are called again.
     */
    private var retryAction: (() -> Unit)? = null
    private var sendLogsAction: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    private val loggerManager: ILoggerManager by inject()

    /**
     * These are read on first access, which happens in setupErrorState. requireArguments throws if
     * the fragment was created without a Bundle, so build it through newInstance.
     */
    private val errorText by lazy { requireArguments().getCharSequence(TEXT, null) }
    private val textGravity by lazy { requireArguments().getInt(TEXT_GRAVITY, Gravity.CENTER) }
    private val titleText by lazy { requireArguments().getString(TITLE, null) }
    private val firstButtonText by lazy { requireArguments().getString(FIRST_BUTTON, null) }
    private val secondButtonText by lazy { requireArguments().getString(SECOND_BUTTON, null) }

    // A stored id of 0 means no image
    private val imageResId by lazy { requireArguments().getInt(IMAGE_RES_ID, 0).takeIf { it != 0 } }
    /**
     * The fallback matches newInstance's default, and newInstance always stores a value, so the
     * fallback only matters for a Bundle built elsewhere.
     */
    private val secondButtonTextAttr by lazy {
        requireArguments().getInt(SECOND_BUTTON_TEXT_ATTR, R.attr.standalone_color_title)
    }

    override fun setupFragmentViews() {
        super.setupFragmentViews()
        setupErrorState()
    }

    override fun onCancel(dialog: DialogInterface) {
        // The caller's callback runs before the base cancel handling.
        onCancel?.invoke()
        super.onCancel(dialog)
    }

    override fun listenButtonsClicks() {
        super.listenButtonsClicks()
        binding.bRetry.setOnClickListener {
            // Dismissing comes first, then the optional callback runs.
            dismiss()
            retryAction?.invoke()
        }

        binding.bSendLogs.setOnClickListener {
            dismiss()
            // Logs are sent through the injected logger manager on every click of this button,
            // even when no sendLogsAction was set.
            loggerManager.sendLogs()
            sendLogsAction?.invoke()
        }
    }

    override fun getTheme(): Int = R.style.BottomSheetDialog

    fun setRetryAction(action: (() -> Unit)?) {
        retryAction = action
    }

    fun setSendLogsAction(action: (() -> Unit)?) {
        sendLogsAction = action
    }

    fun setOnCancel(action: (() -> Unit)?) {
        onCancel = action
    }

    private fun setupErrorState() {
        binding.ivActionError.isVisible = imageResId != null
        binding.ivActionError.setImageDrawable(imageResId?.let { ContextCompat.getDrawable(requireContext(), it) })
        // With no image, the container gets 32dp of top padding converted to pixels. Only the top
        // edge changes; the other paddings stay as they were.
        if (imageResId == null) {
            binding.mainContainer.updatePadding(
                top = Dimens.dpToPx(binding.mainContainer.context, 32)
            )
        }
        binding.tvActionErrorTitle.text = titleText
        binding.tvActionErrorTitle.isVisible = titleText != null
        binding.tvActionErrorTitle.gravity = textGravity
        binding.tvActionErrorSubtitle.text = errorText
        binding.tvActionErrorSubtitle.isVisible = errorText != null
        binding.tvActionErrorSubtitle.gravity = textGravity

        // The progress bar is always hidden when the state is set up.
        binding.pbRetying.isVisible = false
        binding.bRetry.isVisible = firstButtonText != null
        binding.bRetry.text = firstButtonText
        binding.bSendLogs.isVisible = secondButtonText != null
        binding.bSendLogs.text = secondButtonText
        // The color is resolved from the theme attribute stored in the arguments, by default the
        // standalone title color.
        binding.bSendLogs.setTextColor(requireContext().getAttrColor(secondButtonTextAttr))
    }

    companion object {
        private const val TEXT = "ErrorBottomFragment.TEXT"
        private const val TITLE = "ErrorBottomFragment.TITLE"
        private const val FIRST_BUTTON = "ErrorBottomFragment.FIRST_BUTTON"
        private const val SECOND_BUTTON = "ErrorBottomFragment.SECOND_BUTTON"
        private const val IMAGE_RES_ID = "ErrorBottomFragment.IMAGE_RES_ID"
        private const val TEXT_GRAVITY = "ErrorBottomFragment.TEXT_GRAVITY"
        private const val SECOND_BUTTON_TEXT_ATTR = "ErrorBottomFragment.SECOND_BUTTON_TEXT_ATTR"

        /**
         * Passing null for imageResId stores a null under its key, so getInt falls back to 0 and
         * imageResId becomes null, which hides the image. Leaving imageResId out shows the warning
         * icon. A null text, title or button string hides its view.
         */
        fun newInstance(
            text: CharSequence? = null,
            title: String? = null,
            firstButton: String? = null,
            secondButton: String? = null,
            @DrawableRes imageResId: Int? = R.drawable.ic_warning,
            textGravity: Int = Gravity.CENTER,
            @AttrRes secondButtonTextAttr: Int = R.attr.standalone_color_title
        ): ErrorBottomFragment {
            return ErrorBottomFragment().apply {
                arguments = bundleOf(
                    TEXT to text,
                    TITLE to title,
                    FIRST_BUTTON to firstButton,
                    SECOND_BUTTON to secondButton,
                    IMAGE_RES_ID to imageResId,
                    TEXT_GRAVITY to textGravity,
                    SECOND_BUTTON_TEXT_ATTR to secondButtonTextAttr
                )
            }
        }
    }
}
