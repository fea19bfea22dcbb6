/*
 * Holds the views of the dialog_save_pstn layout, which is a LinearLayout root with a single
 * EditText for a number. inflate builds the view tree, attaches it to a parent only when
 * attachToParent is true, and passes the root to bind. bind finds the EditText by id, or throws a
 * NullPointerException naming the missing id.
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

public final class DialogSavePstnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout DialogSavePstnRoot;

  @NonNull
  public final EditText PstnNumberTextView;

  private DialogSavePstnBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout DialogSavePstnRoot, @NonNull EditText PstnNumberTextView) {
    this.rootView = rootView;
    this.DialogSavePstnRoot = DialogSavePstnRoot;
    this.PstnNumberTextView = PstnNumberTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSavePstnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSavePstnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching happens on the next line, which
    // throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_save_pstn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSavePstnBinding bind(@NonNull View rootView) {
    // id holds the view that was missing when the block is left early
    int id;
    missingId: {
      // A root that is not a LinearLayout fails this cast before the EditText lookup runs.
      LinearLayout DialogSavePstnRoot = (LinearLayout) rootView;

      id = R.id.PstnNumberTextView;
      EditText PstnNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (PstnNumberTextView == null) {
        break missingId;
      }

      // DialogSavePstnRoot and getRoot() return the same LinearLayout instance.
      return new DialogSavePstnBinding((LinearLayout) rootView, DialogSavePstnRoot,
          PstnNumberTextView);
    }
    // Only a failed lookup reaches this line, so id is always R.id.PstnNumberTextView here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
