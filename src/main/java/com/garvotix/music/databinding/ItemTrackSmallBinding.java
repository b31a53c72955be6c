/*
 * Exposes the image and text of a small suggestion row through typed fields, found once for each
 * inflated row. inflate builds the row and passes its root to bind. bind resolves the two children
 * in order and either returns a fully filled binding or throws; it never returns a partial one.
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
 * Views of item_track_small: one suggestion row (cover and one line of text), shared by the small
 * track, artist and album rows of the search screen.
 */
public final class ItemTrackSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView smallItemImageview;

  @NonNull
  public final TextView smallItemTextview;

  private ItemTrackSmallBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView smallItemImageview, @NonNull TextView smallItemTextview) {
    this.rootView = rootView;
    this.smallItemImageview = smallItemImageview;
    this.smallItemTextview = smallItemTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrackSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the row gets container layout params only once a parent adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_track_small, parent, false);
    // Requires a non-null parent when attaching; with a null parent this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrackSmallBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the code after the labeled block can name the view
    // that was absent.
    int id;
    missingId: {
      id = R.id.small_item_imageview;
      // The image is checked before the text, so a row missing both reports small_item_imageview.
      SimpleDraweeView smallItemImageview = ViewBindings.findChildViewById(rootView, id);
      if (smallItemImageview == null) {
        break missingId;
      }

      id = R.id.small_item_textview;
      TextView smallItemTextview = ViewBindings.findChildViewById(rootView, id);
      if (smallItemTextview == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ItemTrackSmallBinding((LinearLayout) rootView, smallItemImageview,
          smallItemTextview);
    }
    // E.g. with the text view absent, id is R.id.small_item_textview and the message reads Missing
    // required view with ID: com.garvotix.music:id/small_item_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
