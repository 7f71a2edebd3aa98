/*
 * Collects dialog settings in a fluent builder and turns them into a BaseDialogFragment of the
 * chosen class. A subclass supplies its own arguments through prepareArguments and returns itself
 * through self, so chained setters keep the subclass type. create then adds the request code and
 * cancelable flag, and show or showAllowingStateLoss add the fragment under the tag "dialog".
 */
package com.evnezo.View.Material_Dialogs.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Builds a dialog fragment of the given class from the arguments a subclass prepares, with the
 * request code and cancelable flag, and shows it.
 */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

    /**
     * Read back by BaseDialogFragment.onCreateDialog; stays 0 unless setRequestCode is called.
     */
    static final String ARG_REQUEST_CODE = "request_code";
    private static final String DEFAULT_TAG = "dialog";

    protected final Context mContext;
    private final FragmentManager mFragmentManager;
    private final Class<? extends BaseDialogFragment> mClass;
    private boolean mCancelable = true;
    private int mRequestCode;

    public BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> dialogClass) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mClass = dialogClass;
    }

    protected abstract T self();

    protected abstract Bundle prepareArguments();

    public T setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return self();
    }

    public T setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return self();
    }

    private BaseDialogFragment create() {
        Bundle args = prepareArguments();
        // Put after prepareArguments, so a subclass argument stored under the same key is
        // overwritten.
        args.putInt(ARG_REQUEST_CODE, mRequestCode);
        BaseDialogFragment fragment = (BaseDialogFragment) Fragment.instantiate(mContext, mClass.getName(), args);
        fragment.setCancelable(mCancelable);
        return fragment;
    }

    public DialogFragment show() {
        BaseDialogFragment fragment = create();
        fragment.show(mFragmentManager, DEFAULT_TAG);
        return fragment;
    }

    public DialogFragment showAllowingStateLoss() {
        BaseDialogFragment fragment = create();
        // Unlike show, this commit goes through even after the host's state is saved, at the cost
        // that the dialog may be lost when that state is restored.
        mFragmentManager.beginTransaction().add(fragment, DEFAULT_TAG).commitAllowingStateLoss();
        return fragment;
    }
}
