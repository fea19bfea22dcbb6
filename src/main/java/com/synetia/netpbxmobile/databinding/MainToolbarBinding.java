/*
 * Holds typed references to the views of the toolbar layout, whose root is a Toolbar.
 * MainActivityBinding uses bind on the included toolbar view, and it can also be reached through
 * the two inflate overloads. bind looks up the icon, title and temp display number views by id and
 * uses the root itself as the toolbar. It throws naming the first id that is absent, so rootView
 * and toolbar always refer to the same object.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class MainToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageView AppIcon;

  @NonNull
  public final TextView AppTitle;

  @NonNull
  public final AppCompatImageView imageToolbarTempDisplayNumberIcon;

  /**
   * Set from the root view by cast, not by lookup, so it is the same object as rootView.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTempDisplayNumber;

  private MainToolbarBinding(@NonNull Toolbar rootView, @NonNull ImageView AppIcon,
      @NonNull TextView AppTitle, @NonNull AppCompatImageView imageToolbarTempDisplayNumberIcon,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTempDisplayNumber) {
    this.rootView = rootView;
    this.AppIcon = AppIcon;
    this.AppTitle = AppTitle;
    this.imageToolbarTempDisplayNumberIcon = imageToolbarTempDisplayNumberIcon;
    this.toolbar = toolbar;
    this.toolbarTempDisplayNumber = toolbarTempDisplayNumber;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static MainToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; false keeps the returned view the Toolbar root that
    // bind casts.
    View root = inflater.inflate(R.layout.main_toolbar, parent, false);
    // Needs a non-null parent when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is not found.
    int id;
    missingId: {
      // AppIcon is checked first, so if several views are absent the message names AppIcon.
      id = R.id.AppIcon;
      ImageView AppIcon = ViewBindings.findChildViewById(rootView, id);
      if (AppIcon == null) {
        break missingId;
      }

      id = R.id.AppTitle;
      TextView AppTitle = ViewBindings.findChildViewById(rootView, id);
      if (AppTitle == null) {
        break missingId;
      }

      id = R.id.image_toolbar_temp_display_number_icon;
      AppCompatImageView imageToolbarTempDisplayNumberIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageToolbarTempDisplayNumberIcon == null) {
        break missingId;
      }

      // The root is cast rather than searched, so no missing-id check applies; the cast throws
      // ClassCastException if the root is not a Toolbar.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.toolbar_temp_display_number;
      TextView toolbarTempDisplayNumber = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTempDisplayNumber == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as toolbar, which is why both fields
      // hold the same object.
      return new MainToolbarBinding((Toolbar) rootView, AppIcon, AppTitle,
          imageToolbarTempDisplayNumberIcon, toolbar, toolbarTempDisplayNumber);
    }
    // The name lets a maintainer tell which of the four child ids was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
