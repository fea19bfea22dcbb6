/*
 * Gives typed access to the row_detailed_contact layout: a ConstraintLayout row with a category
 * image, a phone number, its type, a date text, a time text and a guideline. inflate creates the
 * row and hands it to bind. bind looks up all six children in order and returns a binding only if
 * every one is found. Every field is final and set once by the private constructor.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowDetailedContactBinding implements ViewBinding {
  /**
   * Root of the row, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView CategoryImageView;

  @NonNull
  public final TextView PhoneNumberTextView;

  @NonNull
  public final TextView PhoneNumberTypeTextView;

  /**
   * Even this layout helper is required. If it is absent, bind throws just as it does for a
   * missing text view.
   */
  @NonNull
  public final Guideline guidelineDetailedContactText;

  @NonNull
  public final TextView textDetailedHistoryEventDate;

  @NonNull
  public final TextView textDetailedHistoryEventTime;

  /**
   * Private, so callers must go through inflate or bind.
   */
  private RowDetailedContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView CategoryImageView, @NonNull TextView PhoneNumberTextView,
      @NonNull TextView PhoneNumberTypeTextView, @NonNull Guideline guidelineDetailedContactText,
      @NonNull TextView textDetailedHistoryEventDate,
      @NonNull TextView textDetailedHistoryEventTime) {
    this.rootView = rootView;
    this.CategoryImageView = CategoryImageView;
    this.PhoneNumberTextView = PhoneNumberTextView;
    this.PhoneNumberTypeTextView = PhoneNumberTypeTextView;
    this.guidelineDetailedContactText = guidelineDetailedContactText;
    this.textDetailedHistoryEventDate = textDetailedHistoryEventDate;
    this.textDetailedHistoryEventTime = textDetailedHistoryEventTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDetailedContactBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent leaves the row unattached, without layout parameters for any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDetailedContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens here through addView, not through the inflater. If attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.row_detailed_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDetailedContactBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it below.
    int id;
    missingId: {
      // Checks run in this order: category image, number, type, guideline, date, time. For
      // example, if both the guideline and the time text are missing, only
      // guideline_detailed_contact_text is reported.
      id = R.id.CategoryImageView;
      ImageView CategoryImageView = ViewBindings.findChildViewById(rootView, id);
      if (CategoryImageView == null) {
        break missingId;
      }

      id = R.id.PhoneNumberTextView;
      TextView PhoneNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (PhoneNumberTextView == null) {
        break missingId;
      }

      id = R.id.PhoneNumberTypeTextView;
      TextView PhoneNumberTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (PhoneNumberTypeTextView == null) {
        break missingId;
      }

      id = R.id.guideline_detailed_contact_text;
      Guideline guidelineDetailedContactText = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDetailedContactText == null) {
        break missingId;
      }

      id = R.id.text_detailed_history_event_date;
      TextView textDetailedHistoryEventDate = ViewBindings.findChildViewById(rootView, id);
      if (textDetailedHistoryEventDate == null) {
        break missingId;
      }

      id = R.id.text_detailed_history_event_time;
      TextView textDetailedHistoryEventTime = ViewBindings.findChildViewById(rootView, id);
      if (textDetailedHistoryEventTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a ConstraintLayout, even if all
      // six children were found.
      return new RowDetailedContactBinding((ConstraintLayout) rootView, CategoryImageView,
          PhoneNumberTextView, PhoneNumberTypeTextView, guidelineDetailedContactText,
          textDetailedHistoryEventDate, textDetailedHistoryEventTime);
    }
    // The message ends with the full resource name of the missing view, such as
    // com.synetia.netpbxmobile:id/PhoneNumberTypeTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
