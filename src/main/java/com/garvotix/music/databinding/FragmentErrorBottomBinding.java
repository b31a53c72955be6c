/*
 * Gives typed access to the error sheet's retry and send-logs buttons, progress bar, image, texts
 * and inner container. A caller either inflates through one of the two inflate methods or hands an
 * existing root to bind. bind searches the root's descendants for seven ids in turn. It returns a
 * binding whose public fields are all non-null, or throws naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garvotix.music.R;

/**
 * Views of fragment_error_bottom: the generic error bottom sheet (image, title, text, two buttons).
 */
public final class FragmentErrorBottomBinding implements ViewBinding {
  /**
   * The sheet's root, kept private and reached through getRoot. It is a different view from
   * mainContainer, which is a descendant found by its own id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bRetry;

  @NonNull
  public final Button bSendLogs;

  @NonNull
  public final ImageView ivActionError;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final ProgressBar pbRetying;

  @NonNull
  public final TextView tvActionErrorSubtitle;

  @NonNull
  public final TextView tvActionErrorTitle;

  private FragmentErrorBottomBinding(@NonNull LinearLayout rootView, @NonNull Button bRetry, @NonNull Button bSendLogs, @NonNull ImageView ivActionError, @NonNull LinearLayout mainContainer, @NonNull ProgressBar pbRetying, @NonNull TextView tvActionErrorSubtitle, @NonNull TextView tvActionErrorTitle) {
    this.rootView = rootView;
    this.bRetry = bRetry;
    this.bSendLogs = bSendLogs;
    this.ivActionError = ivActionError;
    this.mainContainer = mainContainer;
    this.pbRetying = pbRetying;
    this.tvActionErrorSubtitle = tvActionErrorSubtitle;
    this.tvActionErrorTitle = tvActionErrorTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have no parent to build LayoutParams from.
   * Callers that rely on those attributes need the three-argument form with a parent.
   */
  @NonNull
  public static FragmentErrorBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentErrorBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the return value equal to the layout root. addView then attaches
    // it only on request and requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_error_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentErrorBottomBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block stands in for seven nested ifs. Any null lookup breaks out with id still
    // set to that view's id and skips the constructor call.
    missingId: {
      id = R.id.b_retry;
      Button bRetry = ViewBindings.findChildViewById(rootView, id);
      if (bRetry == null) {
        break missingId;
      }

      id = R.id.b_send_logs;
      Button bSendLogs = ViewBindings.findChildViewById(rootView, id);
      if (bSendLogs == null) {
        break missingId;
      }

      id = R.id.iv_action_error;
      ImageView ivActionError = ViewBindings.findChildViewById(rootView, id);
      if (ivActionError == null) {
        break missingId;
      }

      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.pb_retying;
      ProgressBar pbRetying = ViewBindings.findChildViewById(rootView, id);
      if (pbRetying == null) {
        break missingId;
      }

      id = R.id.tv_action_error_subtitle;
      TextView tvActionErrorSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActionErrorSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_action_error_title;
      TextView tvActionErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActionErrorTitle == null) {
        break missingId;
      }

      return new FragmentErrorBottomBinding((LinearLayout) rootView, bRetry, bSendLogs, ivActionError, mainContainer, pbRetying, tvActionErrorSubtitle, tvActionErrorTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so callers never receive a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
