/*
 * Gives typed access to a ConstraintLayout holding two subscription cards, two alternative titles
 * and two Group helpers. bind finds all thirteen children by id in a fixed order and fails with
 * the name of the first one absent. The inflate overloads build the tree and route its root
 * through bind. This class sets no visibility itself; callers show one card or both through the
 * views and groups exposed here.
 */
package com.garvotix.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garvotix.music.R;

/**
 * Views of subscription_list_common: one subscription card, or two cards to choose from.
 */
public final class SubscriptionListCommonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view it references, so one
   * call switches the whole one-card arrangement on or off.
   */
  @NonNull
  public final Group oneSubscriptionGroup;

  /**
   * Typed as plain View, so the card container's exact class does not matter to bind. The card's
   * image, name and price are bound as separate fields, not through a nested binding.
   */
  @NonNull
  public final View subscription1;

  @NonNull
  public final ImageView subscription1Image;

  @NonNull
  public final TextView subscription1Name;

  @NonNull
  public final TextView subscription1Price;

  /**
   * Only the first card has a sale image field; subscription2 has no matching one.
   */
  @NonNull
  public final ImageView subscription1Sale;

  @NonNull
  public final View subscription2;

  @NonNull
  public final ImageView subscription2Image;

  @NonNull
  public final TextView subscription2Name;

  @NonNull
  public final TextView subscription2Price;

  /**
   * One of two titles, for the one-card and two-card cases. Both must exist in the layout, since
   * bind fails when either is missing.
   */
  @NonNull
  public final TextView textTitleForOneSubscription;

  @NonNull
  public final TextView textTitleForTwoSubscriptions;

  /**
   * Second Group, for the two-card case. The two groups are independent objects, so callers set
   * each one's visibility separately.
   */
  @NonNull
  public final Group twoSubscriptionsGroup;

  /**
   * Private, so instances come only from bind after all thirteen lookups have succeeded.
   */
  private SubscriptionListCommonBinding(@NonNull ConstraintLayout rootView, @NonNull Group oneSubscriptionGroup, @NonNull View subscription1, @NonNull ImageView subscription1Image, @NonNull TextView subscription1Name, @NonNull TextView subscription1Price, @NonNull ImageView subscription1Sale, @NonNull View subscription2, @NonNull ImageView subscription2Image, @NonNull TextView subscription2Name, @NonNull TextView subscription2Price, @NonNull TextView textTitleForOneSubscription, @NonNull TextView textTitleForTwoSubscriptions, @NonNull Group twoSubscriptionsGroup) {
    this.rootView = rootView;
    this.oneSubscriptionGroup = oneSubscriptionGroup;
    this.subscription1 = subscription1;
    this.subscription1Image = subscription1Image;
    this.subscription1Name = subscription1Name;
    this.subscription1Price = subscription1Price;
    this.subscription1Sale = subscription1Sale;
    this.subscription2 = subscription2;
    this.subscription2Image = subscription2Image;
    this.subscription2Name = subscription2Name;
    this.subscription2Price = subscription2Price;
    this.textTitleForOneSubscription = textTitleForOneSubscription;
    this.textTitleForTwoSubscriptions = textTitleForTwoSubscriptions;
    this.twoSubscriptionsGroup = twoSubscriptionsGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionListCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionListCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is this layout's root, which bind casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.subscription_list_common, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionListCommonBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so on any break it holds the one that failed. For
    // instance, a layout without subscription2_name passes eight lookups and then reports that
    // name.
    missingId: {
      id = R.id.one_subscription_group;
      Group oneSubscriptionGroup = ViewBindings.findChildViewById(rootView, id);
      if (oneSubscriptionGroup == null) {
        break missingId;
      }

      id = R.id.subscription1;
      // findChildViewById searches below rootView, so rootView itself never counts as a match for
      // any of these ids.
      View subscription1 = ViewBindings.findChildViewById(rootView, id);
      if (subscription1 == null) {
        break missingId;
      }

      id = R.id.subscription1_image;
      ImageView subscription1Image = ViewBindings.findChildViewById(rootView, id);
      if (subscription1Image == null) {
        break missingId;
      }

      id = R.id.subscription1_name;
      TextView subscription1Name = ViewBindings.findChildViewById(rootView, id);
      if (subscription1Name == null) {
        break missingId;
      }

      id = R.id.subscription1_price;
      TextView subscription1Price = ViewBindings.findChildViewById(rootView, id);
      if (subscription1Price == null) {
        break missingId;
      }

      id = R.id.subscription1_sale;
      ImageView subscription1Sale = ViewBindings.findChildViewById(rootView, id);
      if (subscription1Sale == null) {
        break missingId;
      }

      id = R.id.subscription2;
      View subscription2 = ViewBindings.findChildViewById(rootView, id);
      if (subscription2 == null) {
        break missingId;
      }

      id = R.id.subscription2_image;
      ImageView subscription2Image = ViewBindings.findChildViewById(rootView, id);
      if (subscription2Image == null) {
        break missingId;
      }

      id = R.id.subscription2_name;
      TextView subscription2Name = ViewBindings.findChildViewById(rootView, id);
      if (subscription2Name == null) {
        break missingId;
      }

      id = R.id.subscription2_price;
      TextView subscription2Price = ViewBindings.findChildViewById(rootView, id);
      if (subscription2Price == null) {
        break missingId;
      }

      id = R.id.text_title_for_one_subscription;
      TextView textTitleForOneSubscription = ViewBindings.findChildViewById(rootView, id);
      if (textTitleForOneSubscription == null) {
        break missingId;
      }

      id = R.id.text_title_for_two_subscriptions;
      TextView textTitleForTwoSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (textTitleForTwoSubscriptions == null) {
        break missingId;
      }

      id = R.id.two_subscriptions_group;
      Group twoSubscriptionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (twoSubscriptionsGroup == null) {
        break missingId;
      }

      return new SubscriptionListCommonBinding((ConstraintLayout) rootView, oneSubscriptionGroup, subscription1, subscription1Image, subscription1Name, subscription1Price, subscription1Sale, subscription2, subscription2Image, subscription2Name, subscription2Price, textTitleForOneSubscription, textTitleForTwoSubscriptions, twoSubscriptionsGroup);
    }
    // Converts the failed int id to its package-qualified resource name, so the exception message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
