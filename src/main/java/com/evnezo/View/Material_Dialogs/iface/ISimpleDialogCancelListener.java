package com.evnezo.View.Material_Dialogs.iface;

/**
 * Cancellation callback, kept separate from the three button callbacks.
 */
public interface ISimpleDialogCancelListener {
    /**
     * The dialog was cancelled.
     *
     * @param dialogCode one final int that was passed inside the arguments
     */
    void onCancelled(int dialogCode);
}
