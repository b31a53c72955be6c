/*
 * Maps the view_player_new layout onto final, typed fields, so callers can reach its MotionLayout
 * root and 45 child views without their own lookups. Either inflate overload inflates
 * R.layout.view_player_new and passes the root to bind. bind can also take a root that was
 * inflated elsewhere from the same layout. bind looks up every required ID in a fixed order and
 * calls the private constructor only once all of them are found. A layout that lacks any listed ID
 * makes bind throw, so no partly filled binding is ever returned.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.garvotix.blur.RealtimeBlurView;
import com.garvotix.music.R;
import com.garvotix.music.move.CommonDownloadButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ViewPlayerNewBinding implements ViewBinding {
  /**
   * Backs getRoot. bind fills this field and motionLayout from the same cast of the root, so both
   * fields always refer to one MotionLayout instance.
   */
  @NonNull
  private final MotionLayout rootView;

  /**
   * Same object as rootView. bind gets it by casting the root rather than by a search, because
   * ViewBindings.findChildViewById looks only at the root's descendants and never matches the root
   * itself.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final ImageView playerLargeBack;

  @NonNull
  public final ImageView playerLargeBtnMenu;

  @NonNull
  public final ImageView playerLargeBtnToTracklist;

  @NonNull
  public final ImageView playerLargeBtnTracklistRepeat;

  @NonNull
  public final ImageView playerLargeBtnTracklistShuffle;

  @NonNull
  public final ViewPager2 playerLargeCarousel;

  @NonNull
  public final View playerLargeCarouselOverlay;

  @NonNull
  public final TextView playerLargeChannel;

  @NonNull
  public final View playerLargeContainer;

  @NonNull
  public final ImageView playerLargeDownload;

  @NonNull
  public final CircularProgressIndicator playerLargeDownloadProgress;

  @NonNull
  public final ImageView playerLargeForward;

  @NonNull
  public final TextView playerLargeGenre;

  @NonNull
  public final TextView playerLargeLabelOfflineMode;

  @NonNull
  public final ImageView playerLargeLike;

  @NonNull
  public final TextView playerLargeLyricsContainer;

  @NonNull
  public final ImageView playerLargeLyricsFullScreen;

  @NonNull
  public final TextView playerLargePeople;

  @NonNull
  public final ImageView playerLargePlay;

  @NonNull
  public final TextView playerLargePlaylistname;

  @NonNull
  public final ProgressBar playerLargeProgressbar;

  /**
   * SeekBar is a ProgressBar subclass, but the reverse does not hold: a plain ProgressBar under
   * player_large_seekbar would fail the typed assignment in bind.
   */
  @NonNull
  public final SeekBar playerLargeSeekbar;

  @NonNull
  public final View playerLargeTopContainer;

  @NonNull
  public final TextView playerLargeTrack;

  @NonNull
  public final TextView playerLargeTrackLength;

  @NonNull
  public final TextView playerLargeTrackPosition;

  @NonNull
  public final View playerSmallBottomBorder;

  @NonNull
  public final View playerSmallContainer;

  @NonNull
  public final SimpleDraweeView playerSmallCover;

  @NonNull
  public final ImageView playerSmallLike;

  @NonNull
  public final TextView playerSmallPeople;

  @NonNull
  public final ImageView playerSmallPlay;

  /**
   * Not the same view as playerSmallProgressbar below. The two fields come from separate IDs,
   * player_small_progress and player_small_progressbar, so updating one leaves the other
   * unchanged.
   */
  @NonNull
  public final ProgressBar playerSmallProgress;

  @NonNull
  public final ProgressBar playerSmallProgressbar;

  @NonNull
  public final View playerSmallTopBorder;

  @NonNull
  public final TextView playerSmallTrack;

  @NonNull
  public final View playerTracklistContainer;

  @NonNull
  public final AppCompatImageView playerUpDown;

  @NonNull
  public final RealtimeBlurView rbvBlur;

  @NonNull
  public final RealtimeBlurView rbvBlurTracklist;

  /**
   * Typed as the app's own CommonDownloadButton. The view under tracklist_download_all must be
   * that class or a subclass, otherwise the typed assignment in bind throws ClassCastException
   * instead of taking the missing-ID path.
   */
  @NonNull
  public final CommonDownloadButton tracklistDownloadAll;

  @NonNull
  public final RecyclerView tracklistRecycler;

  /**
   * Four separate views carry shuffle in their name: this Button, tracklistShuffleImage,
   * tracklistShuffleText and playerLargeBtnTracklistShuffle. Each is found under its own ID, so
   * changing one does not affect the others.
   */
  @NonNull
  public final Button tracklistShuffle;

  @NonNull
  public final ImageView tracklistShuffleImage;

  @NonNull
  public final TextView tracklistShuffleText;

  /**
   * Private, and called only from bind, which passes the root twice (as rootView and as
   * motionLayout) followed by the 45 children in field order. Adding a view means adding a field,
   * a parameter here, an assignment, a lookup in bind and an argument to the constructor call, all
   * in the same order, because adjacent parameters often share a type and a swap would still
   * compile.
   */
  private ViewPlayerNewBinding(@NonNull MotionLayout rootView, @NonNull MotionLayout motionLayout,
      @NonNull ImageView playerLargeBack, @NonNull ImageView playerLargeBtnMenu,
      @NonNull ImageView playerLargeBtnToTracklist, @NonNull ImageView playerLargeBtnTracklistRepeat,
      @NonNull ImageView playerLargeBtnTracklistShuffle, @NonNull ViewPager2 playerLargeCarousel,
      @NonNull View playerLargeCarouselOverlay, @NonNull TextView playerLargeChannel,
      @NonNull View playerLargeContainer, @NonNull ImageView playerLargeDownload,
      @NonNull CircularProgressIndicator playerLargeDownloadProgress,
      @NonNull ImageView playerLargeForward, @NonNull TextView playerLargeGenre,
      @NonNull TextView playerLargeLabelOfflineMode, @NonNull ImageView playerLargeLike,
      @NonNull TextView playerLargeLyricsContainer, @NonNull ImageView playerLargeLyricsFullScreen,
      @NonNull TextView playerLargePeople, @NonNull ImageView playerLargePlay,
      @NonNull TextView playerLargePlaylistname, @NonNull ProgressBar playerLargeProgressbar,
      @NonNull SeekBar playerLargeSeekbar, @NonNull View playerLargeTopContainer,
      @NonNull TextView playerLargeTrack, @NonNull TextView playerLargeTrackLength,
      @NonNull TextView playerLargeTrackPosition, @NonNull View playerSmallBottomBorder,
      @NonNull View playerSmallContainer, @NonNull SimpleDraweeView playerSmallCover,
      @NonNull ImageView playerSmallLike, @NonNull TextView playerSmallPeople,
      @NonNull ImageView playerSmallPlay, @NonNull ProgressBar playerSmallProgress,
      @NonNull ProgressBar playerSmallProgressbar, @NonNull View playerSmallTopBorder,
      @NonNull TextView playerSmallTrack, @NonNull View playerTracklistContainer,
      @NonNull AppCompatImageView playerUpDown, @NonNull RealtimeBlurView rbvBlur,
      @NonNull RealtimeBlurView rbvBlurTracklist,
      @NonNull CommonDownloadButton tracklistDownloadAll, @NonNull RecyclerView tracklistRecycler,
      @NonNull Button tracklistShuffle, @NonNull ImageView tracklistShuffleImage,
      @NonNull TextView tracklistShuffleText) {
    // Only stores references, with no null checks. The @NonNull promise holds because bind leaves
    // its labeled block before this call whenever any lookup returns null.
    this.rootView = rootView;
    this.motionLayout = motionLayout;
    this.playerLargeBack = playerLargeBack;
    this.playerLargeBtnMenu = playerLargeBtnMenu;
    this.playerLargeBtnToTracklist = playerLargeBtnToTracklist;
    this.playerLargeBtnTracklistRepeat = playerLargeBtnTracklistRepeat;
    this.playerLargeBtnTracklistShuffle = playerLargeBtnTracklistShuffle;
    this.playerLargeCarousel = playerLargeCarousel;
    this.playerLargeCarouselOverlay = playerLargeCarouselOverlay;
    this.playerLargeChannel = playerLargeChannel;
    this.playerLargeContainer = playerLargeContainer;
    this.playerLargeDownload = playerLargeDownload;
    this.playerLargeDownloadProgress = playerLargeDownloadProgress;
    this.playerLargeForward = playerLargeForward;
    this.playerLargeGenre = playerLargeGenre;
    this.playerLargeLabelOfflineMode = playerLargeLabelOfflineMode;
    this.playerLargeLike = playerLargeLike;
    this.playerLargeLyricsContainer = playerLargeLyricsContainer;
    this.playerLargeLyricsFullScreen = playerLargeLyricsFullScreen;
    this.playerLargePeople = playerLargePeople;
    this.playerLargePlay = playerLargePlay;
    this.playerLargePlaylistname = playerLargePlaylistname;
    this.playerLargeProgressbar = playerLargeProgressbar;
    this.playerLargeSeekbar = playerLargeSeekbar;
    this.playerLargeTopContainer = playerLargeTopContainer;
    this.playerLargeTrack = playerLargeTrack;
    this.playerLargeTrackLength = playerLargeTrackLength;
    this.playerLargeTrackPosition = playerLargeTrackPosition;
    this.playerSmallBottomBorder = playerSmallBottomBorder;
    this.playerSmallContainer = playerSmallContainer;
    this.playerSmallCover = playerSmallCover;
    this.playerSmallLike = playerSmallLike;
    this.playerSmallPeople = playerSmallPeople;
    this.playerSmallPlay = playerSmallPlay;
    this.playerSmallProgress = playerSmallProgress;
    this.playerSmallProgressbar = playerSmallProgressbar;
    this.playerSmallTopBorder = playerSmallTopBorder;
    this.playerSmallTrack = playerSmallTrack;
    this.playerTracklistContainer = playerTracklistContainer;
    this.playerUpDown = playerUpDown;
    this.rbvBlur = rbvBlur;
    this.rbvBlurTracklist = rbvBlurTracklist;
    this.tracklistDownloadAll = tracklistDownloadAll;
    this.tracklistRecycler = tracklistRecycler;
    this.tracklistShuffle = tracklistShuffle;
    this.tracklistShuffleImage = tracklistShuffleImage;
    this.tracklistShuffleText = tracklistShuffleText;
  }

  /**
   * Satisfies ViewBinding by returning the MotionLayout that bind cast from the view it received.
   * Narrowing the return type lets callers use MotionLayout methods without casting.
   */
  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The layout_* attributes on the layout's root then have no parent to
   * build LayoutParams for, so whoever adds the root to a container later decides its layout
   * params.
   */
  @NonNull
  public static ViewPlayerNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the parent is used directly on the
   * line that adds the root. With attachToParent false, a non-null parent is used only so the
   * inflater can build fitting LayoutParams for the root.
   */
  @NonNull
  public static ViewPlayerNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below. This keeps the inflated layout root as the
    // returned view; passing true would make LayoutInflater return the parent, and bind would then
    // try to cast the parent to MotionLayout.
    View root = inflater.inflate(R.layout.view_player_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional addView. If a required ID is missing, bind throws while the root is
    // already attached to the parent, and nothing here removes it.
    return bind(root);
  }

  /**
   * Accepts any root inflated from view_player_new. The root must be a MotionLayout, and every ID
   * listed below must exist among its descendants with a compatible view class.
   */
  @NonNull
  public static ViewPlayerNewBinding bind(@NonNull View rootView) {
    // Fails with ClassCastException before any lookup if the passed view is not a MotionLayout,
    // for example if a caller hands in a parent container instead of the layout's root.
    MotionLayout motionLayout = (MotionLayout) rootView;

    // Declared outside the labeled block so that, after any break, it still holds the ID of the
    // lookup that failed, and the code after the block can name it.
    int id;
    // A labeled block acting as a single failure exit. Each null result breaks out, skipping the
    // constructor call, and falls through to the error at the end of the method.
    missingId: {
      // Lookups run in alphabetical order of resource name, and each one writes id before
      // searching. If player_large_back is found but player_large_btn_menu is not, id holds
      // R.id.player_large_btn_menu at the break, so the message names that view. Later IDs may
      // also be missing but go unreported.
      id = R.id.player_large_back;
      // findChildViewById returns a generic type, so the cast to ImageView happens at this
      // assignment. A view of the wrong class therefore throws ClassCastException here rather than
      // being reported as missing.
      ImageView playerLargeBack = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeBack == null) {
        break missingId;
      }

      id = R.id.player_large_btn_menu;
      ImageView playerLargeBtnMenu = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeBtnMenu == null) {
        break missingId;
      }

      id = R.id.player_large_btn_to_tracklist;
      ImageView playerLargeBtnToTracklist = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeBtnToTracklist == null) {
        break missingId;
      }

      id = R.id.player_large_btn_tracklist_repeat;
      ImageView playerLargeBtnTracklistRepeat = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeBtnTracklistRepeat == null) {
        break missingId;
      }

      id = R.id.player_large_btn_tracklist_shuffle;
      ImageView playerLargeBtnTracklistShuffle = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeBtnTracklistShuffle == null) {
        break missingId;
      }

      id = R.id.player_large_carousel;
      // A ViewPager2 is itself a ViewGroup with an inner RecyclerView. Only its own ID is resolved
      // here, and its pages are not part of this binding.
      ViewPager2 playerLargeCarousel = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeCarousel == null) {
        break missingId;
      }

      id = R.id.player_large_carousel_overlay;
      View playerLargeCarouselOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeCarouselOverlay == null) {
        break missingId;
      }

      id = R.id.player_large_channel;
      TextView playerLargeChannel = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeChannel == null) {
        break missingId;
      }

      id = R.id.player_large_container;
      View playerLargeContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeContainer == null) {
        break missingId;
      }

      id = R.id.player_large_download;
      ImageView playerLargeDownload = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeDownload == null) {
        break missingId;
      }

      id = R.id.player_large_download_progress;
      // CircularProgressIndicator comes from the Material Components library, so the layout must
      // declare that class or a subclass for this assignment to succeed.
      CircularProgressIndicator playerLargeDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeDownloadProgress == null) {
        break missingId;
      }

      id = R.id.player_large_forward;
      ImageView playerLargeForward = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeForward == null) {
        break missingId;
      }

      id = R.id.player_large_genre;
      TextView playerLargeGenre = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeGenre == null) {
        break missingId;
      }

      id = R.id.player_large_label_offline_mode;
      TextView playerLargeLabelOfflineMode = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeLabelOfflineMode == null) {
        break missingId;
      }

      id = R.id.player_large_like;
      ImageView playerLargeLike = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeLike == null) {
        break missingId;
      }

      id = R.id.player_large_lyrics_container;
      TextView playerLargeLyricsContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeLyricsContainer == null) {
        break missingId;
      }

      id = R.id.player_large_lyrics_full_screen;
      ImageView playerLargeLyricsFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeLyricsFullScreen == null) {
        break missingId;
      }

      id = R.id.player_large_people;
      TextView playerLargePeople = ViewBindings.findChildViewById(rootView, id);
      if (playerLargePeople == null) {
        break missingId;
      }

      id = R.id.player_large_play;
      ImageView playerLargePlay = ViewBindings.findChildViewById(rootView, id);
      if (playerLargePlay == null) {
        break missingId;
      }

      id = R.id.player_large_playlistname;
      TextView playerLargePlaylistname = ViewBindings.findChildViewById(rootView, id);
      if (playerLargePlaylistname == null) {
        break missingId;
      }

      id = R.id.player_large_progressbar;
      ProgressBar playerLargeProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeProgressbar == null) {
        break missingId;
      }

      id = R.id.player_large_seekbar;
      SeekBar playerLargeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeSeekbar == null) {
        break missingId;
      }

      id = R.id.player_large_top_container;
      View playerLargeTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeTopContainer == null) {
        break missingId;
      }

      id = R.id.player_large_track;
      TextView playerLargeTrack = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeTrack == null) {
        break missingId;
      }

      id = R.id.player_large_track_length;
      TextView playerLargeTrackLength = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeTrackLength == null) {
        break missingId;
      }

      id = R.id.player_large_track_position;
      TextView playerLargeTrackPosition = ViewBindings.findChildViewById(rootView, id);
      if (playerLargeTrackPosition == null) {
        break missingId;
      }

      id = R.id.player_small_bottom_border;
      View playerSmallBottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (playerSmallBottomBorder == null) {
        break missingId;
      }

      id = R.id.player_small_container;
      View playerSmallContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerSmallContainer == null) {
        break missingId;
      }

      id = R.id.player_small_cover;
      // SimpleDraweeView comes from Fresco's drawee package. A plain ImageView under
      // player_small_cover would fail the typed assignment, even though SimpleDraweeView is an
      // ImageView subclass.
      SimpleDraweeView playerSmallCover = ViewBindings.findChildViewById(rootView, id);
      if (playerSmallCover == null) {
        break missingId;
      }

      id = R.id.player_small_like;
      ImageView playerSmallLike = ViewBindings.findChildViewById(rootView, id);
      if (playerSmallLike == null) {
        break missingId;
      }

      id = R.id.player_small_people;
      TextView playerSmallPeople = ViewBindings.findChildViewById(rootView, id);
      if (playerSmallPeople == null) {
        break missingId;
      }

      id = R.id.player_small_play;
      ImageView playerSmallPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerSmallPlay == null) {
        break missingId;
      }

      id = R.id.player_small_progress;
      ProgressBar playerSmallProgress = ViewBindings.findChildViewById(rootView, id);
      if (playerSmallProgress == null) {
        break missingId;
      }

      id = R.id.player_small_progressbar;
      ProgressBar playerSmallProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (playerSmallProgressbar == null) {
        break missingId;
      }

      id = R.id.player_small_top_border;
      View playerSmallTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (playerSmallTopBorder == null) {
        break missingId;
      }

      id = R.id.player_small_track;
      TextView playerSmallTrack = ViewBindings.findChildViewById(rootView, id);
      if (playerSmallTrack == null) {
        break missingId;
      }

      id = R.id.player_tracklist_container;
      View playerTracklistContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerTracklistContainer == null) {
        break missingId;
      }

      id = R.id.player_up_down;
      // Typed as AppCompatImageView rather than ImageView, so the view inflated under
      // player_up_down must be that class or a subclass.
      AppCompatImageView playerUpDown = ViewBindings.findChildViewById(rootView, id);
      if (playerUpDown == null) {
        break missingId;
      }

      id = R.id.rbv_blur;
      RealtimeBlurView rbvBlur = ViewBindings.findChildViewById(rootView, id);
      if (rbvBlur == null) {
        break missingId;
      }

      id = R.id.rbv_blur_tracklist;
      RealtimeBlurView rbvBlurTracklist = ViewBindings.findChildViewById(rootView, id);
      if (rbvBlurTracklist == null) {
        break missingId;
      }

      id = R.id.tracklist_download_all;
      CommonDownloadButton tracklistDownloadAll = ViewBindings.findChildViewById(rootView, id);
      if (tracklistDownloadAll == null) {
        break missingId;
      }

      id = R.id.tracklist_recycler;
      RecyclerView tracklistRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tracklistRecycler == null) {
        break missingId;
      }

      id = R.id.tracklist_shuffle;
      Button tracklistShuffle = ViewBindings.findChildViewById(rootView, id);
      if (tracklistShuffle == null) {
        break missingId;
      }

      id = R.id.tracklist_shuffle_image;
      ImageView tracklistShuffleImage = ViewBindings.findChildViewById(rootView, id);
      if (tracklistShuffleImage == null) {
        break missingId;
      }

      // The last lookup. Reaching the return below means all 45 child IDs resolved, so the
      // constructor receives no nulls.
      id = R.id.tracklist_shuffle_text;
      TextView tracklistShuffleText = ViewBindings.findChildViewById(rootView, id);
      if (tracklistShuffleText == null) {
        break missingId;
      }

      // Casts rootView a second time to get the same object that motionLayout already holds, so
      // the rootView and motionLayout fields of the binding are identical references.
      return new ViewPlayerNewBinding((MotionLayout) rootView, motionLayout, playerLargeBack,
          playerLargeBtnMenu, playerLargeBtnToTracklist, playerLargeBtnTracklistRepeat,
          playerLargeBtnTracklistShuffle, playerLargeCarousel, playerLargeCarouselOverlay,
          playerLargeChannel, playerLargeContainer, playerLargeDownload, playerLargeDownloadProgress,
          playerLargeForward, playerLargeGenre, playerLargeLabelOfflineMode, playerLargeLike,
          playerLargeLyricsContainer, playerLargeLyricsFullScreen, playerLargePeople, playerLargePlay,
          playerLargePlaylistname, playerLargeProgressbar, playerLargeSeekbar, playerLargeTopContainer,
          playerLargeTrack, playerLargeTrackLength, playerLargeTrackPosition, playerSmallBottomBorder,
          playerSmallContainer, playerSmallCover, playerSmallLike, playerSmallPeople, playerSmallPlay,
          playerSmallProgress, playerSmallProgressbar, playerSmallTopBorder, playerSmallTrack,
          playerTracklistContainer, playerUpDown, rbvBlur, rbvBlurTracklist, tracklistDownloadAll,
          tracklistRecycler, tracklistShuffle, tracklistShuffleImage, tracklistShuffleText);
    }
    // Resolves the numeric ID back to its full resource name in package:type/entry form. For
    // example, a missing back button produces "Missing required view with ID:
    // com.garvotix.music:id/player_large_back".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException even though nothing is dereferenced, so callers that catch
    // exceptions from bind must expect this type for a missing view and ClassCastException for a
    // view of the wrong class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
