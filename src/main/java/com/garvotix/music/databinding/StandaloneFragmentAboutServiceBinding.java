/*
 * Holds the toolbar and the three row containers of the about-service screen, so a fragment can
 * set navigation on the toolbar and click handlers on each row. inflate builds the layout and
 * passes its root to bind. bind finds the rows in the order opportunities, questions, rules, then
 * the toolbar, and throws naming the first one absent.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garvotix.music.R;

/**
 * Binding for R.layout.standalone_fragment_about_service: a toolbar and three clickable rows.
 */
public final class StandaloneFragmentAboutServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerOpportunities;

  @NonNull
  public final LinearLayout containerQuestions;

  @NonNull
  public final LinearLayout containerRules;

  /**
   * The androidx.appcompat Toolbar; a platform android.widget.Toolbar under this id would throw
   * ClassCastException at the lookup.
   */
  @NonNull
  public final Toolbar toolbar;

  private StandaloneFragmentAboutServiceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout containerOpportunities, @NonNull LinearLayout containerQuestions, @NonNull LinearLayout containerRules, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.containerOpportunities = containerOpportunities;
    this.containerQuestions = containerQuestions;
    this.containerRules = containerRules;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StandaloneFragmentAboutServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StandaloneFragmentAboutServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params; adding happens below, and
    // only on request.
    View root = inflater.inflate(R.layout.standalone_fragment_about_service, parent, false);
    // Needs a non-null parent, because the view is added to it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StandaloneFragmentAboutServiceBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup; after a break it identifies the absent view.
    int id;
    missingId: {
      id = R.id.container_opportunities;
      LinearLayout containerOpportunities = ViewBindings.findChildViewById(rootView, id);
      if (containerOpportunities == null) {
        break missingId;
      }

      id = R.id.container_questions;
      LinearLayout containerQuestions = ViewBindings.findChildViewById(rootView, id);
      if (containerQuestions == null) {
        break missingId;
      }

      id = R.id.container_rules;
      LinearLayout containerRules = ViewBindings.findChildViewById(rootView, id);
      if (containerRules == null) {
        break missingId;
      }

      // Looked up last, after all three rows, so a layout missing both a row and the toolbar
      // reports the row.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new StandaloneFragmentAboutServiceBinding((LinearLayout) rootView, containerOpportunities, containerQuestions, containerRules, toolbar);
    }
    // E.g. without the rules row, id holds R.id.container_rules and the message ends in
    // id/container_rules.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
