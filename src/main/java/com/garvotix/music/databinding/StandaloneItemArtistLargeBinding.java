/*
 * Binds a list row made of a text view, a Fresco image view and a nested menu-button layout. The
 * inflate overloads build the tree and pass its root to bind. bind finds the three children by id,
 * and for the menu button it builds a second binding from the included layout's root.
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
 * Views of standalone_item_artist_large: a search result artist row with round cover, name and a menu button.
 */
public final class StandaloneItemArtistLargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView artist;

  @NonNull
  public final SimpleDraweeView cover;

  /**
   * A nested binding rather than a View: the row's menu_button view is the root of an included
   * layout, and that layout's own children are reached through this object.
   */
  @NonNull
  public final IncludeMenuButtonBinding menuButton;

  private StandaloneItemArtistLargeBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView artist,
      @NonNull SimpleDraweeView cover,
      @NonNull IncludeMenuButtonBinding menuButton) {
    this.rootView = rootView;
    this.artist = artist;
    this.cover = cover;
    this.menuButton = menuButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StandaloneItemArtistLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StandaloneItemArtistLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the row's own LinearLayout root. attachToParent
    // true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.standalone_item_artist_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StandaloneItemArtistLargeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.artist;
      TextView artist = ViewBindings.findChildViewById(rootView, id);
      if (artist == null) {
        break missingId;
      }

      id = R.id.cover;
      SimpleDraweeView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.menu_button;
      // Found as a plain View because it is an include's root; IncludeMenuButtonBinding.bind on
      // the next line builds the nested binding from it.
      View menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }
      IncludeMenuButtonBinding binding_menuButton = IncludeMenuButtonBinding.bind(menuButton);

      return new StandaloneItemArtistLargeBinding((LinearLayout) rootView,
          artist,
          cover,
          binding_menuButton);
    }
    // Reached only when a lookup returned null, and id then holds that id. For example, it names
    // menu_button when artist and cover were both found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
