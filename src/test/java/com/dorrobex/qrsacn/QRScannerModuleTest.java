/*
 * Drives QRScannerModule the way the engine would. Each test opens a page through ScannerExample,
 * calls jsmethod_ entries with JSON parameters and collects every callback's result and error.
 * Views are looked up by resource name in the page window, where child 0 is the web view and child
 * 1 is the open scanner. Codes reach the camera as QR bitmaps made with ZXing, and time is moved
 * forward by idling the main looper. This lets the pause after a scan and the torch, sound and
 * vibration outcomes be checked without a device.
 */
package com.dorrobex.qrsacn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrobex.qrsacn.view.ScanBoxView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QRScannerModuleTest {
    /**
     * rets and errs always grow together, one entry per callback, so index i in both belongs to
     * the same callback; a null err is stored too.
     */
    private final List<JSONObject> rets = new ArrayList<>();
    private final List<JSONObject> errs = new ArrayList<>();
    private final UZModuleContext.Callback page = (ret, err) -> {
        rets.add(ret);
        errs.add(err);
    };
    private Activity activity;
    private QRScannerModule module;
    private ViewGroup window;

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = ScannerExample.openPage(activity);
        window = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private UZModuleContext call(String params) throws Exception {
        return ScannerExample.call(params, page);
    }

    private void openScanner(String params) throws Exception {
        module.jsmethod_customizedScanner(call(params));
    }

    private <T extends View> T find(String name) {
        // Finds only views still inside the page window. The type parameter lets callers assign
        // the result to any View subtype without a cast.
        return window.findViewById(UZResourcesIDFinder.getResIdID(name));
    }

    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (JSONObject ret : rets) {
            // optString gives an empty string when a result has no eventType, as with
            // scanPictureDirect.
            events.add(ret.optString("eventType"));
        }
        return events;
    }

    private static Bitmap qrCode(String text) throws Exception {
        // Encodes the text into a 200 by 200 matrix, quiet zone included. Pixel i is at column i %
        // 200 and row i / 200, so i = 401 is column 1 of row 2.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }

    private String saved(Bitmap bitmap) throws Exception {
        File file = new File(activity.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so decoding the file gives back the same pixels; the quality 100 is
            // ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private long vibratedMillis() {
        // The shadow keeps the length of the last one-shot vibration, or 0 when there was none.
        return shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds();
    }

    @Test
    public void customizedScannerPutsTheScannerIntoThePage() throws Exception {
        openScanner("{rect:{x:10,y:20,w:300,h:400}, rectOfInterest:{x:50,y:60,w:200,h:150},"
                + " scanLine:{color:'#0f0',thickness:3}, maskColor:'#80000000', tipString:'tip',"
                + " closeButton:{size:40,left:5,top:6}, marginB:60}");
        // Child 0 is the web view, so the scanner is added after it, on top.
        View scanner = window.getChildAt(1);
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) scanner.getLayoutParams();
        // x and y of rect become the left and top margins, and w and h become the width and
        // height.
        assertEquals(Arrays.asList(10, 20, 300, 400), Arrays.asList(at.leftMargin, at.topMargin, at.width, at.height));
        // The camera preview is the first child of the view named rim.
        assertTrue(((ViewGroup) find("rim")).getChildAt(0) instanceof RemoteView);
        View close = find("qrscan_close");
        RelativeLayout.LayoutParams closeAt = (RelativeLayout.LayoutParams) close.getLayoutParams();
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(Arrays.asList(40, 40, 5, 6), Arrays.asList(closeAt.width, closeAt.height, closeAt.leftMargin, closeAt.topMargin));
        // The flash layout's bottom margin derives from marginB but is not equal to it: 60 gives
        // 44.
        assertEquals(44, ((RelativeLayout.LayoutParams) find("qrscan_flush_layout").getLayoutParams()).bottomMargin);

        ScanBoxView box = (ScanBoxView) ((ViewGroup) find("qrscan_scanbox_layout")).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        // The box is drawn twice so the scan line's movement shows: it is at y 65 on the first
        // draw and at y 70 on the second.
        box.draw(canvas);
        box.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // The first rectangle is mask above the rect of interest, from x 0 down to its top edge at
        // y 60.
        assertEquals(0x80000000, drawn.getDrawnRect(0).paint.getColor());
        assertEquals(0f, drawn.getDrawnRect(0).left, 0);
        assertEquals(60f, drawn.getDrawnRect(0).bottom, 0);
        // Rectangle 4 is white and begins at x 50, the left edge of rectOfInterest.
        assertEquals(Color.WHITE, drawn.getDrawnRect(4).paint.getColor());
        assertEquals(50f, drawn.getDrawnRect(4).left, 0);
        // The scan line is the qr_code_scan_line drawable drawn through a colour filter. It is 3
        // high, as thickness asks, and starts at the interest's left edge, x 50.
        assertTrue(drawn.getDescription().contains("qr_code_scan_line with PorterDuffColorFilter at (50,65) with height=3"));
        assertTrue(drawn.getDescription().contains("qr_code_scan_line with PorterDuffColorFilter at (50,70) with height=3"));
        assertEquals("tip", drawn.getDrawnTextEvent(0).text);
    }

    @Test
    public void openingAgainWithoutARectReplacesTheOpenScannerWithAFullSizeOne() throws Exception {
        openScanner("{rect:{x:10,y:20,w:300,h:400}}");
        RemoteView firstCamera = (RemoteView) ((ViewGroup) find("rim")).getChildAt(0);
        openScanner("{}");
        // The window holds only the web view and the new scanner.
        assertEquals(2, window.getChildCount());
        ViewGroup.LayoutParams at = window.getChildAt(1).getLayoutParams();
        assertEquals(Arrays.asList(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
                Arrays.asList(at.width, at.height));
        // Frames still reaching the replaced camera view must not surface as scans.
        firstCamera.onPreviewFrame(qrCode("old camera"));
        assertTrue(rets.isEmpty());
    }

    @Test
    public void fixedOnAndFixedReachTheEngine() throws Exception {
        List<String> frames = new ArrayList<>();
        // This subclass records the arguments insertViewToCurWindow receives instead of inserting
        // the view.
        module = new QRScannerModule((UZWebView) window.getChildAt(0)) {
            @Override
            public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
                frames.add(fixedOn + " " + fixed);
            }
        };
        openScanner("{rect:{}, fixedOn:'frame1'}");
        openScanner("{rect:{}, fixed:false}");
        // fixed is true when absent, and a missing fixedOn arrives as an empty string, giving "
        // false".
        assertEquals(Arrays.asList("frame1 true", " false"), frames);
    }

    @Test
    public void aCodeBeforeTheCameraIsSentThenTheCameraPausesThreeSeconds() throws Exception {
        openScanner("{rect:{}, rectOfInterest:{x:0,y:0,w:200,h:200}, formatType:'QR_CODE'}");
        ScannerExample.showToCamera(activity, qrCode("first"));
        // Android's JSONObject keeps keys in insertion order, so the exact string also fixes the
        // order of result, eventType and status.
        assertEquals("{\"result\":\"first\",\"eventType\":\"scan\",\"status\":true}", rets.get(0).toString());
        // With no sound given, a found code vibrates the device for 200 ms.
        assertEquals(200, vibratedMillis());

        // For three seconds after a hit the camera reports nothing, so this code is dropped.
        ScannerExample.showToCamera(activity, qrCode("during the pause"));
        assertEquals(1, rets.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ScannerExample.showToCamera(activity, qrCode("again"));
        assertEquals("again", rets.get(1).optString("result"));
    }

    @Test
    public void aGivenSoundPlaysInsteadOfTheVibration() throws Exception {
        String sound = new File(activity.getCacheDir(), "beep.wav").getPath();
        openScanner("{rect:{}, sound:'" + sound + "'}");
        ScannerExample.showToCamera(activity, qrCode("code"));
        // soundPlayer is a private field of the module and soundPool is a private field of the
        // player; both are reached by reflection.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(
                ReflectionHelpers.getField(module, "soundPlayer"), "soundPool"));
        pool.notifyPathLoaded(sound, true);
        assertTrue(pool.wasPathPlayed(sound));
        // A given sound replaces the vibration entirely: the shadow still reports 0 ms.
        assertEquals(0, vibratedMillis());
        assertEquals("scan", events().get(0));
    }

    @Test
    public void switchLightSendsAnEventOnlyWhenTheTorchChanges() throws Exception {
        openScanner("{rect:{}}");
        module.jsmethod_switchLight(call("{status:'on'}"));
        // A second on while the torch is lit sends nothing.
        module.jsmethod_switchLight(call("{status:'on'}"));
        assertEquals(Arrays.asList("torchOn"), events());
        assertEquals(R.drawable.qrscan_flashlight_on, shadowOf(((ImageView) find("qrscan_flush_btn")).getDrawable()).getCreatedFromResId());
        module.jsmethod_switchLight(call("{status:'off'}"));
        // A call without status while the torch is already off sends no event either.
        module.jsmethod_switchLight(call("{}"));
        assertEquals(Arrays.asList("torchOn", "torchOff"), events());
    }

    @Test
    public void withNoScannerOpenTheCallsDoNothing() throws Exception {
        module.jsmethod_switchLight(call("{status:'on'}"));
        module.jsmethod_closeCustomizedScanner(call("{}"));
        module.jsmethod_hideCustomizedScanner(call("{}"));
        assertTrue(rets.isEmpty());
        assertEquals(1, window.getChildCount());
    }

    @Test
    public void theFlashButtonTogglesTheTorch() throws Exception {
        openScanner("{rect:{}}");
        ImageView flash = find("qrscan_flush_btn");
        flash.performClick();
        assertEquals(R.drawable.qrscan_flashlight_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(R.drawable.qrscan_flashlight_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("torchOn", "torchOff"), events());
    }

    @Test
    public void theCloseButtonRemovesTheScannerAndSaysClose() throws Exception {
        openScanner("{rect:{}}");
        RemoteView camera = (RemoteView) ((ViewGroup) find("rim")).getChildAt(0);
        find("qrscan_close").performClick();
        assertEquals(1, window.getChildCount());
        assertEquals(Arrays.asList("close"), events());
        camera.onPreviewFrame(qrCode("after close"));
        assertEquals(1, rets.size());
    }

    @Test
    public void closeCustomizedScannerRemovesTheScannerSilently() throws Exception {
        openScanner("{rect:{}}");
        RemoteView camera = (RemoteView) ((ViewGroup) find("rim")).getChildAt(0);
        // Unlike the close button, this call sends no close event.
        module.jsmethod_closeCustomizedScanner(call("{}"));
        assertEquals(1, window.getChildCount());
        camera.onPreviewFrame(qrCode("after close"));
        // Idling past the three-second pause checks that nothing delayed calls back after the
        // close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(rets.isEmpty());
    }

    @Test
    public void isShowCloseFalseHidesTheCloseButton() throws Exception {
        openScanner("{rect:{}, isShowClose:false, closeButton:{size:40}}");
        // The button is GONE, not INVISIBLE, even though a closeButton size was given.
        assertEquals(View.GONE, find("qrscan_close").getVisibility());
    }

    @Test
    public void hideAndShowTurnTheScannerInvisibleAndVisible() throws Exception {
        openScanner("{rect:{}}");
        module.jsmethod_hideCustomizedScanner(call("{}"));
        assertEquals(View.INVISIBLE, window.getChildAt(1).getVisibility());
        module.jsmethod_showCustomizedScanner(call("{}"));
        assertEquals(View.VISIBLE, window.getChildAt(1).getVisibility());
    }

    @Test
    public void scanPictureDirectReadsTheCodeInAnImageFile() throws Exception {
        String path = saved(qrCode("in a picture"));
        module.jsmethod_scanPictureDirect(call(new JSONObject().put("imagePath", path).toString()));
        // A picture result has no eventType, unlike a camera scan.
        assertEquals("{\"result\":\"in a picture\",\"status\":true}", rets.get(0).toString());
        assertNull(errs.get(0));
    }

    @Test
    public void scanPictureDirectTellsWhatWentWrong() throws Exception {
        module.jsmethod_scanPictureDirect(call("{imagePath:'/no/such.png'}"));
        // An all-zero pixel array makes a blank 100 by 100 image with no code.
        String blank = saved(Bitmap.createBitmap(new int[100 * 100], 100, 100, Bitmap.Config.ARGB_8888));
        module.jsmethod_scanPictureDirect(call(new JSONObject().put("imagePath", blank).toString()));
        String code = saved(qrCode("not an EAN"));
        // A readable QR code asked for as EAN_13 is not found and gives the same message as the
        // blank image.
        module.jsmethod_scanPictureDirect(call(new JSONObject().put("imagePath", code).put("formatType", "EAN_13").toString()));
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < errs.size(); i++) {
            // optBoolean defaults to true here, so a missing status fails this check just as
            // status true would.
            assertFalse(rets.get(i).optBoolean("status", true));
            messages.add(errs.get(i).optString("msg"));
        }
        assertEquals(Arrays.asList("no image", "scan error", "scan error"), messages);
    }
}
