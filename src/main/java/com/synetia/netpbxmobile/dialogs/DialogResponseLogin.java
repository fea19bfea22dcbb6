package com.synetia.netpbxmobile.dialogs;

/**
 * Answer of the login screens.
 */
public interface DialogResponseLogin {
    void didClickLoginInDialogLogin(String username, String password);
}
