package com.synetia.netpbxmobile.dialogs;

import com.synetia.netpbxmobile.model.ForwardInfo;

/**
 * Answer of the dialog that deletes a recurring forward: the whole series or only its next
 * occurrence.
 */
public interface DialogResponseDeleteForwardInfo {
    void deleteForwardInfoSerie(int buttonId, ForwardInfo forwardInfo);

    void deleteNextRecurringOccurrence(int buttonId, ForwardInfo forwardInfo);
}
