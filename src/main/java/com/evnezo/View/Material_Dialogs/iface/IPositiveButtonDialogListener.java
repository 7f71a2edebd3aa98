package com.evnezo.View.Material_Dialogs.iface;

/**
 * Positive-button callback. The dialog code tells which dialog fired it.
 */
public interface IPositiveButtonDialogListener {
    /**
     * The positive button in the dialog was clicked.
     *
     * @param dialogCode one final int that was passed inside the arguments
     */
    void onPositiveButtonClicked(int dialogCode);
}
