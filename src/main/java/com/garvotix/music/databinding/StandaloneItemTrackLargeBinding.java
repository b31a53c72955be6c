/*
 * Gives typed access to the twenty child views of the large track row layout, whose root is a
 * FrameLayout. inflate builds the tree and hands its root to bind. bind looks each child up by id
 * in a fixed order, stops at the first one that is absent and reports it by resource name;
 * otherwise it passes all twenty to the private constructor. The fields are final and public, so
 * callers read and change the views directly, and a binding stays tied to one inflated row for its
 * life.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvotix.music.R;

/**
 * Views of standalone_item_track_large: the large track row (cover or album position, chart position and status, title, artists, like, download and menu buttons, playing marks).
 */
public final class StandaloneItemTrackLargeBinding implements ViewBinding {
  /**
   * The cast in bind fixes this type: the layout's root element must be a FrameLayout, or bind
   * throws ClassCastException after its lookups succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * One of two position TextViews, along with chartPositionTrack. bind requires both, so the
   * layout must contain both even if a given row shows only one.
   */
  @NonNull
  public final TextView albumPositionTrack;

  @NonNull
  public final TextView artist;

  @NonNull
  public final TextView chartPositionTrack;

  @NonNull
  public final LinearLayout clItem;

  /**
   * Typed as Fresco's SimpleDraweeView, so callers can give it an image URI and let Fresco load
   * it.
   */
  @NonNull
  public final SimpleDraweeView cover;

  /**
   * Typed as plain View, so any element with this id satisfies bind, and callers get only View
   * methods such as setVisibility.
   */
  @NonNull
  public final View coverAlbum;

  @NonNull
  public final ImageView download;

  /**
   * One of two download ProgressBars. newDownloadProgress is a separate view with its own id, so
   * updating one leaves the other unchanged.
   */
  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final ImageView icDownloadSucces;

  @NonNull
  public final ImageView ivWavePause;

  @NonNull
  public final ImageView lawWavePlaying;

  @NonNull
  public final ImageView like;

  @NonNull
  public final LinearLayout llbuttons;

  @NonNull
  public final ImageView menu;

  @NonNull
  public final FrameLayout newDownloadContainer;

  @NonNull
  public final ProgressBar newDownloadProgress;

  /**
   * Also typed as plain View, like coverAlbum, so no ProgressBar API is available on it through
   * this field.
   */
  @NonNull
  public final View playingProgress;

  @NonNull
  public final LinearLayout positionLayout;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView title;

