/*
 * Holds typed references to the views of the contacts_favorite layout: a list and a floating
 * action button under a RelativeLayout root. Both inflate overloads end in bind, and bind can also
 * be given a view that was inflated elsewhere. Bind looks up each required id in turn and builds
 * an instance only when every lookup succeeds. Otherwise it throws, naming the first id it could
 * not find.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ContactsFavoriteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView FavoritesList;

  @NonNull
  public final FloatingActionButton fabFavorites;

  /**
   * Private, so instances come only from bind, and only after both views have been found non-null.
   */
  private ContactsFavoriteBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView FavoritesList, @NonNull FloatingActionButton fabFavorites) {
    this.rootView = rootView;
    this.FavoritesList = FavoritesList;
    this.fabFavorites = fabFavorites;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters for the root without attaching it.
    // Attaching happens just below and only on request, so a null parent works unless
    // attachToParent is true.
    View root = inflater.inflate(R.layout.contacts_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsFavoriteBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.FavoritesList;
      ListView FavoritesList = ViewBindings.findChildViewById(rootView, id);
      if (FavoritesList == null) {
        break missingId;
      }

      id = R.id.fabFavorites;
      FloatingActionButton fabFavorites = ViewBindings.findChildViewById(rootView, id);
      if (fabFavorites == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a RelativeLayout.
      return new ContactsFavoriteBinding((RelativeLayout) rootView, FavoritesList, fabFavorites);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
