/*
 * Binds the subscription-success screen, whose only id-bearing view is btnNext under a
 * ConstraintLayout root. inflate builds the layout and calls bind. bind finds btn_next beneath the
 * root and throws a NullPointerException naming it if it is absent, so an instance never holds a
 * null button.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;
import com.garvotix.music.move.CommonButtonWith2Texts;

/**
 * Typed handles to the views of R.layout.fragment_subscribe_successful.
 */
public final class FragmentSubscribeSuccessfulBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonButtonWith2Texts btnNext;

  private FragmentSubscribeSuccessfulBinding(@NonNull ConstraintLayout rootView, @NonNull CommonButtonWith2Texts btnNext) {
    this.rootView = rootView;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscribeSuccessfulBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscribeSuccessfulBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout root and leaves it detached. addView attaches it only on request
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_subscribe_successful, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscribeSuccessfulBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_next;
      CommonButtonWith2Texts btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a ConstraintLayout.
      return new FragmentSubscribeSuccessfulBinding((ConstraintLayout) rootView, btnNext);
    }
    // With a single lookup, id can only be btn_next when this line is reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
