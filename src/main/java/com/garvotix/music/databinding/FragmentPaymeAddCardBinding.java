/*
 * Binds the views of the card-entry layout to typed fields. Both inflate overloads funnel into
 * bind, which can also be called directly on a root inflated elsewhere. bind checks seventeen
 * children in a fixed order and reports only the first one absent, as a NullPointerException
 * naming that resource. If all seventeen are found, it casts the root and hands everything to the
 * private constructor. The instance holds only these final view references and no other state.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;

public final class FragmentPaymeAddCardBinding implements ViewBinding {
  /**
   * Private and not found by id: bind takes it as given and exposes it only through getRoot,
   * unlike the public child fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bAdd;

  @NonNull
  public final EditText etCardNumber;

  @NonNull
  public final EditText etCardPeriod;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCross;

  @NonNull
  public final ImageView ivGoMusic;

  @NonNull
  public final ImageView ivHumoCard;

  @NonNull
  public final ImageView ivPayme;

  @NonNull
  public final ImageView ivQuestion;

  @NonNull
  public final ImageView ivUzcard;

  @NonNull
  public final ProgressBar progressButton;

  @NonNull
  public final TextView tvAddCard;

  @NonNull
  public final TextView tvCardNumber;

  @NonNull
  public final TextView tvCardPeriod;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvGoToGooglePay;

  @NonNull
  public final TextView tvListen14Days;

  /**
   * Private, so bind is the only way to obtain an instance, and every child reference it receives
   * has already passed its null check.
   */
  private FragmentPaymeAddCardBinding(@NonNull ConstraintLayout rootView, @NonNull Button bAdd,
      @NonNull EditText etCardNumber, @NonNull EditText etCardPeriod, @NonNull ImageView ivBack,
      @NonNull ImageView ivCross, @NonNull ImageView ivGoMusic, @NonNull ImageView ivHumoCard,
      @NonNull ImageView ivPayme, @NonNull ImageView ivQuestion, @NonNull ImageView ivUzcard,
      @NonNull ProgressBar progressButton, @NonNull TextView tvAddCard,
      @NonNull TextView tvCardNumber, @NonNull TextView tvCardPeriod, @NonNull TextView tvError,
      @NonNull TextView tvGoToGooglePay, @NonNull TextView tvListen14Days) {
    this.rootView = rootView;
    this.bAdd = bAdd;
    this.etCardNumber = etCardNumber;
    this.etCardPeriod = etCardPeriod;
    this.ivBack = ivBack;
    this.ivCross = ivCross;
    this.ivGoMusic = ivGoMusic;
    this.ivHumoCard = ivHumoCard;
    this.ivPayme = ivPayme;
    this.ivQuestion = ivQuestion;
    this.ivUzcard = ivUzcard;
    this.progressButton = progressButton;
    this.tvAddCard = tvAddCard;
    this.tvCardNumber = tvCardNumber;
    this.tvCardPeriod = tvCardPeriod;
    this.tvError = tvError;
    this.tvGoToGooglePay = tvGoToGooglePay;
    this.tvListen14Days = tvListen14Days;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymeAddCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attachment, so the root lacks
    // container layout params until someone adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymeAddCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only for layout params and attaching manually below keeps the returned view
    // the layout root in both cases.
    View root = inflater.inflate(R.layout.fragment_payme_add_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymeAddCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every lookup either continues or breaks out to the single throw after this block. The only
    // normal exit is the return inside it.
    missingId: {
      id = R.id.bAdd;
      // Null means no child of the root has this id. A child with the id but of another class
      // fails the assignment with a ClassCastException instead.
      Button bAdd = ViewBindings.findChildViewById(rootView, id);
      if (bAdd == null) {
        break missingId;
      }

      id = R.id.etCardNumber;
      EditText etCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCardNumber == null) {
        break missingId;
      }

      id = R.id.etCardPeriod;
      EditText etCardPeriod = ViewBindings.findChildViewById(rootView, id);
      if (etCardPeriod == null) {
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

      id = R.id.ivHumoCard;
      ImageView ivHumoCard = ViewBindings.findChildViewById(rootView, id);
      if (ivHumoCard == null) {
        break missingId;
      }

      id = R.id.ivPayme;
      ImageView ivPayme = ViewBindings.findChildViewById(rootView, id);
      if (ivPayme == null) {
        break missingId;
      }

      id = R.id.ivQuestion;
      ImageView ivQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ivQuestion == null) {
        break missingId;
      }

      id = R.id.ivUzcard;
      ImageView ivUzcard = ViewBindings.findChildViewById(rootView, id);
      if (ivUzcard == null) {
        break missingId;
      }

      id = R.id.progressButton;
      ProgressBar progressButton = ViewBindings.findChildViewById(rootView, id);
      if (progressButton == null) {
        break missingId;
      }

      id = R.id.tvAddCard;
      TextView tvAddCard = ViewBindings.findChildViewById(rootView, id);
      if (tvAddCard == null) {
        break missingId;
      }

      id = R.id.tvCardNumber;
      TextView tvCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumber == null) {
        break missingId;
      }

      id = R.id.tvCardPeriod;
      TextView tvCardPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvCardPeriod == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvGoToGooglePay;
      TextView tvGoToGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (tvGoToGooglePay == null) {
        break missingId;
      }

      id = R.id.tvListen14Days;
      TextView tvListen14Days = ViewBindings.findChildViewById(rootView, id);
      if (tvListen14Days == null) {
        break missingId;
      }

      // The root is cast only after all seventeen lookups pass, so an absent child is reported
      // before a root of the wrong class would throw ClassCastException.
      return new FragmentPaymeAddCardBinding((ConstraintLayout) rootView, bAdd, etCardNumber,
          etCardPeriod, ivBack, ivCross, ivGoMusic, ivHumoCard, ivPayme, ivQuestion, ivUzcard,
          progressButton, tvAddCard, tvCardNumber, tvCardPeriod, tvError, tvGoToGooglePay,
          tvListen14Days);
    }
    // id still holds the identifier whose lookup broke the block, so the message names exactly
    // that view, in the package:type/entry form returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
