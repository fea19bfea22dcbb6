package com.synetia.netpbxmobile.dialogs;

/**
 * Answer of a yes/no dialog; requestCode is the id the dialog was shown with.
 */
public interface DialogResponsePosAndNeg {
    void doPositiveClick(int requestCode);

    void doNegativeClick(int requestCode);
}
