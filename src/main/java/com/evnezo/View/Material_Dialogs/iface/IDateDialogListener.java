package com.evnezo.View.Material_Dialogs.iface;

import java.util.Date;

/**
 * Both the positive and the negative callback carry the picked Date, so the caller gets the date
 * whichever button is pressed.
 */
public interface IDateDialogListener {
    /**
     * The positive button in the dialog was clicked.
     *
     * @param dialogCode one final int that was passed inside the arguments
     * @param date       result
     */
    void onPositiveButtonClicked(int dialogCode, Date date);

    /**
     * The negative button in the dialog was clicked.
     *
     * @param dialogCode one final int that was passed inside the arguments
     * @param date       result
     */
    void onNegativeButtonClicked(int dialogCode, Date date);
}
