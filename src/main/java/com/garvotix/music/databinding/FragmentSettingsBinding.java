/*
 * Binds the settings screen layout to typed, named view references. inflate builds the view tree
 * from R.layout.fragment_settings and hands its root to bind. bind looks up thirty-two child views
 * by resource id and passes them, with the root, into the private constructor. Callers either
 * inflate a fresh tree or call bind on a root they already hold; both routes end in bind, so the
 * same lookups and checks apply. Every field is final and set once, in the constructor, so a
 * binding is a fixed snapshot of one view tree. If any expected child is absent, bind throws
 * instead of returning a partial binding.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvotix.music.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is kept private and exposed only through getRoot, which narrows the
   * ViewBinding return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field below is non-null by construction. The only constructor is private, and
   * bind calls it only after every lookup has succeeded, so callers can use these fields without
   * null checks.
   */
  @NonNull
  public final TextView bonusDescription;

  @NonNull
  public final ImageView bonusIcon;

  @NonNull
  public final FrameLayout bonusLayoutContainer;

  @NonNull
  public final ImageView bonusLayoutImage;

  @NonNull
  public final ProgressBar bonusProgressButton;

  @NonNull
  public final TextView bonusTitle;

  @NonNull
  public final LinearLayout bonusView;

  @NonNull
  public final Button btnSubscriptionRenew;

  @NonNull
  public final LinearLayout containerAboutService;

  @NonNull
  public final LinearLayout containerChooseLanguage;

  @NonNull
  public final LinearLayout containerDownloadWhenLike;

  @NonNull
  public final ConstraintLayout containerFeedback;

  @NonNull
  public final LinearLayout containerGenres;

  @NonNull
  public final LinearLayout containerLogout;

  @NonNull
  public final LinearLayout containerSubscriptionManagement;

  @NonNull
  public final LinearLayout containerTheme;

  @NonNull
  public final ConstraintLayout containerUserSubscription;

  @NonNull
  public final TextView feedbackText;

  /**
   * The Guideline is bound like any other view even though it draws nothing, and bind still
   * requires it to exist under the root.
   */
  @NonNull
  public final Guideline guidelineSubscription;

  @NonNull
  public final ShapeableImageView imageSubscription;

  @NonNull
  public final TextView phoneUser;

  @NonNull
  public final TextView profileCurrentLanguage;

  @NonNull
  public final LinearLayout profileLayout;

  @NonNull
  public final NestedScrollView scrollview;

  @NonNull
  public final SwitchCompat switchDownloadWhenLike;

  @NonNull
  public final SwitchCompat switchTheme;

  @NonNull
  public final TextView textViewLogout;

  @NonNull
  public final TextView tvSubscriptionSubtitle;

  @NonNull
  public final TextView tvSubscriptionTitle;

  @NonNull
  public final LinearLayout versionContainer;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final TextView versionUpdate;

  /**
   * Only bind calls this. Many parameters share a type: there are several TextViews and
   * LinearLayouts. Swapping two arguments would still compile but would attach the wrong view to a
   * field, so the argument order in bind must match this parameter list exactly.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bonusDescription,
      @NonNull ImageView bonusIcon, @NonNull FrameLayout bonusLayoutContainer,
      @NonNull ImageView bonusLayoutImage, @NonNull ProgressBar bonusProgressButton,
      @NonNull TextView bonusTitle, @NonNull LinearLayout bonusView,
      @NonNull Button btnSubscriptionRenew, @NonNull LinearLayout containerAboutService,
      @NonNull LinearLayout containerChooseLanguage, @NonNull LinearLayout containerDownloadWhenLike,
      @NonNull ConstraintLayout containerFeedback, @NonNull LinearLayout containerGenres,
      @NonNull LinearLayout containerLogout, @NonNull LinearLayout containerSubscriptionManagement,
      @NonNull LinearLayout containerTheme, @NonNull ConstraintLayout containerUserSubscription,
      @NonNull TextView feedbackText, @NonNull Guideline guidelineSubscription,
      @NonNull ShapeableImageView imageSubscription, @NonNull TextView phoneUser,
      @NonNull TextView profileCurrentLanguage, @NonNull LinearLayout profileLayout,
      @NonNull NestedScrollView scrollview, @NonNull SwitchCompat switchDownloadWhenLike,
      @NonNull SwitchCompat switchTheme, @NonNull TextView textViewLogout,
      @NonNull TextView tvSubscriptionSubtitle, @NonNull TextView tvSubscriptionTitle,
      @NonNull LinearLayout versionContainer, @NonNull TextView versionText,
      @NonNull TextView versionUpdate) {
    // These are plain reference assignments. For as long as the binding is reachable, every view
    // in this tree stays reachable through it too.
    this.rootView = rootView;
    this.bonusDescription = bonusDescription;
    this.bonusIcon = bonusIcon;
    this.bonusLayoutContainer = bonusLayoutContainer;
    this.bonusLayoutImage = bonusLayoutImage;
    this.bonusProgressButton = bonusProgressButton;
    this.bonusTitle = bonusTitle;
    this.bonusView = bonusView;
    this.btnSubscriptionRenew = btnSubscriptionRenew;
    this.containerAboutService = containerAboutService;
    this.containerChooseLanguage = containerChooseLanguage;
    this.containerDownloadWhenLike = containerDownloadWhenLike;
    this.containerFeedback = containerFeedback;
    this.containerGenres = containerGenres;
    this.containerLogout = containerLogout;
    this.containerSubscriptionManagement = containerSubscriptionManagement;
    this.containerTheme = containerTheme;
    this.containerUserSubscription = containerUserSubscription;
    this.feedbackText = feedbackText;
    this.guidelineSubscription = guidelineSubscription;
    this.imageSubscription = imageSubscription;
    this.phoneUser = phoneUser;
    this.profileCurrentLanguage = profileCurrentLanguage;
    this.profileLayout = profileLayout;
    this.scrollview = scrollview;
    this.switchDownloadWhenLike = switchDownloadWhenLike;
    this.switchTheme = switchTheme;
    this.textViewLogout = textViewLogout;
    this.tvSubscriptionSubtitle = tvSubscriptionSubtitle;
    this.tvSubscriptionTitle = tvSubscriptionTitle;
    this.versionContainer = versionContainer;
    this.versionText = versionText;
    this.versionUpdate = versionUpdate;
  }

  /**
   * Returns the same object that was passed to bind, typed as ConstraintLayout. After
   * inflate(inflater) it has no parent; after inflate with attachToParent true it is already a
   * child of parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. With a null container the inflater builds no layout params from the
   * root element's XML attributes, so the root gets default sizing when the caller later adds it
   * somewhere.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent serves two separate purposes. It is always the inflater's container, so the root gets
   * layout params suited to that ViewGroup. It is the target of addView only when attachToParent
   * is true. Precondition: parent must be non-null whenever attachToParent is true, otherwise
   * parent.addView throws NullPointerException.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, inflate would return parent instead of the new
    // root, and bind would then search and cast the wrong view, so attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the attach. If bind throws, the inflated root has already been added
    // to parent when attachToParent is true.
    return bind(root);
  }

  /**
   * Lookups run in the fixed order below and stop at the first missing id, so only that one id is
   * reported. For example, if both bonus_icon and version_text are absent, the exception names
   * bonus_icon. If a view with a matching id exists but has a different type, the typed assignment
   * throws ClassCastException instead of reporting it as missing.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id set, and is reported below.
    int id;
    // id is declared outside the labeled block so that its last value, the id whose lookup just
    // failed, is still in scope after the break.
    missingId: {
      id = R.id.bonus_description;
      // findChildViewById searches beneath rootView rather than matching rootView itself, which is
      // why the root is never looked up by id and is cast instead.
      TextView bonusDescription = ViewBindings.findChildViewById(rootView, id);
      if (bonusDescription == null) {
        break missingId;
      }

      id = R.id.bonus_icon;
      ImageView bonusIcon = ViewBindings.findChildViewById(rootView, id);
      if (bonusIcon == null) {
        break missingId;
      }

      id = R.id.bonus_layout_container;
      FrameLayout bonusLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (bonusLayoutContainer == null) {
        break missingId;
      }

      id = R.id.bonus_layout_image;
      ImageView bonusLayoutImage = ViewBindings.findChildViewById(rootView, id);
      if (bonusLayoutImage == null) {
        break missingId;
      }

      id = R.id.bonusProgressButton;
      ProgressBar bonusProgressButton = ViewBindings.findChildViewById(rootView, id);
      if (bonusProgressButton == null) {
        break missingId;
      }

      id = R.id.bonus_title;
      TextView bonusTitle = ViewBindings.findChildViewById(rootView, id);
      if (bonusTitle == null) {
        break missingId;
      }

      id = R.id.bonus_view;
      LinearLayout bonusView = ViewBindings.findChildViewById(rootView, id);
      if (bonusView == null) {
        break missingId;
      }

      id = R.id.btn_subscription_renew;
      Button btnSubscriptionRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscriptionRenew == null) {
        break missingId;
      }

      id = R.id.container_about_service;
      LinearLayout containerAboutService = ViewBindings.findChildViewById(rootView, id);
      if (containerAboutService == null) {
        break missingId;
      }

      id = R.id.container_choose_language;
      LinearLayout containerChooseLanguage = ViewBindings.findChildViewById(rootView, id);
      if (containerChooseLanguage == null) {
        break missingId;
      }

      id = R.id.container_download_when_like;
      LinearLayout containerDownloadWhenLike = ViewBindings.findChildViewById(rootView, id);
      if (containerDownloadWhenLike == null) {
        break missingId;
      }

      id = R.id.container_feedback;
      ConstraintLayout containerFeedback = ViewBindings.findChildViewById(rootView, id);
      if (containerFeedback == null) {
        break missingId;
      }

      id = R.id.container_genres;
      LinearLayout containerGenres = ViewBindings.findChildViewById(rootView, id);
      if (containerGenres == null) {
        break missingId;
      }

      id = R.id.container_logout;
      LinearLayout containerLogout = ViewBindings.findChildViewById(rootView, id);
      if (containerLogout == null) {
        break missingId;
      }

      id = R.id.container_subscription_management;
      LinearLayout containerSubscriptionManagement = ViewBindings.findChildViewById(rootView, id);
      if (containerSubscriptionManagement == null) {
        break missingId;
      }

      id = R.id.container_theme;
      LinearLayout containerTheme = ViewBindings.findChildViewById(rootView, id);
      if (containerTheme == null) {
        break missingId;
      }

      id = R.id.containerUserSubscription;
      ConstraintLayout containerUserSubscription = ViewBindings.findChildViewById(rootView, id);
      if (containerUserSubscription == null) {
        break missingId;
      }

      id = R.id.feedback_text;
      TextView feedbackText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.guideline_subscription;
      // A Guideline is still a View subclass, so the same lookup and null check apply to it as to
      // the visible children.
      Guideline guidelineSubscription = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSubscription == null) {
        break missingId;
      }

      id = R.id.image_subscription;
      ShapeableImageView imageSubscription = ViewBindings.findChildViewById(rootView, id);
      if (imageSubscription == null) {
        break missingId;
      }

      id = R.id.phone_user;
      TextView phoneUser = ViewBindings.findChildViewById(rootView, id);
      if (phoneUser == null) {
        break missingId;
      }

      id = R.id.profile_current_language;
      TextView profileCurrentLanguage = ViewBindings.findChildViewById(rootView, id);
      if (profileCurrentLanguage == null) {
        break missingId;
      }

      id = R.id.profile_layout;
      LinearLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = R.id.scrollview;
      NestedScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.switch_download_when_like;
      // Both switches are bound as SwitchCompat. An ordinary Switch under this id would fail the
      // typed assignment, not the null check.
      SwitchCompat switchDownloadWhenLike = ViewBindings.findChildViewById(rootView, id);
      if (switchDownloadWhenLike == null) {
        break missingId;
      }

      id = R.id.switch_theme;
      SwitchCompat switchTheme = ViewBindings.findChildViewById(rootView, id);
      if (switchTheme == null) {
        break missingId;
      }

      id = R.id.text_view_logout;
      TextView textViewLogout = ViewBindings.findChildViewById(rootView, id);
      if (textViewLogout == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionSubtitle;
      TextView tvSubscriptionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionSubtitle == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionTitle;
      TextView tvSubscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionTitle == null) {
        break missingId;
      }

      id = R.id.version_container;
      LinearLayout versionContainer = ViewBindings.findChildViewById(rootView, id);
      if (versionContainer == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.version_update;
      TextView versionUpdate = ViewBindings.findChildViewById(rootView, id);
      if (versionUpdate == null) {
        break missingId;
      }

      // Reached only when all thirty-two lookups succeeded. The cast of rootView happens last, so
      // a missing child is reported ahead of a root that is not a ConstraintLayout, which throws
      // ClassCastException here.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, bonusDescription, bonusIcon,
          bonusLayoutContainer, bonusLayoutImage, bonusProgressButton, bonusTitle, bonusView,
          btnSubscriptionRenew, containerAboutService, containerChooseLanguage,
          containerDownloadWhenLike, containerFeedback, containerGenres, containerLogout,
          containerSubscriptionManagement, containerTheme, containerUserSubscription, feedbackText,
          guidelineSubscription, imageSubscription, phoneUser, profileCurrentLanguage, profileLayout,
          scrollview, switchDownloadWhenLike, switchTheme, textViewLogout, tvSubscriptionSubtitle,
          tvSubscriptionTitle, versionContainer, versionText, versionUpdate);
    }
    // getResourceName returns the full package:type/entry form, so the message reads, for example,
    // "Missing required view with ID: <package>:id/bonus_title".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries only the name of the first missing id; it says nothing about the
    // lookups that were never reached.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
