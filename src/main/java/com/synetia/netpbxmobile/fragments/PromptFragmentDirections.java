/*
 * Builds the navigation actions that leave the prompt screen, each a NavDirections object pairing
 * a fixed action id from R.id with the arguments that action passes on. The static factories
 * create ActionPromptToRecording, which carries one Ivr, and ActionPromptToChange, which carries
 * an Ivr and an IvrPrompt. Both reject null at construction and in their setters. Each action
 * keeps its arguments in a HashMap keyed by name and turns them into a Bundle in getArguments,
 * choosing Parcelable or Serializable storage per type. equals, hashCode and toString read the
 * same map plus the action id.
 */
package com.synetia.netpbxmobile.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.prompt.Ivr;
import com.synetia.netpbxmobile.model.prompt.IvrPrompt;

import java.io.Serializable;
import java.util.HashMap;

public class PromptFragmentDirections {
  /**
   * Private, so the class serves only as a holder for the static factory methods.
   */
  private PromptFragmentDirections() {
  }

  @NonNull
  public static ActionPromptToRecording actionPromptToRecording(@NonNull Ivr ivrArgument) {
    return new ActionPromptToRecording(ivrArgument);
  }

  @NonNull
  public static ActionPromptToChange actionPromptToChange(@NonNull Ivr ivrArgument, @NonNull IvrPrompt ivrPromptArgument) {
    return new ActionPromptToChange(ivrArgument, ivrPromptArgument);
  }

  /**
   * Action toward the change screen. Both of its arguments are required and non-null, and the
   * setters return this so calls can be chained before the object is handed to navigation.
   */
  public static class ActionPromptToChange implements NavDirections {
    /**
     * Maps "ivrArgument" and "ivrPromptArgument" to their values; the constructor fills both, so
     * both keys are present from the start.
     */
    private final HashMap arguments = new HashMap();

    private ActionPromptToChange(@NonNull Ivr ivrArgument, @NonNull IvrPrompt ivrPromptArgument) {
      // Null is refused for each argument in turn, so when both are null the error names
      // ivrArgument.
      if (ivrArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrArgument\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("ivrArgument", ivrArgument);
        if (ivrPromptArgument == null) {
          throw new IllegalArgumentException("Argument \"ivrPromptArgument\" is marked as non-null but was passed a null value.");
        } else {
          this.arguments.put("ivrPromptArgument", ivrPromptArgument);
        }
      }
    }

    @NonNull
    public PromptFragmentDirections.ActionPromptToChange setIvrArgument(@NonNull Ivr ivrArgument) {
      if (ivrArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrArgument\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("ivrArgument", ivrArgument);
        return this;
      }
    }

    @NonNull
    public PromptFragmentDirections.ActionPromptToChange setIvrPromptArgument(@NonNull IvrPrompt ivrPromptArgument) {
      if (ivrPromptArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrPromptArgument\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("ivrPromptArgument", ivrPromptArgument);
        return this;
      }
    }

