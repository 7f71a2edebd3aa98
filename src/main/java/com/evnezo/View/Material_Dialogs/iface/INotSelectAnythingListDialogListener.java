package com.evnezo.View.Material_Dialogs.iface;

/**
 * Called when nothing was selected in the list dialog, identified by its code.
 */
public interface INotSelectAnythingListDialogListener {
    /**
     * Nothing was selected in the dialog.
     *
     * @param dialogCode   one final int that was passed inside the arguments
     */
    void onNotSelectAnythinged(int dialogCode);
}
