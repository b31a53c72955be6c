/*
 * Wraps fragment_new_payment_faq, a ConstraintLayout screen with fifteen child views: several text
 * views, a Lottie animation view and its container, exit and next controls, an info image, a logo
 * and several LinearLayout rows. Both inflate methods inflate the layout and then pass the new
 * root to bind. bind looks up all fifteen ids in a fixed order, casting each result to its field's
 * type, and throws at the first id it cannot find, so a returned holder always has every field
 * set. The holder keeps only references and does no further work on the views.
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

import com.airbnb.lottie.LottieAnimationView;
import com.garvotix.music.R;
import com.garvotix.music.move.CommonButtonWith2Texts;

public final class FragmentNewPaymentFaqBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView activateIsEasy;

  /**
   * A LottieAnimationView from the Lottie library, looked up by id like the platform views.
   */
  @NonNull
  public final LottieAnimationView animLoading;

  @NonNull
  public final LinearLayout animationContainer;

  @NonNull
  public final ImageView btnExit;

  /**
   * The app's own CommonButtonWith2Texts type, found and cast in bind the same way as the platform
   * widgets.
   */
  @NonNull
  public final CommonButtonWith2Texts btnNext;

  @NonNull
  public final ImageView faqInfo;

  @NonNull
  public final LinearLayout fourteeDayProlong;

  @NonNull
  public final ImageView icLogo;

  @NonNull
  public final TextView listenFree;

  @NonNull
  public final LinearLayout nowInGooglePlay;

  @NonNull
  public final TextView tvCanselSub;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView tvRules;

  /**
   * Typed as a LinearLayout, not a TextView, so only layout-level operations apply to it.
   */
  @NonNull
  public final LinearLayout tvRulesAndRestore;

  @NonNull
  public final LinearLayout twelveDayEndPeriod;

  /**
   * Private; bind is the only caller, and only once all fifteen lookups have returned non-null
   * views.
   */
  private FragmentNewPaymentFaqBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView activateIsEasy, @NonNull LottieAnimationView animLoading,
      @NonNull LinearLayout animationContainer, @NonNull ImageView btnExit,
      @NonNull CommonButtonWith2Texts btnNext, @NonNull ImageView faqInfo,
      @NonNull LinearLayout fourteeDayProlong, @NonNull ImageView icLogo,
      @NonNull TextView listenFree, @NonNull LinearLayout nowInGooglePlay,
      @NonNull TextView tvCanselSub, @NonNull TextView tvRestore, @NonNull TextView tvRules,
      @NonNull LinearLayout tvRulesAndRestore, @NonNull LinearLayout twelveDayEndPeriod) {
    this.rootView = rootView;
    this.activateIsEasy = activateIsEasy;
    this.animLoading = animLoading;
    this.animationContainer = animationContainer;
    this.btnExit = btnExit;
    this.btnNext = btnNext;
    this.faqInfo = faqInfo;
    this.fourteeDayProlong = fourteeDayProlong;
    this.icLogo = icLogo;
    this.listenFree = listenFree;
    this.nowInGooglePlay = nowInGooglePlay;
    this.tvCanselSub = tvCanselSub;
    this.tvRestore = tvRestore;
    this.tvRules = tvRules;
    this.tvRulesAndRestore = tvRulesAndRestore;
    this.twelveDayEndPeriod = twelveDayEndPeriod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewPaymentFaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewPaymentFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root instead of parent; parent still
    // supplies layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_new_payment_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewPaymentFaqBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.activate_is_easy;
      TextView activateIsEasy = ViewBindings.findChildViewById(rootView, id);
      if (activateIsEasy == null) {
        break missingId;
      }

      id = R.id.anim_loading;
      // The result is cast to LottieAnimationView when assigned; a view with this id of another
      // type throws ClassCastException rather than breaking to the missing-view error.
      LottieAnimationView animLoading = ViewBindings.findChildViewById(rootView, id);
      if (animLoading == null) {
        break missingId;
      }

      id = R.id.animation_container;
      LinearLayout animationContainer = ViewBindings.findChildViewById(rootView, id);
      if (animationContainer == null) {
        break missingId;
      }

      id = R.id.btnExit;
      ImageView btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btn_next;
      // Same cast rule for the custom button: a wrong type fails with ClassCastException, while an
      // absent id ends the sequence.
      CommonButtonWith2Texts btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.faq_info;
      ImageView faqInfo = ViewBindings.findChildViewById(rootView, id);
      if (faqInfo == null) {
        break missingId;
      }

      id = R.id.fourtee_day_prolong;
      LinearLayout fourteeDayProlong = ViewBindings.findChildViewById(rootView, id);
      if (fourteeDayProlong == null) {
        break missingId;
      }

      id = R.id.ic_logo;
      ImageView icLogo = ViewBindings.findChildViewById(rootView, id);
      if (icLogo == null) {
        break missingId;
      }

      id = R.id.listen_free;
      TextView listenFree = ViewBindings.findChildViewById(rootView, id);
      if (listenFree == null) {
        break missingId;
      }

      id = R.id.now_in_google_play;
      LinearLayout nowInGooglePlay = ViewBindings.findChildViewById(rootView, id);
      if (nowInGooglePlay == null) {
        break missingId;
      }

      id = R.id.tv_cansel_sub;
      TextView tvCanselSub = ViewBindings.findChildViewById(rootView, id);
      if (tvCanselSub == null) {
        break missingId;
      }

      id = R.id.tv_restore;
      TextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.tv_rules;
      TextView tvRules = ViewBindings.findChildViewById(rootView, id);
      if (tvRules == null) {
        break missingId;
      }

      id = R.id.tv_rules_and_restore;
      // Looked up as a LinearLayout, matching the field type.
      LinearLayout tvRulesAndRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRulesAndRestore == null) {
        break missingId;
      }

      id = R.id.twelve_day_end_period;
      LinearLayout twelveDayEndPeriod = ViewBindings.findChildViewById(rootView, id);
      if (twelveDayEndPeriod == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // lookups have already passed.
      return new FragmentNewPaymentFaqBinding((ConstraintLayout) rootView, activateIsEasy,
          animLoading, animationContainer, btnExit, btnNext, faqInfo, fourteeDayProlong, icLogo,
          listenFree, nowInGooglePlay, tvCanselSub, tvRestore, tvRules, tvRulesAndRestore,
          twelveDayEndPeriod);
    }
    // id is overwritten before every lookup, so it names the first failure: if the fourteen
    // earlier views are found and twelve_day_end_period is not, the message names
    // twelve_day_end_period.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
