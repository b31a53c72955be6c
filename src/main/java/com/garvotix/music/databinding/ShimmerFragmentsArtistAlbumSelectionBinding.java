/*
 * Wraps the root LinearLayout of a loading placeholder so it can be inflated and attached like any
 * other binding. No child ids are looked up, so bind only checks for null and casts the root.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garvotix.music.R;

/**
 * Views of shimmer_fragments_artist_album_selection: grey placeholder blocks shown while the content loads. It binds no child views.
 */
public final class ShimmerFragmentsArtistAlbumSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ShimmerFragmentsArtistAlbumSelectionBinding(
      @NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerFragmentsArtistAlbumSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerFragmentsArtistAlbumSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shimmer_fragments_artist_album_selection, parent, false);
    // Attaching needs a non-null parent; the root already has layout params from it when one is
    // given.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerFragmentsArtistAlbumSelectionBinding bind(@NonNull View rootView) {
    // Explicit because no lookup follows that would fail on a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the view is not a LinearLayout.
    return new ShimmerFragmentsArtistAlbumSelectionBinding((LinearLayout) rootView);
  }
}
