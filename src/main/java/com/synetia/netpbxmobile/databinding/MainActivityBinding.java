/*
 * Holds typed references to every view of the main screen layout, whose root is a DrawerLayout.
 * Both inflate overloads inflate the layout and pass the root to bind. bind checks each required
 * id in a fixed order and stops at the first absent one, throwing a NullPointerException that
 * names it. Three members, navView, progressBar and toolbar, are binding objects rather than
 * views. bind builds each of them by calling that type's own bind on the included view, and any
 * exception from those calls passes out unchanged. rootView and drawerLayout end up referring to
 * the same root object.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageView NoPersonalOrGroupCallIV;

  @NonNull
  public final MaterialCardView NoPersonalOrGroupCallLL;

  @NonNull
  public final TextView NoPersonalOrGroupCallTV;

  @NonNull
  public final AppCompatImageButton buttonMainForward;

  @NonNull
  public final AppCompatImageButton buttonMainShortcut;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton fabDialMain;

  @NonNull
  public final RecyclerView groupMainRecyclerView;

  @NonNull
  public final SwipeRefreshLayout groupPullToRefreshLayout;

  @NonNull
  public final AppCompatImageView imageMainBackground;

  @NonNull
  public final AppCompatImageView imageMainBow;

  @NonNull
  public final AppCompatImageView imageMainBusyTeamsIndicator;

  @NonNull
  public final AppCompatImageView imageMainCross;

  @NonNull
  public final ListView mainListView;

  @NonNull
  public final TextView mainScreenListText;

  @NonNull
  public final LinearLayout mainScreenListTitle;

  @NonNull
  public final AppCompatImageView mainScreenThreeDotsListSelection;

  @NonNull
  public final NavViewBinding navView;

  @NonNull
  public final ProgressBarBinding progressBar;

  @NonNull
  public final MaterialTextView textMainBusyTeams;

  @NonNull
  public final MaterialTextView textMainForwardCountdown;

  @NonNull
  public final MaterialTextView textMainForwardReason;

  @NonNull
  public final MainToolbarBinding toolbar;

  private MainActivityBinding(@NonNull DrawerLayout rootView, @NonNull ImageView NoPersonalOrGroupCallIV,
      @NonNull MaterialCardView NoPersonalOrGroupCallLL, @NonNull TextView NoPersonalOrGroupCallTV,
      @NonNull AppCompatImageButton buttonMainForward, @NonNull AppCompatImageButton buttonMainShortcut,
      @NonNull DrawerLayout drawerLayout, @NonNull FloatingActionButton fabDialMain,
      @NonNull RecyclerView groupMainRecyclerView,
      @NonNull SwipeRefreshLayout groupPullToRefreshLayout,
      @NonNull AppCompatImageView imageMainBackground, @NonNull AppCompatImageView imageMainBow,
      @NonNull AppCompatImageView imageMainBusyTeamsIndicator,
      @NonNull AppCompatImageView imageMainCross, @NonNull ListView mainListView,
      @NonNull TextView mainScreenListText, @NonNull LinearLayout mainScreenListTitle,
      @NonNull AppCompatImageView mainScreenThreeDotsListSelection, @NonNull NavViewBinding navView,
      @NonNull ProgressBarBinding progressBar, @NonNull MaterialTextView textMainBusyTeams,
      @NonNull MaterialTextView textMainForwardCountdown,
      @NonNull MaterialTextView textMainForwardReason, @NonNull MainToolbarBinding toolbar) {
    // Only stores the arguments; every presence and type check happens in bind before this
    // constructor is reached.
    this.rootView = rootView;
    this.NoPersonalOrGroupCallIV = NoPersonalOrGroupCallIV;
    this.NoPersonalOrGroupCallLL = NoPersonalOrGroupCallLL;
    this.NoPersonalOrGroupCallTV = NoPersonalOrGroupCallTV;
    this.buttonMainForward = buttonMainForward;
    this.buttonMainShortcut = buttonMainShortcut;
    this.drawerLayout = drawerLayout;
    this.fabDialMain = fabDialMain;
    this.groupMainRecyclerView = groupMainRecyclerView;
    this.groupPullToRefreshLayout = groupPullToRefreshLayout;
    this.imageMainBackground = imageMainBackground;
    this.imageMainBow = imageMainBow;
    this.imageMainBusyTeamsIndicator = imageMainBusyTeamsIndicator;
    this.imageMainCross = imageMainCross;
    this.mainListView = mainListView;
    this.mainScreenListText = mainScreenListText;
    this.mainScreenListTitle = mainScreenListTitle;
    this.mainScreenThreeDotsListSelection = mainScreenThreeDotsListSelection;
    this.navView = navView;
    this.progressBar = progressBar;
    this.textMainBusyTeams = textMainBusyTeams;
    this.textMainForwardCountdown = textMainForwardCountdown;
    this.textMainForwardReason = textMainForwardReason;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout parameters from parent but returns the root
    // itself, which bind must receive.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is not found.
    int id;
    missingId: {
      // Views are checked in this order, and id is set before each lookup so that a break reports
      // the first one absent; later views are never checked.
      id = R.id.NoPersonalOrGroupCallIV;
      ImageView NoPersonalOrGroupCallIV = ViewBindings.findChildViewById(rootView, id);
      if (NoPersonalOrGroupCallIV == null) {
        break missingId;
      }

      id = R.id.NoPersonalOrGroupCallLL;
      MaterialCardView NoPersonalOrGroupCallLL = ViewBindings.findChildViewById(rootView, id);
      if (NoPersonalOrGroupCallLL == null) {
        break missingId;
      }

      id = R.id.NoPersonalOrGroupCallTV;
      TextView NoPersonalOrGroupCallTV = ViewBindings.findChildViewById(rootView, id);
      if (NoPersonalOrGroupCallTV == null) {
        break missingId;
      }

      id = R.id.button_main_forward;
      AppCompatImageButton buttonMainForward = ViewBindings.findChildViewById(rootView, id);
      if (buttonMainForward == null) {
        break missingId;
      }

      id = R.id.button_main_shortcut;
      AppCompatImageButton buttonMainShortcut = ViewBindings.findChildViewById(rootView, id);
      if (buttonMainShortcut == null) {
        break missingId;
      }

      // Taken from the root by cast instead of a lookup, so it needs no missing-id check; the cast
      // throws ClassCastException if the root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fabDialMain;
      FloatingActionButton fabDialMain = ViewBindings.findChildViewById(rootView, id);
      if (fabDialMain == null) {
        break missingId;
      }

      id = R.id.group_main_recycler_view;
      RecyclerView groupMainRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (groupMainRecyclerView == null) {
        break missingId;
      }

      id = R.id.group_pull_to_refresh_layout;
      SwipeRefreshLayout groupPullToRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupPullToRefreshLayout == null) {
        break missingId;
      }

      id = R.id.image_main_background;
      AppCompatImageView imageMainBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageMainBackground == null) {
        break missingId;
      }

      id = R.id.image_main_bow;
      AppCompatImageView imageMainBow = ViewBindings.findChildViewById(rootView, id);
      if (imageMainBow == null) {
        break missingId;
      }

      id = R.id.image_main_busy_teams_indicator;
      AppCompatImageView imageMainBusyTeamsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageMainBusyTeamsIndicator == null) {
        break missingId;
      }

      id = R.id.image_main_cross;
      AppCompatImageView imageMainCross = ViewBindings.findChildViewById(rootView, id);
      if (imageMainCross == null) {
        break missingId;
      }

      id = R.id.main_list_view;
      ListView mainListView = ViewBindings.findChildViewById(rootView, id);
      if (mainListView == null) {
        break missingId;
      }

      id = R.id.main_screen_list_text;
      TextView mainScreenListText = ViewBindings.findChildViewById(rootView, id);
      if (mainScreenListText == null) {
        break missingId;
      }

      id = R.id.main_screen_list_title;
      LinearLayout mainScreenListTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainScreenListTitle == null) {
        break missingId;
      }

      id = R.id.main_screen_three_dots_list_selection;
      AppCompatImageView mainScreenThreeDotsListSelection = ViewBindings.findChildViewById(rootView, id);
      if (mainScreenThreeDotsListSelection == null) {
        break missingId;
      }

      id = R.id.nav_view;
      // The include is found as a plain View. This null check covers only the include itself; the
      // views inside it are checked by NavViewBinding.bind.
      View navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }
      // Any exception from NavViewBinding.bind leaves this method directly, without the missing-id
      // message built below.
      NavViewBinding binding_navView = NavViewBinding.bind(navView);

      id = R.id.progress_bar;
      // Same pattern as navView: the include is found as a plain View and then wrapped by
      // ProgressBarBinding.bind.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      ProgressBarBinding binding_progressBar = ProgressBarBinding.bind(progressBar);

      id = R.id.text_main_busy_teams;
      MaterialTextView textMainBusyTeams = ViewBindings.findChildViewById(rootView, id);
      if (textMainBusyTeams == null) {
        break missingId;
      }

      id = R.id.text_main_forward_countdown;
      MaterialTextView textMainForwardCountdown = ViewBindings.findChildViewById(rootView, id);
      if (textMainForwardCountdown == null) {
        break missingId;
      }

      id = R.id.text_main_forward_reason;
      MaterialTextView textMainForwardReason = ViewBindings.findChildViewById(rootView, id);
      if (textMainForwardReason == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // MainToolbarBinding.bind then requires AppIcon, AppTitle and both temp display number views
      // inside this include. It throws its own NullPointerException naming the inner id if any is
      // absent.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      MainToolbarBinding binding_toolbar = MainToolbarBinding.bind(toolbar);

      // Both the first argument and drawerLayout are the root, so the holder stores one object in
      // two fields.
      return new MainActivityBinding((DrawerLayout) rootView, NoPersonalOrGroupCallIV,
          NoPersonalOrGroupCallLL, NoPersonalOrGroupCallTV, buttonMainForward, buttonMainShortcut,
          drawerLayout, fabDialMain, groupMainRecyclerView, groupPullToRefreshLayout,
          imageMainBackground, imageMainBow, imageMainBusyTeamsIndicator, imageMainCross,
          mainListView, mainScreenListText, mainScreenListTitle, mainScreenThreeDotsListSelection,
          binding_navView, binding_progressBar, textMainBusyTeams, textMainForwardCountdown,
          textMainForwardReason, binding_toolbar);
    }
    // For example, if every view up to button_main_forward is present but button_main_shortcut is
    // not, the message names button_main_shortcut.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
