/*
 * Maps the library list layout's eight id-bearing views to public final fields: header texts,
 * play, download and menu controls, progress bar, message text and list. inflate creates the view
 * tree and passes its root to bind. bind finds each view under that root in the same order the
 * fields are declared and returns a new binding when all are present. Otherwise it reports the
 * resource name of the first missing id.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garvotix.music.R;

/** Holds the views of fragment_library_list with an id; bind() throws when one is missing. */
public final class FragmentLibraryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final Button buttonPlay;

  @NonNull
  public final Button buttonDownload;

  /**
   * Unlike buttonPlay and buttonDownload, the menu control is an ImageView, so Button-only methods
   * are not available on it.
   */
  @NonNull
  public final ImageView buttonMenu;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView message;

  /**
   * The id recycler is also used in DialogSelectArtistBinding and FragmentSearchMoreBinding. Each
   * binding searches only under its own root, so the shared name causes no clash.
   */
  @NonNull
  public final RecyclerView recycler;

  private FragmentLibraryListBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView subtitle, @NonNull Button buttonPlay, @NonNull Button buttonDownload, @NonNull ImageView buttonMenu, @NonNull ProgressBar progress, @NonNull TextView message, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.buttonPlay = buttonPlay;
    this.buttonDownload = buttonDownload;
    this.buttonMenu = buttonMenu;
    this.progress = progress;
    this.message = message;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the inflated LinearLayout instead of parent and leaves it
    // detached. addView attaches it afterwards when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_library_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLibraryListBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after a break it still identifies the view that came
    // back null. For example, if progress is missing, title through buttonMenu were already found,
    // and message and recycler are never searched.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.button_play;
      Button buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.button_download;
      Button buttonDownload = ViewBindings.findChildViewById(rootView, id);
      if (buttonDownload == null) {
        break missingId;
      }

      id = R.id.button_menu;
      ImageView buttonMenu = ViewBindings.findChildViewById(rootView, id);
      if (buttonMenu == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentLibraryListBinding((LinearLayout) rootView, title, subtitle, buttonPlay, buttonDownload, buttonMenu, progress, message, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
