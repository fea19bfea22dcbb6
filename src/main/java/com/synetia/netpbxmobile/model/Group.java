package com.synetia.netpbxmobile.model;

/**
 * One of the current person's groups as GetCurrentPerson_2 lists it, with its member counts and
 * whether the person is logged in to it.
 */
public class Group {
    private int id;
    private int groupType;
    private String displayName;
    private boolean loggedIn;
    private int numberOfMembers;
    private int numberOfLoggedIn;
    private String displayNameGroupMembers;

    /**
     * Rebuilds the name shown with the member counts from the current fields, e.g. "Sales 3 (5)"
     * for 3 logged in of 5 members.
     */
    public void setDisplayNameGroupMembers() {
        displayNameGroupMembers = displayName + " " + numberOfLoggedIn + " (" + numberOfMembers + ")";
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public void setGroupType(int groupType) { this.groupType = groupType; }

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public boolean getLoggedIn() { return loggedIn; }

    public void setLoggedIn(boolean loggedIn) { this.loggedIn = loggedIn; }

    public int getNumberOfMembers() { return numberOfMembers; }

    public void setNumberOfMembers(int numberOfMembers) { this.numberOfMembers = numberOfMembers; }

    public int getNumberOfLoggedIn() { return numberOfLoggedIn; }

    public void setNumberOfLoggedIn(int numberOfLoggedIn) { this.numberOfLoggedIn = numberOfLoggedIn; }
}
