/*
 * Gives typed access to the single ImageView that makes up include_menu_button, so callers need no
 * lookup. inflate creates the layout and hands the new root to bind. Enclosing bindings call bind
 * directly on their included copy of this layout.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garvotix.music.R;

/**
 * Views of include_menu_button: the three-dot menu button included by the large album and artist
 * rows. It has no child views, only its root.
 */
public final class IncludeMenuButtonBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private IncludeMenuButtonBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeMenuButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until one adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMenuButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_menu_button, parent, false);
    // Attaching needs a non-null parent; with a null parent this call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeMenuButtonBinding bind(@NonNull View rootView) {
    // Checked by hand because no child lookup follows that would fail on a null root; the message
    // names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException when the given view is not an ImageView.
    return new IncludeMenuButtonBinding((ImageView) rootView);
  }
}
