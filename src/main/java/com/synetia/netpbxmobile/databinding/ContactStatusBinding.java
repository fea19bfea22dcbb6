/*
 * Finds the seven image views of the contact_status layout once and keeps them in final fields, so
 * rows reach the contact icon and its indicators without repeated lookups. Every instance comes
 * from bind, called either directly or by inflate after it inflates the layout. bind looks the
 * children up in a fixed order and throws on the first one that is absent, so a binding never
 * holds a null view.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

/**
 * Views of contact_status, the contact icon with its state indicators that the contact rows include.
 */
public final class ContactStatusBinding implements ViewBinding {
  /**
   * Root of contact_status. bind casts whatever view it receives to ConstraintLayout, so a root of
   * another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageActiveIndicatorContact;

  @NonNull
  public final AppCompatImageView imageBusyIndicatorContact;

  @NonNull
  public final AppCompatImageView imageContactDefault;

  @NonNull
  public final AppCompatImageView imageFavoriteIndicatorContact;

  @NonNull
  public final AppCompatImageView imageGlobalIndicatorContact;

  @NonNull
  public final AppCompatImageView imagePrivateIndicatorContact;

  @NonNull
  public final AppCompatImageView imageSharedIndicatorContact;

  private ContactStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageActiveIndicatorContact,
      @NonNull AppCompatImageView imageBusyIndicatorContact,
      @NonNull AppCompatImageView imageContactDefault,
      @NonNull AppCompatImageView imageFavoriteIndicatorContact,
      @NonNull AppCompatImageView imageGlobalIndicatorContact,
      @NonNull AppCompatImageView imagePrivateIndicatorContact,
      @NonNull AppCompatImageView imageSharedIndicatorContact) {
    this.rootView = rootView;
    this.imageActiveIndicatorContact = imageActiveIndicatorContact;
    this.imageBusyIndicatorContact = imageBusyIndicatorContact;
    this.imageContactDefault = imageContactDefault;
    this.imageFavoriteIndicatorContact = imageFavoriteIndicatorContact;
    this.imageGlobalIndicatorContact = imageGlobalIndicatorContact;
    this.imagePrivateIndicatorContact = imagePrivateIndicatorContact;
    this.imageSharedIndicatorContact = imageSharedIndicatorContact;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching by hand below keeps bind working on
    // the layout's own root, rather than on the parent that inflate returns when asked to attach.
    View root = inflater.inflate(R.layout.contact_status, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactStatusBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it names exactly the first child
      // that was not found.
      id = R.id.image_active_indicator_contact;
      AppCompatImageView imageActiveIndicatorContact = ViewBindings.findChildViewById(rootView, id);
      if (imageActiveIndicatorContact == null) {
        break missingId;
      }

      id = R.id.image_busy_indicator_contact;
      AppCompatImageView imageBusyIndicatorContact = ViewBindings.findChildViewById(rootView, id);
      if (imageBusyIndicatorContact == null) {
        break missingId;
      }

      id = R.id.image_contact_default;
      AppCompatImageView imageContactDefault = ViewBindings.findChildViewById(rootView, id);
      if (imageContactDefault == null) {
        break missingId;
      }

      id = R.id.image_favorite_indicator_contact;
      AppCompatImageView imageFavoriteIndicatorContact = ViewBindings.findChildViewById(rootView, id);
      if (imageFavoriteIndicatorContact == null) {
        break missingId;
      }

      id = R.id.image_global_indicator_contact;
      AppCompatImageView imageGlobalIndicatorContact = ViewBindings.findChildViewById(rootView, id);
      if (imageGlobalIndicatorContact == null) {
        break missingId;
      }

      id = R.id.image_private_indicator_contact;
      AppCompatImageView imagePrivateIndicatorContact = ViewBindings.findChildViewById(rootView, id);
      if (imagePrivateIndicatorContact == null) {
        break missingId;
      }

      id = R.id.image_shared_indicator_contact;
      AppCompatImageView imageSharedIndicatorContact = ViewBindings.findChildViewById(rootView, id);
      if (imageSharedIndicatorContact == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view.
      return new ContactStatusBinding((ConstraintLayout) rootView,
          imageActiveIndicatorContact, imageBusyIndicatorContact, imageContactDefault, imageFavoriteIndicatorContact, imageGlobalIndicatorContact, imagePrivateIndicatorContact, imageSharedIndicatorContact);
    }
    // Example: with image_busy_indicator_contact absent, the first lookup passes and the second
    // breaks, so the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
