/*
 * View binding for the add-to-playlist dialog layout. inflate() creates the views and bind() looks
 * up each required child by ID, failing fast if one is absent, then keeps them as final fields.
 * The root ConstraintLayout is also exposed as container, so both fields point to the same view.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.blur.RealtimeBlurView;
import com.garvotix.music.R;

public final class DialogAddToPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCreateNew;

  /**
   * Same object as the root; bind() casts rootView rather than searching for a child.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView cross;

  @NonNull
  public final RealtimeBlurView rbvBlur;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView title;

  private DialogAddToPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonCreateNew, @NonNull ConstraintLayout container,
      @NonNull ImageView cross, @NonNull RealtimeBlurView rbvBlur,
      @NonNull RecyclerView recycler, @NonNull NestedScrollView scroll, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonCreateNew = buttonCreateNew;
    this.container = container;
    this.cross = cross;
    this.rbvBlur = rbvBlur;
    this.recycler = recycler;
    this.scroll = scroll;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that returns a detached binding with no parent.
   */
  @NonNull
  public static DialogAddToPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the layout root itself comes back rather than the parent,
   * then adds it by hand; attachToParent true needs a non-null parent, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static DialogAddToPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_add_to_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddToPlaylistBinding bind(@NonNull View rootView) {
    // id always holds the last ID looked up, so a break from the labelled block reports exactly
    // the view that was not found.
    int id;
    missingId: {
      id = R.id.button_create_new;
      Button buttonCreateNew = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateNew == null) {
        break missingId;
      }

      // No lookup here: the root must itself be a ConstraintLayout, or this cast throws
      // ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.cross;
      ImageView cross = ViewBindings.findChildViewById(rootView, id);
      if (cross == null) {
        break missingId;
      }

      id = R.id.rbv_blur;
      RealtimeBlurView rbvBlur = ViewBindings.findChildViewById(rootView, id);
      if (rbvBlur == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogAddToPlaylistBinding((ConstraintLayout) rootView, buttonCreateNew,
          container, cross, rbvBlur, recycler, scroll, title);
    }
    // Turns the failing numeric ID into its resource name in package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
