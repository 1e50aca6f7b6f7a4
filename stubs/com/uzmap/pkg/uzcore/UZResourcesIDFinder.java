/* Stand-in for the APICloud engine: the app's resource ids, looked up by name. */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    private static int find(String name, String type) {
        Context context = AppRuntime.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
