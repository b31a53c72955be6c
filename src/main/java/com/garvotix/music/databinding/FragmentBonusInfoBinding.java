/*
 * Binds the views of the fragment_bonus_info layout, whose LinearLayout root is also exposed as
 * llBackground. Both inflate overloads end in bind, which resolves each child id in order and
 * either constructs the binding or throws, naming the first missing id. The preloader is a nested
 * SplashLottieBinding created from the included view, so its own lookups run partway through this
 * pass.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;
import com.garvotix.music.move.CommonButtonWith2Texts;

public final class FragmentBonusInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonButtonWith2Texts bBonus;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView ivBonus;

  @NonNull
  public final ImageView ivCross;

  /**
   * Refers to the same object as rootView and is never looked up by id.
   */
  @NonNull
  public final LinearLayout llBackground;

  /**
   * Nested binding for the included preloader layout. It gives access to that layout's views, not
   * only its root.
   */
  @NonNull
  public final SplashLottieBinding preloader;

  @NonNull
  public final ProgressBar progressButton;

  @NonNull
  public final TextView tvBonusRules;

  @NonNull
  public final TextView tvPendingOrErrorWhite;

  @NonNull
  public final TextView tvUpDescription;

  @NonNull
  public final CardView viewErrorBackground;

  private FragmentBonusInfoBinding(@NonNull LinearLayout rootView,
      @NonNull CommonButtonWith2Texts bBonus, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView ivBonus, @NonNull ImageView ivCross, @NonNull LinearLayout llBackground,
      @NonNull SplashLottieBinding preloader, @NonNull ProgressBar progressButton,
      @NonNull TextView tvBonusRules, @NonNull TextView tvPendingOrErrorWhite,
      @NonNull TextView tvUpDescription, @NonNull CardView viewErrorBackground) {
    this.rootView = rootView;
    this.bBonus = bBonus;
    this.contentLayout = contentLayout;
    this.ivBonus = ivBonus;
    this.ivCross = ivCross;
    this.llBackground = llBackground;
    this.preloader = preloader;
    this.progressButton = progressButton;
    this.tvBonusRules = tvBonusRules;
    this.tvPendingOrErrorWhite = tvPendingOrErrorWhite;
    this.tvUpDescription = tvUpDescription;
    this.viewErrorBackground = viewErrorBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBonusInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBonusInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that bind receives the layout root rather than parent.
    // parent only supplies layout params, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_bonus_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Shows the error path with an example. If ivBonus resolves but ivCross does not, the block is
   * left with id equal to R.id.ivCross, and the exception names that id.
   */
  @NonNull
  public static FragmentBonusInfoBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bBonus;
      CommonButtonWith2Texts bBonus = ViewBindings.findChildViewById(rootView, id);
      if (bBonus == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ivBonus;
      ImageView ivBonus = ViewBindings.findChildViewById(rootView, id);
      if (ivBonus == null) {
        break missingId;
      }

      id = R.id.ivCross;
      ImageView ivCross = ViewBindings.findChildViewById(rootView, id);
      if (ivCross == null) {
        break missingId;
      }

      // The root is used directly rather than looked up, because findChildViewById searches only
      // below the view it is given and could not return rootView. No null check is needed. A root
      // that is not a LinearLayout throws ClassCastException here, before the later ids are
      // checked.
      LinearLayout llBackground = (LinearLayout) rootView;

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // SplashLottieBinding.bind runs its own id checks on the included view and can throw for a
      // view missing inside it. In that case progressButton and the later ids are never checked.
      SplashLottieBinding binding_preloader = SplashLottieBinding.bind(preloader);

      id = R.id.progressButton;
      ProgressBar progressButton = ViewBindings.findChildViewById(rootView, id);
      if (progressButton == null) {
        break missingId;
      }

      id = R.id.tvBonusRules;
      TextView tvBonusRules = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusRules == null) {
        break missingId;
      }

      id = R.id.tvPendingOrErrorWhite;
      TextView tvPendingOrErrorWhite = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingOrErrorWhite == null) {
        break missingId;
      }

      id = R.id.tvUpDescription;
      TextView tvUpDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvUpDescription == null) {
        break missingId;
      }

      id = R.id.viewErrorBackground;
      CardView viewErrorBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewErrorBackground == null) {
        break missingId;
      }

      // The same view is passed twice: once as the root that getRoot returns and once as the
      // public llBackground field.
      return new FragmentBonusInfoBinding((LinearLayout) rootView, bBonus, contentLayout, ivBonus,
          ivCross, llBackground, binding_preloader, progressButton, tvBonusRules,
          tvPendingOrErrorWhite, tvUpDescription, viewErrorBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
