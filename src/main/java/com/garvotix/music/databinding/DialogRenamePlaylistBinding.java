/*
 * View binding for the rename-playlist dialog. inflate() builds the layout, and bind() resolves
 * the action button, close icon, text field, error label, blur view and title by ID, keeping them
 * as final fields. The ConstraintLayout root doubles as container, and any absent ID makes bind()
 * throw with that ID's resource name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.blur.RealtimeBlurView;
import com.garvotix.music.R;

public final class DialogRenamePlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonAction;

  /**
   * Refers to the root view, not a separate child.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView cross;

  /**
   * Looked up as EditText; a view of another class under this ID would fail the cast in bind().
   */
  @NonNull
  public final EditText edittext;

  @NonNull
  public final TextView error;

  @NonNull
  public final RealtimeBlurView rbvBlur;

  @NonNull
  public final TextView title;

  private DialogRenamePlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonAction, @NonNull ConstraintLayout container, @NonNull ImageView cross,
      @NonNull EditText edittext, @NonNull TextView error, @NonNull RealtimeBlurView rbvBlur,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.container = container;
    this.cross = cross;
    this.edittext = edittext;
    this.error = error;
    this.rbvBlur = rbvBlur;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRenamePlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params only, since inflation never attaches; attachToParent true with a
   * null parent throws from addView.
   */
  @NonNull
  public static DialogRenamePlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_rename_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRenamePlaylistBinding bind(@NonNull View rootView) {
    // Updated before each lookup; the code after the block reads it to report which view was
    // missing.
    int id;
    missingId: {
      id = R.id.button_action;
      Button buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      // Placed between lookups, but this cast cannot fail as a missing ID; a root that is not a
      // ConstraintLayout throws ClassCastException at once.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.cross;
      ImageView cross = ViewBindings.findChildViewById(rootView, id);
      if (cross == null) {
        break missingId;
      }

      id = R.id.edittext;
      EditText edittext = ViewBindings.findChildViewById(rootView, id);
      if (edittext == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.rbv_blur;
      RealtimeBlurView rbvBlur = ViewBindings.findChildViewById(rootView, id);
      if (rbvBlur == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the same root fills both rootView and
      // container.
      return new DialogRenamePlaylistBinding((ConstraintLayout) rootView, buttonAction, container,
          cross, edittext, error, rbvBlur, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
