package com.evnezo.View.Material_Dialogs.iface;

/**
 * Single-choice callback. It reports one item, its position and the dialog code.
 */
public interface IListDialogListener {
    /**
     * An item was selected in the dialog.
     *
     * @param item         the item
     * @param position     position of the selected item
     * @param dialogCode   one final int that was passed inside the arguments
     */
    void onListItemSelected(CharSequence item, int position, int dialogCode);
}
