/*
 * Binds the bonus screen's views under a ConstraintLayout root and turns the included preloader
 * into its own SplashLottieBinding, so its inner views are reached through a nested binding.
 * Creation goes inflate, then bind, then the private constructor. bind checks eight ids in a fixed
 * order, and the first missing one ends the search with a NullPointerException naming its
 * resource. That order also decides which id is reported when several are missing at once.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garvotix.music.R;
import com.garvotix.music.move.CommonButtonWith2Texts;

/**
 * Binding for R.layout.fragment_bonusbg, the GB bonus screen; preloader wraps the included splash_lottie.
 */
public final class FragmentBonusbgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonButtonWith2Texts bonusButton;

  @NonNull
  public final TextView bottomDescription;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView ivCross;

  @NonNull
  public final TextView midlleDescription;

  /**
   * A nested binding rather than a View; its own getRoot gives the included layout's root view.
   */
  @NonNull
  public final SplashLottieBinding preloader;

  @NonNull
  public final TextView tvBonusRules;

  @NonNull
  public final TextView upDescription;

  private FragmentBonusbgBinding(@NonNull ConstraintLayout rootView, @NonNull CommonButtonWith2Texts bonusButton, @NonNull TextView bottomDescription, @NonNull LinearLayout contentLayout, @NonNull ImageView ivCross, @NonNull TextView midlleDescription, @NonNull SplashLottieBinding preloader, @NonNull TextView tvBonusRules, @NonNull TextView upDescription) {
    this.rootView = rootView;
    this.bonusButton = bonusButton;
    this.bottomDescription = bottomDescription;
    this.contentLayout = contentLayout;
    this.ivCross = ivCross;
    this.midlleDescription = midlleDescription;
    this.preloader = preloader;
    this.tvBonusRules = tvBonusRules;
    this.upDescription = upDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBonusbgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBonusbgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here makes inflate return the layout root, which bind casts to ConstraintLayout.
    // Attaching is done by addView afterwards, and a true attachToParent with a null parent fails
    // at that call.
    View root = inflater.inflate(R.layout.fragment_bonusbg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBonusbgBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so the code after this block can name that id when
    // a lookup yields null.
    missingId: {
      id = R.id.bonusButton;
      CommonButtonWith2Texts bonusButton = ViewBindings.findChildViewById(rootView, id);
      if (bonusButton == null) {
        break missingId;
      }

      id = R.id.bottomDescription;
      TextView bottomDescription = ViewBindings.findChildViewById(rootView, id);
      if (bottomDescription == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ivCross;
      ImageView ivCross = ViewBindings.findChildViewById(rootView, id);
      if (ivCross == null) {
        break missingId;
      }

      id = R.id.midlleDescription;
      TextView midlleDescription = ViewBindings.findChildViewById(rootView, id);
      if (midlleDescription == null) {
        break missingId;
      }

      // The include's id is looked up as a plain View because only its root is needed here.
      // SplashLottieBinding.bind then checks the views inside it and may throw for them before
      // tvBonusRules and upDescription are even looked up.
      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      SplashLottieBinding binding_preloader = SplashLottieBinding.bind(preloader);

      id = R.id.tvBonusRules;
      TextView tvBonusRules = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusRules == null) {
        break missingId;
      }

      id = R.id.upDescription;
      TextView upDescription = ViewBindings.findChildViewById(rootView, id);
      if (upDescription == null) {
        break missingId;
      }

      return new FragmentBonusbgBinding((ConstraintLayout) rootView, bonusButton, bottomDescription, contentLayout, ivCross, midlleDescription, binding_preloader, tvBonusRules, upDescription);
    }
    // getResourceName yields the "package:type/entry" form, so a missing ivCross is reported as
    // "Missing required view with ID: <package>:id/ivCross".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
