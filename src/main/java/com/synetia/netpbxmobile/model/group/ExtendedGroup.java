package com.synetia.netpbxmobile.model.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the JSON group API with its open/closed status (odd = open, even = closed, 255 =
 * unknown), the next opening and closing, whether the user may open and close it by hand,
 * whether the current user is logged in to it, the member counts and the members. The IVR view
 * of a group is ExtendedGroupIvr; it has no members and no settable counts.
 */
public class ExtendedGroup implements Parcelable, Cloneable {
    @SerializedName("Id")
    private int id;
    @SerializedName("DisplayName")
    private String displayName;
    @SerializedName("Status")
    private int status;
    @SerializedName("canManuallyOpenClose")
    private boolean canManuallyOpenClose;
    @SerializedName("LoggedIn")
    private boolean loggedIn;
    @SerializedName("NumberOfMembers")
    private int numberOfMembers;
    @SerializedName("NumberOfLoggedIn")
    private int numberOfLoggedIn;
    @SerializedName("NextOpenDate")
    private String nextOpenDate;
    @SerializedName("NextCloseDate")
    private String nextCloseDate;
    @SerializedName("Members")
    private List<MembersItem> members = new ArrayList<>();

    public ExtendedGroup() {
    }

    /** A copy to change before the server has confirmed the change; it shares the member list. */
    @Override
    public ExtendedGroup clone() {
        try {
            return (ExtendedGroup) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getId() { return id; }

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public int getStatus() { return status; }

    public boolean isCanManuallyOpenClose() { return canManuallyOpenClose; }

    public boolean getLoggedIn() { return loggedIn; }

    public void setLoggedIn(boolean loggedIn) { this.loggedIn = loggedIn; }

    public int getNumberOfMembers() { return numberOfMembers; }

    public void setNumberOfMembers(int numberOfMembers) { this.numberOfMembers = numberOfMembers; }

    public int getNumberOfLoggedIn() { return numberOfLoggedIn; }

    public void setNumberOfLoggedIn(int numberOfLoggedIn) { this.numberOfLoggedIn = numberOfLoggedIn; }

    public String getNextOpenDate() { return nextOpenDate; }

    public String getNextCloseDate() { return nextCloseDate; }

    public List<MembersItem> getMembers() { return members; }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Fields in declaration order, then the member count and each member's group id, user id and login. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(displayName);
        dest.writeInt(status);
        dest.writeInt(canManuallyOpenClose ? 1 : 0);
        dest.writeInt(loggedIn ? 1 : 0);
        dest.writeInt(numberOfMembers);
        dest.writeInt(numberOfLoggedIn);
        dest.writeString(nextOpenDate);
        dest.writeString(nextCloseDate);
        dest.writeInt(members.size());
        for (MembersItem member : members) {
            dest.writeInt(member.getGroupId());
            dest.writeInt(member.getUserId());
            dest.writeInt(member.getLoggedIn() ? 1 : 0);
        }
    }

    private ExtendedGroup(Parcel in) {
        id = in.readInt();
        displayName = in.readString();
        status = in.readInt();
        canManuallyOpenClose = in.readInt() != 0;
        loggedIn = in.readInt() != 0;
        numberOfMembers = in.readInt();
        numberOfLoggedIn = in.readInt();
        nextOpenDate = in.readString();
        nextCloseDate = in.readString();
        for (int i = in.readInt(); i > 0; i--) {
            MembersItem member = new MembersItem();
            member.setGroupId(in.readInt());
            member.setUserId(in.readInt());
            member.setLoggedIn(in.readInt() != 0);
            members.add(member);
        }
    }

    public static final Creator<ExtendedGroup> CREATOR = new Creator<ExtendedGroup>() {
        @Override
        public ExtendedGroup createFromParcel(Parcel in) {
            return new ExtendedGroup(in);
        }

        @Override
        public ExtendedGroup[] newArray(int size) {
            return new ExtendedGroup[size];
        }
    };
}
