package com.evnezo.View.Material_Dialogs.fragment;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.evnezo.mobile.Fragments.FR_Dialog_AppUpdate;

/**
 * A message dialog with a title and buttons: FR_Dialog_AppUpdate without an update URL, whose
 * buttons reach ISimpleDialogListener.
 */
public class SimpleDialogFragment extends FR_Dialog_AppUpdate {

    public static AppUpdateDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return FR_Dialog_AppUpdate.createBuilder(context, fragmentManager);
    }
}
