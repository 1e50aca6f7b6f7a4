/*
 * Stand-in for the APICloud engine (not served by any registry): the page's web view,
 * which the host creates in an Activity's window. Written from the module's callers.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

public class UZWebView extends WebView {

    public UZWebView(Context context) {
        super(context);
        AppRuntime.getInstance().context = context.getApplicationContext();
    }
}
