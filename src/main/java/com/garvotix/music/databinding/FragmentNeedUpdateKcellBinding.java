/*
 * Wraps fragment_need_update_kcell, a ConstraintLayout screen with an update button, cross and
 * logo images and six text views, and also exposes the root itself as rootContainer. Both inflate
 * methods inflate the layout and then pass the root to bind, which resolves the nine id lookups in
 * declaration order. The first lookup that finds nothing ends the sequence and triggers an
 * exception naming that id, so callers either get a fully populated holder or no holder at all.
 * rootContainer involves no lookup, so it is set for any root that passes the cast.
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

import com.garvotix.music.R;

public final class FragmentNeedUpdateKcellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final ImageView ivCross;

  @NonNull
  public final ImageView ivLogo;

  /**
   * The same object that getRoot returns, exposed publicly under this name.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextView tv30DaysFree;

  @NonNull
  public final TextView tvALotOfTracks;

  @NonNull
  public final TextView tvListenOffline;

  @NonNull
  public final TextView tvMusicInPocket;

  @NonNull
  public final TextView tvNoAds;

  @NonNull
  public final TextView tvSoundFreshly;

  /**
   * Private; instances come only from bind, which passes rootView twice, as the private root and
   * as rootContainer.
   */
  private FragmentNeedUpdateKcellBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnUpdate, @NonNull ImageView ivCross, @NonNull ImageView ivLogo,
      @NonNull ConstraintLayout rootContainer, @NonNull TextView tv30DaysFree,
      @NonNull TextView tvALotOfTracks, @NonNull TextView tvListenOffline,
      @NonNull TextView tvMusicInPocket, @NonNull TextView tvNoAds,
      @NonNull TextView tvSoundFreshly) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.ivCross = ivCross;
    this.ivLogo = ivLogo;
    this.rootContainer = rootContainer;
    this.tv30DaysFree = tv30DaysFree;
    this.tvALotOfTracks = tvALotOfTracks;
    this.tvListenOffline = tvListenOffline;
    this.tvMusicInPocket = tvMusicInPocket;
    this.tvNoAds = tvNoAds;
    this.tvSoundFreshly = tvSoundFreshly;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNeedUpdateKcellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNeedUpdateKcellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root rather than parent; parent still gives
    // layout params, and the manual addView below attaches the view only on request.
    View root = inflater.inflate(R.layout.fragment_need_update_kcell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNeedUpdateKcellBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.btnUpdate;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.ivCross;
      ImageView ivCross = ViewBindings.findChildViewById(rootView, id);
      if (ivCross == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // A cast of the root placed between lookups; it leaves id unchanged and cannot fail the
      // presence check, though it throws ClassCastException for a root of another type.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.tv30DaysFree;
      TextView tv30DaysFree = ViewBindings.findChildViewById(rootView, id);
      if (tv30DaysFree == null) {
        break missingId;
      }

      id = R.id.tvALotOfTracks;
      TextView tvALotOfTracks = ViewBindings.findChildViewById(rootView, id);
      if (tvALotOfTracks == null) {
        break missingId;
      }

      id = R.id.tvListenOffline;
      TextView tvListenOffline = ViewBindings.findChildViewById(rootView, id);
      if (tvListenOffline == null) {
        break missingId;
      }

      id = R.id.tvMusicInPocket;
      TextView tvMusicInPocket = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicInPocket == null) {
        break missingId;
      }

      // Each text lookup follows the same pattern: id is overwritten first, so a null result
      // leaves the failing id behind for the error message.
      id = R.id.tvNoAds;
      TextView tvNoAds = ViewBindings.findChildViewById(rootView, id);
      if (tvNoAds == null) {
        break missingId;
      }

      id = R.id.tvSoundFreshly;
      TextView tvSoundFreshly = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundFreshly == null) {
        break missingId;
      }

      // rootView and rootContainer refer to the same object, so changes made through either field
      // affect the same view.
      return new FragmentNeedUpdateKcellBinding((ConstraintLayout) rootView, btnUpdate, ivCross,
          ivLogo, rootContainer, tv30DaysFree, tvALotOfTracks, tvListenOffline, tvMusicInPocket,
          tvNoAds, tvSoundFreshly);
    }
    // Example: if the six lookups before tvNoAds succeed and tvNoAds is absent, id holds
    // R.id.tvNoAds and the message names it; tvSoundFreshly is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
