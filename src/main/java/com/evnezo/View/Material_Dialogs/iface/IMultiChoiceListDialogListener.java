package com.evnezo.View.Material_Dialogs.iface;

/**
 * Multi-choice callback. It reports the chosen items and their positions together with the dialog
 * code.
 */
public interface IMultiChoiceListDialogListener {
    /**
     * Items were selected in the dialog.
     *
     * @param items         the items
     * @param positions     positions of the selected items
     * @param dialogCode   one final int that was passed inside the arguments
     */
    void onListItemsSelected(CharSequence[] items, int[] positions, int dialogCode);
}
