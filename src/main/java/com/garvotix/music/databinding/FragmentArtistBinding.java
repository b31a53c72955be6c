/*
 * Holds typed references to the views of the fragment_artist layout, so callers reach each view
 * through a field instead of looking it up. A caller either inflates the layout through one of the
 * inflate overloads or hands an already-inflated root to bind. Both paths end in bind, which looks
 * up each id in a fixed order and either builds the binding or throws, naming the first id it
 * could not find. The two shimmer placeholders are nested bindings built from the views found
 * under their ids. Every field is final and set once, so a binding stays tied to the view tree it
 * was built from.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.blur.RealtimeBlurView;
import com.garvotix.music.R;
import com.garvotix.music.core.ui.ViewLoadError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class FragmentArtistBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and reached only through getRoot, which returns it
   * typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView albumsMore;

  @NonNull
  public final TextView albumsTextMore;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RelativeLayout backContainer;

  @NonNull
  public final View backgroundControl;

  @NonNull
  public final ImageView backgroundCover;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final ImageView btnShuffle;

  @NonNull
  public final CollapsingToolbarLayout collapsing;

  @NonNull
  public final TextView headerAlbumsTitle;

  @NonNull
  public final TextView headerTracks;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final RelativeLayout menuContainer;

  @NonNull
  public final ViewLoadError noInternet;

  @NonNull
  public final ProgressBar pbLoadingMore;

  @NonNull
  public final RelativeLayout playButton;

  @NonNull
  public final ImageView playButtonImage;

  @NonNull
  public final ProgressBar playerPreparingProgress;

  @NonNull
  public final RealtimeBlurView rbvBlurImage;

  @NonNull
  public final RecyclerView recyclerAlbums;

  @NonNull
  public final LinearLayout recyclerAlbumsContainer;

  @NonNull
  public final RecyclerView recyclerTracks;

  @NonNull
  public final LinearLayout recyclerViewContainer;

  /**
   * This field holds a binding for the included shimmer layout rather than a raw view, so that
   * layout's own children can be reached through it. It is built in bind from the view found under
   * R.id.shimmer.
   */
  @NonNull
  public final ShimmerFragmentsArtistAlbumSelectionBinding shimmer;

  /**
   * Follows the same nested-binding pattern as shimmer, built from the view found under
   * R.id.shimmer_load_tracks.
   */
  @NonNull
  public final TracksShimmerBinding shimmerLoadTracks;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView tracksMore;

  @NonNull
  public final TextView tracksTextMore;

  /**
   * The constructor is private, so an instance can only come from bind or the inflate overloads.
   * That way every argument comes from one pass of lookups in which each result was checked
   * against null.
   */
  private FragmentArtistBinding(@NonNull LinearLayout rootView, @NonNull ImageView albumsMore,
      @NonNull TextView albumsTextMore, @NonNull AppBarLayout appbar,
      @NonNull RelativeLayout backContainer, @NonNull View backgroundControl,
      @NonNull ImageView backgroundCover, @NonNull ImageView btnMenu, @NonNull ImageView btnShuffle,
      @NonNull CollapsingToolbarLayout collapsing, @NonNull TextView headerAlbumsTitle,
      @NonNull TextView headerTracks, @NonNull SimpleDraweeView image,
      @NonNull CoordinatorLayout main, @NonNull RelativeLayout menuContainer,
      @NonNull ViewLoadError noInternet, @NonNull ProgressBar pbLoadingMore,
      @NonNull RelativeLayout playButton, @NonNull ImageView playButtonImage,
      @NonNull ProgressBar playerPreparingProgress, @NonNull RealtimeBlurView rbvBlurImage,
      @NonNull RecyclerView recyclerAlbums, @NonNull LinearLayout recyclerAlbumsContainer,
      @NonNull RecyclerView recyclerTracks, @NonNull LinearLayout recyclerViewContainer,
      @NonNull ShimmerFragmentsArtistAlbumSelectionBinding shimmer,
      @NonNull TracksShimmerBinding shimmerLoadTracks, @NonNull TextView title,
      @NonNull ImageView tracksMore, @NonNull TextView tracksTextMore) {
    this.rootView = rootView;
    this.albumsMore = albumsMore;
    this.albumsTextMore = albumsTextMore;
    this.appbar = appbar;
    this.backContainer = backContainer;
    this.backgroundControl = backgroundControl;
    this.backgroundCover = backgroundCover;
    this.btnMenu = btnMenu;
    this.btnShuffle = btnShuffle;
    this.collapsing = collapsing;
    this.headerAlbumsTitle = headerAlbumsTitle;
    this.headerTracks = headerTracks;
    this.image = image;
    this.main = main;
    this.menuContainer = menuContainer;
    this.noInternet = noInternet;
    this.pbLoadingMore = pbLoadingMore;
    this.playButton = playButton;
    this.playButtonImage = playButtonImage;
    this.playerPreparingProgress = playerPreparingProgress;
    this.rbvBlurImage = rbvBlurImage;
    this.recyclerAlbums = recyclerAlbums;
    this.recyclerAlbumsContainer = recyclerAlbumsContainer;
    this.recyclerTracks = recyclerTracks;
    this.recyclerViewContainer = recyclerViewContainer;
    this.shimmer = shimmer;
    this.shimmerLoadTracks = shimmerLoadTracks;
    this.title = title;
    this.tracksMore = tracksMore;
    this.tracksTextMore = tracksTextMore;
  }

  /**
   * Returns the exact view that was handed to bind, or the one inflate created.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach. With no parent, LayoutInflater has nothing to
   * build layout params from, so the root element's layout_ attributes are not applied.
   */
  @NonNull
  public static FragmentArtistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so inflate returns the layout's own
    // root rather than parent. The parent still supplies the layout params, and the root is added
    // by hand below, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.fragment_artist, parent, false);
    // A true attachToParent requires a non-null parent, because parent is dereferenced on the next
    // line.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child id under rootView in a fixed order and stops at the first miss.
   * ViewBindings.findChildViewById searches the views below rootView, not rootView itself. For
   * example, if R.id.albums_more and R.id.albums_text_more resolve but R.id.appbar does not, id
   * still holds R.id.appbar when the block is left, and the exception names it.
   */
  @NonNull
  public static FragmentArtistBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be reported by name.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path,
    // with id still holding the lookup that failed.
    missingId: {
      id = R.id.albums_more;
      ImageView albumsMore = ViewBindings.findChildViewById(rootView, id);
      if (albumsMore == null) {
        break missingId;
      }

      id = R.id.albums_text_more;
      TextView albumsTextMore = ViewBindings.findChildViewById(rootView, id);
      if (albumsTextMore == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.back_container;
      RelativeLayout backContainer = ViewBindings.findChildViewById(rootView, id);
      if (backContainer == null) {
        break missingId;
      }

      id = R.id.background_control;
      View backgroundControl = ViewBindings.findChildViewById(rootView, id);
      if (backgroundControl == null) {
        break missingId;
      }

      id = R.id.background_cover;
      ImageView backgroundCover = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCover == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btn_shuffle;
      ImageView btnShuffle = ViewBindings.findChildViewById(rootView, id);
      if (btnShuffle == null) {
        break missingId;
      }

      id = R.id.collapsing;
      CollapsingToolbarLayout collapsing = ViewBindings.findChildViewById(rootView, id);
      if (collapsing == null) {
        break missingId;
      }

      id = R.id.header_albums_title;
      TextView headerAlbumsTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerAlbumsTitle == null) {
        break missingId;
      }

      id = R.id.header_tracks;
      TextView headerTracks = ViewBindings.findChildViewById(rootView, id);
      if (headerTracks == null) {
        break missingId;
      }

      id = R.id.image;
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.main;
      CoordinatorLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.menu_container;
      RelativeLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.no_internet;
      ViewLoadError noInternet = ViewBindings.findChildViewById(rootView, id);
      if (noInternet == null) {
        break missingId;
      }

      id = R.id.pbLoadingMore;
      ProgressBar pbLoadingMore = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingMore == null) {
        break missingId;
      }

      id = R.id.play_button;
      RelativeLayout playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.play_button_image;
      ImageView playButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (playButtonImage == null) {
        break missingId;
      }

      id = R.id.player_preparing_progress;
      ProgressBar playerPreparingProgress = ViewBindings.findChildViewById(rootView, id);
      if (playerPreparingProgress == null) {
        break missingId;
      }

      id = R.id.rbv_blurImage;
      RealtimeBlurView rbvBlurImage = ViewBindings.findChildViewById(rootView, id);
      if (rbvBlurImage == null) {
        break missingId;
      }

      id = R.id.recycler_albums;
      RecyclerView recyclerAlbums = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAlbums == null) {
        break missingId;
      }

      id = R.id.recycler_albums_container;
      LinearLayout recyclerAlbumsContainer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAlbumsContainer == null) {
        break missingId;
      }

      id = R.id.recycler_tracks;
      RecyclerView recyclerTracks = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTracks == null) {
        break missingId;
      }

      id = R.id.recycler_view_container;
      LinearLayout recyclerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContainer == null) {
        break missingId;
      }

      id = R.id.shimmer;
      View shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }
      // Wraps the included layout's root in its own binding. That bind does its own lookups and
      // can throw for an id missing inside the included layout, before shimmer_load_tracks and the
      // later ids here are checked.
      ShimmerFragmentsArtistAlbumSelectionBinding binding_shimmer = ShimmerFragmentsArtistAlbumSelectionBinding.bind(shimmer);

      id = R.id.shimmer_load_tracks;
      View shimmerLoadTracks = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLoadTracks == null) {
        break missingId;
      }
      // Built at once, as with shimmer, so its inner lookups run before title, tracks_more and
      // tracks_text_more are looked up.
      TracksShimmerBinding binding_shimmerLoadTracks = TracksShimmerBinding.bind(shimmerLoadTracks);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tracks_more;
      ImageView tracksMore = ViewBindings.findChildViewById(rootView, id);
      if (tracksMore == null) {
        break missingId;
      }

      id = R.id.tracks_text_more;
      TextView tracksTextMore = ViewBindings.findChildViewById(rootView, id);
      if (tracksTextMore == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout. A root of any other type
      // throws ClassCastException here instead of the missing-view error.
      return new FragmentArtistBinding((LinearLayout) rootView, albumsMore, albumsTextMore, appbar,
          backContainer, backgroundControl, backgroundCover, btnMenu, btnShuffle, collapsing,
          headerAlbumsTitle, headerTracks, image, main, menuContainer, noInternet, pbLoadingMore,
          playButton, playButtonImage, playerPreparingProgress, rbvBlurImage, recyclerAlbums,
          recyclerAlbumsContainer, recyclerTracks, recyclerViewContainer, binding_shimmer,
          binding_shimmerLoadTracks, title, tracksMore, tracksTextMore);
    }
    // Reached only through a break. getResourceName turns the numeric id into the
    // package:type/entry form, for example a name ending in id/appbar, so the message identifies
    // the view by its name in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding therefore fails at once, and no instance with a null field is ever created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
