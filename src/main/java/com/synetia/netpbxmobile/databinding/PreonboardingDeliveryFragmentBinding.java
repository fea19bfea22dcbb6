/*
 * Binds the preonboarding_delivery_fragment layout. bind searches the LinearLayout root for 24
 * required children in a fixed order, stops at the first absent ID and throws with its resource
 * name. When all are found, they pass through a private constructor into public final fields,
 * giving callers typed access to text views, a button, a RelativeLayout, a ScrollView and one
 * plain View. inflate only creates the tree and, if asked, adds it to a parent before delegating
 * to bind, so both entry points go through the same checks.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class PreonboardingDeliveryFragmentBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, typed as LinearLayout because bind casts the
   * layout's root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView preonboardingActivationDate;

  /**
   * A Button, unlike most fields here; bind casts the found view to Button, so changing the widget
   * class in the layout means changing this type as well.
   */
  @NonNull
  public final Button preonboardingCheckIfActiveButton;

  /**
   * The countdown fields come in pairs with suffixes 0 and 1 for days, hours, minutes and seconds;
   * each of the eight is a separate required lookup.
   */
  @NonNull
  public final TextView preonboardingCountdownTimerDays0;

  @NonNull
  public final TextView preonboardingCountdownTimerDays1;

  @NonNull
  public final TextView preonboardingCountdownTimerHours0;

  @NonNull
  public final TextView preonboardingCountdownTimerHours1;

  @NonNull
  public final TextView preonboardingCountdownTimerMinutes0;

  @NonNull
  public final TextView preonboardingCountdownTimerMinutes1;

  @NonNull
  public final TextView preonboardingCountdownTimerSeconds0;

  @NonNull
  public final TextView preonboardingCountdownTimerSeconds1;

  /**
   * preonboardingDays, preonboardingHours, preonboardingMinutes and preonboardingSeconds are
   * separate from the suffixed countdown fields and are looked up under their own IDs.
   */
  @NonNull
  public final TextView preonboardingDays;

  @NonNull
  public final TextView preonboardingDeliveryDate1;

  @NonNull
  public final TextView preonboardingDeliveryDate2;

  @NonNull
  public final TextView preonboardingDeliveryInfo;

  @NonNull
  public final TextView preonboardingDeliveryText1;

  @NonNull
  public final TextView preonboardingHours;

  /**
   * bind's assignment casts to RelativeLayout, so the view under this ID must be a RelativeLayout
   * or a subclass of it.
   */
  @NonNull
  public final RelativeLayout preonboardingLlDeliveryCountdownTimer;

  @NonNull
  public final TextView preonboardingMinutes;

  @NonNull
  public final TextView preonboardingSeconds;

  /**
   * Typed as plain View, so any widget class under this ID is accepted; bind checks only that it
   * is present.
   */
  @NonNull
  public final View preonboardingStartForScrollview;

  /**
   * The ID preonboarding_sw_info also appears in the other preonboarding bindings. Each binding
   * searches only under its own root, so the shared name does not mix up views across layouts.
   */
  @NonNull
  public final ScrollView preonboardingSwInfo;

  /**
   * textView14, textView15 and textView16 are required like every other field; removing one from
   * the layout makes bind throw.
   */
  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  /**
   * Parameter order matches the single call in bind. Most parameters are TextViews, so swapping
   * two arguments of the same type would still compile but bind the wrong views.
   */
  private PreonboardingDeliveryFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView preonboardingActivationDate,
      @NonNull Button preonboardingCheckIfActiveButton,
      @NonNull TextView preonboardingCountdownTimerDays0,
      @NonNull TextView preonboardingCountdownTimerDays1,
      @NonNull TextView preonboardingCountdownTimerHours0,
      @NonNull TextView preonboardingCountdownTimerHours1,
      @NonNull TextView preonboardingCountdownTimerMinutes0,
      @NonNull TextView preonboardingCountdownTimerMinutes1,
      @NonNull TextView preonboardingCountdownTimerSeconds0,
      @NonNull TextView preonboardingCountdownTimerSeconds1, @NonNull TextView preonboardingDays,
      @NonNull TextView preonboardingDeliveryDate1, @NonNull TextView preonboardingDeliveryDate2,
      @NonNull TextView preonboardingDeliveryInfo, @NonNull TextView preonboardingDeliveryText1,
      @NonNull TextView preonboardingHours,
      @NonNull RelativeLayout preonboardingLlDeliveryCountdownTimer,
      @NonNull TextView preonboardingMinutes, @NonNull TextView preonboardingSeconds,
      @NonNull View preonboardingStartForScrollview, @NonNull ScrollView preonboardingSwInfo,
      @NonNull TextView textView14, @NonNull TextView textView15, @NonNull TextView textView16) {
    this.rootView = rootView;
    this.preonboardingActivationDate = preonboardingActivationDate;
    this.preonboardingCheckIfActiveButton = preonboardingCheckIfActiveButton;
    this.preonboardingCountdownTimerDays0 = preonboardingCountdownTimerDays0;
    this.preonboardingCountdownTimerDays1 = preonboardingCountdownTimerDays1;
    this.preonboardingCountdownTimerHours0 = preonboardingCountdownTimerHours0;
    this.preonboardingCountdownTimerHours1 = preonboardingCountdownTimerHours1;
    this.preonboardingCountdownTimerMinutes0 = preonboardingCountdownTimerMinutes0;
    this.preonboardingCountdownTimerMinutes1 = preonboardingCountdownTimerMinutes1;
    this.preonboardingCountdownTimerSeconds0 = preonboardingCountdownTimerSeconds0;
    this.preonboardingCountdownTimerSeconds1 = preonboardingCountdownTimerSeconds1;
    this.preonboardingDays = preonboardingDays;
    this.preonboardingDeliveryDate1 = preonboardingDeliveryDate1;
    this.preonboardingDeliveryDate2 = preonboardingDeliveryDate2;
    this.preonboardingDeliveryInfo = preonboardingDeliveryInfo;
    this.preonboardingDeliveryText1 = preonboardingDeliveryText1;
    this.preonboardingHours = preonboardingHours;
    this.preonboardingLlDeliveryCountdownTimer = preonboardingLlDeliveryCountdownTimer;
    this.preonboardingMinutes = preonboardingMinutes;
    this.preonboardingSeconds = preonboardingSeconds;
    this.preonboardingStartForScrollview = preonboardingStartForScrollview;
    this.preonboardingSwInfo = preonboardingSwInfo;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreonboardingDeliveryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Takes no parent, so the root gets no layout parameters from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreonboardingDeliveryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here because with true the call would return the parent instead of the
    // layout's root. bind would then cast and search the wrong view.
    View root = inflater.inflate(R.layout.preonboarding_delivery_fragment, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreonboardingDeliveryFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // The block ends either in the return with a full binding or by a break. After a break, id
    // names the one lookup that failed, and no later view is searched. For example, if textView15
    // is missing, all 22 earlier lookups succeed, id becomes R.id.textView15, and textView16 is
    // never checked.
    missingId: {
      id = R.id.preonboarding_activation_date;
      // The view comes back cast to the declared type, so a view of the wrong class under this ID
      // throws ClassCastException instead of reaching the null check.
      TextView preonboardingActivationDate = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingActivationDate == null) {
        break missingId;
      }

      id = R.id.preonboarding_check_if_active_button;
      Button preonboardingCheckIfActiveButton = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingCheckIfActiveButton == null) {
        break missingId;
      }

      // The eight countdown lookups run days, hours, minutes, seconds, with suffix 0 before 1 each
      // time; this order decides which missing one is reported first.
      id = R.id.preonboarding_countdown_timer_days0;
      TextView preonboardingCountdownTimerDays0 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingCountdownTimerDays0 == null) {
        break missingId;
      }

      id = R.id.preonboarding_countdown_timer_days1;
      TextView preonboardingCountdownTimerDays1 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingCountdownTimerDays1 == null) {
        break missingId;
      }

      id = R.id.preonboarding_countdown_timer_hours0;
      TextView preonboardingCountdownTimerHours0 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingCountdownTimerHours0 == null) {
        break missingId;
      }

      id = R.id.preonboarding_countdown_timer_hours1;
      TextView preonboardingCountdownTimerHours1 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingCountdownTimerHours1 == null) {
        break missingId;
      }

      id = R.id.preonboarding_countdown_timer_minutes0;
      TextView preonboardingCountdownTimerMinutes0 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingCountdownTimerMinutes0 == null) {
        break missingId;
      }

      id = R.id.preonboarding_countdown_timer_minutes1;
      TextView preonboardingCountdownTimerMinutes1 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingCountdownTimerMinutes1 == null) {
        break missingId;
      }

      id = R.id.preonboarding_countdown_timer_seconds0;
      TextView preonboardingCountdownTimerSeconds0 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingCountdownTimerSeconds0 == null) {
        break missingId;
      }

      id = R.id.preonboarding_countdown_timer_seconds1;
      TextView preonboardingCountdownTimerSeconds1 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingCountdownTimerSeconds1 == null) {
        break missingId;
      }

      id = R.id.preonboarding_days;
      TextView preonboardingDays = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingDays == null) {
        break missingId;
      }

      id = R.id.preonboarding_delivery_date1;
      TextView preonboardingDeliveryDate1 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingDeliveryDate1 == null) {
        break missingId;
      }

      id = R.id.preonboarding_delivery_date2;
      TextView preonboardingDeliveryDate2 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingDeliveryDate2 == null) {
        break missingId;
      }

      id = R.id.preonboarding_delivery_info;
      TextView preonboardingDeliveryInfo = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingDeliveryInfo == null) {
        break missingId;
      }

      id = R.id.preonboarding_delivery_text1;
      TextView preonboardingDeliveryText1 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingDeliveryText1 == null) {
        break missingId;
      }

      id = R.id.preonboarding_hours;
      TextView preonboardingHours = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingHours == null) {
        break missingId;
      }

      id = R.id.preonboarding_ll_delivery_countdown_timer;
      // Succeeds for a RelativeLayout or any subclass of it; a different layout class under this
      // ID fails the cast.
      RelativeLayout preonboardingLlDeliveryCountdownTimer = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingLlDeliveryCountdownTimer == null) {
        break missingId;
      }

      id = R.id.preonboarding_minutes;
      TextView preonboardingMinutes = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingMinutes == null) {
        break missingId;
      }

      id = R.id.preonboarding_seconds;
      TextView preonboardingSeconds = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingSeconds == null) {
        break missingId;
      }

      id = R.id.preonboarding_start_for_scrollview;
      // No narrower type is required, so this step can fail only by the ID being absent.
      View preonboardingStartForScrollview = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingStartForScrollview == null) {
        break missingId;
      }

      id = R.id.preonboarding_sw_info;
      ScrollView preonboardingSwInfo = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingSwInfo == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      // Last required lookup; once it passes, every local passed below is non-null.
      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      // The root is cast here, after all children are found, so a root of the wrong class shows up
      // only once every child lookup has passed.
      return new PreonboardingDeliveryFragmentBinding((LinearLayout) rootView,
          preonboardingActivationDate, preonboardingCheckIfActiveButton,
          preonboardingCountdownTimerDays0, preonboardingCountdownTimerDays1,
          preonboardingCountdownTimerHours0, preonboardingCountdownTimerHours1,
          preonboardingCountdownTimerMinutes0, preonboardingCountdownTimerMinutes1,
          preonboardingCountdownTimerSeconds0, preonboardingCountdownTimerSeconds1,
          preonboardingDays, preonboardingDeliveryDate1, preonboardingDeliveryDate2,
          preonboardingDeliveryInfo, preonboardingDeliveryText1, preonboardingHours,
          preonboardingLlDeliveryCountdownTimer, preonboardingMinutes, preonboardingSeconds,
          preonboardingStartForScrollview, preonboardingSwInfo, textView14, textView15, textView16);
    }
    // Reached only by a break. The message carries the full resource name, so with textView15
    // missing it ends in id/textView15.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
