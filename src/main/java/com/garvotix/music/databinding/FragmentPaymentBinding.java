/*
 * Wraps the fragment_payment layout so callers get typed references to its views instead of
 * repeated id lookups. The inflate methods inflate the layout and pass its root to bind. bind
 * looks up every required child by id and builds the holder only when all of them are found. If
 * any id is absent, bind stops at the first missing one in its fixed lookup order and throws, so a
 * caller never receives a partly filled binding. getRoot hands back the inflated ConstraintLayout.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.garvotix.blur.RealtimeBlurView;
import com.garvotix.music.R;
import com.garvotix.music.move.CommonButtonWith2Texts;
import com.garvotix.music.move.CommonSubscriptionMenu;

public final class FragmentPaymentBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; it is the same view that was passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The private constructor assigns each public view field once, and bind reaches that constructor
   * only after every lookup has returned non-null. So none of these fields is null once a binding
   * exists.
   */
  @NonNull
  public final ConstraintLayout animationView;

  @NonNull
  public final CommonButtonWith2Texts btnCheck;

  @NonNull
  public final CommonButtonWith2Texts btnNext;

  @NonNull
  public final CommonButtonWith2Texts btnReplenish;

  @NonNull
  public final TextView btnSkip;

  @NonNull
  public final LottieAnimationView dots;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivOperatorLogo;

  @NonNull
  public final ImageView ivPlus;

  @NonNull
  public final LinearLayout llTopAlert;

  @NonNull
  public final RealtimeBlurView rbvBlur;

  @NonNull
  public final ImageView rootContainer;

  @NonNull
  public final CommonSubscriptionMenu subscriptionMenu;

  /**
   * Typed only as View, so anything beyond View methods needs a cast by the caller.
   */
  @NonNull
  public final View test;

  @NonNull
  public final TextView textRules1;

  @NonNull
  public final TextView textRules2;

  @NonNull
  public final TextView textSubtitleForTrial;

  @NonNull
  public final TextView textSubtitleForTrialInApp;

  @NonNull
  public final FrameLayout trialViewContainer;

  @NonNull
  public final TextView tvSubtitleBundle;

  @NonNull
  public final TextView tvTitleBundle;

  /**
   * Private so that bind is the only way to create an instance; it checks nothing itself and
   * relies on bind having verified every argument.
   */
  private FragmentPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout animationView, @NonNull CommonButtonWith2Texts btnCheck,
      @NonNull CommonButtonWith2Texts btnNext, @NonNull CommonButtonWith2Texts btnReplenish,
      @NonNull TextView btnSkip, @NonNull LottieAnimationView dots, @NonNull ImageView imageLogo,
      @NonNull ImageView ivClose, @NonNull ImageView ivOperatorLogo, @NonNull ImageView ivPlus,
      @NonNull LinearLayout llTopAlert, @NonNull RealtimeBlurView rbvBlur,
      @NonNull ImageView rootContainer, @NonNull CommonSubscriptionMenu subscriptionMenu,
      @NonNull View test, @NonNull TextView textRules1, @NonNull TextView textRules2,
      @NonNull TextView textSubtitleForTrial, @NonNull TextView textSubtitleForTrialInApp,
      @NonNull FrameLayout trialViewContainer, @NonNull TextView tvSubtitleBundle,
      @NonNull TextView tvTitleBundle) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.btnCheck = btnCheck;
    this.btnNext = btnNext;
    this.btnReplenish = btnReplenish;
    this.btnSkip = btnSkip;
    this.dots = dots;
    this.imageLogo = imageLogo;
    this.ivClose = ivClose;
    this.ivOperatorLogo = ivOperatorLogo;
    this.ivPlus = ivPlus;
    this.llTopAlert = llTopAlert;
    this.rbvBlur = rbvBlur;
    this.rootContainer = rootContainer;
    this.subscriptionMenu = subscriptionMenu;
    this.test = test;
    this.textRules1 = textRules1;
    this.textRules2 = textRules2;
    this.textSubtitleForTrial = textSubtitleForTrial;
    this.textSubtitleForTrialInApp = textSubtitleForTrialInApp;
    this.trialViewContainer = trialViewContainer;
    this.tvSubtitleBundle = tvSubtitleBundle;
    this.tvTitleBundle = tvTitleBundle;
  }

  /**
   * Returns the layout's top view, which the caller must add to a hierarchy itself when the
   * binding was inflated without attaching.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so inflate returns the layout root itself rather
    // than the parent. A non-null parent still supplies the root's layout params, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.fragment_payment, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here, a root that was just added to parent stays attached.
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores the id before its lookup, so after a break id still holds the one that
    // failed. Only the first missing view is reported: if both dots and test were absent, the
    // message would name dots.
    missingId: {
      id = R.id.animationView;
      // findChildViewById searches the descendants of rootView for the id. The result is cast to
      // the local variable's type, so a view of another class under the same id fails with
      // ClassCastException rather than yielding null.
      ConstraintLayout animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.btn_check;
      CommonButtonWith2Texts btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.btn_next;
      CommonButtonWith2Texts btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_replenish;
      CommonButtonWith2Texts btnReplenish = ViewBindings.findChildViewById(rootView, id);
      if (btnReplenish == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      TextView btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.dots;
      LottieAnimationView dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivOperatorLogo;
      ImageView ivOperatorLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivOperatorLogo == null) {
        break missingId;
      }

      id = R.id.ivPlus;
      ImageView ivPlus = ViewBindings.findChildViewById(rootView, id);
      if (ivPlus == null) {
        break missingId;
      }

      id = R.id.ll_top_alert;
      LinearLayout llTopAlert = ViewBindings.findChildViewById(rootView, id);
      if (llTopAlert == null) {
        break missingId;
      }

      id = R.id.rbvBlur;
      RealtimeBlurView rbvBlur = ViewBindings.findChildViewById(rootView, id);
      if (rbvBlur == null) {
        break missingId;
      }

      id = R.id.root_container;
      ImageView rootContainer = ViewBindings.findChildViewById(rootView, id);
      if (rootContainer == null) {
        break missingId;
      }

      id = R.id.subscription_menu;
      CommonSubscriptionMenu subscriptionMenu = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionMenu == null) {
        break missingId;
      }

      id = R.id.test;
      View test = ViewBindings.findChildViewById(rootView, id);
      if (test == null) {
        break missingId;
      }

      id = R.id.text_rules1;
      TextView textRules1 = ViewBindings.findChildViewById(rootView, id);
      if (textRules1 == null) {
        break missingId;
      }

      id = R.id.text_rules2;
      TextView textRules2 = ViewBindings.findChildViewById(rootView, id);
      if (textRules2 == null) {
        break missingId;
      }

      id = R.id.text_subtitle_for_trial;
      TextView textSubtitleForTrial = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitleForTrial == null) {
        break missingId;
      }

      id = R.id.text_subtitle_for_trial_in_app;
      TextView textSubtitleForTrialInApp = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitleForTrialInApp == null) {
        break missingId;
      }

      id = R.id.trial_view_container;
      FrameLayout trialViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (trialViewContainer == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_bundle;
      TextView tvSubtitleBundle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleBundle == null) {
        break missingId;
      }

      id = R.id.tv_title_bundle;
      TextView tvTitleBundle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleBundle == null) {
        break missingId;
      }

      // The cast means a root that is not a ConstraintLayout fails with ClassCastException here,
      // not with the missing-view error.
      return new FragmentPaymentBinding((ConstraintLayout) rootView, animationView, btnCheck,
          btnNext, btnReplenish, btnSkip, dots, imageLogo, ivClose, ivOperatorLogo, ivPlus,
          llTopAlert, rbvBlur, rootContainer, subscriptionMenu, test, textRules1, textRules2,
          textSubtitleForTrial, textSubtitleForTrialInApp, trialViewContainer, tvSubtitleBundle,
          tvTitleBundle);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable name of
    // the form package:id/entry, ending in id/btn_check when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are signalled by this exception; bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
