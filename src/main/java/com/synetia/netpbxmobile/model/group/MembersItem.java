package com.synetia.netpbxmobile.model.group;

import com.google.gson.annotations.SerializedName;

/** A member (user id) of an extended group and whether they are logged in to it. */
public class MembersItem {
    @SerializedName("GroupId")
    private int groupId;
    @SerializedName("UserId")
    private int userId;
    @SerializedName("LoggedIn")
    private boolean loggedIn;

    public int getGroupId() { return groupId; }

    public void setGroupId(int groupId) { this.groupId = groupId; }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public boolean getLoggedIn() { return loggedIn; }

    public boolean isLoggedIn() { return loggedIn; }

    public void setLoggedIn(boolean loggedIn) { this.loggedIn = loggedIn; }
}
