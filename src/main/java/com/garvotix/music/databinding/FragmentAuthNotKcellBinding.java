/*
 * Binds the views of the fragment_auth_not_kcell layout: two buttons, an image, two text views and
 * a constraint Barrier, all under a ConstraintLayout root. The inflate overloads inflate that
 * layout and pass its root to bind. bind resolves each id in order and either builds the binding
 * or throws, naming the first id it could not find.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;

public final class FragmentAuthNotKcellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bBecomeSubscriber;

  @NonNull
  public final Button bEnterAnotherPhone;

  @NonNull
  public final Barrier bottomView;

  @NonNull
  public final ImageView ivNotClient;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView tvDontDeleteApp;

  private FragmentAuthNotKcellBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bBecomeSubscriber, @NonNull Button bEnterAnotherPhone,
      @NonNull Barrier bottomView, @NonNull ImageView ivNotClient, @NonNull TextView text,
      @NonNull TextView tvDontDeleteApp) {
    this.rootView = rootView;
    this.bBecomeSubscriber = bBecomeSubscriber;
    this.bEnterAnotherPhone = bEnterAnotherPhone;
    this.bottomView = bottomView;
    this.ivNotClient = ivNotClient;
    this.text = text;
    this.tvDontDeleteApp = tvDontDeleteApp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthNotKcellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthNotKcellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root that bind expects;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_auth_not_kcell, parent, false);
    // A true attachToParent needs a non-null parent, which is dereferenced in this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks six ids in order, and the first null ends the block. For example, with
   * bBecomeSubscriber present and bEnterAnotherPhone absent, the exception names
   * bEnterAnotherPhone, and the later ids are never looked up.
   */
  @NonNull
  public static FragmentAuthNotKcellBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bBecomeSubscriber;
      Button bBecomeSubscriber = ViewBindings.findChildViewById(rootView, id);
      if (bBecomeSubscriber == null) {
        break missingId;
      }

      id = R.id.bEnterAnotherPhone;
      Button bEnterAnotherPhone = ViewBindings.findChildViewById(rootView, id);
      if (bEnterAnotherPhone == null) {
        break missingId;
      }

      id = R.id.bottomView;
      // A Barrier is a ConstraintLayout helper but is still a View with an id, so it is looked up
      // and checked against null like the visible widgets.
      Barrier bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.ivNotClient;
      ImageView ivNotClient = ViewBindings.findChildViewById(rootView, id);
      if (ivNotClient == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.tvDontDeleteApp;
      TextView tvDontDeleteApp = ViewBindings.findChildViewById(rootView, id);
      if (tvDontDeleteApp == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout without a prior check. A layout with a different root
      // element throws ClassCastException here.
      return new FragmentAuthNotKcellBinding((ConstraintLayout) rootView, bBecomeSubscriber,
          bEnterAnotherPhone, bottomView, ivNotClient, text, tvDontDeleteApp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
