/*
 * Wraps a single required Ivr as NavArgs. fromBundle reads it from the key "ivrArgument" and
 * rejects a missing key or a null value. toBundle writes it back as a Parcelable or a
 * Serializable, depending on which of the two Ivr implements. The value sits in a HashMap that the
 * getter, equals, hashCode and toString share, and the nested Builder makes or copies an instance
 * in code.
 */
package com.synetia.netpbxmobile.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.synetia.netpbxmobile.model.prompt.Ivr;

import java.io.Serializable;
import java.util.HashMap;

public class RecordPromptFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private RecordPromptFragmentArgs() {
  }

  private RecordPromptFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static RecordPromptFragmentArgs fromBundle(@NonNull Bundle bundle) {
    RecordPromptFragmentArgs args = new RecordPromptFragmentArgs();
    // Gives the Bundle this class's loader so the Ivr can be unmarshalled as the app's own class.
    bundle.setClassLoader(RecordPromptFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("ivrArgument")) {
      Ivr ivrArgument;
      // Checks the Ivr class, not the value, before reading; a class implementing neither
      // interface fails with UnsupportedOperationException rather than with a failed cast.
      if (!Parcelable.class.isAssignableFrom(Ivr.class) && !Serializable.class.isAssignableFrom(Ivr.class)) {
        throw new UnsupportedOperationException(Ivr.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }

      ivrArgument = (Ivr)bundle.get("ivrArgument");
      // A present key holding null is refused too, so a returned instance always has a non-null
      // Ivr.
      if (ivrArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrArgument\" is marked as non-null but was passed a null value.");
      }

      args.arguments.put("ivrArgument", ivrArgument);
    } else {
      throw new IllegalArgumentException("Required argument \"ivrArgument\" is missing and does not have an android:defaultValue");
    }

    return args;
  }

  @NonNull
  public Ivr getIvrArgument() {
    return (Ivr)this.arguments.get("ivrArgument");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    // fromBundle and both Builder constructors always store the Ivr, so every Bundle returned here
    // holds exactly that one entry.
    if (this.arguments.containsKey("ivrArgument")) {
      Ivr ivrArgument = (Ivr)this.arguments.get("ivrArgument");
      if (Parcelable.class.isAssignableFrom(Ivr.class) || ivrArgument == null) {
        bundle.putParcelable("ivrArgument", (Parcelable)Parcelable.class.cast(ivrArgument));
      } else {
        if (!Serializable.class.isAssignableFrom(Ivr.class)) {
          throw new UnsupportedOperationException(Ivr.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }

        bundle.putSerializable("ivrArgument", (Serializable)Serializable.class.cast(ivrArgument));
      }
    }

    return bundle;
  }

  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    } else if (object != null && this.getClass() == object.getClass()) {
      RecordPromptFragmentArgs that = (RecordPromptFragmentArgs)object;
      // Instances are equal when both hold Ivr values that are equal by Ivr.equals; the
      // key-presence check only matters if one map lacked the key.
      if (this.arguments.containsKey("ivrArgument") != that.arguments.containsKey("ivrArgument")) {
        return false;
      } else if (this.getIvrArgument() != null ? !this.getIvrArgument().equals(that.getIvrArgument()) : that.getIvrArgument() != null) {
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  public int hashCode() {
    byte seed = 1;
    // With an Ivr hash of 4 the result is 31*1+4=35.
    int result = 31 * seed + (this.getIvrArgument() != null ? this.getIvrArgument().hashCode() : 0);
    return result;
  }

  public String toString() {
    return "RecordPromptFragmentArgs{ivrArgument=" + this.getIvrArgument() + "}";
  }

  @SuppressWarnings("all")
  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the original's entries, so setter calls change only the builder and never the
     * original.
     */
    public Builder(@NonNull RecordPromptFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull Ivr ivrArgument) {
      if (ivrArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrArgument\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("ivrArgument", ivrArgument);
      }
    }

    @NonNull
    public RecordPromptFragmentArgs build() {
      return new RecordPromptFragmentArgs(this.arguments);
    }

    @NonNull
    public RecordPromptFragmentArgs.Builder setIvrArgument(@NonNull Ivr ivrArgument) {
      if (ivrArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrArgument\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("ivrArgument", ivrArgument);
        return this;
      }
    }

    @NonNull
    public Ivr getIvrArgument() {
      return (Ivr)this.arguments.get("ivrArgument");
    }
  }
}
