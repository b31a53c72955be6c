/*
 * Compound button view that inflates a title, subtitle and optional icon into itself and forwards
 * clicks on its inner btnNext to a replaceable callback. Callers configure it through the setters
 * for text, colors, background and icon, and switch it between a normal and a loading state.
 * showLoadingState disables the button, hides both texts and shows a progress label;
 * hideLoadingState reverses that, deciding subtitle visibility from whether it holds text.
 */
package com.garvotix.music.move

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.garvotix.music.R
import com.garvotix.music.core.standalone.utils.extension.getAttrColor
import com.garvotix.music.core.standalone.utils.extension.hideProgress
import com.garvotix.music.core.standalone.utils.extension.showProgress
import com.garvotix.music.databinding.ButtonWithLinesTextBinding
import org.koin.core.component.KoinComponent

class CommonButtonWith2Texts @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), KoinComponent {
    /**
     * Lazy, but the init block reads it, so the layout is inflated and attached to this view
     * during construction.
     */
    private val binding: ButtonWithLinesTextBinding by lazy {
        ButtonWithLinesTextBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Starts as a no-op; the listener registered in init invokes whatever lambda is stored at
     * click time, so setAction can swap it at any point without re-registering.
     */
    private var buttonAction: () -> Unit = {}

    init {
        binding.btnNext.setOnClickListener { buttonAction() }
    }

    fun setSingleTextStyle() {
        binding.textTitle.setTextSize(20f)
    }

    fun setIcon(@DrawableRes drawableId: Int) {
        binding.icon.visibility = VISIBLE
        binding.icon.setImageDrawable(
            AppCompatResources.getDrawable(
                context,
                drawableId
            )
        )
    }

    fun hideIcon() {
        binding.icon.visibility = GONE
    }

    fun setAction(action: () -> Unit) {
        buttonAction = action
    }

    // With a subtitle, sets it and makes the title bold; the returned value is Unit either way
    fun setButtonText(@StringRes title: Int, @StringRes subTitle: Int? = null): Any {
        binding.textTitle.text = context.getString(title)
        return if (subTitle != null) {
            run {
                binding.textSubtitle.text = context.getString(subTitle)
                binding.textTitle.setTypeface(binding.textTitle.typeface, Typeface.BOLD)
            }
        } else {
            binding.textSubtitle.visibility = GONE
        }
    }

    fun setButtonText(title: String, subTitle: String? = null) {
        binding.textTitle.text = title
        if (subTitle != null) {
            binding.textSubtitle.text = subTitle
            // Passing the current typeface changes only the style to bold and keeps the font
            // family; a null subtitle hides the subtitle view instead.
            binding.textTitle.setTypeface(binding.textTitle.typeface, Typeface.BOLD)
        } else {
            binding.textSubtitle.visibility = GONE
        }
    }

    fun setTitleTypeface() {
        binding.textTitle.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
    }

    fun setBackground(@DrawableRes resId: Int) {
        binding.btnNext.setBackgroundResource(resId)
    }

    /**
     * Either argument may be omitted or null to leave that text's color unchanged.
     */
    fun setTextColor(@ColorRes titleResId: Int? = null, @ColorRes subTitleResId: Int? = null) {
        titleResId?.let { binding.textTitle.setTextColor(ContextCompat.getColor(context, it)) }
        subTitleResId?.let { binding.textSubtitle.setTextColor(ContextCompat.getColor(context, it)) }
    }

    @SuppressLint("ResourceAsColor")
    fun showLoadingState(@ColorInt color: Int? = null) {
        binding.btnNext.isEnabled = false
        // An explicit color wins; otherwise the color is read from the theme attribute.
        val commonColor = color ?: getAttrColor(context, R.attr.standalone_color_genre_icon_active)
        binding.btnNext.showProgress(
            context.getString(R.string.profile_subscription_just_moment),
            commonColor
        )
        // Both texts are hidden so only the progress label from showProgress shows inside the
        // button.
        binding.textTitle.visibility = GONE
        binding.textSubtitle.visibility = GONE
    }

    fun hideLoadingState() {
        binding.btnNext.isEnabled = true
        binding.textTitle.visibility = VISIBLE
        // Visibility follows the subtitle's text, so a subtitle that never received text stays
        // hidden after loading ends.
        binding.textSubtitle.visibility = if (binding.textSubtitle.text.isNotEmpty()) VISIBLE else GONE
        binding.btnNext.hideProgress("")
    }
}
