/*
 * Binds the three result blocks of the search screen, each an included copy of
 * search_result_block, into one object. bind finds each include by id as a plain View and hands it
 * to SearchResultBlockBinding.bind. A single call therefore yields typed access to every nested
 * header, "more" row and row container. Lookups run in the order albums, people, tracks, and the
 * first failure stops the rest.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;

/**
 * Views of search_result_container: the artists, albums and tracks result blocks of the search screen.
 */
public final class SearchResultContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SearchResultBlockBinding albumsBlock;

  @NonNull
  public final SearchResultBlockBinding peopleBlock;

  @NonNull
  public final SearchResultBlockBinding tracksBlock;

  private SearchResultContainerBinding(
      @NonNull LinearLayout rootView,
      @NonNull SearchResultBlockBinding albumsBlock,
      @NonNull SearchResultBlockBinding peopleBlock,
      @NonNull SearchResultBlockBinding tracksBlock) {
    this.rootView = rootView;
    this.albumsBlock = albumsBlock;
    this.peopleBlock = peopleBlock;
    this.tracksBlock = tracksBlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_result_container, parent, false);
    // Attaching needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.albums_block;
      // Found as a plain View because the id belongs to the include tag; the nested binding does
      // the typing.
      View albumsBlock = ViewBindings.findChildViewById(rootView, id);
      if (albumsBlock == null) {
        break missingId;
      }
      // A missing child inside the block throws from the nested bind with that child's id, not
      // through the missingId path below.
      SearchResultBlockBinding binding_albumsBlock = SearchResultBlockBinding.bind(albumsBlock);

      id = R.id.people_block;
      View peopleBlock = ViewBindings.findChildViewById(rootView, id);
      if (peopleBlock == null) {
        break missingId;
      }
      // Bound before tracks is even looked up, so a failure in this block leaves the tracks block
      // unchecked.
      SearchResultBlockBinding binding_peopleBlock = SearchResultBlockBinding.bind(peopleBlock);

      id = R.id.tracks_block;
      View tracksBlock = ViewBindings.findChildViewById(rootView, id);
      if (tracksBlock == null) {
        break missingId;
      }
      SearchResultBlockBinding binding_tracksBlock = SearchResultBlockBinding.bind(tracksBlock);

      // Throws ClassCastException if the container's root is not a LinearLayout.
      return new SearchResultContainerBinding((LinearLayout) rootView,
          binding_albumsBlock,
          binding_peopleBlock,
          binding_tracksBlock);
    }
    // Reached only when an include itself is missing; e.g. without the people block the message
    // names com.garvotix.music:id/people_block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
