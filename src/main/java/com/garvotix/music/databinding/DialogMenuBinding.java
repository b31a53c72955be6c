/*
 * Binds dialog_menu: inflate creates the tree and passes its root to bind. bind finds title and
 * then items among the root's children and wraps them with the root, cast to LinearLayout. A
 * missing view throws a NullPointerException naming its id; when both are missing, title is the
 * one reported.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garvotix.music.R;

/** Holds the views of dialog_menu with an id; bind() throws when one is missing. */
public final class DialogMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout items;

  private DialogMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull LinearLayout items) {
    this.rootView = rootView;
    this.title = title;
    this.items = items;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false leaves the adding to the addView below, which needs parent non-null
    // when attachToParent is true; parent still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.items;
      // items is itself typed LinearLayout, so a view of another class under that id fails here
      // with a ClassCastException.
      LinearLayout items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      return new DialogMenuBinding((LinearLayout) rootView, title, items);
    }
    // Reached only by a break, with id holding the lookup that failed. getResourceName resolves it
    // to a name such as com.garvotix.music:id/items.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
