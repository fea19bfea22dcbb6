/*
 * Looks up the three views of the display number header layout and returns them as one binding, or
 * fails with the name of the first view not found. Both inflate overloads inflate without
 * attaching and pass the root to bind, which does all the lookups. bind is therefore also the
 * entry point for a view inflated elsewhere.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

/**
 * Views of temporary_display_number_contact, the dialpad header showing the current display number.
 */
public final class TemporaryDisplayNumberContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout temporaryDisplayHeader;

  @NonNull
  public final TextView temporaryDisplayNumberCurrentContacts;

  @NonNull
  public final ImageView temporaryDisplayNumberIconContact;

  private TemporaryDisplayNumberContactBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout temporaryDisplayHeader,
      @NonNull TextView temporaryDisplayNumberCurrentContacts,
      @NonNull ImageView temporaryDisplayNumberIconContact) {
    this.rootView = rootView;
    this.temporaryDisplayHeader = temporaryDisplayHeader;
    this.temporaryDisplayNumberCurrentContacts = temporaryDisplayNumberCurrentContacts;
    this.temporaryDisplayNumberIconContact = temporaryDisplayNumberIconContact;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemporaryDisplayNumberContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemporaryDisplayNumberContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root must be a LinearLayout, since bind casts it; parent is needed only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.temporary_display_number_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemporaryDisplayNumberContactBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // Lookups run in field order. The first one that fails leaves id set to its resource id and
    // jumps past the return. For example, if only the icon is absent, id holds
    // temporary_display_number_icon_contact when the block ends.
    missingId: {
      id = R.id.temporary_display_header;
      LinearLayout temporaryDisplayHeader = ViewBindings.findChildViewById(rootView, id);
      if (temporaryDisplayHeader == null) {
        break missingId;
      }

      id = R.id.temporary_display_number_current_contacts;
      TextView temporaryDisplayNumberCurrentContacts = ViewBindings.findChildViewById(rootView, id);
      if (temporaryDisplayNumberCurrentContacts == null) {
        break missingId;
      }

      id = R.id.temporary_display_number_icon_contact;
      ImageView temporaryDisplayNumberIconContact = ViewBindings.findChildViewById(rootView, id);
      if (temporaryDisplayNumberIconContact == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast throws ClassCastException if the
      // root is of another type.
      return new TemporaryDisplayNumberContactBinding((LinearLayout) rootView,
          temporaryDisplayHeader, temporaryDisplayNumberCurrentContacts, temporaryDisplayNumberIconContact);
    }
    // getResourceName gives the full package:id/name form, so the message names the view rather
    // than giving only its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
