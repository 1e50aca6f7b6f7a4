/*
 * Embeds a Scan Kit RemoteView camera preview in a custom layout placed in the current web window,
 * and reports scans, torch changes and closing as events through the shared static eventContext.
 * customizedScanner first tears down any open scanner, builds the close button, scan box and
 * layout from CustomParam, builds the RemoteView in initRemoteView, inserts the layout and starts
 * the preview. Each scan result pauses the preview and posts runnable on handler to resume it
 * after SCAN_INTERVAL. Closing, from JS or the close button, cancels that pending runnable before
 * destroying the RemoteView. scanPictureDirect decodes a still image without touching the camera
 * state.
 */
package com.dorrobex.qrsacn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrobex.qrsacn.parames.CustomParam;
import com.dorrobex.qrsacn.utils.LogUtil;
import com.dorrobex.qrsacn.utils.MScanUtil;
import com.dorrobex.qrsacn.utils.ModuleUtil;
import com.dorrobex.qrsacn.utils.SoundPlayer;
import com.dorrobex.qrsacn.view.ScanBoxView;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.HashMap;

public class QRScannerModule extends UZModule {

    /**
     * Null until customizedScanner runs and reset to null on close; runnable and the flash
     * listener dereference it without a null check.
     */
    private RemoteView remoteView;
    /**
     * Container from the inflated layout that holds the RemoteView at full screen size.
     */
    private FrameLayout rim;

    private View view;
    private RelativeLayout scanboxLayout;
    private RelativeLayout flushLayout;
    private ImageView flushBtn;
    private ImageView closeBtn;
    private ScanBoxView scanBox;
    private SoundPlayer soundPlayer;
    /**
     * Static, so it is shared by all module instances; holds the context of the last
     * customizedScanner call, and every scan, torch and close event goes to it, even when
     * switchLight is called with a different context.
     */
    public static UZModuleContext eventContext;
    int mScreenHeight;
    int mScreenWidth;
    private CustomParam customParam;
    /**
     * Used by setScanSpace to turn the scan area values into pixels.
     */
    float density;

    /**
     * Index 0 is shown while the torch is on, index 1 while it is off.
     */
    private int[] img = {R.drawable.qrscan_flashlight_on,
            R.drawable.qrscan_flashlight_off};

    public QRScannerModule(UZWebView webView) {
        super(webView);
    }

    /**
     * 打开自定义扫码页
     *
     * @param moduleContext
     */
    public void jsmethod_customizedScanner(final UZModuleContext moduleContext) {
        // 已打开的扫码页先关闭，释放相机和提示音
        jsmethod_closeCustomizedScanner(moduleContext);
        // A fresh player is created on each open; the previous one was released by the close call
        // just above.
        soundPlayer = new SoundPlayer(context());
        eventContext = moduleContext;
        density = this.context().getResources().getDisplayMetrics().density;// 屏幕密度
        LogUtil.logd("屏幕宽度 === " + moduleContext);
        LogUtil.logd("density === " + density);
        view = View.inflate(context(), UZResourcesIDFinder
                .getResLayoutID("qrscan_customized_view"), null);
        rim = view.findViewById(UZResourcesIDFinder
                .getResIdID("rim"));
        scanboxLayout = view.findViewById(UZResourcesIDFinder
                .getResIdID("qrscan_scanbox_layout"));
        flushLayout = view.findViewById(UZResourcesIDFinder
                .getResIdID("qrscan_flush_layout"));
        flushBtn = view.findViewById(UZResourcesIDFinder
                .getResIdID("qrscan_flush_btn"));
        closeBtn = view.findViewById(UZResourcesIDFinder
                .getResIdID("qrscan_close"));

        customParam = new CustomParam(moduleContext);
        // The button is hidden when isShowClose is false; only when a closeButton config exists
        // and it is shown does it get a square size of closeButtonSize dp and left/top margins in
        // dp.
        if (!customParam.isShowClose())
            closeBtn.setVisibility(View.GONE);
        if (customParam.getCloseButton() != null && customParam.isShowClose()) {
            closeBtn.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(
                    UZCoreUtil.dipToPix(customParam.getCloseButtonSize()),
                    UZCoreUtil.dipToPix(customParam.getCloseButtonSize()));
            viewParam.leftMargin = UZCoreUtil.dipToPix(customParam
                    .getCloseButtonLeft());
            viewParam.topMargin = UZCoreUtil.dipToPix(customParam
                    .getCloseButtonTop());
            LogUtil.logd("closeBtnSize===" + customParam.getCloseButtonSize());
            // With an empty closeImage the layout's default image stays.
            if (!TextUtils.isEmpty(customParam.getCloseImage()))
                closeBtn.setImageBitmap(UZUtility.getLocalImage(customParam
                        .getCloseImage()));
            closeBtn.setLayoutParams(viewParam);

        }

        // Removes a RemoteView left over from an earlier call before a new one is built.
        if (remoteView != null) {
            removeViewFromCurWindow(remoteView);
        }

        // 自定义RemoteView初始化方法
        initRemoteView();

        // 初始化取景框
        scanBox = new ScanBoxView(context(), customParam);
        // Index 0 places the scan box beneath the other children of scanboxLayout.
        scanboxLayout.addView(scanBox, 0);
        RelativeLayout.LayoutParams viewParam = null;
        LogUtil.logd("customParam.getW() ===" + customParam.getW()
                + "; customParam.getH() ===" + customParam.getH());
        // W, H, X and Y go into the layout params directly, with no dipToPix conversion here.
        viewParam = new RelativeLayout.LayoutParams(customParam.getW(),
                customParam.getH());
        viewParam.leftMargin = customParam.getX();
        viewParam.topMargin = customParam.getY();

        // With fixedOn empty and fixed true the layout goes into the current window; in every
        // other case fixedOn and fixed are passed on.
        if (TextUtils.isEmpty(customParam.getFixedOn())
                && customParam.getFixed()) {
            insertViewToCurWindow(view, viewParam);
        } else {
            insertViewToCurWindow(view, viewParam, customParam.getFixedOn(),
                    customParam.getFixed());
        }

        // 开启预览，相当于onResume()生命周期
        remoteView.onStart();
        remoteView.onResume();
        // Listeners are attached only after the buttons were found and the RemoteView exists.
        setBackOperation();
        setFlashOperation();
    }

