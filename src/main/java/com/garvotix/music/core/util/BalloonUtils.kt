/*
 * Builds anchored tooltip balloons with the Skydoves Balloon builder, and each call returns a new
 * Balloon for the caller to show against a view. Two functions make one-time onboarding tips.
 * These dim the screen with an overlay that has a circular hole, use an overshoot entrance and a
 * shake highlight, and stay open when the overlay is tapped. Each one pairs a preference name with
 * a show count of 1, so the library records the showing and stops displaying that tip after the
 * first time. The third function builds a plain tip from caller text and colour, with no visible
 * overlay, no animation and no show limit.
 */
package com.garvotix.music.core.util

import android.content.Context
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.garvotix.music.R
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonHighlightAnimation
import com.skydoves.balloon.BalloonSizeSpec
import com.skydoves.balloon.overlay.BalloonOverlayAnimation
import com.skydoves.balloon.overlay.BalloonOverlayCircle

/**
 * Builders for anchored tips that share one look: the arrow sits on top at the anchor's centre
 * (0.5f), both sizes are BalloonSizeSpec.WRAP (wrap content), and padding is 16 horizontal and
 * 12 vertical.
 */
object BalloonUtils {

    /**
     * This builder sets no lifecycle owner, so the balloon is not bound to any lifecycle and is
     * not dismissed when a screen goes away. Its overlay hole has radius 70f, while the other two
     * builders use 50f. Its show-once record is kept under its own preference name, so it is
     * counted apart from the settings tip.
     */
    fun createBalloonForStingray(context: Context) = Balloon.Builder(context)
        .setArrowSize(10)
        .setArrowOrientation(ArrowOrientation.TOP)
        .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
        .setArrowPosition(0.5f)
        .setWidth(BalloonSizeSpec.WRAP)
        .setHeight(BalloonSizeSpec.WRAP)
        .setTextGravity(Gravity.START)
        .setMarginRight(10)
        .setPaddingLeft(16)
        .setPaddingTop(12)
        .setPaddingRight(16)
        .setPaddingBottom(12)
        .setTextSize(17f)
        .setCornerRadius(8f)
        .setText(context.getString(R.string.switch_the_radio_stream))
        .setTextColor(ContextCompat.getColor(context, R.color.light_standalone_color_title))
        .setBackgroundColor(ContextCompat.getColor(context, R.color.light_standalone_color_primary))
        .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
        .setBalloonHighlightAnimation(BalloonHighlightAnimation.SHAKE)
        .setIsVisibleOverlay(true)
        .setOverlayColorResource(R.color.dark_standalone_color_overlay)
        .setBalloonOverlayAnimation(BalloonOverlayAnimation.FADE)
        .setDismissWhenOverlayClicked(false)
        .setPreferenceName("on_boarding_player_stingray")
        .setShowCounts(1)
        .setOverlayShape(BalloonOverlayCircle(70f))
        .build()

    /**
     * This uses the same onboarding recipe as the player tip but with different text, a 50f hole
     * and its own preference key. Each show-once count is stored under that key, so giving two
     * tips the same key would let one tip's showing suppress the other. The balloon is bound to
     * lifecycleOwner, so the library dismisses it when that owner is destroyed.
     */
    fun createBalloonForElteBex(context: Context, lifecycleOwner: LifecycleOwner) =
        Balloon.Builder(context)
            .setArrowSize(10)
            .setArrowOrientation(ArrowOrientation.TOP)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowPosition(0.5f)
            .setWidth(BalloonSizeSpec.WRAP)
            .setHeight(BalloonSizeSpec.WRAP)
            .setTextGravity(Gravity.START)
            .setMarginRight(10)
            .setPaddingLeft(16)
            .setPaddingTop(12)
            .setPaddingRight(16)
            .setPaddingBottom(12)
            .setTextSize(17f)
            .setCornerRadius(8f)
            .setText(
                context.getString(R.string.is_there_a_question_quick_help_in_online_chat)
            )
            .setTextColor(ContextCompat.getColor(context, R.color.light_standalone_color_title))
            .setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.light_standalone_color_primary
                )
            )
            .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            .setBalloonHighlightAnimation(BalloonHighlightAnimation.SHAKE)
            .setIsVisibleOverlay(true)
            .setOverlayColorResource(R.color.dark_standalone_color_overlay)
            .setBalloonOverlayAnimation(BalloonOverlayAnimation.FADE)
            .setDismissWhenOverlayClicked(false)
            .setPreferenceName("on_boarding_setting_use_desk")
            .setShowCounts(1)
            .setOverlayShape(BalloonOverlayCircle(50f))
            .setLifecycleOwner(lifecycleOwner)
            .build()

    /**
     * textColor goes straight to setTextColor, so it must be a resolved colour int such as a
     * ContextCompat.getColor result, not a resource id. There is no preference name or show count
     * here, so the tip can be shown any number of times. The overlay colour and circle shape are
     * set, but the overlay is made invisible, so they have no visible effect.
     */
    fun createBalloon(context: Context, lifecycleOwner: LifecycleOwner, text: String, textColor: Int) = Balloon.Builder(context)
        .setArrowSize(10)
        .setArrowOrientation(ArrowOrientation.TOP)
        .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
        .setArrowPosition(0.5f)
        .setWidth(BalloonSizeSpec.WRAP)
        .setHeight(BalloonSizeSpec.WRAP)
        .setTextGravity(Gravity.START)
        .setMarginRight(10)
        .setPaddingLeft(16)
        .setPaddingTop(12)
        .setPaddingRight(16)
        .setPaddingBottom(12)
        .setTextSize(17f)
        .setCornerRadius(8f)
        .setText(text)
        .setTextColor(textColor)
        .setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.light_standalone_color_primary
            )
        )
        .setBalloonAnimation(BalloonAnimation.NONE)
        .setBalloonHighlightAnimation(BalloonHighlightAnimation.NONE)
        .setIsVisibleOverlay(false)
        .setOverlayColorResource(R.color.dark_standalone_color_overlay)
        .setBalloonOverlayAnimation(BalloonOverlayAnimation.NONE)
        .setDismissWhenOverlayClicked(true)
        .setOverlayShape(BalloonOverlayCircle(50f))
        .setLifecycleOwner(lifecycleOwner)
        .build()

}
