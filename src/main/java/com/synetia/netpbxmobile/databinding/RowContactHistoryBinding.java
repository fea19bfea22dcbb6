/*
 * Binds the row_contact_history layout, a ConstraintLayout root with four TextViews and one
 * ImageView, to typed fields. inflate creates the row's view tree, optionally attaching it to a
 * parent, and passes it to bind. bind looks up the five IDs in order and throws a
 * NullPointerException naming the first absent one. On success the binding holds every view for
 * later reads and updates.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowContactHistoryBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field names follow the IDs exactly as they stand in R.id, including the capitalised ones such
   * as BackTextView.
   */
  @NonNull
  public final TextView BackTextView;

  @NonNull
  public final ImageView CategoryImageView;

  @NonNull
  public final TextView NameTextView;

  @NonNull
  public final TextView textHistoryEventDate;

  @NonNull
  public final TextView textHistoryEventTime;

  private RowContactHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView BackTextView, @NonNull ImageView CategoryImageView,
      @NonNull TextView NameTextView, @NonNull TextView textHistoryEventDate,
      @NonNull TextView textHistoryEventTime) {
    this.rootView = rootView;
    this.BackTextView = BackTextView;
    this.CategoryImageView = CategoryImageView;
    this.NameTextView = NameTextView;
    this.textHistoryEventDate = textHistoryEventDate;
    this.textHistoryEventTime = textHistoryEventTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowContactHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowContactHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets it supply layout parameters; attaching happens
    // below only when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.row_contact_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowContactHistoryBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported below.
    int id;
    // Each lookup records its ID first, so a null result leaves id naming that view when control
    // leaves the block.
    missingId: {
      id = R.id.BackTextView;
      TextView BackTextView = ViewBindings.findChildViewById(rootView, id);
      if (BackTextView == null) {
        break missingId;
      }

      id = R.id.CategoryImageView;
      ImageView CategoryImageView = ViewBindings.findChildViewById(rootView, id);
      if (CategoryImageView == null) {
        break missingId;
      }

      id = R.id.NameTextView;
      TextView NameTextView = ViewBindings.findChildViewById(rootView, id);
      if (NameTextView == null) {
        break missingId;
      }

      id = R.id.text_history_event_date;
      TextView textHistoryEventDate = ViewBindings.findChildViewById(rootView, id);
      if (textHistoryEventDate == null) {
        break missingId;
      }

      // Final lookup; if only the time view is absent, all four earlier lookups pass and the
      // message names text_history_event_time.
      id = R.id.text_history_event_time;
      TextView textHistoryEventTime = ViewBindings.findChildViewById(rootView, id);
      if (textHistoryEventTime == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws a
      // ClassCastException.
      return new RowContactHistoryBinding((ConstraintLayout) rootView, BackTextView,
          CategoryImageView, NameTextView, textHistoryEventDate, textHistoryEventTime);
    }
    // Converts the integer ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
