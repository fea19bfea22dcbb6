/*
 * Holds typed references for the named favorite lists layout: a LinearLayout root, a ListView, and
 * an included toolbar wrapped in a ToolbarBinding. Both inflate overloads inflate the layout and
 * pass the root to bind. bind checks the list first and then the toolbar include, and throws
 * naming the first id that is absent.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class NamedFavoriteListsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up among the root's descendants under the id FavoritesList.
   */
  @NonNull
  public final ListView FavoritesList;

  /**
   * A ToolbarBinding wrapping the included view, not the view itself; the view is reachable
   * through its getRoot.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private NamedFavoriteListsBinding(@NonNull LinearLayout rootView,
      @NonNull ListView FavoritesList, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.FavoritesList = FavoritesList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NamedFavoriteListsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NamedFavoriteListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; false keeps the returned view the LinearLayout root
    // that bind casts.
    View root = inflater.inflate(R.layout.named_favorite_lists, parent, false);
    // Requires a non-null parent when attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NamedFavoriteListsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is not found.
    int id;
    missingId: {
      // id is assigned before each lookup so a break leaves it holding the id that failed; the
      // list is checked before the toolbar.
      id = R.id.FavoritesList;
      ListView FavoritesList = ViewBindings.findChildViewById(rootView, id);
      if (FavoritesList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View; this null check covers the include only, not the views inside it.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Any exception from ToolbarBinding.bind propagates directly and does not produce the
      // missing-id message below.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Throws ClassCastException if the root is not a LinearLayout.
      return new NamedFavoriteListsBinding((LinearLayout) rootView, FavoritesList,
          binding_toolbar);
    }
    // Reports the resource name of FavoritesList or toolbar, whichever was found absent first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
