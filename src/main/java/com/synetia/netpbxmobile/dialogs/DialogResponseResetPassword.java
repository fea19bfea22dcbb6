package com.synetia.netpbxmobile.dialogs;

/**
 * Answer of the reset-password dialog.
 */
public interface DialogResponseResetPassword {
    void didClickResetPasswordInDialog(String userName, String server);

    void didClickCancelInDialog();
}
