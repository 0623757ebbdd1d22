/* Stand-in for Huawei Scan Kit's ScanUtil (not served by any registry): starts the stand-in ScanActivity. */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {

    private ScanUtil() {
    }

    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        // Options are ignored here; Scan Kit applies them.
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), requestCode);
    }
}
