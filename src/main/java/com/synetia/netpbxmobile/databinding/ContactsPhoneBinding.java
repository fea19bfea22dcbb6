/*
 * Gives typed access to the contacts_phone layout: a list and a floating action button under a
 * RelativeLayout root. Either inflate overload passes the new root to bind, which can also be used
 * on a view inflated elsewhere. Bind looks up the list and then the button. It returns a binding
 * only when both are present, and otherwise throws naming the first id it did not find.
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

public final class ContactsPhoneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView ContactsPhoneList;

  @NonNull
  public final FloatingActionButton fabPhone;

  /**
   * Private and called only by bind, after both widgets have been checked non-null.
   */
  private ContactsPhoneBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView ContactsPhoneList, @NonNull FloatingActionButton fabPhone) {
    this.rootView = rootView;
    this.ContactsPhoneList = ContactsPhoneList;
    this.fabPhone = fabPhone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. The root is added below only when attachToParent is true,
    // and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.contacts_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsPhoneBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.ContactsPhoneList;
      ListView ContactsPhoneList = ViewBindings.findChildViewById(rootView, id);
      if (ContactsPhoneList == null) {
        break missingId;
      }

      id = R.id.fabPhone;
      FloatingActionButton fabPhone = ViewBindings.findChildViewById(rootView, id);
      if (fabPhone == null) {
        break missingId;
      }

      // If the root of the given view is not a RelativeLayout, this cast throws
      // ClassCastException.
      return new ContactsPhoneBinding((RelativeLayout) rootView, ContactsPhoneList, fabPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
