/*
 * Wraps fragment_new_payment_step_three, a ConstraintLayout screen with three text views, exit and
 * logo images, and the root again as rootContainer. Both inflate methods inflate the layout and
 * then pass the new root to bind. bind resolves the five real ids in declaration order, and a null
 * result ends the sequence with an exception naming the missing id. rootContainer is taken from
 * the root itself, so it cannot be missing.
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

public final class FragmentNewPaymentStepThreeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView anotherProblem;

  @NonNull
  public final ImageView btnExit;

  @NonNull
  public final ImageView icLogo;

  @NonNull
  public final TextView noCard;

  /**
   * Refers to the same object as the private root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextView scarryMoney;

  /**
   * Private; bind is the only path to an instance, and it passes the root both as rootView and as
   * rootContainer.
   */
  private FragmentNewPaymentStepThreeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView anotherProblem, @NonNull ImageView btnExit, @NonNull ImageView icLogo,
      @NonNull TextView noCard, @NonNull ConstraintLayout rootContainer,
      @NonNull TextView scarryMoney) {
    this.rootView = rootView;
    this.anotherProblem = anotherProblem;
    this.btnExit = btnExit;
    this.icLogo = icLogo;
    this.noCard = noCard;
    this.rootContainer = rootContainer;
    this.scarryMoney = scarryMoney;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewPaymentStepThreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewPaymentStepThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root rather than parent; parent still supplies
    // layout params, and the addView below attaches the view only when asked.
    View root = inflater.inflate(R.layout.fragment_new_payment_step_three, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewPaymentStepThreeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.another_problem;
      TextView anotherProblem = ViewBindings.findChildViewById(rootView, id);
      if (anotherProblem == null) {
        break missingId;
      }

      id = R.id.btnExit;
      ImageView btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.ic_logo;
      ImageView icLogo = ViewBindings.findChildViewById(rootView, id);
      if (icLogo == null) {
        break missingId;
      }

      id = R.id.no_card;
      TextView noCard = ViewBindings.findChildViewById(rootView, id);
      if (noCard == null) {
        break missingId;
      }

      // A cast of the root between the no_card and scarry_money lookups; it leaves id as
      // R.id.no_card, and the scarry_money step then overwrites id before it can be used.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.scarry_money;
      TextView scarryMoney = ViewBindings.findChildViewById(rootView, id);
      if (scarryMoney == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other type throws ClassCastException here.
      return new FragmentNewPaymentStepThreeBinding((ConstraintLayout) rootView, anotherProblem,
          btnExit, icLogo, noCard, rootContainer, scarryMoney);
    }
    // Example: another_problem, btnExit and ic_logo found but no_card absent means id holds
    // R.id.no_card, the message names it, and scarry_money is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
