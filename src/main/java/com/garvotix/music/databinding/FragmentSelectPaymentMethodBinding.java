/*
 * Binds the payment-method picker under a ConstraintLayout root. Its views are a close icon, a
 * LinearLayout holding the methods, an error text and a next button of type
 * CommonButtonWith2Texts. Both inflate overloads end in bind, which finds the four views by id in
 * that order and builds the binding only when all exist. The first absent id stops the search and
 * is named in a thrown NullPointerException.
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

import com.garvotix.music.R;
import com.garvotix.music.move.CommonButtonWith2Texts;

/**
 * Typed handles to the views of R.layout.fragment_select_payment_method.
 */
public final class FragmentSelectPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llMethods;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final CommonButtonWith2Texts btnNext;

  private FragmentSelectPaymentMethodBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose, @NonNull LinearLayout llMethods, @NonNull TextView tvError, @NonNull CommonButtonWith2Texts btnNext) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llMethods = llMethods;
    this.tvError = tvError;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here makes inflate hand back the ConstraintLayout root that bind casts.
    // addView attaches it afterwards only if attachToParent is true, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_select_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectPaymentMethodBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup. For example, a missing btn_next is reported as
    // "<package>:id/btn_next" after the first three views were found.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_methods;
      LinearLayout llMethods = ViewBindings.findChildViewById(rootView, id);
      if (llMethods == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.btn_next;
      // The local's declared type makes the result of findChildViewById be cast to
      // CommonButtonWith2Texts. A view of another class with this id throws ClassCastException.
      CommonButtonWith2Texts btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The cast requires the bound view to be a ConstraintLayout; otherwise it throws
      // ClassCastException.
      return new FragmentSelectPaymentMethodBinding((ConstraintLayout) rootView, ivClose, llMethods, tvError, btnNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
