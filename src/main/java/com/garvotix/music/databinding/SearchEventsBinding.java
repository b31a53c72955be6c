/*
 * Gives the search screen typed references to the image, message and retry control of its status
 * panel, so the panel can show each state by changing picture and text. inflate produces the panel
 * and passes its root to bind. bind finds the three children in the order retry, image, text and
 * throws on the first that is absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;

/**
 * Views of search_events: the picture-and-text panel of the search screen (nothing found, error with a retry button, no internet).
 */
public final class SearchEventsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so the retry control must be a TextView or a subclass; a view of another
   * class under this id throws ClassCastException at the lookup.
   */
  @NonNull
  public final TextView buttonAgain;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  private SearchEventsBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView buttonAgain,
      @NonNull ImageView image,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.buttonAgain = buttonAgain;
    this.image = image;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchEventsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the panel is inflated without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_events, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchEventsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so a panel missing every child reports button_again.
      id = R.id.button_again;
      TextView buttonAgain = ViewBindings.findChildViewById(rootView, id);
      if (buttonAgain == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Throws ClassCastException if the panel's root is not a LinearLayout.
      return new SearchEventsBinding((LinearLayout) rootView,
          buttonAgain,
          image,
          text);
    }
    // Reached only through a break, so id is always the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
