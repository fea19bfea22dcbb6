/*
 * Holds the two required arguments of the group schedule screen, an ExtendedGroupIvr and an Ivr
 * array, and converts them to and from a Bundle. fromBundle reads the Bundle the screen was opened
 * with and fails if either key is absent or null. toBundle writes the same keys back, so the two
 * form a round trip. Builder either starts from the two values or copies an existing instance, and
 * accepts replacements through chained setters. It hands its map to build, which copies it into a
 * new instance.
 */
package com.synetia.netpbxmobile.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.synetia.netpbxmobile.model.group.ExtendedGroupIvr;
import com.synetia.netpbxmobile.model.prompt.Ivr;

import java.io.Serializable;
import java.util.HashMap;

public class GroupScheduleFragmentArgs implements NavArgs {
  /**
   * Keyed by the same names used in the Bundle; only fromBundle and the Builder fill it.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Leaves the map empty so fromBundle can fill it key by key.
   */
  private GroupScheduleFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private GroupScheduleFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later setter calls on the Builder do not alter an instance already
    // built; the values themselves, including arrays, are shared.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static GroupScheduleFragmentArgs fromBundle(@NonNull Bundle bundle) {
    GroupScheduleFragmentArgs __result = new GroupScheduleFragmentArgs();
    // Sets the class loader so the Bundle can unmarshal the app's own Parcelable classes when they
    // are read.
    bundle.setClassLoader(GroupScheduleFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("extendedGroupIvr")) {
      // Checked at run time: if ExtendedGroupIvr is neither Parcelable nor Serializable, the
      // method throws UnsupportedOperationException instead of reading the value.
      if (Parcelable.class.isAssignableFrom(ExtendedGroupIvr.class) || Serializable.class.isAssignableFrom(ExtendedGroupIvr.class)) {
        ExtendedGroupIvr extendedGroupIvr = (ExtendedGroupIvr) bundle.get("extendedGroupIvr");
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
      // getParcelableArray returns a Parcelable array, which cannot be cast to Ivr[], so the
      // elements are copied into a new Ivr array. For three elements a new Ivr[3] is filled. An
      // element that is not an Ivr makes arraycopy throw ArrayStoreException.
      Object[] __array = bundle.getParcelableArray("ivrDataList");
      if (__array != null) {
        ivrDataList = new Ivr[__array.length];
        System.arraycopy(__array, 0, ivrDataList, 0, __array.length);
      } else {
        ivrDataList = null;
      }
      // A key that is present but holds null is rejected like a missing key, only with a different
      // message.
      if (ivrDataList == null) {
        throw new IllegalArgumentException("Argument \"ivrDataList\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("ivrDataList", ivrDataList);
    } else {
      throw new IllegalArgumentException("Required argument \"ivrDataList\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public ExtendedGroupIvr getExtendedGroupIvr() {
    // Never null for instances from fromBundle or the Builder, since both reject null.
    return (ExtendedGroupIvr) arguments.get("extendedGroupIvr");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Ivr[] getIvrDataList() {
    return (Ivr[]) arguments.get("ivrDataList");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("extendedGroupIvr")) {
      ExtendedGroupIvr extendedGroupIvr = (ExtendedGroupIvr) arguments.get("extendedGroupIvr");
      // A null value takes the Parcelable branch, where casting null succeeds and null is stored
      // under the key.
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
      __result.putParcelableArray("ivrDataList", ivrDataList);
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
    GroupScheduleFragmentArgs that = (GroupScheduleFragmentArgs) object;
    if (arguments.containsKey("extendedGroupIvr") != that.arguments.containsKey("extendedGroupIvr")) {
      return false;
    }
    if (getExtendedGroupIvr() != null ? !getExtendedGroupIvr().equals(that.getExtendedGroupIvr()) : that.getExtendedGroupIvr() != null) {
      return false;
    }
    if (arguments.containsKey("ivrDataList") != that.arguments.containsKey("ivrDataList")) {
      return false;
    }
    // Object.equals on arrays compares identity, so equal contents in two different arrays do not
    // make two instances equal here.
    if (getIvrDataList() != null ? !getIvrDataList().equals(that.getIvrDataList()) : that.getIvrDataList() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getExtendedGroupIvr() != null ? getExtendedGroupIvr().hashCode() : 0);
    // Arrays.hashCode is based on the elements and gives 0 for a null array.
    result = 31 * result + java.util.Arrays.hashCode(getIvrDataList());
    return result;
  }

  @Override
  public String toString() {
    return "GroupScheduleFragmentArgs{"
        + "extendedGroupIvr=" + getExtendedGroupIvr()
        + ", ivrDataList=" + getIvrDataList()
        +         "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(GroupScheduleFragmentArgs original) {
      // Copies the entries of an existing instance so they can be changed without touching that
      // instance.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull ExtendedGroupIvr extendedGroupIvr, @NonNull Ivr[] ivrDataList) {
      if (extendedGroupIvr == null) {
        throw new IllegalArgumentException("Argument \"extendedGroupIvr\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("extendedGroupIvr", extendedGroupIvr);
      if (ivrDataList == null) {
        throw new IllegalArgumentException("Argument \"ivrDataList\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ivrDataList", ivrDataList);
    }

    @NonNull
    public GroupScheduleFragmentArgs build() {
      // The constructor copies the map, so this Builder can keep being changed and built again.
      GroupScheduleFragmentArgs result = new GroupScheduleFragmentArgs(arguments);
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
  }
}
