/*
 * Turns a subclass's Builder settings into an AlertDialog and finds whom to notify on clicks.
 * onCreateDialog reads the request code from the arguments, then calls build so the subclass's
 * click listeners can pass it on, and creates the dialog. getDialogListeners checks the target
 * fragment and then the activity against a listener type. The Builder keeps button texts and
 * listeners in parallel arrays indexed positive, negative, neutral.
 */
package com.evnezo.View.Material_Dialogs.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's dialogs. A subclass fills the Builder in build(); the request code comes from
 * the arguments the BaseDialogBuilder set. Clicks go to the target fragment and the hosting
 * activity, each when it implements the listener type.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected int mRequestCode;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read before build runs, because the listeners made in build hand mRequestCode on; with
        // no arguments it is 0.
        mRequestCode = getArguments() != null ? getArguments().getInt(BaseDialogBuilder.ARG_REQUEST_CODE) : 0;
        return build(new Builder(getActivity())).create();
    }

    protected abstract Builder build(Builder initialBuilder);

    @SuppressWarnings("unchecked")
    protected <T> List<T> getDialogListeners(Class<T> listenerInterface) {
        // Target fragment first, then activity; the list is empty when neither implements the
        // type, so callers just loop over nothing.
        List<T> listeners = new ArrayList<T>(2);
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && listenerInterface.isAssignableFrom(targetFragment.getClass())) {
            listeners.add((T) targetFragment);
        }
        if (getActivity() != null && listenerInterface.isAssignableFrom(getActivity().getClass())) {
            listeners.add((T) getActivity());
        }
        return listeners;
    }

    /**
     * Collects the title, message, view and buttons, and makes the dialog from them. A button
     * runs its own listener and does not close the dialog by itself.
     */
    protected static class Builder {

        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mView;
        /**
         * Index 0 positive, 1 negative, 2 neutral, the same order as BUTTONS, so both arrays can
         * be walked with one index.
         */
        private final CharSequence[] mButtonTexts = new CharSequence[3];
        private final View.OnClickListener[] mButtonListeners = new View.OnClickListener[3];
        private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            return setButton(0, text, listener);
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            return setButton(1, text, listener);
        }

        public Builder setNeutralButton(CharSequence text, View.OnClickListener listener) {
            return setButton(2, text, listener);
        }

        private Builder setButton(int index, CharSequence text, View.OnClickListener listener) {
            mButtonTexts[index] = text;
            mButtonListeners[index] = listener;
            return this;
        }

        public Dialog create() {
            // Buttons get null listeners here only so AlertDialog creates them with their texts;
            // the real listeners are attached once the dialog shows.
            final AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(mTitle)
                    .setMessage(mMessage)
                    .setView(mView)
                    .setPositiveButton(mButtonTexts[0], null)
                    .setNegativeButton(mButtonTexts[1], null)
                    .setNeutralButton(mButtonTexts[2], null)
                    .create();
            // The buttons exist only once the dialog is shown, so listeners go on in onShow;
            // setting the Button's own click listener is what replaces AlertDialog's click
            // handling. A button left without a listener keeps that default handling, which closes
            // the dialog.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    for (int i = 0; i < BUTTONS.length; i++) {
                        if (mButtonListeners[i] != null) {
                            dialog.getButton(BUTTONS[i]).setOnClickListener(mButtonListeners[i]);
                        }
                    }
                }
            });
            return dialog;
        }
    }
}
