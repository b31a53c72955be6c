/*
 * Binds the search screen's views under a LinearLayout root through twenty id lookups. Two of
 * those ids are include roots, bound as the nested SearchEventsBinding and
 * SearchResultContainerBinding. inflate creates the tree, then bind searches the root's
 * descendants for each id in alphabetical order of id name. It stops at the first absent id and
 * throws a NullPointerException with that id's resource name. A nested binding is made as soon as
 * its include root is found, so its own missing views are reported before any later outer id is
 * checked. Only when all lookups succeed does the private constructor run, leaving every public
 * field non-null.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;

/**
 * Views of fragment_suggest: the search field, the most-often list, the suggestion lists, the result blocks and the state panels of the search screen.
 */
public final class FragmentSuggestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerHistoryTrack;

  @NonNull
  public final TextView nothingFoundDescription;

  @NonNull
  public final TextView nothingFoundHeader;

  @NonNull
  public final LinearLayout nothingFoundView;

  /**
   * Held as a plain View, so callers get only View methods on it; bind does not check its concrete
   * class.
   */
  @NonNull
  public final View playerStub;

  @NonNull
  public final ImageView searchDeleteButton;

  @NonNull
  public final EditText searchEdittext;

  /**
   * Nested binding for the included search_events layout; its inner views are reached through it
   * rather than directly on this class.
   */
  @NonNull
  public final SearchEventsBinding searchEvents;

  @NonNull
  public final ProgressBar searchProgressbar;

  @NonNull
  public final SearchResultContainerBinding searchResult;

  @NonNull
  public final TextView suggestAlbumsTitle;

  @NonNull
  public final TextView suggestArtistsTitle;

  /**
   * Only a View is required here, so any widget class carrying the id suggest_fade satisfies bind.
   */
  @NonNull
  public final View suggestFade;

  @NonNull
  public final LinearLayout suggestItemsAlbums;

  @NonNull
  public final LinearLayout suggestItemsArtists;

  @NonNull
  public final LinearLayout suggestItemsTracks;

  /**
   * suggestNestedScroll and suggestScroll are two distinct NestedScrollViews found by separate
   * ids. Confusing them would scroll the wrong container.
   */
  @NonNull
  public final NestedScrollView suggestNestedScroll;

  @NonNull
  public final NestedScrollView suggestScroll;

  @NonNull
  public final TextView suggestTracksTitle;

  @NonNull
  public final RecyclerView trackHistoryRecyclerView;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after all
   * twenty lookups succeeded.
   */
  private FragmentSuggestBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout containerHistoryTrack,
      @NonNull TextView nothingFoundDescription,
      @NonNull TextView nothingFoundHeader,
      @NonNull LinearLayout nothingFoundView,
      @NonNull View playerStub,
      @NonNull ImageView searchDeleteButton,
      @NonNull EditText searchEdittext,
      @NonNull SearchEventsBinding searchEvents,
      @NonNull ProgressBar searchProgressbar,
      @NonNull SearchResultContainerBinding searchResult,
      @NonNull TextView suggestAlbumsTitle,
      @NonNull TextView suggestArtistsTitle,
      @NonNull View suggestFade,
      @NonNull LinearLayout suggestItemsAlbums,
      @NonNull LinearLayout suggestItemsArtists,
      @NonNull LinearLayout suggestItemsTracks,
      @NonNull NestedScrollView suggestNestedScroll,
      @NonNull NestedScrollView suggestScroll,
      @NonNull TextView suggestTracksTitle,
      @NonNull RecyclerView trackHistoryRecyclerView) {
    // Each argument is stored as given with no checks, because bind has already rejected nulls.
    this.rootView = rootView;
    this.containerHistoryTrack = containerHistoryTrack;
    this.nothingFoundDescription = nothingFoundDescription;
    this.nothingFoundHeader = nothingFoundHeader;
    this.nothingFoundView = nothingFoundView;
    this.playerStub = playerStub;
    this.searchDeleteButton = searchDeleteButton;
    this.searchEdittext = searchEdittext;
    this.searchEvents = searchEvents;
    this.searchProgressbar = searchProgressbar;
    this.searchResult = searchResult;
    this.suggestAlbumsTitle = suggestAlbumsTitle;
    this.suggestArtistsTitle = suggestArtistsTitle;
    this.suggestFade = suggestFade;
    this.suggestItemsAlbums = suggestItemsAlbums;
    this.suggestItemsArtists = suggestItemsArtists;
    this.suggestItemsTracks = suggestItemsTracks;
    this.suggestNestedScroll = suggestNestedScroll;
    this.suggestScroll = suggestScroll;
    this.suggestTracksTitle = suggestTracksTitle;
    this.trackHistoryRecyclerView = trackHistoryRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSuggestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This returns the root rather than parent only because attachment is false here. addView then
    // attaches it only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_suggest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuggestBinding bind(@NonNull View rootView) {
    int id;
    // Every step sets id before the lookup, so after a break id identifies the view that returned
    // null. For example, a missing search_delete_button is reported after the first five views
    // were found and before search_edittext is tried.
    missingId: {
      id = R.id.container_history_track;
      LinearLayout containerHistoryTrack = ViewBindings.findChildViewById(rootView, id);
      if (containerHistoryTrack == null) {
        break missingId;
      }

      id = R.id.nothing_found_description;
      TextView nothingFoundDescription = ViewBindings.findChildViewById(rootView, id);
      if (nothingFoundDescription == null) {
        break missingId;
      }

      id = R.id.nothing_found_header;
      TextView nothingFoundHeader = ViewBindings.findChildViewById(rootView, id);
      if (nothingFoundHeader == null) {
        break missingId;
      }

      id = R.id.nothing_found_view;
      LinearLayout nothingFoundView = ViewBindings.findChildViewById(rootView, id);
      if (nothingFoundView == null) {
        break missingId;
      }

      id = R.id.player_stub;
      // The expected type here is View itself, so this assignment can fail only on null, never on
      // a class mismatch.
      View playerStub = ViewBindings.findChildViewById(rootView, id);
      if (playerStub == null) {
        break missingId;
      }

      id = R.id.search_delete_button;
      ImageView searchDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (searchDeleteButton == null) {
        break missingId;
      }

      id = R.id.search_edittext;
      EditText searchEdittext = ViewBindings.findChildViewById(rootView, id);
      if (searchEdittext == null) {
        break missingId;
      }

      id = R.id.search_events;
      // The include's root is found as a plain View and handed to SearchEventsBinding.bind. That
      // call checks the included layout's own views and throws for them before search_progressbar
      // is looked up.
      View searchEvents = ViewBindings.findChildViewById(rootView, id);
      if (searchEvents == null) {
        break missingId;
      }
      SearchEventsBinding binding_searchEvents = SearchEventsBinding.bind(searchEvents);

      id = R.id.search_progressbar;
      ProgressBar searchProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (searchProgressbar == null) {
        break missingId;
      }

      id = R.id.search_result;
      View searchResult = ViewBindings.findChildViewById(rootView, id);
      if (searchResult == null) {
        break missingId;
      }
      // As with search_events, this nested binding is built at once. A failure inside the included
      // result container stops bind before any suggest_ id is searched.
      SearchResultContainerBinding binding_searchResult = SearchResultContainerBinding.bind(searchResult);

      id = R.id.suggest_albums_title;
      TextView suggestAlbumsTitle = ViewBindings.findChildViewById(rootView, id);
      if (suggestAlbumsTitle == null) {
        break missingId;
      }

      id = R.id.suggest_artists_title;
      TextView suggestArtistsTitle = ViewBindings.findChildViewById(rootView, id);
      if (suggestArtistsTitle == null) {
        break missingId;
      }

      id = R.id.suggest_fade;
      View suggestFade = ViewBindings.findChildViewById(rootView, id);
      if (suggestFade == null) {
        break missingId;
      }

      id = R.id.suggest_items_albums;
      LinearLayout suggestItemsAlbums = ViewBindings.findChildViewById(rootView, id);
      if (suggestItemsAlbums == null) {
        break missingId;
      }

      id = R.id.suggest_items_artists;
      LinearLayout suggestItemsArtists = ViewBindings.findChildViewById(rootView, id);
      if (suggestItemsArtists == null) {
        break missingId;
      }

      id = R.id.suggest_items_tracks;
      LinearLayout suggestItemsTracks = ViewBindings.findChildViewById(rootView, id);
      if (suggestItemsTracks == null) {
        break missingId;
      }

      id = R.id.suggest_nested_scroll;
      // Assigning to a NestedScrollView local casts the found view. A view of another class with
      // this id throws ClassCastException instead of the missing-view exception.
      NestedScrollView suggestNestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (suggestNestedScroll == null) {
        break missingId;
      }

      id = R.id.suggest_scroll;
      NestedScrollView suggestScroll = ViewBindings.findChildViewById(rootView, id);
      if (suggestScroll == null) {
        break missingId;
      }

      id = R.id.suggest_tracks_title;
      TextView suggestTracksTitle = ViewBindings.findChildViewById(rootView, id);
      if (suggestTracksTitle == null) {
        break missingId;
      }

      id = R.id.track_history_recycler_view;
      RecyclerView trackHistoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (trackHistoryRecyclerView == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly. Several neighbours
      // share a type (LinearLayout, TextView, NestedScrollView), so a swap would compile and
      // silently bind the wrong views.
      return new FragmentSuggestBinding((LinearLayout) rootView,
          containerHistoryTrack,
          nothingFoundDescription,
          nothingFoundHeader,
          nothingFoundView,
          playerStub,
          searchDeleteButton,
          searchEdittext,
          binding_searchEvents,
          searchProgressbar,
          binding_searchResult,
          suggestAlbumsTitle,
          suggestArtistsTitle,
          suggestFade,
          suggestItemsAlbums,
          suggestItemsArtists,
          suggestItemsTracks,
          suggestNestedScroll,
          suggestScroll,
          suggestTracksTitle,
          trackHistoryRecyclerView);
    }
    // The message uses getResourceName's "package:type/entry" form, for example "Missing required
    // view with ID: <package>:id/suggest_fade".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
