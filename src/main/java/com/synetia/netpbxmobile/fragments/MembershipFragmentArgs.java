/*
 * Reads the membership screen's group id from a Bundle and keeps it boxed in a map. fromBundle
 * throws IllegalArgumentException when the key is absent. getGroupId then unboxes the stored
 * value.
 */
package com.synetia.netpbxmobile.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments for the membership screen: the required groupId, stored under "groupId" as the
 * group settings action puts it.
 */
public class MembershipFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private MembershipFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static MembershipFragmentArgs fromBundle(@NonNull Bundle bundle) {
    MembershipFragmentArgs args = new MembershipFragmentArgs();
    bundle.setClassLoader(MembershipFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("groupId")) {
      // getInt returns the stored int; the key is already known to exist.
      int groupId = bundle.getInt("groupId");
      args.arguments.put("groupId", groupId);
    } else {
      throw new IllegalArgumentException("Required argument \"groupId\" is missing and does not have an android:defaultValue");
    }
    return args;
  }

  public int getGroupId() {
    // Unboxes the Integer that fromBundle always stores before returning.
    return (int) this.arguments.get("groupId");
  }
}
