/*
 * Wraps the views of the dialog_save_name layout, which is a LinearLayout root holding two
 * EditText fields. The inflate overloads build that layout, add it to a parent only when asked,
 * and pass the root to bind. bind finds each field by id and builds the binding, or throws if a
 * field is absent. Callers then read and write the text through the public final fields.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class DialogSaveNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout DialogSaveNameRoot;

  @NonNull
  public final EditText FirstNameTextView;

  @NonNull
  public final EditText LastNameTextView;

  private DialogSaveNameBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout DialogSaveNameRoot, @NonNull EditText FirstNameTextView,
      @NonNull EditText LastNameTextView) {
    this.rootView = rootView;
    this.DialogSaveNameRoot = DialogSaveNameRoot;
    this.FirstNameTextView = FirstNameTextView;
    this.LastNameTextView = LastNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSaveNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSaveNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view afterwards, so bind always receives the
    // layout's own root and not the parent. When attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.dialog_save_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSaveNameBinding bind(@NonNull View rootView) {
    // id holds the view that was missing when the block is left early
    int id;
    missingId: {
      // The cast assumes the bound view is a LinearLayout; any other root type fails here with
      // ClassCastException before any id is checked.
      LinearLayout DialogSaveNameRoot = (LinearLayout) rootView;

      id = R.id.FirstNameTextView;
      EditText FirstNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (FirstNameTextView == null) {
        break missingId;
      }

      id = R.id.LastNameTextView;
      EditText LastNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (LastNameTextView == null) {
        break missingId;
      }

      // Both lookups succeeded. The root is passed twice, so getRoot() and DialogSaveNameRoot
      // refer to the same view.
      return new DialogSaveNameBinding((LinearLayout) rootView, DialogSaveNameRoot,
          FirstNameTextView, LastNameTextView);
    }
    // Reached only through a break. The id of the last lookup becomes a resource name, so if
    // FirstNameTextView is found but LastNameTextView is not, the message names LastNameTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
