/*
 * Wraps the fragment_catalog layout, rooted in a CoordinatorLayout, and exposes an alert row, a
 * RecyclerView and a nested binding for the included shimmer subtree. The inflate methods inflate
 * the layout and then hand the new view to bind. bind checks the three ids in a fixed order and
 * throws on the first one not found; otherwise it builds the holder.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;

public final class FragmentCatalogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout llTopAlert;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A binding object rather than a plain view, so callers reach the shimmer subtree's children
   * through it.
   */
  @NonNull
  public final ShimmerFragmentsCatalogRecomBinding shimmer;

  private FragmentCatalogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout llTopAlert, @NonNull RecyclerView recyclerView,
      @NonNull ShimmerFragmentsCatalogRecomBinding shimmer) {
    this.rootView = rootView;
    this.llTopAlert = llTopAlert;
    this.recyclerView = recyclerView;
    this.shimmer = shimmer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the layout root instead of parent, and parent still provides
    // layout params; attaching happens below only when the caller asks for it.
    View root = inflater.inflate(R.layout.fragment_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCatalogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.ll_top_alert;
      LinearLayout llTopAlert = ViewBindings.findChildViewById(rootView, id);
      if (llTopAlert == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.shimmer;
      // Fetched as a plain View because the next step wraps it in its own binding class instead of
      // casting it.
      View shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }
      ShimmerFragmentsCatalogRecomBinding binding_shimmer = ShimmerFragmentsCatalogRecomBinding.bind(shimmer);

      // The cast requires the layout root to be a CoordinatorLayout; any other type throws
      // ClassCastException here.
      return new FragmentCatalogBinding((CoordinatorLayout) rootView, llTopAlert,
          recyclerView, binding_shimmer);
    }
    // id is reassigned before each lookup, so it names the one that failed: with ll_top_alert and
    // recycler_view found but shimmer absent, it holds R.id.shimmer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
