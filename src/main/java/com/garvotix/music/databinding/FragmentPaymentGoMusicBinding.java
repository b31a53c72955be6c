/*
 * Binds the fragment_payment_go_music layout, giving callers typed, final references to its views.
 * Both inflate overloads inflate the layout unattached, optionally add it to a parent, then hand
 * the root to bind. bind resolves each required child by id in a fixed order and constructs the
 * holder only once all are present. Otherwise it throws a NullPointerException naming the first
 * missing id. rootContainer is not looked up at all: it is the root view itself.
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

public final class FragmentPaymentGoMusicBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; it is the view given to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is assigned once by the private constructor, which bind calls only after
   * every lookup succeeded, so none is null.
   */
  @NonNull
  public final TextView allMusicAndRadio;

  @NonNull
  public final LottieAnimationView animLoading;

  @NonNull
  public final LinearLayout animationContainer;

  @NonNull
  public final ImageView btnExit;

  @NonNull
  public final CommonButtonWith2Texts btnNext;

  @NonNull
  public final ImageView icLogo;

  @NonNull
  public final ImageView ivGooglePay;

  @NonNull
  public final ImageView ivHumoCard;

  @NonNull
  public final ImageView ivUzcard;

  @NonNull
  public final LinearLayout llDownloadAndListen;

  @NonNull
  public final LinearLayout llMoreMusic;

  @NonNull
  public final LinearLayout llNoAds;

  @NonNull
  public final LinearLayout llPaymentLogos;

  /**
   * Filled by bind with the root view itself rather than a found child, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextView subsSumm;

  @NonNull
  public final TextView textSubtitleForTrialInApp;

  @NonNull
  public final TextView tvCanselSub;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView tvRules;

  @NonNull
  public final LinearLayout tvRulesAndRestore;

  /**
   * Private so that bind is the only creator; it performs no checks and trusts bind to pass
   * non-null views.
   */
  private FragmentPaymentGoMusicBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView allMusicAndRadio, @NonNull LottieAnimationView animLoading,
      @NonNull LinearLayout animationContainer, @NonNull ImageView btnExit,
      @NonNull CommonButtonWith2Texts btnNext, @NonNull ImageView icLogo,
      @NonNull ImageView ivGooglePay, @NonNull ImageView ivHumoCard, @NonNull ImageView ivUzcard,
      @NonNull LinearLayout llDownloadAndListen, @NonNull LinearLayout llMoreMusic,
      @NonNull LinearLayout llNoAds, @NonNull LinearLayout llPaymentLogos,
      @NonNull ConstraintLayout rootContainer, @NonNull TextView subsSumm,
      @NonNull TextView textSubtitleForTrialInApp, @NonNull TextView tvCanselSub,
      @NonNull TextView tvRestore, @NonNull TextView tvRules,
      @NonNull LinearLayout tvRulesAndRestore) {
    this.rootView = rootView;
    this.allMusicAndRadio = allMusicAndRadio;
    this.animLoading = animLoading;
    this.animationContainer = animationContainer;
    this.btnExit = btnExit;
    this.btnNext = btnNext;
    this.icLogo = icLogo;
    this.ivGooglePay = ivGooglePay;
    this.ivHumoCard = ivHumoCard;
    this.ivUzcard = ivUzcard;
    this.llDownloadAndListen = llDownloadAndListen;
    this.llMoreMusic = llMoreMusic;
    this.llNoAds = llNoAds;
    this.llPaymentLogos = llPaymentLogos;
    this.rootContainer = rootContainer;
    this.subsSumm = subsSumm;
    this.textSubtitleForTrialInApp = textSubtitleForTrialInApp;
    this.tvCanselSub = tvCanselSub;
    this.tvRestore = tvRestore;
    this.tvRules = tvRules;
    this.tvRulesAndRestore = tvRulesAndRestore;
  }

  /**
   * Returns the layout's top view; the caller attaches it when inflating without a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentGoMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentGoMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, not the parent, while a given
    // parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_payment_go_music, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root already added to parent remains attached.
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentGoMusicBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so on break it names the failed one. Only the first missing id
    // in this order is reported, e.g. btnExit before tv_rules if both are gone.
    missingId: {
      id = R.id.allMusicAndRadio;
      // Searches the descendants of rootView. A view of another class under this id fails with
      // ClassCastException at the assignment instead of producing null.
      TextView allMusicAndRadio = ViewBindings.findChildViewById(rootView, id);
      if (allMusicAndRadio == null) {
        break missingId;
      }

      id = R.id.anim_loading;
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
      CommonButtonWith2Texts btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.ic_logo;
      ImageView icLogo = ViewBindings.findChildViewById(rootView, id);
      if (icLogo == null) {
        break missingId;
      }

      id = R.id.ivGooglePay;
      ImageView ivGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (ivGooglePay == null) {
        break missingId;
      }

      id = R.id.ivHumoCard;
      ImageView ivHumoCard = ViewBindings.findChildViewById(rootView, id);
      if (ivHumoCard == null) {
        break missingId;
      }

      id = R.id.ivUzcard;
      ImageView ivUzcard = ViewBindings.findChildViewById(rootView, id);
      if (ivUzcard == null) {
        break missingId;
      }

      id = R.id.ll_download_and_listen;
      LinearLayout llDownloadAndListen = ViewBindings.findChildViewById(rootView, id);
      if (llDownloadAndListen == null) {
        break missingId;
      }

      id = R.id.ll_more_music;
      LinearLayout llMoreMusic = ViewBindings.findChildViewById(rootView, id);
      if (llMoreMusic == null) {
        break missingId;
      }

      id = R.id.ll_no_ads;
      LinearLayout llNoAds = ViewBindings.findChildViewById(rootView, id);
      if (llNoAds == null) {
        break missingId;
      }

      id = R.id.llPaymentLogos;
      LinearLayout llPaymentLogos = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentLogos == null) {
        break missingId;
      }

      // Taken from the root itself instead of an id lookup, so it can never trigger the break. A
      // root that is not a ConstraintLayout throws ClassCastException here, before the remaining
      // lookups run.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.subs_summ;
      TextView subsSumm = ViewBindings.findChildViewById(rootView, id);
      if (subsSumm == null) {
        break missingId;
      }

      id = R.id.text_subtitle_for_trial_in_app;
      TextView textSubtitleForTrialInApp = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitleForTrialInApp == null) {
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
      LinearLayout tvRulesAndRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRulesAndRestore == null) {
        break missingId;
      }

      // rootContainer and the first argument are the same cast root object.
      return new FragmentPaymentGoMusicBinding((ConstraintLayout) rootView, allMusicAndRadio,
          animLoading, animationContainer, btnExit, btnNext, icLogo, ivGooglePay, ivHumoCard,
          ivUzcard, llDownloadAndListen, llMoreMusic, llNoAds, llPaymentLogos, rootContainer,
          subsSumm, textSubtitleForTrialInApp, tvCanselSub, tvRestore, tvRules, tvRulesAndRestore);
    }
    // Reached only by a break. getResourceName gives a package:id/entry name, e.g. ending in
    // id/tv_restore when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by this exception; bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
