/*
 * Binds button_with_lines_text: inflate creates the tree and gives its root to bind. bind finds
 * btn_next, icon, text_subtitle and text_title among the root's children and wraps them with the
 * root, cast to ConstraintLayout. The first missing view, in that order, ends the lookup with a
 * NullPointerException naming its id. inflate yields a new view, while bind wraps one already in a
 * hierarchy.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garvotix.music.R;

/**
 * Views of button_with_lines_text: a button with a title, a subtitle and an icon laid over it.
 */
public final class ButtonWithLinesTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  private ButtonWithLinesTextBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnNext, @NonNull ImageView icon, @NonNull TextView textSubtitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.icon = icon;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonWithLinesTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonWithLinesTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params; the addView below needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.button_with_lines_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonWithLinesTextBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btn_next, icon, text_subtitle, text_title. With icon and text_title both
    // missing, id stops at icon, so icon is the one reported.
    missingId: {
      id = R.id.btn_next;
      // A view of another class under one of these ids fails with a ClassCastException at the
      // assignment, not with the missing-view error.
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only once all four lookups succeed.
      return new ButtonWithLinesTextBinding((ConstraintLayout) rootView, btnNext, icon, textSubtitle, textTitle);
    }
    // getResourceName turns the failing id into a name such as com.garvotix.music:id/icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
