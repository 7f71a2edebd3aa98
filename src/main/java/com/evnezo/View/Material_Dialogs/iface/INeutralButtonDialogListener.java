package com.evnezo.View.Material_Dialogs.iface;

/**
 * Neutral-button callback. The dialog code tells which dialog fired it.
 */
public interface INeutralButtonDialogListener {
    /**
     * The neutral button in the dialog was clicked.
     *
     * @param dialogCode one final int that was passed inside the arguments
     */
    void onNeutralButtonClicked(int dialogCode);
}
