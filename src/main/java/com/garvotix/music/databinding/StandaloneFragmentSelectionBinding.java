/*
 * Holds typed references to the views of the standalone_fragment_selection layout so that callers
 * can use them without looking up IDs again. Both inflate methods build the hierarchy from that
 * layout and pass it to bind. bind looks up each required child ID in a fixed order and then
 * either builds the binding through the private constructor or throws when an ID is absent. Two
 * included sub-layouts are exposed as their own binding objects rather than as raw views, and the
 * root LinearLayout is reached through getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.blur.RealtimeBlurView;
import com.garvotix.music.R;
import com.garvotix.music.core.ui.ViewLoadError;
import com.garvotix.music.move.CommonDownloadButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class StandaloneFragmentSelectionBinding implements ViewBinding {
  /**
   * This field is private and exposed only through getRoot, which narrows the ViewBinding return
   * type from View to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView albumArtistName;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RelativeLayout backContainer;

  /**
   * This field is declared as a plain View, so only View methods can be called on it without a
   * cast; bind looks it up with no narrower type.
   */
  @NonNull
  public final View backgroundControl;

  @NonNull
  public final ImageView backgroundCover;

  @NonNull
  public final ImageView btnLike;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final ImageView btnShuffle;

  @NonNull
  public final CollapsingToolbarLayout collapsing;

  @NonNull
  public final TextView dot;

  @NonNull
  public final CommonDownloadButton downloadAllButton;

  @NonNull
  public final RelativeLayout downloadContainer;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final ConstraintLayout imageContainer;

  @NonNull
  public final RelativeLayout likeContainer;

  @NonNull
  public final LinearLayout linearlayoutTitle;

  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final RelativeLayout menuContainer;

  @NonNull
  public final ViewLoadError noInternet;

  @NonNull
  public final RelativeLayout playButton;

  @NonNull
  public final ImageView playButtonImage;

  @NonNull
  public final ProgressBar playerPreparingProgress;

  @NonNull
  public final RealtimeBlurView rbvBlurImage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout recyclerViewContainer;

  @NonNull
  public final TextView releaseYear;

  /**
   * This is a nested binding for an included layout, not a view itself. Its root is found by ID in
   * bind and then passed to that layout's own bind method.
   */
  @NonNull
  public final ShimmerFragmentsArtistAlbumSelectionBinding shimmer;

  /**
   * This binding is built the same way as shimmer, from the view whose ID is shimmer_load_tracks.
   */
  @NonNull
  public final TracksShimmerBinding shimmerLoadTracks;

  @NonNull
  public final TextView title;

  /**
   * The constructor is private, so the only way to get an instance is through bind, which has
   * already null-checked every argument. Many parameters share a type, such as the four TextViews
   * and five ImageViews, so passing them in a different order would compile but put views in the
   * wrong fields.
   */
  private StandaloneFragmentSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView albumArtistName, @NonNull AppBarLayout appbar,
      @NonNull RelativeLayout backContainer, @NonNull View backgroundControl,
      @NonNull ImageView backgroundCover, @NonNull ImageView btnLike,
      @NonNull ImageView btnMenu, @NonNull ImageView btnShuffle,
      @NonNull CollapsingToolbarLayout collapsing, @NonNull TextView dot,
      @NonNull CommonDownloadButton downloadAllButton, @NonNull RelativeLayout downloadContainer,
      @NonNull SimpleDraweeView image, @NonNull ConstraintLayout imageContainer,
      @NonNull RelativeLayout likeContainer, @NonNull LinearLayout linearlayoutTitle,
      @NonNull CoordinatorLayout main, @NonNull RelativeLayout menuContainer,
      @NonNull ViewLoadError noInternet, @NonNull RelativeLayout playButton,
      @NonNull ImageView playButtonImage, @NonNull ProgressBar playerPreparingProgress,
      @NonNull RealtimeBlurView rbvBlurImage, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout recyclerViewContainer, @NonNull TextView releaseYear,
      @NonNull ShimmerFragmentsArtistAlbumSelectionBinding shimmer,
      @NonNull TracksShimmerBinding shimmerLoadTracks, @NonNull TextView title) {
    this.rootView = rootView;
    this.albumArtistName = albumArtistName;
    this.appbar = appbar;
    this.backContainer = backContainer;
    this.backgroundControl = backgroundControl;
    this.backgroundCover = backgroundCover;
    this.btnLike = btnLike;
    this.btnMenu = btnMenu;
    this.btnShuffle = btnShuffle;
    this.collapsing = collapsing;
    this.dot = dot;
    this.downloadAllButton = downloadAllButton;
    this.downloadContainer = downloadContainer;
    this.image = image;
    this.imageContainer = imageContainer;
    this.likeContainer = likeContainer;
    this.linearlayoutTitle = linearlayoutTitle;
    this.main = main;
    this.menuContainer = menuContainer;
    this.noInternet = noInternet;
    this.playButton = playButton;
    this.playButtonImage = playButtonImage;
    this.playerPreparingProgress = playerPreparingProgress;
    this.rbvBlurImage = rbvBlurImage;
    this.recyclerView = recyclerView;
    this.recyclerViewContainer = recyclerViewContainer;
    this.releaseYear = releaseYear;
    this.shimmer = shimmer;
    this.shimmerLoadTracks = shimmerLoadTracks;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes from the XML are not resolved
   * against any container. The returned root is detached, and the caller must add it to a
   * container.
   */
  @NonNull
  public static StandaloneFragmentSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StandaloneFragmentSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater every time and attaches the root by hand afterwards. This keeps
    // root as the inflated layout itself; LayoutInflater would return the parent instead if it did
    // the attaching.
    View root = inflater.inflate(R.layout.standalone_fragment_selection, parent, false);
    // parent must be non-null whenever attachToParent is true. Otherwise addView is called on
    // null, and a NullPointerException is thrown before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wraps an already-inflated hierarchy. rootView must be the LinearLayout root of this layout,
   * and all twenty-nine child IDs must be present beneath it.
   */
  @NonNull
  public static StandaloneFragmentSelectionBinding bind(@NonNull View rootView) {
    // Records the ID being looked up at each step, so that after a break it still holds the ID
    // that failed and can be named in the exception.
    int id;
    // This labeled block acts as a forward jump. Each failed lookup breaks out to the error path
    // below, and only a full pass reaches the return inside the block.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only the first absent ID is
      // reported even if several are missing. For example, if dot were absent, the nine lookups
      // from album_artist_name through collapsing would succeed and id would be left at R.id.dot.
      // The exception would then read "Missing required view with ID:" followed by the
      // package-qualified name ending in id/dot.
      id = R.id.album_artist_name;
      // findChildViewById returns null when no descendant has the ID. The result is cast to the
      // declared type at this assignment, so a view of another class under this ID fails here with
      // ClassCastException instead of reaching the null check.
      TextView albumArtistName = ViewBindings.findChildViewById(rootView, id);
      if (albumArtistName == null) {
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

      id = R.id.btn_like;
      ImageView btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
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

      id = R.id.dot;
      TextView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.download_all_button;
      CommonDownloadButton downloadAllButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadAllButton == null) {
        break missingId;
      }

      id = R.id.download_container;
      RelativeLayout downloadContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadContainer == null) {
        break missingId;
      }

      id = R.id.image;
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      ConstraintLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.like_container;
      RelativeLayout likeContainer = ViewBindings.findChildViewById(rootView, id);
      if (likeContainer == null) {
        break missingId;
      }

      id = R.id.linearlayout_title;
      LinearLayout linearlayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutTitle == null) {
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

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_view_container;
      LinearLayout recyclerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContainer == null) {
        break missingId;
      }

      id = R.id.release_year;
      TextView releaseYear = ViewBindings.findChildViewById(rootView, id);
      if (releaseYear == null) {
        break missingId;
      }

      // The included layout's root is fetched as a plain View, and the nested binding's bind
      // method handles that layout's own children.
      id = R.id.shimmer;
      View shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }
      // This nested bind runs before the remaining lookups, so it is already done even if a later
      // ID such as title turns out to be missing. That work is then dropped when the exception is
      // thrown.
      ShimmerFragmentsArtistAlbumSelectionBinding binding_shimmer = ShimmerFragmentsArtistAlbumSelectionBinding.bind(shimmer);

      id = R.id.shimmer_load_tracks;
      View shimmerLoadTracks = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLoadTracks == null) {
        break missingId;
      }
      TracksShimmerBinding binding_shimmerLoadTracks = TracksShimmerBinding.bind(shimmerLoadTracks);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Only this cast requires rootView to be a LinearLayout. A root of any other type passes
      // every lookup and then fails here with ClassCastException. The two shimmer arguments are
      // the nested binding objects, not the raw views found by ID.
      return new StandaloneFragmentSelectionBinding((LinearLayout) rootView, albumArtistName,
          appbar, backContainer, backgroundControl, backgroundCover, btnLike, btnMenu, btnShuffle,
          collapsing, dot, downloadAllButton, downloadContainer, image, imageContainer,
          likeContainer, linearlayoutTitle, main, menuContainer, noInternet, playButton,
          playButtonImage, playerPreparingProgress, rbvBlurImage, recyclerView,
          recyclerViewContainer, releaseYear, binding_shimmer, binding_shimmerLoadTracks, title);
    }
    // This line is reached only through a break, so id holds the ID of the failed lookup.
    // getResourceName turns it into its package:type/entry form, or throws
    // Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException, matching the null that the lookup
    // returned, with the resource name appended by concat.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
