/*
 * View binding for the cancel-subscription dialog. It inflates the layout, finds two buttons and
 * two text views by ID under a LinearLayout root, and exposes them as final fields. bind() throws
 * naming the first absent view, so a layout edit that drops or renames one of these IDs fails at
 * bind time.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;

public final class DialogCancelSubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bFirst;

  @NonNull
  public final Button bSecond;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private DialogCancelSubscriptionBinding(@NonNull LinearLayout rootView, @NonNull Button bFirst,
      @NonNull Button bSecond, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bFirst = bFirst;
    this.bSecond = bSecond;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCancelSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCancelSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately keeps the return value as the inflated root; a
    // null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.dialog_cancel_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCancelSubscriptionBinding bind(@NonNull View rootView) {
    // Set before each lookup so the exception after the block names the view that broke out.
    int id;
    missingId: {
      // Lookups run in this fixed order, so only the first missing view is reported even if
      // several are gone.
      id = R.id.bFirst;
      Button bFirst = ViewBindings.findChildViewById(rootView, id);
      if (bFirst == null) {
        break missingId;
      }

      id = R.id.bSecond;
      Button bSecond = ViewBindings.findChildViewById(rootView, id);
      if (bSecond == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; another root type throws
      // ClassCastException here.
      return new DialogCancelSubscriptionBinding((LinearLayout) rootView, bFirst, bSecond,
          tvSubtitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