  /**
   * Takes the twenty views in the same alphabetical-by-id order in which bind finds them. The
   * constructor is private, so every instance comes from bind.
   */
  private StandaloneItemTrackLargeBinding(
      @NonNull FrameLayout rootView,
      @NonNull TextView albumPositionTrack,
      @NonNull TextView artist,
      @NonNull TextView chartPositionTrack,
      @NonNull LinearLayout clItem,
      @NonNull SimpleDraweeView cover,
      @NonNull View coverAlbum,
      @NonNull ImageView download,
      @NonNull ProgressBar downloadProgress,
      @NonNull ImageView icDownloadSucces,
      @NonNull ImageView ivWavePause,
      @NonNull ImageView lawWavePlaying,
      @NonNull ImageView like,
      @NonNull LinearLayout llbuttons,
      @NonNull ImageView menu,
      @NonNull FrameLayout newDownloadContainer,
      @NonNull ProgressBar newDownloadProgress,
      @NonNull View playingProgress,
      @NonNull LinearLayout positionLayout,
      @NonNull ImageView statusIcon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.albumPositionTrack = albumPositionTrack;
    this.artist = artist;
    this.chartPositionTrack = chartPositionTrack;
    this.clItem = clItem;
    this.cover = cover;
    this.coverAlbum = coverAlbum;
    this.download = download;
    this.downloadProgress = downloadProgress;
    this.icDownloadSucces = icDownloadSucces;
    this.ivWavePause = ivWavePause;
    this.lawWavePlaying = lawWavePlaying;
    this.like = like;
    this.llbuttons = llbuttons;
    this.menu = menu;
    this.newDownloadContainer = newDownloadContainer;
    this.newDownloadProgress = newDownloadProgress;
    this.playingProgress = playingProgress;
    this.positionLayout = positionLayout;
    this.statusIcon = statusIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StandaloneItemTrackLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StandaloneItemTrackLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the row's FrameLayout, not the parent. The
    // parent only supplies layout params for that root.
    View root = inflater.inflate(R.layout.standalone_item_track_large, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StandaloneItemTrackLargeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so on a break id names exactly the missing view. With
    // twenty lookups, a layout lacking only title runs all nineteen earlier ones before failing.
    missingId: {
      id = R.id.album_position_track;
      TextView albumPositionTrack = ViewBindings.findChildViewById(rootView, id);
      if (albumPositionTrack == null) {
        break missingId;
      }

      // Ids such as R.id.artist and R.id.cover are app-wide constants shared with other layouts.
      // The search is limited to this row's tree, so a view with the same id elsewhere on screen
      // is not picked up.
      id = R.id.artist;
      TextView artist = ViewBindings.findChildViewById(rootView, id);
      if (artist == null) {
        break missingId;
      }

      id = R.id.chart_position_track;
      TextView chartPositionTrack = ViewBindings.findChildViewById(rootView, id);
      if (chartPositionTrack == null) {
        break missingId;
      }

      id = R.id.cl_item;
      LinearLayout clItem = ViewBindings.findChildViewById(rootView, id);
      if (clItem == null) {
        break missingId;
      }

      id = R.id.cover;
      SimpleDraweeView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.cover_album;
      View coverAlbum = ViewBindings.findChildViewById(rootView, id);
      if (coverAlbum == null) {
        break missingId;
      }

      id = R.id.download;
      ImageView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.download_progress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.ic_download_succes;
      ImageView icDownloadSucces = ViewBindings.findChildViewById(rootView, id);
      if (icDownloadSucces == null) {
        break missingId;
      }

      id = R.id.iv_wave_pause;
      ImageView ivWavePause = ViewBindings.findChildViewById(rootView, id);
      if (ivWavePause == null) {
        break missingId;
      }

      id = R.id.law_wave_playing;
      ImageView lawWavePlaying = ViewBindings.findChildViewById(rootView, id);
      if (lawWavePlaying == null) {
        break missingId;
      }

      id = R.id.like;
      ImageView like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.llbuttons;
      LinearLayout llbuttons = ViewBindings.findChildViewById(rootView, id);
      if (llbuttons == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.new_download_container;
      FrameLayout newDownloadContainer = ViewBindings.findChildViewById(rootView, id);
      if (newDownloadContainer == null) {
        break missingId;
      }

      id = R.id.new_download_progress;
      ProgressBar newDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (newDownloadProgress == null) {
        break missingId;
      }

      id = R.id.playing_progress;
      View playingProgress = ViewBindings.findChildViewById(rootView, id);
      if (playingProgress == null) {
        break missingId;
      }

      id = R.id.position_layout;
      LinearLayout positionLayout = ViewBindings.findChildViewById(rootView, id);
      if (positionLayout == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new StandaloneItemTrackLargeBinding((FrameLayout) rootView,
          albumPositionTrack,
          artist,
          chartPositionTrack,
          clItem,
          cover,
          coverAlbum,
          download,
          downloadProgress,
          icDownloadSucces,
          ivWavePause,
          lawWavePlaying,
          like,
          llbuttons,
          menu,
          newDownloadContainer,
          newDownloadProgress,
          playingProgress,
          positionLayout,
          statusIcon,
          title);
    }
    // Builds the message from the package-qualified resource name, for example one ending in
    // id/title when that lookup failed, so the failing view can be identified without its int
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
