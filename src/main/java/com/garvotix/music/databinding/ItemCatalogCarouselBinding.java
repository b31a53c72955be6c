/*
 * Gives the catalog screen typed access to its search field and its carousel pager, so it can set
 * a click handler on the field and an adapter on the pager. inflate builds the layout and passes
 * its root to bind. bind resolves both children by id and throws, naming the first one it cannot
 * find.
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
import androidx.viewpager2.widget.ViewPager2;

import com.garvotix.music.R;

/**
 * Views of item_catalog_carousel: the catalog's search field and its carousel of selections and banners.
 */
public final class ItemCatalogCarouselBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 carousel;

  @NonNull
  public final TextView tvSearch;

  private ItemCatalogCarouselBinding(
      @NonNull LinearLayout rootView,
      @NonNull ViewPager2 carousel,
      @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.carousel = carousel;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCatalogCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is inflated without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCatalogCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_catalog_carousel, parent, false);
    // With attachToParent true the parent must be non-null; the root was inflated detached but
    // already has layout params built for that parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCatalogCarouselBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the code after the labeled block can name the absent
    // view.
    int id;
    missingId: {
      // The carousel is checked first, so if both views are absent the error names carousel.
      id = R.id.carousel;
      ViewPager2 carousel = ViewBindings.findChildViewById(rootView, id);
      if (carousel == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemCatalogCarouselBinding((LinearLayout) rootView,
          carousel,
          tvSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
