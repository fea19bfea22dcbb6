package com.synetia.netpbxmobile.listeners;

/**
 * Told which display number the user picked in a display-number dialog.
 */
public interface OnSetDisplayNumberInteractionListener {
    void onDisplayNumberChosen(String displayNumber);
}
