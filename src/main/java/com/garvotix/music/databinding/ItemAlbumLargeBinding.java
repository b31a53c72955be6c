/*
 * Holds typed references to the views of one large album row, looked up once so the row can be
 * filled without repeated searches. inflate creates the layout and passes its root to bind. bind
 * resolves each child by id and stops at the first one that is absent. The menu button is an
 * included layout and gets its own nested binding. Fields are set only in the private constructor,
 * so every instance comes from bind.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvotix.music.R;

/**
 * Views of item_album_large: a search result album row with cover, name, artists, year and a menu button.
 */
public final class ItemAlbumLargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView albumCover;

  @NonNull
  public final TextView albumName;

  @NonNull
  public final TextView artistName;

  @NonNull
  public final IncludeMenuButtonBinding menuButton;

  @NonNull
  public final TextView releaseYear;

  private ItemAlbumLargeBinding(
      @NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView albumCover,
      @NonNull TextView albumName,
      @NonNull TextView artistName,
      @NonNull IncludeMenuButtonBinding menuButton,
      @NonNull TextView releaseYear) {
    this.rootView = rootView;
    this.albumCover = albumCover;
    this.albumName = albumName;
    this.artistName = artistName;
    this.menuButton = menuButton;
    this.releaseYear = releaseYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the root has no parent layout params until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only so it can build layout params for the root; the root is
    // added below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_album_large, parent, false);
    // Attaching needs a non-null parent, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumLargeBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that after a break out of the labeled block it still names
    // the view that was not found.
    int id;
    missingId: {
      id = R.id.album_cover;
      SimpleDraweeView albumCover = ViewBindings.findChildViewById(rootView, id);
      if (albumCover == null) {
        break missingId;
      }

      id = R.id.album_name;
      TextView albumName = ViewBindings.findChildViewById(rootView, id);
      if (albumName == null) {
        break missingId;
      }

      id = R.id.artist_name;
      TextView artistName = ViewBindings.findChildViewById(rootView, id);
      if (artistName == null) {
        break missingId;
      }

      id = R.id.menu_button;
      // Looked up as a plain View because the id belongs to the include tag; the nested bind does
      // the ImageView cast and throws ClassCastException if the view is of another class.
      View menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }
      IncludeMenuButtonBinding binding_menuButton = IncludeMenuButtonBinding.bind(menuButton);

      id = R.id.release_year;
      TextView releaseYear = ViewBindings.findChildViewById(rootView, id);
      if (releaseYear == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemAlbumLargeBinding((LinearLayout) rootView,
          albumCover,
          albumName,
          artistName,
          binding_menuButton,
          releaseYear);
    }
    // getResourceName gives the id in package:type/entry form, e.g.
    // com.garvotix.music:id/album_name when that view is absent; only the first missing view in
    // lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
