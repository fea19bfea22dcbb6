package com.synetia.netpbxmobile.model.userinfo;

import com.google.gson.annotations.SerializedName;
import com.synetia.netpbxmobile.model.ClaimType;

import java.util.List;

/**
 * The logged-in user as the JSON user-info call returns it: the person id (0 = unknown), the login
 * provider, the roles, the claims, and the levels of the three claims the app acts on (open/close
 * groups, group administration, assigning claims; above 0 = allowed).
 */
public class UserInfo {
    @SerializedName("NetPBXPersonId")
    private int netPBXPersonId;
    @SerializedName("Provider")
    private String provider;
    @SerializedName("Roles")
    private List<Role> roles;
    @SerializedName("Claims")
    private List<ClaimType> claims;
    @SerializedName("OpenCloseClaim")
    private int openCloseClaim;
    @SerializedName("GroupAdminClaim")
    private int groupAdminClaim;
    @SerializedName("AssignClaimsClaim")
    private int assignClaimsClaim;

    public int getNetPBXPersonId() { return netPBXPersonId; }

    public String getProvider() { return provider; }

    public List<Role> getRoles() { return roles; }

    public List<ClaimType> getClaims() { return claims; }

    public int getOpenCloseClaim() { return openCloseClaim; }

    public int getGroupAdminClaim() { return groupAdminClaim; }

    public int getAssignClaimsClaim() { return assignClaimsClaim; }

    /** A role of the user, e.g. "mvno". */
    public static class Role {
        @SerializedName("Type")
        private String type;

        public String getType() { return type; }
    }
}
