/*
 * Callback receiving a request code together with the entered text.
 */
package com.evnezo.mobile.Handler;

public interface IInputTextDialogConfirmListener {
    void onInputTextConfirm(int mRequestCode, String mInputText);
}
