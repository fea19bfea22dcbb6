/*
 * Gives typed access to the views of the content_scrolling layout under a NestedScrollView root:
 * several RelativeLayout rows, their TextViews, and an included divider. Both inflate overloads
 * end in bind, which can also be used on a view inflated elsewhere. Bind resolves fifteen ids in a
 * fixed order and builds the binding only if all are found. The divider is first found as a plain
 * view and then wrapped by ItemDividerBinding.bind, so callers reach its contents through that
 * nested binding. Any absent id ends binding with an exception naming that id.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class ContentScrollingBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RelativeLayout displayNumberLayout;

  @NonNull
  public final TextView displayNumberTextView;

  @NonNull
  public final TextView emailTextView;

  @NonNull
  public final TextView labelDisplayNumber;

  @NonNull
  public final TextView labelEmail;

  @NonNull
  public final TextView labelMobile;

  @NonNull
  public final RelativeLayout layoutMyPermissions;

  @NonNull
  public final RelativeLayout mobileNumberLayout;

  @NonNull
  public final TextView mobileNumberTextView;

  /**
   * A nested binding rather than a view; its root and widgets are reached through
   * ItemDividerBinding's own members.
   */
  @NonNull
  public final ItemDividerBinding myPagesDivider;

  @NonNull
  public final RelativeLayout myPagesLayout;

  @NonNull
  public final TextView myPagesTextView;

  @NonNull
  public final RelativeLayout myPhonesLayout;

  @NonNull
  public final TextView tvMyPermissions;

  @NonNull
  public final TextView tvNumber4;

  /**
   * Private and called only at the end of bind, once all fifteen lookups have succeeded, so every
   * field is non-null.
   */
  private ContentScrollingBinding(@NonNull NestedScrollView rootView,
      @NonNull RelativeLayout displayNumberLayout, @NonNull TextView displayNumberTextView,
      @NonNull TextView emailTextView, @NonNull TextView labelDisplayNumber,
      @NonNull TextView labelEmail, @NonNull TextView labelMobile,
      @NonNull RelativeLayout layoutMyPermissions, @NonNull RelativeLayout mobileNumberLayout,
      @NonNull TextView mobileNumberTextView, @NonNull ItemDividerBinding myPagesDivider,
      @NonNull RelativeLayout myPagesLayout, @NonNull TextView myPagesTextView,
      @NonNull RelativeLayout myPhonesLayout, @NonNull TextView tvMyPermissions,
      @NonNull TextView tvNumber4) {
    this.rootView = rootView;
    this.displayNumberLayout = displayNumberLayout;
    this.displayNumberTextView = displayNumberTextView;
    this.emailTextView = emailTextView;
    this.labelDisplayNumber = labelDisplayNumber;
    this.labelEmail = labelEmail;
    this.labelMobile = labelMobile;
    this.layoutMyPermissions = layoutMyPermissions;
    this.mobileNumberLayout = mobileNumberLayout;
    this.mobileNumberTextView = mobileNumberTextView;
    this.myPagesDivider = myPagesDivider;
    this.myPagesLayout = myPagesLayout;
    this.myPagesTextView = myPagesTextView;
    this.myPhonesLayout = myPhonesLayout;
    this.tvMyPermissions = tvMyPermissions;
    this.tvNumber4 = tvNumber4;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentScrollingBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout parameters from a container at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentScrollingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching the root, so bind always gets this layout's own
    // root. When attachToParent is true, the root is added on the next step, and parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.content_scrolling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentScrollingBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id and report it.
    int id;
    // The id variable always holds the id currently being tried, so a break reports exactly that
    // one. Example: if label_email and tvNumber4 are both missing, the block is left at
    // label_email, the tvNumber4 lookup never runs, and the message names label_email only.
    missingId: {
      id = R.id.display_number_layout;
      RelativeLayout displayNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (displayNumberLayout == null) {
        break missingId;
      }

      id = R.id.display_number_textView;
      TextView displayNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (displayNumberTextView == null) {
        break missingId;
      }

      id = R.id.email_textView;
      TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTextView == null) {
        break missingId;
      }

      id = R.id.label_display_number;
      TextView labelDisplayNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelDisplayNumber == null) {
        break missingId;
      }

      id = R.id.label_email;
      TextView labelEmail = ViewBindings.findChildViewById(rootView, id);
      if (labelEmail == null) {
        break missingId;
      }

      id = R.id.label_mobile;
      TextView labelMobile = ViewBindings.findChildViewById(rootView, id);
      if (labelMobile == null) {
        break missingId;
      }

      id = R.id.layout_my_permissions;
      RelativeLayout layoutMyPermissions = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyPermissions == null) {
        break missingId;
      }

      id = R.id.mobile_number_layout;
      RelativeLayout mobileNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumberLayout == null) {
        break missingId;
      }

      id = R.id.mobile_number_textView;
      TextView mobileNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumberTextView == null) {
        break missingId;
      }

      id = R.id.my_pages_divider;
      // Fetched as a plain View, because what the constructor needs here is a binding built from
      // this view, not the view itself.
      View myPagesDivider = ViewBindings.findChildViewById(rootView, id);
      if (myPagesDivider == null) {
        break missingId;
      }
      // The divider's binding is made before my_pages_layout is looked up, so its work happens in
      // the middle of the ordered checks. The constructor stores this binding, not the raw view.
      ItemDividerBinding binding_myPagesDivider = ItemDividerBinding.bind(myPagesDivider);

      id = R.id.my_pages_layout;
      RelativeLayout myPagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (myPagesLayout == null) {
        break missingId;
      }

      id = R.id.my_pages_textView;
      TextView myPagesTextView = ViewBindings.findChildViewById(rootView, id);
      if (myPagesTextView == null) {
        break missingId;
      }

      id = R.id.my_phones_layout;
      RelativeLayout myPhonesLayout = ViewBindings.findChildViewById(rootView, id);
      if (myPhonesLayout == null) {
        break missingId;
      }

      id = R.id.tv_my_permissions;
      TextView tvMyPermissions = ViewBindings.findChildViewById(rootView, id);
      if (tvMyPermissions == null) {
        break missingId;
      }

      id = R.id.tvNumber4;
      TextView tvNumber4 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber4 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a NestedScrollView.
      return new ContentScrollingBinding((NestedScrollView) rootView, displayNumberLayout,
          displayNumberTextView, emailTextView, labelDisplayNumber, labelEmail, labelMobile,
          layoutMyPermissions, mobileNumberLayout, mobileNumberTextView, binding_myPagesDivider,
          myPagesLayout, myPagesTextView, myPhonesLayout, tvMyPermissions, tvNumber4);
    }
    // getResourceName yields "package:type/entry", e.g. "com.synetia.netpbxmobile:id/tvNumber4",
    // which makes up the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
