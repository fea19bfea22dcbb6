package com.synetia.netpbxmobile.call;

/**
 * One call as the PBX lists it (GetCalls), or the local placeholder of an outgoing call.
 * Call states seen in the code: 2 is a call being set up, 4 a connected call.
 */
public class Call {
    private int id;
    private String fromAor;
    private String toAor;
    private String myEp;
    private String otherPartyEp;
    private String displayName;
    private int callState;
    private boolean isIncoming;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFromAor(String fromAor) {
        this.fromAor = fromAor;
    }

    public void setToAor(String toAor) {
        this.toAor = toAor;
    }

    public void setMyEp(String myEp) {
        this.myEp = myEp;
    }

    public String getOtherPartyEp() {
        return otherPartyEp;
    }

    public void setOtherPartyEp(String otherPartyEp) {
        this.otherPartyEp = otherPartyEp;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public boolean getIsIncoming() {
        return isIncoming;
    }

    public void setIsIncoming(boolean isIncoming) {
        this.isIncoming = isIncoming;
    }
}
