/*
 * Declares no methods of its own; it merges the push-URL callback with the three dialog button
 * listeners, so one implementer handles all of them.
 */
package com.evnezo.mobile.Handler;

import com.evnezo.View.Material_Dialogs.iface.INegativeButtonDialogListener;
import com.evnezo.View.Material_Dialogs.iface.INeutralButtonDialogListener;
import com.evnezo.View.Material_Dialogs.iface.IPositiveButtonDialogListener;

public interface IPushMessageDialogListener extends IPushContentUrlPositiveListener, INeutralButtonDialogListener, INegativeButtonDialogListener, IPositiveButtonDialogListener {
}
