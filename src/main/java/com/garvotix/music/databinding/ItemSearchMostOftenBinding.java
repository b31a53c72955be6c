/*
 * Binds a list item layout whose root LinearLayout holds a title TextView. inflate creates the
 * layout and passes its root to bind, which requires the title_name child and otherwise throws
 * naming that id.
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

public final class ItemSearchMostOftenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemSearchMostOften;

  @NonNull
  public final TextView titleName;

  private ItemSearchMostOftenBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemSearchMostOften, @NonNull TextView titleName) {
    this.rootView = rootView;
    this.itemSearchMostOften = itemSearchMostOften;
    this.titleName = titleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchMostOftenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchMostOftenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root rather than parent. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_search_most_often, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast before any child lookup. A root that is not a LinearLayout therefore throws
   * ClassCastException before title_name is checked. Both rootView and itemSearchMostOften end up
   * referring to the same object.
   */
  @NonNull
  public static ItemSearchMostOftenBinding bind(@NonNull View rootView) {
    // The root view itself is the itemSearchMostOften layout.
    LinearLayout itemSearchMostOften = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.title_name;
      TextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      return new ItemSearchMostOftenBinding((LinearLayout) rootView, itemSearchMostOften,
          titleName);
    }
    // There is only one lookup, so the reported id here is always title_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