    /**
     * Converts the map into the Bundle handed to the destination. Each present key is written with
     * putParcelable when its class implements Parcelable and otherwise with putSerializable. A
     * class that implements neither makes the call throw UnsupportedOperationException.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle bundle = new Bundle();
      Ivr ivrArgument;
      if (this.arguments.containsKey("ivrArgument")) {
        ivrArgument = (Ivr)this.arguments.get("ivrArgument");
        if (Parcelable.class.isAssignableFrom(Ivr.class) || ivrArgument == null) {
          bundle.putParcelable("ivrArgument", (Parcelable)Parcelable.class.cast(ivrArgument));
        } else {
          if (!Serializable.class.isAssignableFrom(Ivr.class)) {
            throw new UnsupportedOperationException(Ivr.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          }

          bundle.putSerializable("ivrArgument", (Serializable)Serializable.class.cast(ivrArgument));
        }
      }

      IvrPrompt ivrPromptArgument;
      if (this.arguments.containsKey("ivrPromptArgument")) {
        ivrPromptArgument = (IvrPrompt)this.arguments.get("ivrPromptArgument");
        // Makes the same choice as for the Ivr, decided by the IvrPrompt class; a null value would
        // go to putParcelable, since Class.cast returns null unchanged.
        if (Parcelable.class.isAssignableFrom(IvrPrompt.class) || ivrPromptArgument == null) {
          bundle.putParcelable("ivrPromptArgument", (Parcelable)Parcelable.class.cast(ivrPromptArgument));
        } else {
          if (!Serializable.class.isAssignableFrom(IvrPrompt.class)) {
            throw new UnsupportedOperationException(IvrPrompt.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          }

          bundle.putSerializable("ivrPromptArgument", (Serializable)Serializable.class.cast(ivrPromptArgument));
        }
      }

      return bundle;
    }

    @NonNull
    public Ivr getIvrArgument() {
      return (Ivr)this.arguments.get("ivrArgument");
    }

    @NonNull
    public IvrPrompt getIvrPromptArgument() {
      return (IvrPrompt)this.arguments.get("ivrPromptArgument");
    }

    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      } else if (object != null && this.getClass() == object.getClass()) {
        PromptFragmentDirections.ActionPromptToChange that = (PromptFragmentDirections.ActionPromptToChange)object;
        // Equality needs matching key presence, equal argument values and the same action id; the
        // getClass comparison keeps an instance of a subclass from matching.
        if (this.arguments.containsKey("ivrArgument") != that.arguments.containsKey("ivrArgument")) {
          return false;
        } else if (this.getIvrArgument() != null ? !this.getIvrArgument().equals(that.getIvrArgument()) : that.getIvrArgument() != null) {
          return false;
        } else if (this.arguments.containsKey("ivrPromptArgument") != that.arguments.containsKey("ivrPromptArgument")) {
          return false;
        } else if (this.getIvrPromptArgument() != null ? !this.getIvrPromptArgument().equals(that.getIvrPromptArgument()) : that.getIvrPromptArgument() != null) {
          return false;
        } else {
          return this.getActionId() == that.getActionId();
        }
      } else {
        return false;
      }
    }

    public int hashCode() {
      byte seed = 1;
      // With an Ivr hash of 2 and an IvrPrompt hash of 3 this gives 31*1+2=33, then 31*33+3=1026,
      // then 31*1026 plus the action id.
      int result = 31 * seed + (this.getIvrArgument() != null ? this.getIvrArgument().hashCode() : 0);
      result = 31 * result + (this.getIvrPromptArgument() != null ? this.getIvrPromptArgument().hashCode() : 0);
      return 31 * result + this.getActionId();
    }

    public String toString() {
      return "ActionPromptToChange(actionId=" + this.getActionId() + "){ivrArgument=" + this.getIvrArgument() + ", ivrPromptArgument=" + this.getIvrPromptArgument() + "}";
    }

    @IdRes
    public int getActionId() {
      // Resource id of this action. The value is fixed per class, so two instances of one class
      // always agree on it in equals.
      return R.id.action_prompt_to_change;
    }
  }

  /**
   * Action toward the recording screen, carrying only the Ivr. It follows the same map, null-check
   * and Bundle rules as ActionPromptToChange.
   */
  public static class ActionPromptToRecording implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionPromptToRecording(@NonNull Ivr ivrArgument) {
      if (ivrArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrArgument\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("ivrArgument", ivrArgument);
      }
    }

    @NonNull
    public PromptFragmentDirections.ActionPromptToRecording setIvrArgument(@NonNull Ivr ivrArgument) {
      if (ivrArgument == null) {
        throw new IllegalArgumentException("Argument \"ivrArgument\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("ivrArgument", ivrArgument);
        return this;
      }
    }

    /**
     * Writes the Ivr under "ivrArgument", the same key that RecordPromptFragmentArgs.fromBundle
     * reads.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle bundle = new Bundle();
      Ivr ivrArgument;
      if (this.arguments.containsKey("ivrArgument")) {
        ivrArgument = (Ivr)this.arguments.get("ivrArgument");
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

    @NonNull
    public Ivr getIvrArgument() {
      return (Ivr)this.arguments.get("ivrArgument");
    }

    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      } else if (object != null && this.getClass() == object.getClass()) {
        PromptFragmentDirections.ActionPromptToRecording that = (PromptFragmentDirections.ActionPromptToRecording)object;
        if (this.arguments.containsKey("ivrArgument") != that.arguments.containsKey("ivrArgument")) {
          return false;
        } else if (this.getIvrArgument() != null ? !this.getIvrArgument().equals(that.getIvrArgument()) : that.getIvrArgument() != null) {
          return false;
        } else {
          return this.getActionId() == that.getActionId();
        }
      } else {
        return false;
      }
    }

    public int hashCode() {
      byte seed = 1;
      // For an Ivr hash of 7 the result is 31*1+7=38, then 31*38=1178 plus the action id.
      int result = 31 * seed + (this.getIvrArgument() != null ? this.getIvrArgument().hashCode() : 0);
      return 31 * result + this.getActionId();
    }

    public String toString() {
      return "ActionPromptToRecording(actionId=" + this.getActionId() + "){ivrArgument=" + this.getIvrArgument() + "}";
    }

    @IdRes
    public int getActionId() {
      return R.id.action_prompt_to_recording;
    }
  }
}
