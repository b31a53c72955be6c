/*
 * Inflates, or attaches to, the artist-selection sheet's views and exposes them as typed final
 * fields. Both inflate methods end in bind. bind looks up each required id in turn under the root,
 * stops at the first one that is absent and throws an exception naming it. Otherwise it builds the
 * binding through the private constructor, so every field is non-null once an instance exists.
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
 * Views of dialog_select_artist: the player's bottom sheet listing the playing track's artists.
 */
public final class DialogSelectArtistBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cross;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final LinearLayout selectArtistContainer;

  @NonNull
  public final TextView tvSelectArtistTitle;

  private DialogSelectArtistBinding(@NonNull LinearLayout rootView, @NonNull ImageView cross, @NonNull RecyclerView recycler, @NonNull LinearLayout selectArtistContainer, @NonNull TextView tvSelectArtistTitle) {
    this.rootView = rootView;
    this.cross = cross;
    this.recycler = recycler;
    this.selectArtistContainer = selectArtistContainer;
    this.tvSelectArtistTitle = tvSelectArtistTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectArtistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops LayoutInflater from attaching the view, so it returns the inflated root
    // rather than parent, which is what bind needs. parent still supplies LayoutParams for the
    // root's layout_ attributes. When attachToParent is true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.dialog_select_artist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectArtistBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being looked up, so a break out of this block reports the
    // view that was missing. For example, with no cross the message is "Missing required view with
    // ID: <package>:id/cross".
    missingId: {
      id = R.id.cross;
      ImageView cross = ViewBindings.findChildViewById(rootView, id);
      if (cross == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.select_artist_container;
      LinearLayout selectArtistContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectArtistContainer == null) {
        break missingId;
      }

      id = R.id.tv_select_artist_title;
      TextView tvSelectArtistTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectArtistTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new DialogSelectArtistBinding((LinearLayout) rootView, cross, recycler, selectArtistContainer, tvSelectArtistTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
