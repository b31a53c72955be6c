/*
 * Holds the header views and the inner list of one showcase row. The owner can set the title,
 * react to taps on the header and attach an adapter to the nested RecyclerView. Creation always
 * ends in bind, which finds four children by id in a fixed order and throws on the first one
 * missing. The root itself is never looked up, only cast.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;

/**
 * Views of item_catalog_showcase: one catalog showcase row, a header (title, arrow) above a list of its elements.
 */
public final class ItemCatalogShowcaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleLayout;

  private ItemCatalogShowcaseBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView arrowIcon,
      @NonNull RecyclerView recycler,
      @NonNull TextView title,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.recycler = recycler;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCatalogShowcaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCatalogShowcaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets the inflater build layout params for it; the root
    // is added afterwards only when asked.
    View root = inflater.inflate(R.layout.item_catalog_showcase, parent, false);
    // Attaching needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCatalogShowcaseBinding bind(@NonNull View rootView) {
    // Assigned before every lookup so the code after the labeled block knows which id failed.
    int id;
    missingId: {
      id = R.id.arrow_icon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Looked up last, so a layout that lacks only this container fails after the three other
      // lookups have succeeded.
      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top view is not a LinearLayout.
      return new ItemCatalogShowcaseBinding((LinearLayout) rootView,
          arrowIcon,
          recycler,
          title,
          titleLayout);
    }
    // With the recycler missing, id still holds R.id.recycler here, so the message ends in
    // id/recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
