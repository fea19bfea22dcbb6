/*
 * Builds the navigation actions that leave the group settings screen: three static factories each
 * return an action object that pairs a fixed action id with the arguments its destination needs.
 * Each action keeps its arguments in a map keyed by argument name, lets them be replaced through
 * chained setters, and turns them into a fresh Bundle whenever getArguments is called. The prompt
 * action carries a group id, an Ivr and an image int, the membership action only the group id, and
 * the schedule action an ExtendedGroupIvr and an Ivr array. Equality and hashing cover the action
 * id as well as the arguments.
 */
package com.synetia.netpbxmobile.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.group.ExtendedGroupIvr;
import com.synetia.netpbxmobile.model.prompt.Ivr;

import java.io.Serializable;
import java.util.HashMap;

public class GroupSettingsFragmentDirections {
  /**
   * The private constructor means the class is used only through its static factory methods.
   */
  private GroupSettingsFragmentDirections() {
  }

  /**
   * Null checks happen in the action's constructor, so a null ivrArgument throws
   * IllegalArgumentException from this call.
   */
  @NonNull
  public static ActionGroupSettingsToPrompt actionGroupSettingsToPrompt(int groupId,
      @NonNull Ivr ivrArgument, int ivrTypeImage) {
    return new ActionGroupSettingsToPrompt(groupId, ivrArgument, ivrTypeImage);
  }

  @NonNull
  public static ActionGroupSettingsToMembership actionGroupSettingsToMembership(int groupId) {
    return new ActionGroupSettingsToMembership(groupId);
  }

  @NonNull
  public static ActionGroupSettingsToGroupSchedule actionGroupSettingsToGroupSchedule(
      @NonNull ExtendedGroupIvr extendedGroupIvr, @NonNull Ivr[] ivrDataList) {
    return new ActionGroupSettingsToGroupSchedule(extendedGroupIvr, ivrDataList);
  }

  public static class ActionGroupSettingsToPrompt implements NavDirections {
    /**
     * Argument name to value; the int arguments are stored boxed as Integer and unboxed again by
     * the getters.
     */
    private final HashMap arguments = new HashMap();

