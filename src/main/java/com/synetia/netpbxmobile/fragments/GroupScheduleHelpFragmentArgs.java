/*
 * Holds the three required arguments of the group schedule help screen (one ExtendedGroupIvr plus
 * arrays of Ivr and ForwardDiversion) in one map keyed by argument name. fromBundle reads them
 * from an incoming Bundle and rejects any that is missing or null. toBundle writes the same keys
 * back out, so the two calls round-trip. The nested Builder starts from an existing instance or
 * from the three values, lets each be replaced, and build passes its map to the private
 * constructor, which copies the entries. Getters, equals, hashCode and toString all read the map
 * by the same string keys.
 */
package com.synetia.netpbxmobile.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.synetia.netpbxmobile.model.diversion.ForwardDiversion;
import com.synetia.netpbxmobile.model.group.ExtendedGroupIvr;
import com.synetia.netpbxmobile.model.prompt.Ivr;

import java.io.Serializable;
import java.util.HashMap;

public class GroupScheduleHelpFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value, so every getter must cast what it reads; the keys must
   * match the Bundle keys used in fromBundle and toBundle.
   */
  private final HashMap arguments = new HashMap();

  private GroupScheduleHelpFragmentArgs() {
  }

  /**
   * Copies the entries rather than keeping the Builder's map, so later setter calls on that
   * Builder do not change an instance already built; the argument objects themselves are shared.
   */
  private GroupScheduleHelpFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static GroupScheduleHelpFragmentArgs fromBundle(@NonNull Bundle bundle) {
    GroupScheduleHelpFragmentArgs __result = new GroupScheduleHelpFragmentArgs();
    // The class loader must be set before any get call so the Bundle can rebuild app classes such
    // as ExtendedGroupIvr when it unparcels them.
    bundle.setClassLoader(GroupScheduleHelpFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("extendedGroupIvr")) {
      // Tests the declared type, not the stored value, so if ExtendedGroupIvr were neither
      // Parcelable nor Serializable this would throw even with the key present.
      if (Parcelable.class.isAssignableFrom(ExtendedGroupIvr.class) || Serializable.class.isAssignableFrom(ExtendedGroupIvr.class)) {
        ExtendedGroupIvr extendedGroupIvr = (ExtendedGroupIvr) bundle.get("extendedGroupIvr");
        // A key that is present but holds null is rejected as firmly as a missing key, only with a
        // different message.
        if (extendedGroupIvr == null) {
          throw new IllegalArgumentException("Argument \"extendedGroupIvr\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("extendedGroupIvr", extendedGroupIvr);
      } else {
        throw new UnsupportedOperationException(ExtendedGroupIvr.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"extendedGroupIvr\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("ivrDataList")) {
      Ivr[] ivrDataList;
      // getParcelableArray returns an array whose runtime type is not Ivr[], so a direct cast
      // would fail; copying into a new Ivr[] of the same length (3 elements in, a new Ivr[3] out)
      // gives the right type, and an element that is not an Ivr makes arraycopy throw
      // ArrayStoreException.
      Object[] __array = bundle.getParcelableArray("ivrDataList");
      if (__array != null) {
        ivrDataList = new Ivr[__array.length];
        System.arraycopy(__array, 0, ivrDataList, 0, __array.length);
      } else  {
        // A key mapped to null falls through to the null check below, so it fails the same way as
        // a missing key.
        ivrDataList = null;
      }
      if (ivrDataList == null) {
        throw new IllegalArgumentException("Argument \"ivrDataList\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("ivrDataList", ivrDataList);
    } else {
      throw new IllegalArgumentException("Required argument \"ivrDataList\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("forwardDiversionList")) {
      ForwardDiversion[] forwardDiversionList;
      // Same copy-into-typed-array step as for ivrDataList, because the Bundle hands back a
      // generic Parcelable array.
      Object[] __array = bundle.getParcelableArray("forwardDiversionList");
      if (__array != null) {
        forwardDiversionList = new ForwardDiversion[__array.length];
        System.arraycopy(__array, 0, forwardDiversionList, 0, __array.length);
      } else  {
        forwardDiversionList = null;
      }
      if (forwardDiversionList == null) {
        throw new IllegalArgumentException("Argument \"forwardDiversionList\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("forwardDiversionList", forwardDiversionList);
    } else {
      throw new IllegalArgumentException("Required argument \"forwardDiversionList\" is missing and does not have an android:defaultValue");
    }
    // Reaching here means all three keys hold non-null values; every other path has thrown.
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public ExtendedGroupIvr getExtendedGroupIvr() {
    // Returns the object held in the map, so changes made through it are seen by later toBundle,
    // equals and hashCode calls.
    return (ExtendedGroupIvr) arguments.get("extendedGroupIvr");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Ivr[] getIvrDataList() {
    return (Ivr[]) arguments.get("ivrDataList");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public ForwardDiversion[] getForwardDiversionList() {
    return (ForwardDiversion[]) arguments.get("forwardDiversionList");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Only keys present in the map are written; instances from fromBundle or a Builder always
    // carry all three, so in practice every key is written.
    Bundle __result = new Bundle();
    if (arguments.containsKey("extendedGroupIvr")) {
      ExtendedGroupIvr extendedGroupIvr = (ExtendedGroupIvr) arguments.get("extendedGroupIvr");
      // A null value also takes the Parcelable branch, since casting null to Parcelable succeeds.
      if (Parcelable.class.isAssignableFrom(ExtendedGroupIvr.class) || extendedGroupIvr == null) {
        __result.putParcelable("extendedGroupIvr", (Parcelable) Parcelable.class.cast(extendedGroupIvr));
      } else if (Serializable.class.isAssignableFrom(ExtendedGroupIvr.class)) {
        __result.putSerializable("extendedGroupIvr", (Serializable) Serializable.class.cast(extendedGroupIvr));
      } else {
        throw new UnsupportedOperationException(ExtendedGroupIvr.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("ivrDataList")) {
      Ivr[] ivrDataList = (Ivr[]) arguments.get("ivrDataList");
      // Written as a Parcelable array, which is the form fromBundle reads back with
      // getParcelableArray.
      __result.putParcelableArray("ivrDataList", ivrDataList);
    }
    if (arguments.containsKey("forwardDiversionList")) {
      ForwardDiversion[] forwardDiversionList = (ForwardDiversion[]) arguments.get("forwardDiversionList");
      __result.putParcelableArray("forwardDiversionList", forwardDiversionList);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    GroupScheduleHelpFragmentArgs that = (GroupScheduleHelpFragmentArgs) object;
    // Presence of each key is compared before its value, so an instance lacking a key never equals
    // one that holds it.
    if (arguments.containsKey("extendedGroupIvr") != that.arguments.containsKey("extendedGroupIvr")) {
      return false;
    }
    if (getExtendedGroupIvr() != null ? !getExtendedGroupIvr().equals(that.getExtendedGroupIvr()) : that.getExtendedGroupIvr() != null) {
      return false;
    }
    if (arguments.containsKey("ivrDataList") != that.arguments.containsKey("ivrDataList")) {
      return false;
    }
    if (getIvrDataList() != null ? !getIvrDataList().equals(that.getIvrDataList()) : that.getIvrDataList() != null) {
      return false;
    }
    if (arguments.containsKey("forwardDiversionList") != that.arguments.containsKey("forwardDiversionList")) {
      return false;
    }
    if (getForwardDiversionList() != null ? !getForwardDiversionList().equals(that.getForwardDiversionList()) : that.getForwardDiversionList() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Combines each part with multiplier 31 and counts null as 0; Arrays.hashCode hashes element
    // by element, so two empty arrays add 1 each rather than 0.
    result = 31 * result + (getExtendedGroupIvr() != null ? getExtendedGroupIvr().hashCode() : 0);
    result = 31 * result + java.util.Arrays.hashCode(getIvrDataList());
    result = 31 * result + java.util.Arrays.hashCode(getForwardDiversionList());
    return result;
  }

  @Override
  public String toString() {
    // Arrays are concatenated directly, so they print in Object.toString form (type and hash)
    // rather than their elements.
    return "GroupScheduleHelpFragmentArgs{"
        + "extendedGroupIvr=" + getExtendedGroupIvr()
        + ", ivrDataList=" + getIvrDataList()
        + ", forwardDiversionList=" + getForwardDiversionList()
        + "}";
  }

  /**
   * Mutable collector for the same three arguments; it lets a caller change one value of an
   * existing instance without rebuilding the others.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the original's entries, so setters on this Builder leave the original unchanged.
     */
    public Builder(GroupScheduleHelpFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Checks run in parameter order; the first null argument throws, and the Builder is then never
     * returned, so its half-filled map is never seen.
     */
    public Builder(@NonNull ExtendedGroupIvr extendedGroupIvr, @NonNull Ivr[] ivrDataList,
        @NonNull ForwardDiversion[] forwardDiversionList) {
      if (extendedGroupIvr == null) {
        throw new IllegalArgumentException("Argument \"extendedGroupIvr\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("extendedGroupIvr", extendedGroupIvr);
      if (ivrDataList == null) {
        throw new IllegalArgumentException("Argument \"ivrDataList\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ivrDataList", ivrDataList);
      if (forwardDiversionList == null) {
        throw new IllegalArgumentException("Argument \"forwardDiversionList\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("forwardDiversionList", forwardDiversionList);
    }

    @NonNull
    public GroupScheduleHelpFragmentArgs build() {
      // Each call produces a new instance with its own copy of the current entries, so build may
      // be called repeatedly.
      GroupScheduleHelpFragmentArgs result = new GroupScheduleHelpFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setExtendedGroupIvr(@NonNull ExtendedGroupIvr extendedGroupIvr) {
      if (extendedGroupIvr == null) {
        throw new IllegalArgumentException("Argument \"extendedGroupIvr\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("extendedGroupIvr", extendedGroupIvr);
      return this;
    }

    @NonNull
    public Builder setIvrDataList(@NonNull Ivr[] ivrDataList) {
      if (ivrDataList == null) {
        throw new IllegalArgumentException("Argument \"ivrDataList\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ivrDataList", ivrDataList);
      return this;
    }

    @NonNull
    public Builder setForwardDiversionList(@NonNull ForwardDiversion[] forwardDiversionList) {
      if (forwardDiversionList == null) {
        throw new IllegalArgumentException("Argument \"forwardDiversionList\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("forwardDiversionList", forwardDiversionList);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ExtendedGroupIvr getExtendedGroupIvr() {
      return (ExtendedGroupIvr) arguments.get("extendedGroupIvr");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Ivr[] getIvrDataList() {
      return (Ivr[]) arguments.get("ivrDataList");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ForwardDiversion[] getForwardDiversionList() {
      return (ForwardDiversion[]) arguments.get("forwardDiversionList");
    }
  }
}
