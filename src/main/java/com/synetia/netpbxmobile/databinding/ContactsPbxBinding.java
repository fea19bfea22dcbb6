/*
 * Gives typed access to the contacts_pbx layout: a list and a floating action button under a
 * LinearLayout root. Inflating passes the new root to bind, and bind can also take a view that was
 * inflated elsewhere. Bind checks the list id first and the button id second. It returns a binding
 * only if both are found, and otherwise throws naming the first missing id.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ContactsPbxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView ContactsPbxList;

  @NonNull
  public final FloatingActionButton fabContacts;

  /**
   * Reached only from bind, so both widget arguments are known to be non-null.
   */
  private ContactsPbxBinding(@NonNull LinearLayout rootView, @NonNull ListView ContactsPbxList,
      @NonNull FloatingActionButton fabContacts) {
    this.rootView = rootView;
    this.ContactsPbxList = ContactsPbxList;
    this.fabContacts = fabContacts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsPbxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsPbxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent's layout parameters apply while bind
    // still receives the new root. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.contacts_pbx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsPbxBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.ContactsPbxList;
      ListView ContactsPbxList = ViewBindings.findChildViewById(rootView, id);
      if (ContactsPbxList == null) {
        break missingId;
      }

      id = R.id.fabContacts;
      FloatingActionButton fabContacts = ViewBindings.findChildViewById(rootView, id);
      if (fabContacts == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ContactsPbxBinding((LinearLayout) rootView, ContactsPbxList, fabContacts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
