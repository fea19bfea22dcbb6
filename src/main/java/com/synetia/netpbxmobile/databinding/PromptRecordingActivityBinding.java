/*
 * Inflates the prompt_recording_activity layout directly into a parent the caller supplies and
 * exposes the single FragmentContainerView found inside it. The parent itself becomes the
 * binding's root, so getRoot returns the caller's container rather than a view the layout created.
 * bind throws a NullPointerException naming the container's ID if it is absent.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class PromptRecordingActivityBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root passed to bind is the caller's parent, not a view
   * created by the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FragmentContainerView navHostFragmentPromptRecording;

  private PromptRecordingActivityBinding(@NonNull View rootView,
      @NonNull FragmentContainerView navHostFragmentPromptRecording) {
    this.rootView = rootView;
    this.navHostFragmentPromptRecording = navHostFragmentPromptRecording;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the content is always added to one.
   */
  @NonNull
  public static PromptRecordingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here with the message "parent" before the inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Given a non-null parent, this two-argument inflate attaches the inflated content to it; the
    // return value is not needed because bind works from the parent.
    inflater.inflate(R.layout.prompt_recording_activity, parent);
    // The parent is bound, so the container lookup searches the newly added content under it.
    return bind(parent);
  }

  @NonNull
  public static PromptRecordingActivityBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.nav_host_fragment_prompt_recording;
      FragmentContainerView navHostFragmentPromptRecording = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragmentPromptRecording == null) {
        break missingId;
      }

      // rootView is not cast, so any View type is accepted as the root.
      return new PromptRecordingActivityBinding(rootView, navHostFragmentPromptRecording);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
