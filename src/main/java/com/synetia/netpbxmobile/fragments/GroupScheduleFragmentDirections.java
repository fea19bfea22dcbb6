/*
 * Describes the navigation action from the group schedule screen to its help screen, carrying an
 * ExtendedGroupIvr, an Ivr array and a ForwardDiversion array. The static factory requires all
 * three values. The setters replace them one at a time and return the action for chaining. The
 * navigation controller calls getActionId and getArguments to move and to fill the destination's
 * Bundle. Values are held in one map whose keys are reused as Bundle keys.
 */
package com.synetia.netpbxmobile.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.diversion.ForwardDiversion;
import com.synetia.netpbxmobile.model.group.ExtendedGroupIvr;
import com.synetia.netpbxmobile.model.prompt.Ivr;

import java.io.Serializable;
import java.util.HashMap;

public class GroupScheduleFragmentDirections {
  /**
   * Private because the class only offers the static factory.
   */
  private GroupScheduleFragmentDirections() {
  }

  @NonNull
  public static ActionScheduleToScheduleHelp actionScheduleToScheduleHelp(
      @NonNull ExtendedGroupIvr extendedGroupIvr, @NonNull Ivr[] ivrDataList,
      @NonNull ForwardDiversion[] forwardDiversionList) {
    return new ActionScheduleToScheduleHelp(extendedGroupIvr, ivrDataList, forwardDiversionList);
  }

  public static class ActionScheduleToScheduleHelp implements NavDirections {
    /**
     * Holds each argument by name; the constructor puts all three keys, so every instance has
     * them.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionScheduleToScheduleHelp(@NonNull ExtendedGroupIvr extendedGroupIvr,
        @NonNull Ivr[] ivrDataList, @NonNull ForwardDiversion[] forwardDiversionList) {
      // Nulls are checked here because @NonNull is not enforced at run time. Each value is stored
      // right after its own check, but an exception aborts construction, so no partly filled
      // action is returned.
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

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionScheduleToScheduleHelp setExtendedGroupIvr(
        @NonNull ExtendedGroupIvr extendedGroupIvr) {
      if (extendedGroupIvr == null) {
        throw new IllegalArgumentException("Argument \"extendedGroupIvr\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("extendedGroupIvr", extendedGroupIvr);
      // Returning this lets several setters be chained after the factory call.
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionScheduleToScheduleHelp setIvrDataList(@NonNull Ivr[] ivrDataList) {
      if (ivrDataList == null) {
        throw new IllegalArgumentException("Argument \"ivrDataList\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ivrDataList", ivrDataList);
      return this;
    }

    @NonNull
    public ActionScheduleToScheduleHelp setForwardDiversionList(
        @NonNull ForwardDiversion[] forwardDiversionList) {
      if (forwardDiversionList == null) {
        throw new IllegalArgumentException("Argument \"forwardDiversionList\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("forwardDiversionList", forwardDiversionList);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle is built on each call from the current map, so values from earlier setter
      // calls are included.
      Bundle __result = new Bundle();
      if (arguments.containsKey("extendedGroupIvr")) {
        ExtendedGroupIvr extendedGroupIvr = (ExtendedGroupIvr) arguments.get("extendedGroupIvr");
        // The type check runs at run time. A Parcelable class or a null value is written with
        // putParcelable, otherwise a Serializable one with putSerializable; any other type makes
        // the call throw UnsupportedOperationException.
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
        // Both arrays are written as Parcelable arrays; as GroupScheduleFragmentArgs.fromBundle
        // shows, a reader gets back a Parcelable array and copies it into the element type.
        __result.putParcelableArray("ivrDataList", ivrDataList);
      }
      if (arguments.containsKey("forwardDiversionList")) {
        ForwardDiversion[] forwardDiversionList = (ForwardDiversion[]) arguments.get("forwardDiversionList");
        __result.putParcelableArray("forwardDiversionList", forwardDiversionList);
      }
      return __result;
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

    @NonNull
    public ForwardDiversion[] getForwardDiversionList() {
      return (ForwardDiversion[]) arguments.get("forwardDiversionList");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionScheduleToScheduleHelp that = (ActionScheduleToScheduleHelp) object;
      if (arguments.containsKey("extendedGroupIvr") != that.arguments.containsKey("extendedGroupIvr")) {
        return false;
      }
      if (getExtendedGroupIvr() != null ? !getExtendedGroupIvr().equals(that.getExtendedGroupIvr()) : that.getExtendedGroupIvr() != null) {
        return false;
      }
      if (arguments.containsKey("ivrDataList") != that.arguments.containsKey("ivrDataList")) {
        return false;
      }
      // Arrays are compared by identity through Object.equals, so two actions with separate but
      // equal arrays do not match.
      if (getIvrDataList() != null ? !getIvrDataList().equals(that.getIvrDataList()) : that.getIvrDataList() != null) {
        return false;
      }
      if (arguments.containsKey("forwardDiversionList") != that.arguments.containsKey("forwardDiversionList")) {
        return false;
      }
      if (getForwardDiversionList() != null ? !getForwardDiversionList().equals(that.getForwardDiversionList()) : that.getForwardDiversionList() != null) {
        return false;
      }
      // Two instances of this class always return the same constant action id, so this check holds
      // for any pair that gets this far.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Each step multiplies by 31 and adds the next hash. With hashes e, i, f and action id a,
      // the result is (((31 + e) * 31 + i) * 31 + f) * 31 + a, where Arrays.hashCode hashes the
      // elements and gives 0 for null.
      result = 31 * result + (getExtendedGroupIvr() != null ? getExtendedGroupIvr().hashCode() : 0);
      result = 31 * result + java.util.Arrays.hashCode(getIvrDataList());
      result = 31 * result + java.util.Arrays.hashCode(getForwardDiversionList());
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Arrays print through their default toString, showing type and identity hash rather than
      // elements.
      return "ActionScheduleToScheduleHelp(actionId=" + getActionId() + "){"
          + "extendedGroupIvr=" + getExtendedGroupIvr()
          + ", ivrDataList=" + getIvrDataList()
          + ", forwardDiversionList=" + getForwardDiversionList()
          +             "}";
    }

    @Override
    public int getActionId() {
      // Resource id of this action in the navigation graph, which the navigation controller uses
      // to find the destination.
      return R.id.action_schedule_to_schedule_help;
    }
  }
}
