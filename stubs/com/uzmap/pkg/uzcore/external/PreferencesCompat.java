/* Stand-in for the APICloud engine: the mode its SharedPreferences are opened with. */
package com.uzmap.pkg.uzcore.external;

import android.content.Context;

public class PreferencesCompat {
    public static final int MODE = Context.MODE_PRIVATE;
}
