/*
 * Lazily creates one shared instance whose getter and setter read and write a single static
 * home-URL listener, so each new listener set replaces the previous one.
 */
package com.evnezo.mobile.Handler;

public class App_Listener {
    private static App_Listener self;
    /**
     * Static, so it is shared across all instances, not only the singleton.
     */
    static IHomeUrlChangeListener mIHomeUrlChangeListener;

    public static App_Listener getInstance() {
        if(self == null) self = new App_Listener();

        return self;
    }

    public IHomeUrlChangeListener getHomeUrlChangeListener() {
        return mIHomeUrlChangeListener;
    }
    public void setIHomeUrlChangeListener(IHomeUrlChangeListener listener) {
        mIHomeUrlChangeListener = listener;
    }
}
