/*
 * Wraps the root LinearLayout of the catalog's loading placeholder. No child ids are looked up, so
 * bind reduces to a null check and a cast of the root.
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
 * Views of shimmer_fragments_catalog_recom: grey placeholder blocks shown while the catalog loads. It binds no child views.
 */
public final class ShimmerFragmentsCatalogRecomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ShimmerFragmentsCatalogRecomBinding(
      @NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerFragmentsCatalogRecomBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerFragmentsCatalogRecomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shimmer_fragments_catalog_recom, parent, false);
    // A null parent here makes addView throw NullPointerException, so attaching requires one.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerFragmentsCatalogRecomBinding bind(@NonNull View rootView) {
    // No child lookup follows, so a null root is caught here rather than later; the message names
    // the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException unless the view is a LinearLayout.
    return new ShimmerFragmentsCatalogRecomBinding((LinearLayout) rootView);
  }
}
