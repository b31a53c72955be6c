/*
 * Wraps the fragment_card_info_bottom layout, whose root is a LinearLayout, and gives typed access
 * to its single button and to the root under a second name. Both inflate methods inflate the
 * layout and then pass the new view to bind, and bind can also be called directly on a view that
 * is already inflated. bind looks up each child by id and throws, naming the id, if one is not
 * found, so every holder it returns has all its fields set.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;

public final class FragmentCardInfoBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bComplit;

  @NonNull
  public final LinearLayout mainContainer;

  /**
   * Private, so a holder can only come from bind, after the button lookup has succeeded.
   */
  private FragmentCardInfoBottomBinding(@NonNull LinearLayout rootView, @NonNull Button bComplit,
      @NonNull LinearLayout mainContainer) {
    this.rootView = rootView;
    this.bComplit = bComplit;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCardInfoBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardInfoBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than parent, while
    // parent still supplies layout params; the addView below does the attaching, so bind always
    // receives the inflated root.
    View root = inflater.inflate(R.layout.fragment_card_info_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCardInfoBottomBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.bComplit;
      Button bComplit = ViewBindings.findChildViewById(rootView, id);
      if (bComplit == null) {
        break missingId;
      }

      // mainContainer is the root itself cast again, so it needs no lookup and cannot be missing;
      // the cast throws ClassCastException if the layout root is not a LinearLayout.
      LinearLayout mainContainer = (LinearLayout) rootView;

      return new FragmentCardInfoBottomBinding((LinearLayout) rootView, bComplit,
          mainContainer);
    }
    // id still holds R.id.bComplit, the only lookup that can fail here, so the message names that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
