/*
 * Callback taking a home URL string; App_Listener holds one such listener.
 */
package com.evnezo.mobile.Handler;

public interface IHomeUrlChangeListener {
    void onHomeUrlChanged(String homeUrl);
}
