/*
 * Holds typed references to the views of the new_payment_step_one layout, so callers can reach
 * them without repeated lookups. The inflate methods build the view tree from that layout and pass
 * it to bind. bind finds each required child by ID and constructs the binding only when every one
 * is present. A missing child stops the search at once and raises an exception that names the
 * view's resource.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;
import com.garvotix.music.move.CommonButtonWith2Texts;

public final class NewPaymentStepOneBinding implements ViewBinding {
  /**
   * Backs getRoot; it is the same object as the public root field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allMusicAndRadio;

  @NonNull
  public final CommonButtonWith2Texts btnNext;

  @NonNull
  public final LinearLayout llDownloadAndListen;

  @NonNull
  public final LinearLayout llMoreMusic;

  @NonNull
  public final LinearLayout llNoAds;

  /**
   * Not found by ID; bind fills it by casting the root view itself.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView subsSumm;

  @NonNull
  public final TextView textSubtitleForTrialInApp;

  private NewPaymentStepOneBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView allMusicAndRadio, @NonNull CommonButtonWith2Texts btnNext,
      @NonNull LinearLayout llDownloadAndListen, @NonNull LinearLayout llMoreMusic,
      @NonNull LinearLayout llNoAds, @NonNull ConstraintLayout root, @NonNull TextView subsSumm,
      @NonNull TextView textSubtitleForTrialInApp) {
    this.rootView = rootView;
    this.allMusicAndRadio = allMusicAndRadio;
    this.btnNext = btnNext;
    this.llDownloadAndListen = llDownloadAndListen;
    this.llMoreMusic = llMoreMusic;
    this.llNoAds = llNoAds;
    this.root = root;
    this.subsSumm = subsSumm;
    this.textSubtitleForTrialInApp = textSubtitleForTrialInApp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, which suits a root that will be set as content
   * or added later.
   */
  @NonNull
  public static NewPaymentStepOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewPaymentStepOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching so the binding sees the bare tree; when attachToParent is
    // true, parent must be non-null because addView is then called on it directly.
    View root = inflater.inflate(R.layout.new_payment_step_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewPaymentStepOneBinding bind(@NonNull View rootView) {
    // Keeps the last ID looked up, so after a break it identifies the view that was not found.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the constructor and falling
    // through to the exception.
    missingId: {
      id = R.id.allMusicAndRadio;
      TextView allMusicAndRadio = ViewBindings.findChildViewById(rootView, id);
      if (allMusicAndRadio == null) {
        break missingId;
      }

      id = R.id.btn_next;
      CommonButtonWith2Texts btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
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

      // A root view that is not a ConstraintLayout fails here with a ClassCastException rather
      // than the missing-view error.
      ConstraintLayout root = (ConstraintLayout) rootView;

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

      return new NewPaymentStepOneBinding((ConstraintLayout) rootView, allMusicAndRadio, btnNext,
          llDownloadAndListen, llMoreMusic, llNoAds, root, subsSumm, textSubtitleForTrialInApp);
    }
    // getResourceName gives the package:type/entry form of the failed ID for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
