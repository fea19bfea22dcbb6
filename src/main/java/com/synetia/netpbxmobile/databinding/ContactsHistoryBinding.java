/*
 * Gives typed access to the contacts_history layout: a list, a SwipeRefreshLayout and a TabLayout
 * under a LinearLayout root. Both inflate overloads end in bind, which can also be called directly
 * on an inflated view. Bind checks the three ids in a fixed order: list, refresh container, then
 * tabs. It stops at the first one that is absent, so the exception names only that id.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;
import com.google.android.material.tabs.TabLayout;

public final class ContactsHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView CallHistoryList;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TabLayout tabLayoutCallHistory;

  /**
   * Only bind calls this constructor, and only after every argument has been found non-null.
   */
  private ContactsHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ListView CallHistoryList, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull TabLayout tabLayoutCallHistory) {
    this.rootView = rootView;
    this.CallHistoryList = CallHistoryList;
    this.swiperefresh = swiperefresh;
    this.tabLayoutCallHistory = tabLayoutCallHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container until other code adds it
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag stops the inflater from attaching the root. Attaching is done on the next
    // step, so bind always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.contacts_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsHistoryBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.CallHistoryList;
      ListView CallHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (CallHistoryList == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // Example: if the list and refresh view exist but the tab bar does not, id still holds this
      // value when the block is left, and the message names tab_layout_call_history.
      id = R.id.tab_layout_call_history;
      TabLayout tabLayoutCallHistory = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutCallHistory == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the bound root is not a LinearLayout.
      return new ContactsHistoryBinding((LinearLayout) rootView, CallHistoryList, swiperefresh,
          tabLayoutCallHistory);
    }
    // getResourceName yields "package:type/entry", so the message reads like "Missing required
    // view with ID: com.synetia.netpbxmobile:id/swiperefresh".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
