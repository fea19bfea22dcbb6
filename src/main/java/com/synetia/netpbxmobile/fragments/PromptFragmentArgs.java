/*
 * Carries the three values a prompt screen needs, a group id, an Ivr object and an image id, as an
 * implementation of the Navigation library's NavArgs. fromBundle reads and validates them from a
 * Bundle, and toBundle writes them back under the same keys. The nested Builder assembles a set in
 * code or copies an existing one. All values live in one HashMap keyed by argument name, which the
 * getters, equals, hashCode and toString read; the map is filled at construction and has no
 * setters afterward.
 */
package com.synetia.netpbxmobile.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.synetia.netpbxmobile.model.prompt.Ivr;

import java.io.Serializable;
import java.util.HashMap;

public class PromptFragmentArgs implements NavArgs {
  /**
   * Keyed by "groupId", "ivrArgument" and "ivrTypeImage"; ints are stored boxed as Integer, and
   * the getters unbox them, so they assume each key is present.
   */
  private final HashMap arguments = new HashMap();

  private PromptFragmentArgs() {
  }

  private PromptFragmentArgs(HashMap argumentsMap) {
    // Copies the builder's entries into this instance's own map, so later setter calls on the same
    // Builder leave an already built object unchanged; the stored values themselves are shared,
    // not copied.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static PromptFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PromptFragmentArgs args = new PromptFragmentArgs();
    // Sets the class loader the Bundle uses when unmarshalling, so the Ivr value read below can be
    // rebuilt as the app's own class.
    bundle.setClassLoader(PromptFragmentArgs.class.getClassLoader());
    // Each argument is required and has no default, so a missing key throws at once. The checks
    // run in the order groupId, ivrArgument, ivrTypeImage, so only the first missing one is
    // reported.
    if (bundle.containsKey("groupId")) {
      int groupId = bundle.getInt("groupId");
      args.arguments.put("groupId", groupId);
    } else {
      throw new IllegalArgumentException("Required argument \"groupId\" is missing and does not have an android:defaultValue");
    }

    if (bundle.containsKey("ivrArgument")) {
      Ivr ivrArgument;
      // Runtime guard on the Ivr type rather than on the value: the read below goes ahead only if
      // Ivr implements Parcelable or Serializable.
      if (!Parcelable.class.isAssignableFrom(Ivr.class) && !Serializable.class.isAssignableFrom(Ivr.class)) {
        throw new UnsupportedOperationException(Ivr.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }

      ivrArgument = (Ivr)bundle.get("ivrArgument");
      // A key that is present but holds null is rejected as well, so every instance built here
      // holds a non-null Ivr.
      if (ivrArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrArgument\" is marked as non-null but was passed a null value.");
      }

      args.arguments.put("ivrArgument", ivrArgument);
    } else {
      throw new IllegalArgumentException("Required argument \"ivrArgument\" is missing and does not have an android:defaultValue");
    }

    if (bundle.containsKey("ivrTypeImage")) {
      int ivrTypeImage = bundle.getInt("ivrTypeImage");
      args.arguments.put("ivrTypeImage", ivrTypeImage);
    } else {
      throw new IllegalArgumentException("Required argument \"ivrTypeImage\" is missing and does not have an android:defaultValue");
    }

    return args;
  }

  public int getGroupId() {
    return (Integer)this.arguments.get("groupId");
  }

  public Ivr getIvrArgument() {
    return (Ivr)this.arguments.get("ivrArgument");
  }

