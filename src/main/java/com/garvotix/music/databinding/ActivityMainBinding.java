/*
 * Binds activity_main: inflate creates the view tree and passes its root to bind. bind looks up
 * five child views by id in a fixed order and wraps them with the root, which it casts to
 * ConstraintLayout. A missing view stops the lookup and throws a NullPointerException naming its
 * id.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garvotix.music.R;
import com.garvotix.music.core.ui.ViewPlayerNew;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** Holds the views of activity_main with an id; bind() throws when one is missing. */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TextView offlineBanner;

  @NonNull
  public final TextView subStatusBanner;

  @NonNull
  public final ViewPlayerNew playerView;

  @NonNull
  public final BottomNavigationView navigation;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout fragmentContainer, @NonNull TextView offlineBanner, @NonNull TextView subStatusBanner, @NonNull ViewPlayerNew playerView, @NonNull BottomNavigationView navigation) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.offlineBanner = offlineBanner;
    this.subStatusBanner = subStatusBanner;
    this.playerView = playerView;
    this.navigation = navigation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false keeps inflation from adding the view, so parent only supplies layout
    // params. The manual addView below needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order fragment_container, offline_banner, sub_status_banner,
    // player_view, navigation. id keeps the last id tried, so when several views are missing, the
    // first in that order is reported.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.offline_banner;
      TextView offlineBanner = ViewBindings.findChildViewById(rootView, id);
      if (offlineBanner == null) {
        break missingId;
      }

      id = R.id.sub_status_banner;
      TextView subStatusBanner = ViewBindings.findChildViewById(rootView, id);
      if (subStatusBanner == null) {
        break missingId;
      }

      id = R.id.player_view;
      // findChildViewById returns a generic View type, so a view under player_view that is not a
      // ViewPlayerNew fails here with a ClassCastException rather than as missing.
      ViewPlayerNew playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.navigation;
      BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      // All five views are non-null at this point, as the @NonNull fields require.
      return new ActivityMainBinding((ConstraintLayout) rootView, fragmentContainer, offlineBanner, subStatusBanner, playerView, navigation);
    }
    // Reached only through a break, with id holding the missing view's id. getResourceName turns
    // it into a readable name such as com.garvotix.music:id/navigation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