    /**
     * context() must be an Activity, since it is cast for the builder and for reading the intent
     * extras.
     */
    private void initRemoteView() {
        // 构建RemoteView
        RemoteView.Builder builder = new RemoteView.Builder().setContext((Activity) context());
        // 设置扫码识别区域
        setScanSpace(customParam, density, builder);
        // 设置解析格式
        builder.setFormat(MScanUtil.parseType(customParam.getFormatType()));

        // 是否连续扫码，如果不设置，默认单次扫码
        builder.setContinuouslyScan(true);

        remoteView = builder.build();


        // 设置回调，得到扫码结果
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Pausing stops further results; the runnable resumes after 3000 ms, so at most
                // one result is handled per interval.
                remoteView.onPause();
                /**
                 * 延迟时间启动预览，期间不能进行扫码 处理扫码结果
                 */
                // 第一个参数代表要启动的 Runnable
                // 第二个参数代表延迟的时间
                handler.postDelayed(runnable, SCAN_INTERVAL);
                vibrate(customParam.getSound());
                // The event is sent only when the first entry exists with a non-empty original
                // value, yet its showResult is what gets reported, as {eventType: "scan", result:
                // ...}; sound or vibration has already happened either way.
                if (result != null && result.length > 0 && result[0] != null
                        && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    HashMap<String, Object> scanResult = new HashMap<String, Object>();
                    scanResult.put("eventType", "scan");
                    scanResult.put("result", result[0].showResult);

                    ModuleUtil.succes(eventContext, scanResult, true);
                }
            }
        });
        // 加载视图，必须
        remoteView.onCreate(((Activity) context()).getIntent().getExtras());
        // 获取屏幕尺寸
        mScreenWidth = context().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context().getResources().getDisplayMetrics().heightPixels;
        // 设置布局参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mScreenWidth, mScreenHeight);
        rim.addView(remoteView, layoutParams);
    }

    /**
     * Only when both scanW and scanH are positive is a bounding box set; otherwise the builder
     * keeps its default area. Example: scanX 50, scanW 200, density 3 gives left 150 and right 750
     * after the int cast truncates.
     */
    private void setScanSpace(CustomParam customParam, float density, RemoteView.Builder builder) {
        if (customParam.getScanW() > 0 && customParam.getScanH() > 0) {
            Rect rect = new Rect();
            rect.left = (int) (customParam.getScanX() * density);
            rect.right = (int) ((customParam.getScanX() + customParam.getScanW()) * density);
            rect.top = (int) (customParam.getScanY() * density);
            rect.bottom = (int) ((customParam.getScanY() + customParam.getScanH()) * density);
            builder.setBoundingBox(rect);
        }
    }

    /**
     * 关闭扫码页
     *
     * @param moduleContext
     */
    public void jsmethod_closeCustomizedScanner(UZModuleContext moduleContext) {
        // Guarded by view, so calling it with no scanner open does nothing. The pending runnable
        // is removed first so the delayed onResume cannot run against the RemoteView that is
        // nulled below.
        if (view != null) {
            handler.removeCallbacks(runnable);
            remoteView.onPause();
            remoteView.onDestroy();
            removeViewFromCurWindow(view);
            remoteView = null;
            view = null;
            soundPlayer.release();
        }
    }

    /**
     * 隐藏扫码页
     *
     * @param moduleContext
     */
    public void jsmethod_hideCustomizedScanner(UZModuleContext moduleContext) {
        if (view != null)
            view.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示扫码页
     *
     * @param moduleContext
     */
    public void jsmethod_showCustomizedScanner(UZModuleContext moduleContext) {
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    /**
     * 开关闪光灯
     *
     * @param moduleContext
     */
    public void jsmethod_switchLight(UZModuleContext moduleContext) {
        // Missing status counts as "off". The light is switched only when the requested state
        // differs from the current one; for example, "on" while the light is already on returns at
        // once with no event, and nothing happens while remoteView is null.
        String status = moduleContext.optString("status", "off");
        if (remoteView != null) {
            if (TextUtils.equals(status, "on") == remoteView.getLightStatus()) {
                return;
            }
            remoteView.switchLight();
            if (remoteView.getLightStatus()) {
                flushBtn.setImageResource(img[0]);
                HashMap<String, Object> scanResult = new HashMap<String, Object>();
                scanResult.put("eventType", "torchOn");
                ModuleUtil.succes(eventContext, scanResult, true);
            } else {
                flushBtn.setImageResource(img[1]);
                HashMap<String, Object> scanResult = new HashMap<String, Object>();
                scanResult.put("eventType", "torchOff");
                ModuleUtil.succes(eventContext, scanResult, true);
            }
            return;
        }
    }

    /**
     * 直接扫描图片，不打开扫描仪
     *
     * @param moduleContext
     */
    public void jsmethod_scanPictureDirect(UZModuleContext moduleContext) {
        // The path goes through makeRealPath before loading. A null bitmap reports "no image", and
        // an empty decode reports "scan error".
        String imagePath = moduleContext.optString("imagePath");
        String formatType = moduleContext.optString("formatType");
        Bitmap localBitmap = UZUtility.getLocalImage(makeRealPath(imagePath));
        if (localBitmap == null) {
            ModuleUtil.error(moduleContext, "no image");
        } else {
            // Photo mode decodes a still image with the formats parsed from formatType.
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(MScanUtil.parseType(formatType)).setPhotoMode(true).create();
            HmsScan[] scan = ScanUtil.decodeWithBitmap(context(), localBitmap, options);
            if (scan != null && scan.length > 0) {
                HashMap<String, Object> scanResult = new HashMap<String, Object>();
                // Only the first result is sent, with no eventType, to this call's context instead
                // of eventContext.
                scanResult.put("result", scan[0].showResult);
                ModuleUtil.succes(moduleContext, scanResult, true);
            } else {
                ModuleUtil.error(moduleContext, "scan error");
            }
        }
    }

    /**
     * Runs the same teardown as closeCustomizedScanner and then also sends a close event.
     */
    private void setBackOperation() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view != null) {
                    handler.removeCallbacks(runnable);
                    remoteView.onPause();
                    remoteView.onDestroy();
                    removeViewFromCurWindow(view);
                    remoteView = null;
                    view = null;
                    soundPlayer.release();
                    HashMap<String, Object> scanResult = new HashMap<String, Object>();
                    scanResult.put("eventType", "close");
                    ModuleUtil.succes(eventContext, scanResult, true);
                }
            }
        });
    }

    private void setFlashOperation() {
        RelativeLayout.LayoutParams viewParam = (RelativeLayout.LayoutParams) flushLayout
                .getLayoutParams();
        // The bottom margin is marginB converted to pixels minus 16 dp converted to pixels; if 80
        // dp maps to 160 px and 16 dp to 32 px, the margin is 128 px.
        viewParam.bottomMargin = UZCoreUtil.dipToPix(customParam.getMarginB())
                - UZCoreUtil.dipToPix(16);
        flushLayout.setLayoutParams(viewParam);
        flushBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Each click always toggles the light and reports the state opposite to the one
                // read before switching.
                if (remoteView.getLightStatus()) {
                    remoteView.switchLight();
                    flushBtn.setImageResource(img[1]);
                    HashMap<String, Object> scanResult = new HashMap<String, Object>();
                    scanResult.put("eventType", "torchOff");
                    ModuleUtil.succes(eventContext, scanResult, true);
                } else {
                    remoteView.switchLight();
                    flushBtn.setImageResource(img[0]);
                    HashMap<String, Object> scanResult = new HashMap<String, Object>();
                    scanResult.put("eventType", "torchOn");
                    ModuleUtil.succes(eventContext, scanResult, true);
                }
            }
        });
    }

    /**
     * 设置声音或振动
     */
    private void vibrate(String sound) {
        // A non-empty sound is played through soundPlayer; otherwise the device vibrates for 200
        // ms.
        if (!TextUtils.isEmpty(sound)) {
            soundPlayer.play(sound);
        } else {
            Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    /**
     * Bound to the looper of the thread that creates the module, where runnable is later posted.
     */
    Handler handler = new Handler();
    /**
     * Delay in milliseconds before the preview resumes after a result.
     */
    private static final long SCAN_INTERVAL = 3000;// 扫码间隔
    // 定义要执行的任务
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            remoteView.onResume();
        }
    };
}
