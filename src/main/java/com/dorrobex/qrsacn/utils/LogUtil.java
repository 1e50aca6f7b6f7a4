/*
 * Wraps android.util.Log under one fixed tag, and adds a timer that logs whole seconds between
 * calls and a debug-gated writer that appends timestamped lines to a file.
 */
package com.dorrobex.qrsacn.utils;

import android.util.Log;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    /**
     * Set at class load, so the first logTimeCamp reports the time since LogUtil was first used.
     */
    static long sLastTimeCamp = System.currentTimeMillis();

    private final static String TAG = "uz_qrscan";
    private final static boolean DEBUG = true;
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());

    public static void log(String tag, String log) {
        // Appending "" turns a null message into the text "null" before it reaches Log.
        Log.i(tag, log + "");
    }

    public static void logi(String log) {
        Log.i(TAG, log + "");
    }

    public static void logd(String log) {
        Log.d(TAG, log + "");
    }

    public static void logw(String log) {
        Log.w(TAG, log + "");
    }

    public static void loge(String log) {
        Log.e(TAG, log + "");
    }

    public static void logv(String log) {
        Log.v(TAG, log + "");
    }

    public static void logTimeCamp(String tag) {
        long c = System.currentTimeMillis();
        // Integer division truncates, so 2500 ms since the previous call logs 2s, and anything
        // under a second logs 0s.
        int s = (int) ((c - sLastTimeCamp) / 1000);
        sLastTimeCamp = c;
        Log.v(TAG, s + "s" + ", " + tag);
    }

    private static String nowTimeFormatStr() {
        return formatter.format(new Date());
    }

    /**
     * Starts from DEBUG, which is true, so writeToFile writes until setDebug(false) is called.
     */
    private static boolean IN_DEBUG = DEBUG;

    public static void setDebug(boolean debug) {
        IN_DEBUG = debug;
    }

    public final static void writeToFile(String msg) {
        if (!IN_DEBUG)
            return;

        logv(msg);

        try {
            // Appends to info.log in a .timer folder under the external storage path, creating the
            // folder if needed; any exception is only printed.
            String path = UZUtility.getExternaStoragePath() + ".timer/";
            File file = new File(path, "info" + ".log");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(file, true);
            fos.write((nowTimeFormatStr() + ":" + msg + "\n").getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
