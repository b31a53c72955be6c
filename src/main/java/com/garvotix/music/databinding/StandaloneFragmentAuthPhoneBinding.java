/*
 * Holds typed references to the views of the phone number entry layout, so callers need no
 * findViewById calls. Either inflate overload builds the view tree and hands its root to bind.
 * bind looks up eight child views by id and wraps them together with the root, and it can also be
 * called on a tree inflated elsewhere. Every field is set once in the private constructor and
 * never changes, so an instance stays tied to one view tree.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garvotix.music.R;

/**
 * Binding for R.layout.standalone_fragment_auth_phone, the phone number entry screen.
 */
public final class StandaloneFragmentAuthPhoneBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the view it receives to ConstraintLayout only after all eight
   * children are found, so a root of any other type throws ClassCastException at that last step.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAlternativeAuth;

  /**
   * Bound as an ImageView rather than a Button, so only View-level click handling is available on
   * it.
   */
  @NonNull
  public final ImageView btnClearText;

  @NonNull
  public final Button btnCodeAgain;

  @NonNull
  public final Button btnSelectCountryCode;

  @NonNull
  public final EditText editTextEnterPhone;

  @NonNull
  public final TextView errorPhone;

  @NonNull
  public final TextView textContentAuthPhone;

  @NonNull
  public final Toolbar toolbar;

  private StandaloneFragmentAuthPhoneBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAlternativeAuth, @NonNull ImageView btnClearText, @NonNull Button btnCodeAgain, @NonNull Button btnSelectCountryCode, @NonNull EditText editTextEnterPhone, @NonNull TextView errorPhone, @NonNull TextView textContentAuthPhone, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnAlternativeAuth = btnAlternativeAuth;
    this.btnClearText = btnClearText;
    this.btnCodeAgain = btnCodeAgain;
    this.btnSelectCountryCode = btnSelectCountryCode;
    this.editTextEnterPhone = editTextEnterPhone;
    this.errorPhone = errorPhone;
    this.textContentAuthPhone = textContentAuthPhone;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StandaloneFragmentAuthPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StandaloneFragmentAuthPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because the inflater then returns the
    // layout's own root rather than the parent, and bind needs that root. The parent is still used
    // to build the root's layout params.
    View root = inflater.inflate(R.layout.standalone_fragment_auth_phone, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StandaloneFragmentAuthPhoneBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump straight to the error path with id still
    // holding the id that failed. For example, if error_phone is absent, the first five lookups
    // succeed and the message names error_phone.
    missingId: {
      id = R.id.btn_alternative_auth;
      Button btnAlternativeAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnAlternativeAuth == null) {
        break missingId;
      }

      id = R.id.btn_clear_text;
      ImageView btnClearText = ViewBindings.findChildViewById(rootView, id);
      if (btnClearText == null) {
        break missingId;
      }

      id = R.id.btn_code_again;
      Button btnCodeAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnCodeAgain == null) {
        break missingId;
      }

      id = R.id.btn_select_country_code;
      Button btnSelectCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectCountryCode == null) {
        break missingId;
      }

      id = R.id.edit_text_enter_phone;
      EditText editTextEnterPhone = ViewBindings.findChildViewById(rootView, id);
      if (editTextEnterPhone == null) {
        break missingId;
      }

      id = R.id.error_phone;
      TextView errorPhone = ViewBindings.findChildViewById(rootView, id);
      if (errorPhone == null) {
        break missingId;
      }

      id = R.id.text_content_auth_phone;
      TextView textContentAuthPhone = ViewBindings.findChildViewById(rootView, id);
      if (textContentAuthPhone == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new StandaloneFragmentAuthPhoneBinding((ConstraintLayout) rootView, btnAlternativeAuth, btnClearText, btnCodeAgain, btnSelectCountryCode, editTextEnterPhone, errorPhone, textContentAuthPhone, toolbar);
    }
    // getResourceName turns the int id into its package-qualified name, so the exception says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
