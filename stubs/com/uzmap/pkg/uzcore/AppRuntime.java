/*
 * Stand-in for the APICloud engine: the running app, whose context it learns when the
 * host creates the page's UZWebView.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class AppRuntime {
    private static final AppRuntime instance = new AppRuntime();
    Context context;

    public static AppRuntime getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
