/*
 * Describes one navigation action away from the dial pad screen, carrying an array of
 * PresentationNumberOption values to the destination. The static factory builds an
 * ActionDialpadToTemporary. Its setter can replace the array. The navigation controller reads
 * getActionId and getArguments to perform the move and fill the destination's Bundle.
 */
package com.synetia.netpbxmobile.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.PresentationNumberOption;

import java.util.HashMap;

public class DialpadFragmentDirections {
  /**
   * Private because the class only serves as a holder for the static factory.
   */
  private DialpadFragmentDirections() {
  }

  @NonNull
  public static ActionDialpadToTemporary actionDialpadToTemporary(
      @NonNull PresentationNumberOption[] dialpadPresentationNumberArgument) {
    return new ActionDialpadToTemporary(dialpadPresentationNumberArgument);
  }

  public static class ActionDialpadToTemporary implements NavDirections {
    /**
     * Maps argument names to values; the same names become the Bundle keys in getArguments.
     */
    private final HashMap arguments = new HashMap();

    private ActionDialpadToTemporary(
        @NonNull PresentationNumberOption[] dialpadPresentationNumberArgument) {
      // The @NonNull annotation is not enforced at run time, so a null array is rejected here with
      // an IllegalArgumentException before it can reach the Bundle.
      if (dialpadPresentationNumberArgument == null) {
        throw new IllegalArgumentException("Argument \"dialpadPresentationNumberArgument\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("dialpadPresentationNumberArgument", dialpadPresentationNumberArgument);
    }

    @NonNull
    public ActionDialpadToTemporary setDialpadPresentationNumberArgument(
        @NonNull PresentationNumberOption[] dialpadPresentationNumberArgument) {
      if (dialpadPresentationNumberArgument == null) {
        throw new IllegalArgumentException("Argument \"dialpadPresentationNumberArgument\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("dialpadPresentationNumberArgument", dialpadPresentationNumberArgument);
      // Returns this so further setter calls can be chained after the factory.
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call, so changing the returned Bundle does not change this
      // action.
      Bundle __result = new Bundle();
      if (arguments.containsKey("dialpadPresentationNumberArgument")) {
        PresentationNumberOption[] v = (PresentationNumberOption[]) arguments.get("dialpadPresentationNumberArgument");
        __result.putParcelableArray("dialpadPresentationNumberArgument", v);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public PresentationNumberOption[] getDialpadPresentationNumberArgument() {
      return (PresentationNumberOption[]) arguments.get("dialpadPresentationNumberArgument");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDialpadToTemporary that = (ActionDialpadToTemporary) object;
      if (arguments.containsKey("dialpadPresentationNumberArgument") != that.arguments.containsKey("dialpadPresentationNumberArgument")) {
        return false;
      }
      // Arrays are compared with Object.equals, so two actions match here only when they hold the
      // same array object.
      if (getDialpadPresentationNumberArgument() != null ? !getDialpadPresentationNumberArgument().equals(that.getDialpadPresentationNumberArgument()) : that.getDialpadPresentationNumberArgument() != null) {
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
      // Arrays.hashCode hashes the elements; with an array hash h and action id a, the result is
      // 31 * (31 + h) + a.
      result = 31 * result + java.util.Arrays.hashCode(getDialpadPresentationNumberArgument());
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The array is printed through its default toString, which shows its type and identity hash
      // rather than its elements.
      return "ActionDialpadToTemporary(actionId=" + getActionId() + "){"
          + "dialpadPresentationNumberArgument=" + getDialpadPresentationNumberArgument()
          +             "}";
    }

    @Override
    public int getActionId() {
      // The resource id of this navigation action, also used by equals and hashCode.
      return R.id.action_dialpad_to_temporary;
    }
  }
}
