/*
 * Binds the views of the SMS code-entry layout to typed fields. Both inflate overloads end in
 * bind, which can also take a root inflated elsewhere. bind resolves ten children in a fixed
 * order, and the first missing one becomes a NullPointerException naming its resource. The
 * instance keeps only final view references.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.garvotix.blur.RealtimeBlurView;
import com.garvotix.music.R;

public final class FragmentPaymeSmsVerifyBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind takes it from its argument instead of looking it up.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A separate container found by id beneath the root, not the root itself: findChildViewById only
   * searches the root's children.
   */
  @NonNull
  public final ConstraintLayout animationView;

  @NonNull
  public final Button bCodeAgain;

  @NonNull
  public final PinEntryEditText etCode;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCross;

  @NonNull
  public final ImageView ivGoMusic;

  @NonNull
  public final RealtimeBlurView rbvBlur;

  @NonNull
  public final TextView tvCodeAgainTime;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvTitleEnterCode;

  /**
   * Private, so instances come only from bind after all ten lookups have succeeded.
   */
  private FragmentPaymeSmsVerifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout animationView, @NonNull Button bCodeAgain,
      @NonNull PinEntryEditText etCode, @NonNull ImageView ivBack, @NonNull ImageView ivCross,
      @NonNull ImageView ivGoMusic, @NonNull RealtimeBlurView rbvBlur,
      @NonNull TextView tvCodeAgainTime, @NonNull TextView tvError,
      @NonNull TextView tvTitleEnterCode) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.bCodeAgain = bCodeAgain;
    this.etCode = etCode;
    this.ivBack = ivBack;
    this.ivCross = ivCross;
    this.ivGoMusic = ivGoMusic;
    this.rbvBlur = rbvBlur;
    this.tvCodeAgainTime = tvCodeAgainTime;
    this.tvError = tvError;
    this.tvTitleEnterCode = tvTitleEnterCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymeSmsVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the inflated root carries no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymeSmsVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root, with attachment done
    // separately below when requested.
    View root = inflater.inflate(R.layout.fragment_payme_sms_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymeSmsVerifyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks to the throw after this block, and only complete success returns from
    // inside it.
    missingId: {
      id = R.id.animationView;
      ConstraintLayout animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.bCodeAgain;
      Button bCodeAgain = ViewBindings.findChildViewById(rootView, id);
      if (bCodeAgain == null) {
        break missingId;
      }

      id = R.id.etCode;
      PinEntryEditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCross;
      ImageView ivCross = ViewBindings.findChildViewById(rootView, id);
      if (ivCross == null) {
        break missingId;
      }

      id = R.id.ivGoMusic;
      ImageView ivGoMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivGoMusic == null) {
        break missingId;
      }

      id = R.id.rbvBlur;
      // The blur view type comes from a separate library. As with every lookup, a child of a
      // different class throws ClassCastException rather than producing null.
      RealtimeBlurView rbvBlur = ViewBindings.findChildViewById(rootView, id);
      if (rbvBlur == null) {
        break missingId;
      }

      id = R.id.tvCodeAgainTime;
      TextView tvCodeAgainTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeAgainTime == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvTitleEnterCode;
      TextView tvTitleEnterCode = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleEnterCode == null) {
        break missingId;
      }

      // The root cast runs last, so a missing child is always reported before a wrong root type.
      return new FragmentPaymeSmsVerifyBinding((ConstraintLayout) rootView, animationView,
          bCodeAgain, etCode, ivBack, ivCross, ivGoMusic, rbvBlur, tvCodeAgainTime, tvError,
          tvTitleEnterCode);
    }
    // Uses the id left by the lookup that broke the block. If etCode is absent, for example, the
    // message names etCode, and no later lookups are attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
