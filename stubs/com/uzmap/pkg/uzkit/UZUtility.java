/* Stand-in for the APICloud engine: its file and image utilities. */
package com.uzmap.pkg.uzkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.uzmap.pkg.uzcore.AppRuntime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UZUtility {
    private static final String ASSET = "file:///android_asset/";

    /** A Bitmap from a file path or a file:///android_asset/ path, null when there is none. */
    public static Bitmap getLocalImage(String path) {
        if (!path.startsWith(ASSET)) {
            return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        }
        try (InputStream in = AppRuntime.getInstance().getContext().getAssets()
                .open(path.substring(ASSET.length()))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The app's external storage folder, ending in '/'. */
    public static String getExternaStoragePath() {
        return AppRuntime.getInstance().getContext().getExternalFilesDir(null).getAbsolutePath() + "/";
    }

    /** APICloud paths to real ones: widget://x to the widget's assets, fs://x under external storage. */
    public static String makeRealPath(String path) {
        if (path.startsWith("widget://")) {
            return ASSET + "widget/" + path.substring("widget://".length());
        }
        if (path.startsWith("fs://")) {
            return getExternaStoragePath() + path.substring("fs://".length());
        }
        return path;
    }
}
