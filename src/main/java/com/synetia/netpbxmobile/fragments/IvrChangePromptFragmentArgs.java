/*
 * Rebuilds the change-prompt screen's arguments from a Bundle. fromBundle checks the Ivr key first
 * and then the IvrPrompt key, so a bundle missing both reports the Ivr key. Any missing key or
 * null value throws IllegalArgumentException. Once fromBundle returns, both getters return
 * non-null objects taken from the map.
 */
package com.synetia.netpbxmobile.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.synetia.netpbxmobile.model.prompt.Ivr;
import com.synetia.netpbxmobile.model.prompt.IvrPrompt;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments for the change prompt dialog: the required, non-null Ivr under "ivrArgument" and
 * IvrPrompt under "ivrPromptArgument", as the prompt screen's action puts them.
 */
public class IvrChangePromptFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value; the getters cast on the way out.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Private, so fromBundle is the only way to get an instance.
   */
  private IvrChangePromptFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static IvrChangePromptFragmentArgs fromBundle(@NonNull Bundle bundle) {
    IvrChangePromptFragmentArgs args = new IvrChangePromptFragmentArgs();
    // Set before reading so the bundle can unmarshal the app's own Parcelable classes.
    bundle.setClassLoader(IvrChangePromptFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("ivrArgument")) {
      Ivr ivrArgument;
      // Checks the type, not the value. It throws for every call if Ivr is neither Parcelable nor
      // Serializable.
      if (!Parcelable.class.isAssignableFrom(Ivr.class) && !Serializable.class.isAssignableFrom(Ivr.class)) {
        throw new UnsupportedOperationException(Ivr.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      ivrArgument = (Ivr)bundle.get("ivrArgument");
      // A key that is present but holds null is still rejected.
      if (ivrArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrArgument\" is marked as non-null but was passed a null value.");
      }
      args.arguments.put("ivrArgument", ivrArgument);
    } else {
      throw new IllegalArgumentException("Required argument \"ivrArgument\" is missing and does not have an android:defaultValue");
    }

    if (bundle.containsKey("ivrPromptArgument")) {
      IvrPrompt ivrPromptArgument;
      // The same type check, applied to IvrPrompt.
      if (!Parcelable.class.isAssignableFrom(IvrPrompt.class) && !Serializable.class.isAssignableFrom(IvrPrompt.class)) {
        throw new UnsupportedOperationException(IvrPrompt.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      ivrPromptArgument = (IvrPrompt)bundle.get("ivrPromptArgument");
      if (ivrPromptArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrPromptArgument\" is marked as non-null but was passed a null value.");
      }
      args.arguments.put("ivrPromptArgument", ivrPromptArgument);
    } else {
      throw new IllegalArgumentException("Required argument \"ivrPromptArgument\" is missing and does not have an android:defaultValue");
    }

    return args;
  }

  @NonNull
  public Ivr getIvrArgument() {
    return (Ivr)this.arguments.get("ivrArgument");
  }

  @NonNull
  public IvrPrompt getIvrPromptArgument() {
    return (IvrPrompt)this.arguments.get("ivrPromptArgument");
  }
}
