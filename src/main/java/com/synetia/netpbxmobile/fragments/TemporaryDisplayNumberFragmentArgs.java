/*
 * Holds one required array of PresentationNumberOption as NavArgs, under the key
 * "dialpadPresentationNumberArgument". fromBundle reads it as a Parcelable array and copies it
 * into a typed array, and toBundle writes it back with putParcelableArray. The Builder makes or
 * copies an instance in code, storing the caller's array itself rather than a copy. The array sits
 * in a HashMap shared by the getter, equals, hashCode and toString.
 */
package com.synetia.netpbxmobile.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.synetia.netpbxmobile.model.PresentationNumberOption;

import java.util.Arrays;
import java.util.HashMap;

public class TemporaryDisplayNumberFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private TemporaryDisplayNumberFragmentArgs() {
  }

  private TemporaryDisplayNumberFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static TemporaryDisplayNumberFragmentArgs fromBundle(@NonNull Bundle bundle) {
    TemporaryDisplayNumberFragmentArgs args = new TemporaryDisplayNumberFragmentArgs();
    bundle.setClassLoader(TemporaryDisplayNumberFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("dialpadPresentationNumberArgument")) {
      PresentationNumberOption[] options;
      // getParcelableArray returns a Parcelable[] whose runtime type need not be
      // PresentationNumberOption[]. The elements are therefore copied into a new typed array of
      // the same length, and System.arraycopy throws ArrayStoreException if an element is of
      // another type.
      Parcelable[] parcelables = bundle.getParcelableArray("dialpadPresentationNumberArgument");
      if (parcelables != null) {
        options = new PresentationNumberOption[parcelables.length];
        System.arraycopy(parcelables, 0, options, 0, parcelables.length);
      } else {
        options = null;
      }

      // Only the array reference is checked, so an empty array passes, and so do null elements
      // inside it.
      if (options == null) {
        throw new IllegalArgumentException("Argument \"dialpadPresentationNumberArgument\" is marked as non-null but was passed a null value.");
      }

      args.arguments.put("dialpadPresentationNumberArgument", options);
    } else {
      throw new IllegalArgumentException("Required argument \"dialpadPresentationNumberArgument\" is missing and does not have an android:defaultValue");
    }

    return args;
  }

  @NonNull
  public PresentationNumberOption[] getDialpadPresentationNumberArgument() {
    return (PresentationNumberOption[])this.arguments.get("dialpadPresentationNumberArgument");
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    if (this.arguments.containsKey("dialpadPresentationNumberArgument")) {
      PresentationNumberOption[] options = (PresentationNumberOption[])this.arguments.get("dialpadPresentationNumberArgument");
      // putParcelableArray takes a Parcelable[], so this call compiles only because
      // PresentationNumberOption implements Parcelable and Java arrays are covariant.
      bundle.putParcelableArray("dialpadPresentationNumberArgument", options);
    }

    return bundle;
  }

  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    } else if (object != null && this.getClass() == object.getClass()) {
      TemporaryDisplayNumberFragmentArgs that = (TemporaryDisplayNumberFragmentArgs)object;
      // Arrays are compared with equals, which for arrays is reference identity. Two instances
      // holding different arrays with the same elements are therefore not equal.
      if (this.arguments.containsKey("dialpadPresentationNumberArgument") != that.arguments.containsKey("dialpadPresentationNumberArgument")) {
        return false;
      } else if (this.getDialpadPresentationNumberArgument() != null
          ? !this.getDialpadPresentationNumberArgument().equals(that.getDialpadPresentationNumberArgument())
          : that.getDialpadPresentationNumberArgument() != null) {
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  public int hashCode() {
    int result = 1;
    // Arrays.hashCode folds the elements' hashes and gives 0 for a null array and 1 for an empty
    // one. An empty array therefore yields 31*1+1=32.
    result = 31 * result + Arrays.hashCode(this.getDialpadPresentationNumberArgument());
    return result;
  }

  public String toString() {
    // Concatenating an array prints its type and identity hash, not its elements.
    return "TemporaryDisplayNumberFragmentArgs{dialpadPresentationNumberArgument=" + this.getDialpadPresentationNumberArgument() + "}";
  }

  @SuppressWarnings("all")
  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(@NonNull TemporaryDisplayNumberFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Requires a non-null array. It is stored as given, so the built instance shares it with the
     * caller.
     */
    public Builder(@NonNull PresentationNumberOption[] options) {
      if (options == null) {
        throw new IllegalArgumentException("Argument \"dialpadPresentationNumberArgument\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("dialpadPresentationNumberArgument", options);
      }
    }

    @NonNull
    public TemporaryDisplayNumberFragmentArgs build() {
      return new TemporaryDisplayNumberFragmentArgs(this.arguments);
    }

    @NonNull
    public TemporaryDisplayNumberFragmentArgs.Builder setDialpadPresentationNumberArgument(@NonNull PresentationNumberOption[] options) {
      if (options == null) {
        throw new IllegalArgumentException("Argument \"dialpadPresentationNumberArgument\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("dialpadPresentationNumberArgument", options);
        return this;
      }
    }

    @NonNull
    public PresentationNumberOption[] getDialpadPresentationNumberArgument() {
      return (PresentationNumberOption[])this.arguments.get("dialpadPresentationNumberArgument");
    }
  }
}
