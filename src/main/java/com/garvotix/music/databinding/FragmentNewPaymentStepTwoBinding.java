/*
 * Binds the views of the second payment-step layout to typed fields, so a fragment can reach them
 * without repeated lookups. A caller either inflates the layout through one of the two inflate
 * methods, both of which end in bind, or passes an already inflated root straight to bind. bind
 * looks up each required child in a fixed order and builds the object only when all of them are
 * found. The first absent id becomes a NullPointerException that names the resource. An instance
 * holds nothing but final view references, so it stays usable as long as the inflated hierarchy it
 * was built from.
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

public final class FragmentNewPaymentStepTwoBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the same root view for this field and for rootContainer, so
   * the two always refer to one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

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
  public final ImageView ivCrown;

  @NonNull
  public final ImageView ivGooglePay;

  @NonNull
  public final ImageView ivHumoCard;

  @NonNull
  public final ImageView ivUzcard;

  @NonNull
  public final ImageView ivZeroImage;

  @NonNull
  public final LinearLayout llPaymentLogos;

  /**
   * Not found by id: bind fills it from the root itself, so it is identical to the private
   * rootView rather than a separate child container.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextView subsSumm;

  @NonNull
  public final TextView tvCanselSub;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView tvRules;

  @NonNull
  public final LinearLayout tvRulesAndRestore;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null. Arguments arrive in field order, and the root is passed twice, as rootView and as
   * rootContainer.
   */
  private FragmentNewPaymentStepTwoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView allMusicAndRadio, @NonNull LottieAnimationView animLoading,
      @NonNull LinearLayout animationContainer, @NonNull ImageView btnExit,
      @NonNull CommonButtonWith2Texts btnNext, @NonNull ImageView icLogo, @NonNull ImageView ivCrown,
      @NonNull ImageView ivGooglePay, @NonNull ImageView ivHumoCard, @NonNull ImageView ivUzcard,
      @NonNull ImageView ivZeroImage, @NonNull LinearLayout llPaymentLogos,
      @NonNull ConstraintLayout rootContainer, @NonNull TextView subsSumm,
      @NonNull TextView tvCanselSub, @NonNull TextView tvRestore, @NonNull TextView tvRules,
      @NonNull LinearLayout tvRulesAndRestore) {
    this.rootView = rootView;
    this.allMusicAndRadio = allMusicAndRadio;
    this.animLoading = animLoading;
    this.animationContainer = animationContainer;
    this.btnExit = btnExit;
    this.btnNext = btnNext;
    this.icLogo = icLogo;
    this.ivCrown = ivCrown;
    this.ivGooglePay = ivGooglePay;
    this.ivHumoCard = ivHumoCard;
    this.ivUzcard = ivUzcard;
    this.ivZeroImage = ivZeroImage;
    this.llPaymentLogos = llPaymentLogos;
    this.rootContainer = rootContainer;
    this.subsSumm = subsSumm;
    this.tvCanselSub = tvCanselSub;
    this.tvRestore = tvRestore;
    this.tvRules = tvRules;
    this.tvRulesAndRestore = tvRulesAndRestore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewPaymentStepTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no container-derived layout params and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewPaymentStepTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and attachToRoot false, the inflater builds layout params from the parent but
    // returns the layout root itself. Attaching is left to the explicit addView below, so bind
    // always receives the layout root and never the parent.
    View root = inflater.inflate(R.layout.fragment_new_payment_step_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewPaymentStepTwoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below, while full success
    // returns from inside it. The label shares its name with the later String local, which Java
    // allows because labels live in their own namespace.
    missingId: {
      id = R.id.allMusicAndRadio;
      // findChildViewById searches the root's children and returns null when none carries the id.
      // The result is assigned to the declared type, so a view of a different class fails with a
      // ClassCastException rather than coming back as null.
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

      id = R.id.ivCrown;
      ImageView ivCrown = ViewBindings.findChildViewById(rootView, id);
      if (ivCrown == null) {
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

      id = R.id.ivZeroImage;
      ImageView ivZeroImage = ViewBindings.findChildViewById(rootView, id);
      if (ivZeroImage == null) {
        break missingId;
      }

      id = R.id.llPaymentLogos;
      LinearLayout llPaymentLogos = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentLogos == null) {
        break missingId;
      }

      // No lookup is done here, so id keeps the previous value. The cast throws if the layout's
      // root is not a ConstraintLayout, and it runs after the twelve lookups above but before the
      // five below.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.subs_summ;
      TextView subsSumm = ViewBindings.findChildViewById(rootView, id);
      if (subsSumm == null) {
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

      return new FragmentNewPaymentStepTwoBinding((ConstraintLayout) rootView, allMusicAndRadio,
          animLoading, animationContainer, btnExit, btnNext, icLogo, ivCrown, ivGooglePay,
          ivHumoCard, ivUzcard, ivZeroImage, llPaymentLogos, rootContainer, subsSumm, tvCanselSub,
          tvRestore, tvRules, tvRulesAndRestore);
    }
    // Reached only through a break, with id still holding the lookup that failed. For example, if
    // every view up to tv_restore exists but that one does not, the message carries its full
    // package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
