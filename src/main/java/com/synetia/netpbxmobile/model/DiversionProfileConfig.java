package com.synetia.netpbxmobile.model;

/** The person's diversion profile and the one inherited from above (GetDiversionProfile). */
public class DiversionProfileConfig {
    private int diversionProfile;
    private int inheritedDiversionProfile;

    public void setDiversionProfile(int diversionProfile) { this.diversionProfile = diversionProfile; }

    public void setInheritedDiversionProfile(int inheritedDiversionProfile) { this.inheritedDiversionProfile = inheritedDiversionProfile; }
}
