package com.evnezo.View.Material_Dialogs.iface;

/**
 * Negative-button callback. The dialog code tells which dialog fired it.
 */
public interface INegativeButtonDialogListener {
    /**
     * The negative button in the dialog was clicked.
     *
     * @param dialogCode one final int that was passed inside the arguments
     */
    void onNegativeButtonClicked(int dialogCode);
}
