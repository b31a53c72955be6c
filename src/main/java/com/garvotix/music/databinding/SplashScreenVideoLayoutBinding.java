/*
 * Binds the splash layout, a FrameLayout root holding a logo ImageView and a Media3 PlayerView, to
 * typed fields. inflate creates the tree from R.layout.splash_screen_video_layout and passes its
 * root to bind. bind looks up ivLogo, then splash_video_player, and throws naming the first one it
 * cannot find.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;

public final class SplashScreenVideoLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  /**
   * Nothing in this binding attaches a player to the view; it only holds the reference.
   */
  @NonNull
  public final PlayerView splashVideoPlayer;

  private SplashScreenVideoLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivLogo,
      @NonNull PlayerView splashVideoPlayer) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.splashVideoPlayer = splashVideoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreenVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashScreenVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params unless attachToParent is true, in which case it must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.splash_screen_video_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenVideoLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id set, and is reported below.
    int id;
    missingId: {
      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.splash_video_player;
      PlayerView splashVideoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (splashVideoPlayer == null) {
        break missingId;
      }

      // rootView is cast only after both children are found. A missing child is therefore reported
      // ahead of a root that is not a FrameLayout.
      return new SplashScreenVideoLayoutBinding((FrameLayout) rootView, ivLogo, splashVideoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
