package com.synetia.netpbxmobile;

/**
 * Ids of the bindable variables of the data-binding layouts, as setVariable receives them.
 */
public class BR {
  public static final int _all = 0;

  public static final int dialpadViewModel = 1;

  public static final int groupScheduleViewModel = 2;

  public static final int groupSettingsViewModel = 3;

  public static final int membershipViewModel = 4;

  public static final int promptViewModel = 5;
}
