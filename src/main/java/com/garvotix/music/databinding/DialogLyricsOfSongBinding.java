/*
 * View binding for the song-lyrics dialog, holding twelve child views plus the root
 * ConstraintLayout, which is also exposed as clLyrics. inflate() builds the layout and hands it to
 * bind(). bind() resolves each child by ID in a fixed order and either returns a fully populated
 * binding or throws naming the first absent view.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.blur.RealtimeBlurView;
import com.garvotix.music.R;

public final class DialogLyricsOfSongBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Aliases rootView; set by casting the root in bind(), not by a child lookup.
   */
  @NonNull
  public final ConstraintLayout clLyrics;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPlayStopLyrics;

  @NonNull
  public final TextView lyrics;

  @NonNull
  public final NestedScrollView lyricsContainer;

  @NonNull
  public final ProgressBar pbPlayingLyrics;

  @NonNull
  public final RealtimeBlurView rbvBlur;

  @NonNull
  public final SeekBar seekbarLyrics;

  @NonNull
  public final FrameLayout shimmerContainer;

  /**
   * Typed as a plain View, so bind() accepts any view class under that ID.
   */
  @NonNull
  public final View transparentView;

  @NonNull
  public final TextView tvArtistAndSong;

  @NonNull
  public final TextView tvTrackLength;

  @NonNull
  public final TextView tvTrackPosition;

  /**
   * Only bind() calls this, after every argument has been checked non-null.
   */
  private DialogLyricsOfSongBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLyrics, @NonNull ImageView ivClose,
      @NonNull ImageView ivPlayStopLyrics, @NonNull TextView lyrics,
      @NonNull NestedScrollView lyricsContainer, @NonNull ProgressBar pbPlayingLyrics,
      @NonNull RealtimeBlurView rbvBlur, @NonNull SeekBar seekbarLyrics,
      @NonNull FrameLayout shimmerContainer, @NonNull View transparentView,
      @NonNull TextView tvArtistAndSong, @NonNull TextView tvTrackLength,
      @NonNull TextView tvTrackPosition) {
    this.rootView = rootView;
    this.clLyrics = clLyrics;
    this.ivClose = ivClose;
    this.ivPlayStopLyrics = ivPlayStopLyrics;
    this.lyrics = lyrics;
    this.lyricsContainer = lyricsContainer;
    this.pbPlayingLyrics = pbPlayingLyrics;
    this.rbvBlur = rbvBlur;
    this.seekbarLyrics = seekbarLyrics;
    this.shimmerContainer = shimmerContainer;
    this.transparentView = transparentView;
    this.tvArtistAndSong = tvArtistAndSong;
    this.tvTrackLength = tvTrackLength;
    this.tvTrackPosition = tvTrackPosition;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLyricsOfSongBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached binding; the caller is responsible for attaching getRoot() to a window or
    // parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the inflated root comes back rather than the parent, then
   * attaches it by hand when asked; parent may be null only when attachToParent is false.
   */
  @NonNull
  public static DialogLyricsOfSongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_lyrics_of_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLyricsOfSongBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup so that after a break it names the missing view.
    int id;
    missingId: {
      // Checked before any lookup: a root of another type fails here with ClassCastException, not
      // the missing-view error.
      ConstraintLayout clLyrics = (ConstraintLayout) rootView;

      // ViewBindings.findChildViewById searches below the root, not the root itself, so these
      // views may sit at any depth.
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivPlayStopLyrics;
      ImageView ivPlayStopLyrics = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayStopLyrics == null) {
        break missingId;
      }

      id = R.id.lyrics;
      TextView lyrics = ViewBindings.findChildViewById(rootView, id);
      if (lyrics == null) {
        break missingId;
      }

      id = R.id.lyricsContainer;
      NestedScrollView lyricsContainer = ViewBindings.findChildViewById(rootView, id);
      if (lyricsContainer == null) {
        break missingId;
      }

      id = R.id.pbPlayingLyrics;
      ProgressBar pbPlayingLyrics = ViewBindings.findChildViewById(rootView, id);
      if (pbPlayingLyrics == null) {
        break missingId;
      }

      id = R.id.rbvBlur;
      RealtimeBlurView rbvBlur = ViewBindings.findChildViewById(rootView, id);
      if (rbvBlur == null) {
        break missingId;
      }

      id = R.id.seekbarLyrics;
      SeekBar seekbarLyrics = ViewBindings.findChildViewById(rootView, id);
      if (seekbarLyrics == null) {
        break missingId;
      }

      id = R.id.shimmerContainer;
      FrameLayout shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }

      id = R.id.transparentView;
      View transparentView = ViewBindings.findChildViewById(rootView, id);
      if (transparentView == null) {
        break missingId;
      }

      id = R.id.tvArtistAndSong;
      TextView tvArtistAndSong = ViewBindings.findChildViewById(rootView, id);
      if (tvArtistAndSong == null) {
        break missingId;
      }

      id = R.id.tvTrackLength;
      TextView tvTrackLength = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackLength == null) {
        break missingId;
      }

      // Last lookup; reaching the return means all twelve children were found.
      id = R.id.tvTrackPosition;
      TextView tvTrackPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackPosition == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as clLyrics.
      return new DialogLyricsOfSongBinding((ConstraintLayout) rootView, clLyrics, ivClose,
          ivPlayStopLyrics, lyrics, lyricsContainer, pbPlayingLyrics, rbvBlur, seekbarLyrics,
          shimmerContainer, transparentView, tvArtistAndSong, tvTrackLength, tvTrackPosition);
    }
    // getResourceName resolves the numeric ID to its package:type/name, and that text becomes the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
