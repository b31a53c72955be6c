/*
 * Bundles the views of one result block: its header text, a tappable "more" row with an arrow, and
 * the container for result rows. search_result_container includes this layout three times, so each
 * copy is bound separately by calling bind on that copy's root. Every lookup stays inside that
 * root, so the child ids shared by the three copies do not clash. inflate serves standalone use
 * and also ends in bind.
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

/**
 * Views of search_result_block: one block of the search results (header, "more" link and the rows), included three times by search_result_container.
 */
public final class SearchResultBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Container for the result rows; the binding holds the reference but adds nothing to it.
   */
  @NonNull
  public final LinearLayout elements;

  /**
   * Typed as LinearLayout; the arrow text inside it is a separate field.
   */
  @NonNull
  public final LinearLayout moreElementsButton;

  @NonNull
  public final TextView rightArrowTextview;

  @NonNull
  public final TextView searchResultBlockHeader;

  private SearchResultBlockBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout elements,
      @NonNull LinearLayout moreElementsButton,
      @NonNull TextView rightArrowTextview,
      @NonNull TextView searchResultBlockHeader) {
    this.rootView = rootView;
    this.elements = elements;
    this.moreElementsButton = moreElementsButton;
    this.rightArrowTextview = rightArrowTextview;
    this.searchResultBlockHeader = searchResultBlockHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no container layout params on the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_result_block, parent, false);
    // Needs a non-null parent when attaching, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultBlockBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the child that was missing.
    int id;
    missingId: {
      id = R.id.elements;
      // Searches only below this block's own root, which is how each of the three included copies
      // resolves its own elements container.
      LinearLayout elements = ViewBindings.findChildViewById(rootView, id);
      if (elements == null) {
        break missingId;
      }

      id = R.id.more_elements_button;
      LinearLayout moreElementsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreElementsButton == null) {
        break missingId;
      }

      id = R.id.right_arrow_textview;
      TextView rightArrowTextview = ViewBindings.findChildViewById(rootView, id);
      if (rightArrowTextview == null) {
        break missingId;
      }

      id = R.id.search_result_block_header;
      TextView searchResultBlockHeader = ViewBindings.findChildViewById(rootView, id);
      if (searchResultBlockHeader == null) {
        break missingId;
      }

      // Throws ClassCastException if the block's root is not a LinearLayout.
      return new SearchResultBlockBinding((LinearLayout) rootView,
          elements,
          moreElementsButton,
          rightArrowTextview,
          searchResultBlockHeader);
    }
    // E.g. a copy lacking its header reports com.garvotix.music:id/search_result_block_header; the
    // message does not say which of the three copies failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
