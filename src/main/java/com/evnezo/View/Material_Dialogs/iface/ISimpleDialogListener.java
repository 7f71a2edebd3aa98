/*
 * Combines the positive, negative and neutral button callbacks in one listener.
 */
package com.evnezo.View.Material_Dialogs.iface;

public interface ISimpleDialogListener extends INeutralButtonDialogListener, INegativeButtonDialogListener, IPositiveButtonDialogListener {
}
