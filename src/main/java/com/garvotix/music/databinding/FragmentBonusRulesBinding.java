/*
 * Binds the views of the fragment_bonus_rules layout, whose ConstraintLayout root is also
 * published as rootContainer. inflate creates the layout and hands its root to bind. bind checks
 * each remaining id in order and either builds the binding or throws, naming the first missing id.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;
import com.garvotix.music.move.CommonButtonWith2Texts;

public final class FragmentBonusRulesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonButtonWith2Texts bonusButton;

  @NonNull
  public final View bonusButtonFromRulesGradient;

  @NonNull
  public final ImageView ivCross;

  /**
   * The same object as the private rootView, exposed publicly under its own name.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final ConstraintLayout rulesLayout;

  @NonNull
  public final WebView rulesWebView;

  private FragmentBonusRulesBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonButtonWith2Texts bonusButton, @NonNull View bonusButtonFromRulesGradient,
      @NonNull ImageView ivCross, @NonNull ConstraintLayout rootContainer,
      @NonNull ConstraintLayout rulesLayout, @NonNull WebView rulesWebView) {
    this.rootView = rootView;
    this.bonusButton = bonusButton;
    this.bonusButtonFromRulesGradient = bonusButtonFromRulesGradient;
    this.ivCross = ivCross;
    this.rootContainer = rootContainer;
    this.rulesLayout = rulesLayout;
    this.rulesWebView = rulesWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBonusRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBonusRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root. A true attachToParent then
    // adds that root to parent, which must be non-null.
    View root = inflater.inflate(R.layout.fragment_bonus_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks bonusButton, bonusButtonFromRulesGradient, ivCross, rulesLayout and rules_web_view in
   * that order. For example, a layout lacking rulesLayout fails with that id, and rules_web_view
   * is never looked up.
   */
  @NonNull
  public static FragmentBonusRulesBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bonusButton;
      CommonButtonWith2Texts bonusButton = ViewBindings.findChildViewById(rootView, id);
      if (bonusButton == null) {
        break missingId;
      }

      id = R.id.bonusButtonFromRulesGradient;
      View bonusButtonFromRulesGradient = ViewBindings.findChildViewById(rootView, id);
      if (bonusButtonFromRulesGradient == null) {
        break missingId;
      }

      id = R.id.ivCross;
      ImageView ivCross = ViewBindings.findChildViewById(rootView, id);
      if (ivCross == null) {
        break missingId;
      }

      // Cast from rootView instead of looked up, because findChildViewById searches only the
      // children of the view it is given. The cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.rulesLayout;
      ConstraintLayout rulesLayout = ViewBindings.findChildViewById(rootView, id);
      if (rulesLayout == null) {
        break missingId;
      }

      id = R.id.rules_web_view;
      WebView rulesWebView = ViewBindings.findChildViewById(rootView, id);
      if (rulesWebView == null) {
        break missingId;
      }

      // rootView is passed both as the root and, through rootContainer, as a field, so getRoot()
      // and rootContainer return the same view.
      return new FragmentBonusRulesBinding((ConstraintLayout) rootView, bonusButton,
          bonusButtonFromRulesGradient, ivCross, rootContainer, rulesLayout, rulesWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