  public int getIvrTypeImage() {
    return (Integer)this.arguments.get("ivrTypeImage");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    if (this.arguments.containsKey("groupId")) {
      int groupId = (Integer)this.arguments.get("groupId");
      bundle.putInt("groupId", groupId);
    }

    Ivr ivrArgument;
    if (this.arguments.containsKey("ivrArgument")) {
      ivrArgument = (Ivr)this.arguments.get("ivrArgument");
      // Parcelable types are written with putParcelable and others with putSerializable; a null
      // value also takes the first branch, because Class.cast passes null through unchanged.
      if (Parcelable.class.isAssignableFrom(Ivr.class) || ivrArgument == null) {
        bundle.putParcelable("ivrArgument", (Parcelable)Parcelable.class.cast(ivrArgument));
      } else {
        if (!Serializable.class.isAssignableFrom(Ivr.class)) {
          throw new UnsupportedOperationException(Ivr.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }

        bundle.putSerializable("ivrArgument", (Serializable)Serializable.class.cast(ivrArgument));
      }
    }

    if (this.arguments.containsKey("ivrTypeImage")) {
      int ivrTypeImage = (Integer)this.arguments.get("ivrTypeImage");
      bundle.putInt("ivrTypeImage", ivrTypeImage);
    }

    return bundle;
  }

  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    } else if (object != null && this.getClass() == object.getClass()) {
      PromptFragmentArgs that = (PromptFragmentArgs)object;
      // Two instances are equal only if each key is present in both or absent in both and the
      // stored values match; the Ivr values are compared with equals and the ints by value.
      if (this.arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
        return false;
      } else if (this.getGroupId() != that.getGroupId()) {
        return false;
      } else if (this.arguments.containsKey("ivrArgument") != that.arguments.containsKey("ivrArgument")) {
        return false;
      } else if (this.getIvrArgument() != null ? !this.getIvrArgument().equals(that.getIvrArgument()) : that.getIvrArgument() != null) {
        return false;
      } else if (this.arguments.containsKey("ivrTypeImage") != that.arguments.containsKey("ivrTypeImage")) {
        return false;
      } else {
        return this.getIvrTypeImage() == that.getIvrTypeImage();
      }
    } else {
      return false;
    }
  }

  public int hashCode() {
    int result = 1;
    // Folds the values with a multiplier of 31. With groupId 3, an Ivr hash of 10 and ivrTypeImage
    // 5 it gives 31+3=34, then 31*34+10=1064, then 31*1064+5=32989.
    result = 31 * result + this.getGroupId();
    result = 31 * result + (this.getIvrArgument() != null ? this.getIvrArgument().hashCode() : 0);
    return 31 * result + this.getIvrTypeImage();
  }

  public String toString() {
    return "PromptFragmentArgs{groupId=" + this.getGroupId() + ", ivrArgument=" + this.getIvrArgument() + ", ivrTypeImage=" + this.getIvrTypeImage() + "}";
  }

  @SuppressWarnings("all")
  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts a builder holding all three required values; the Ivr is checked for null before it is
     * stored.
     */
    public Builder(int groupId, @NonNull Ivr ivrArgument, int ivrTypeImage) {
      this.arguments.put("groupId", groupId);
      if (ivrArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrArgument\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("ivrArgument", ivrArgument);
        this.arguments.put("ivrTypeImage", ivrTypeImage);
      }
    }

    /**
     * Copies another instance's map so its values can be changed through the setters and rebuilt
     * without altering the original.
     */
    public Builder(@NonNull PromptFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public PromptFragmentArgs build() {
      return new PromptFragmentArgs(this.arguments);
    }

    @NonNull
    public PromptFragmentArgs.Builder setGroupId(int groupId) {
      this.arguments.put("groupId", groupId);
      return this;
    }

    @NonNull
    public PromptFragmentArgs.Builder setIvrArgument(@NonNull Ivr ivrArgument) {
      if (ivrArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrArgument\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("ivrArgument", ivrArgument);
        return this;
      }
    }

    @NonNull
    public PromptFragmentArgs.Builder setIvrTypeImage(int ivrTypeImage) {
      this.arguments.put("ivrTypeImage", ivrTypeImage);
      return this;
    }

    public int getGroupId() {
      return (Integer)this.arguments.get("groupId");
    }

    @NonNull
    public Ivr getIvrArgument() {
      return (Ivr)this.arguments.get("ivrArgument");
    }

    public int getIvrTypeImage() {
      return (Integer)this.arguments.get("ivrTypeImage");
    }
  }
}
