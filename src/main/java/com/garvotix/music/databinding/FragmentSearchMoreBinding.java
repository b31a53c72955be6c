/*
 * Wraps the search-more layout. inflate builds it, and bind finds the back button, list and title
 * under the root, throwing a NullPointerException with the resource name of the first one absent.
 * The private constructor is reached only through bind, so each instance holds three non-null
 * views plus its LinearLayout root.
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
 * Views of fragment_search_more: the full list of one kind of search results (back button, title, list).
 */
public final class FragmentSearchMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView title;

  private FragmentSearchMoreBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView back,
      @NonNull RecyclerView recycler,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.recycler = recycler;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachment is false, this returns the layout root rather than parent. The optional
    // addView afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchMoreBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run back, then recycler, then title, and a break leaves id at the one that failed.
    // For example, a missing recycler is reported as "<package>:id/recycler", and title is never
    // searched.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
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

      // Casting throws ClassCastException if the bound root is not a LinearLayout.
      return new FragmentSearchMoreBinding((LinearLayout) rootView,
          back,
          recycler,
          title);
    }
    // Resolving the name happens only on failure, so a successful bind never touches the
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
