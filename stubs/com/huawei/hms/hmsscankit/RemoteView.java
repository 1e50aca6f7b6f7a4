/*
 * Replacement for Huawei's HMS Scan Kit: the camera preview. The camera is a device, so this
 * plain stand-in takes its preview frames from whoever plays the camera (onPreviewFrame) and
 * decodes them as ScanUtil does, within the format and the bounding box. It keeps the torch's state.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class RemoteView extends View {
    private final Rect boundingBox;
    private final HmsScanAnalyzerOptions options;
    private final boolean continuouslyScan;
    private OnResultCallback callback;
    private boolean resumed;
    private boolean light;

    private RemoteView(Builder builder) {
        super(builder.context);
        boundingBox = builder.boundingBox;
        options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(builder.format).create();
        continuouslyScan = builder.continuouslyScan;
    }

    /**
     * onCreate and onStart do nothing in this stub and no camera opens. In HMS Scan Kit they set
     * up the camera preview, which here is replaced by frames passed to onPreviewFrame.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Only a flag flips here, while the real view also switches the camera's flash.
     */
    public void switchLight() {
        light = !light;
    }

    public boolean getLightStatus() {
        return light;
    }

    /** A frame of the camera's preview; ignored unless resumed. */
    public void onPreviewFrame(Bitmap frame) {
        Rect area = new Rect(0, 0, frame.getWidth(), frame.getHeight());
        if (!resumed || callback == null || boundingBox != null && !area.intersect(boundingBox)) {
            return;
        }
        Bitmap inBox = Bitmap.createBitmap(frame, area.left, area.top, area.width(), area.height());
        HmsScan[] found = ScanUtil.decodeWithBitmap(getContext(), inBox, options);
        if (found.length > 0) {
            resumed = continuouslyScan;
            callback.onResult(found);
        }
    }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private int format;
        private boolean continuouslyScan;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }
}
