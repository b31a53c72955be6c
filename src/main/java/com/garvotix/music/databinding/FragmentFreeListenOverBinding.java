/*
 * Wraps fragment_free_listen_over, a ConstraintLayout screen with an exit image, a next control, a
 * logo image and two text views. The next control is the app's CommonButtonWith2Texts, and bind
 * looks it up and types it the same way as the platform views. bind resolves the five ids one by
 * one in declaration order and stops at the first missing one, so a layout lacking several of them
 * reports only the earliest. Both inflate methods end in bind, so every holder they return has all
 * fields non-null.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;
import com.garvotix.music.move.CommonButtonWith2Texts;

public final class FragmentFreeListenOverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnExit;

  @NonNull
  public final CommonButtonWith2Texts btnNext;

  @NonNull
  public final ImageView icLogo;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Private; bind is the only path that creates a holder, and it does so only after all five
   * lookups succeed.
   */
  private FragmentFreeListenOverBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnExit, @NonNull CommonButtonWith2Texts btnNext,
      @NonNull ImageView icLogo, @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.btnNext = btnNext;
    this.icLogo = icLogo;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFreeListenOverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreeListenOverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning parent, so bind gets the layout's own root; parent
    // still supplies layout params, and the attaching is done by the addView below.
    View root = inflater.inflate(R.layout.fragment_free_listen_over, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFreeListenOverBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.btnExit;
      ImageView btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btn_next;
      // findChildViewById is generic, so the result is cast to CommonButtonWith2Texts when
      // assigned; a view with this id of another type throws ClassCastException.
      CommonButtonWith2Texts btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.ic_logo;
      ImageView icLogo = ViewBindings.findChildViewById(rootView, id);
      if (icLogo == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentFreeListenOverBinding((ConstraintLayout) rootView, btnExit, btnNext,
          icLogo, subTitle, title);
    }
    // Example: btnExit found but btn_next absent means id still holds R.id.btn_next, the message
    // names it, and ic_logo, subTitle and title are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
