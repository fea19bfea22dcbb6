/*
 * Binds the quick_guide layout: a GridView and a toolbar section under a LinearLayout root. The
 * toolbar is exposed as a nested ToolbarBinding rather than a raw view. bind looks up the
 * GridView, then the toolbar's view, then passes that view to ToolbarBinding.bind and wraps the
 * result with the root.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class QuickGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView gridView;

  /**
   * Nested binding built from the view found at R.id.toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private QuickGuideBinding(@NonNull LinearLayout rootView, @NonNull GridView gridView,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.gridView = gridView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching follows below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.quick_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickGuideBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported below.
    int id;
    missingId: {
      // If the GridView is absent, id is still R.id.gridView at the break, so the toolbar is never
      // looked up and the GridView is the ID reported.
      id = R.id.gridView;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Kept as a plain View; any typing of it is left to ToolbarBinding.bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the toolbar view was found. An exception raised inside ToolbarBinding.bind
      // comes from that method and does not go through the missing-view report below.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Requires a LinearLayout root; any other type throws a ClassCastException.
      return new QuickGuideBinding((LinearLayout) rootView, gridView, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
