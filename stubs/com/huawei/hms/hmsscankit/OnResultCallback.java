/* Replacement for Huawei's HMS Scan Kit: receives the codes the camera found. */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