    /**
     * The two ints cannot be null, so only the Ivr reference is checked; every key is set here,
     * which the getters rely on when they unbox.
     */
    private ActionGroupSettingsToPrompt(int groupId, @NonNull Ivr ivrArgument, int ivrTypeImage) {
      this.arguments.put("groupId", groupId);
      if (ivrArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrArgument\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ivrArgument", ivrArgument);
      this.arguments.put("ivrTypeImage", ivrTypeImage);
    }

    @NonNull
    public ActionGroupSettingsToPrompt setGroupId(int groupId) {
      // Any int is accepted, including zero and negative values; nothing here checks that a group
      // with that id exists.
      this.arguments.put("groupId", groupId);
      return this;
    }

    @NonNull
    public ActionGroupSettingsToPrompt setIvrArgument(@NonNull Ivr ivrArgument) {
      if (ivrArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrArgument\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ivrArgument", ivrArgument);
      return this;
    }

    @NonNull
    public ActionGroupSettingsToPrompt setIvrTypeImage(int ivrTypeImage) {
      this.arguments.put("ivrTypeImage", ivrTypeImage);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Builds a new Bundle from the map's current values on each call, so a setter used after one
      // call is reflected in the next.
      Bundle __result = new Bundle();
      if (arguments.containsKey("groupId")) {
        // The cast unboxes the stored Integer; the constructor always sets this key, so the value
        // is never null here.
        int groupId = (int) arguments.get("groupId");
        __result.putInt("groupId", groupId);
      }
      if (arguments.containsKey("ivrArgument")) {
        Ivr ivrArgument = (Ivr) arguments.get("ivrArgument");
        // Because Ivr[] is passed as a Parcelable array elsewhere in this file, Ivr must implement
        // Parcelable, so this first branch is the one taken; a null value would also land here
        // since casting null succeeds.
        if (Parcelable.class.isAssignableFrom(Ivr.class) || ivrArgument == null) {
          __result.putParcelable("ivrArgument", (Parcelable) Parcelable.class.cast(ivrArgument));
        } else if (Serializable.class.isAssignableFrom(Ivr.class)) {
          __result.putSerializable("ivrArgument", (Serializable) Serializable.class.cast(ivrArgument));
        } else {
          throw new UnsupportedOperationException(Ivr.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("ivrTypeImage")) {
        int ivrTypeImage = (int) arguments.get("ivrTypeImage");
        __result.putInt("ivrTypeImage", ivrTypeImage);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Fixed per class and independent of the arguments; the navigator uses it to look up which
      // destination this action leads to.
      return R.id.action_group_settings_to_prompt;
    }

    @SuppressWarnings("unchecked")
    public int getGroupId() {
      // Safe to unbox because the key is set by the constructor and only ever replaced with
      // another int.
      return (int) arguments.get("groupId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Ivr getIvrArgument() {
      return (Ivr) arguments.get("ivrArgument");
    }

    @SuppressWarnings("unchecked")
    public int getIvrTypeImage() {
      return (int) arguments.get("ivrTypeImage");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGroupSettingsToPrompt that = (ActionGroupSettingsToPrompt) object;
      // Presence of each key is compared before its value, matching the pattern used for every
      // argument below.
      if (arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
        return false;
      }
      if (getGroupId() != that.getGroupId()) {
        return false;
      }
      if (arguments.containsKey("ivrArgument") != that.arguments.containsKey("ivrArgument")) {
        return false;
      }
      if (getIvrArgument() != null ? !getIvrArgument().equals(that.getIvrArgument()) : that.getIvrArgument() != null) {
        return false;
      }
      if (arguments.containsKey("ivrTypeImage") != that.arguments.containsKey("ivrTypeImage")) {
        return false;
      }
      if (getIvrTypeImage() != that.getIvrTypeImage()) {
        return false;
      }
      // Compared even though it is constant per class, so equality rests on both the destination
      // and the arguments.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With groupId 5, an Ivr hash of 10 and ivrTypeImage 3, the running value goes 1, 36, 1126,
      // 34909 and then 34909 * 31 plus the action id; larger inputs simply wrap around in int
      // arithmetic.
      result = 31 * result + getGroupId();
      result = 31 * result + (getIvrArgument() != null ? getIvrArgument().hashCode() : 0);
      result = 31 * result + getIvrTypeImage();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGroupSettingsToPrompt(actionId=" + getActionId() + "){"
          + "groupId=" + getGroupId()
          + ", ivrArgument=" + getIvrArgument()
          + ", ivrTypeImage=" + getIvrTypeImage()
          + "}";
    }
  }

  /**
   * Lightest of the three actions: only the group id travels to the membership destination.
   */
  public static class ActionGroupSettingsToMembership implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionGroupSettingsToMembership(int groupId) {
      // No validation is possible or done here, since an int cannot be null and any value is
      // stored.
      this.arguments.put("groupId", groupId);
    }

    @NonNull
    public ActionGroupSettingsToMembership setGroupId(int groupId) {
      this.arguments.put("groupId", groupId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true for instances from the factory, so the Bundle always holds groupId.
      if (arguments.containsKey("groupId")) {
        int groupId = (int) arguments.get("groupId");
        __result.putInt("groupId", groupId);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_group_settings_to_membership;
    }

    @SuppressWarnings("unchecked")
    public int getGroupId() {
      return (int) arguments.get("groupId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGroupSettingsToMembership that = (ActionGroupSettingsToMembership) object;
      if (arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
        return false;
      }
      if (getGroupId() != that.getGroupId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Starts at 1 and folds in the group id and then the action id with multiplier 31, e.g.
      // groupId 2 gives 33 * 31 plus the action id.
      result = 31 * result + getGroupId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGroupSettingsToMembership(actionId=" + getActionId() + "){"
          + "groupId=" + getGroupId()
          + "}";
    }
  }

  /**
   * Carries an ExtendedGroupIvr and the Ivr array to the group schedule destination; both are
   * required and non-null.
   */
  public static class ActionGroupSettingsToGroupSchedule implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Both references are checked in order; a null ExtendedGroupIvr throws before the array is
     * even looked at.
     */
    private ActionGroupSettingsToGroupSchedule(@NonNull ExtendedGroupIvr extendedGroupIvr,
        @NonNull Ivr[] ivrDataList) {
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
    public ActionGroupSettingsToGroupSchedule setExtendedGroupIvr(
        @NonNull ExtendedGroupIvr extendedGroupIvr) {
      // Rejecting null keeps the guarantee that getArguments always writes a non-null
      // extendedGroupIvr into the Bundle.
      if (extendedGroupIvr == null) {
        throw new IllegalArgumentException("Argument \"extendedGroupIvr\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("extendedGroupIvr", extendedGroupIvr);
      return this;
    }

    @NonNull
    public ActionGroupSettingsToGroupSchedule setIvrDataList(@NonNull Ivr[] ivrDataList) {
      if (ivrDataList == null) {
        throw new IllegalArgumentException("Argument \"ivrDataList\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ivrDataList", ivrDataList);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("extendedGroupIvr")) {
        ExtendedGroupIvr extendedGroupIvr = (ExtendedGroupIvr) arguments.get("extendedGroupIvr");
        // The declared-type test picks Parcelable when ExtendedGroupIvr supports it and otherwise
        // falls back to Serializable; if it supports neither, the call throws
        // UnsupportedOperationException.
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
        // The Ivr array is stored as a Parcelable array, the form a receiver reads back with
        // getParcelableArray and must copy into a new Ivr array.
        __result.putParcelableArray("ivrDataList", ivrDataList);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_group_settings_to_group_schedule;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ExtendedGroupIvr getExtendedGroupIvr() {
      return (ExtendedGroupIvr) arguments.get("extendedGroupIvr");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Ivr[] getIvrDataList() {
      // Returns the array held in the map itself, so writing into its elements changes what a
      // later getArguments call sends.
      return (Ivr[]) arguments.get("ivrDataList");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGroupSettingsToGroupSchedule that = (ActionGroupSettingsToGroupSchedule) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getExtendedGroupIvr() != null ? getExtendedGroupIvr().hashCode() : 0);
      // Arrays.hashCode hashes the elements, so two actions holding arrays with equal contents
      // give the same value here.
      result = 31 * result + java.util.Arrays.hashCode(getIvrDataList());
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The array is printed in Object.toString form, showing its type and hash rather than its
      // elements.
      return "ActionGroupSettingsToGroupSchedule(actionId=" + getActionId() + "){"
          + "extendedGroupIvr=" + getExtendedGroupIvr()
          + ", ivrDataList=" + getIvrDataList()
          + "}";
    }
  }
}
