/*
 * Lets the module run without a device. openPage builds a page and its module, call wraps one JS
 * call, and showToCamera hands a frame to the open scanner's camera view and then runs the main
 * looper. The run test chains these into a whole session, using an image and parameters given as
 * system properties.
 */
package com.dorrobex.qrsacn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.hms.hmsscankit.RemoteView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 在Robolectric下扮演APICloud引擎：页面窗口、其中的UZWebView、用它创建的模块，
 * 以及带参数和回调的JS调用。启动方式见README：
 * mvn test -Dtest=ScannerExample -Dimage=qr.png [-Dparams='{"rect":{...}}']
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerExample {

    /** 页面：Activity的窗口里放UZWebView，模块用它创建，与引擎一样 */
    public static QRScannerModule openPage(Activity activity) {
        RelativeLayout window = new RelativeLayout(activity);
        UZWebView webView = new UZWebView(activity);
        window.addView(webView);
        // setContentView places the window under android.R.id.content, where the tests look for
        // it.
        activity.setContentView(window);
        return new QRScannerModule(webView);
    }

    /** 一次JS调用：参数JSON和回调 */
    public static UZModuleContext call(String params, UZModuleContext.Callback callback) throws JSONException {
        return new UZModuleContext(new JSONObject(params), callback);
    }

    /** 摄像头：把一帧预览交给扫码页的RemoteView */
    public static void showToCamera(Activity activity, Bitmap frame) {
        // The scanner must already be open; otherwise no rim view is found and the next line
        // fails.
        ViewGroup rim = activity.findViewById(UZResourcesIDFinder.getResIdID("rim"));
        ((RemoteView) rim.getChildAt(0)).onPreviewFrame(frame);
        // idle runs the tasks already due on the main looper, so work the scan posted there
        // finishes before the caller looks at results. Tasks delayed into the future stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QRScannerModule module = openPage(activity);
        UZModuleContext.Callback print = (ret, err) -> System.out.println("ret: " + ret + (err == null ? "" : "  err: " + err));
        String image = System.getProperty("image", "");
        module.jsmethod_customizedScanner(call(System.getProperty("params", "{\"rect\":{}}"), print));
        showToCamera(activity, BitmapFactory.decodeFile(image));
        module.jsmethod_switchLight(call("{\"status\":\"on\"}", print));
        module.jsmethod_switchLight(call("{\"status\":\"off\"}", print));
        module.jsmethod_scanPictureDirect(call(new JSONObject().put("imagePath", image).toString(), print));
        module.jsmethod_closeCustomizedScanner(call("{}", print));
    }
}
