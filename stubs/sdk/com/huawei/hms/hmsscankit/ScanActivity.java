/* Stand-in for Huawei Scan Kit's scanning screen (not served by any registry; no camera here): answers at
 * once with the system property scan.result as the scanned code, or cancels when it is unset. */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.ml.scan.HmsScan;

public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String value = scanResult();
        if (value == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(value)));
        }
        finish();
    }

    /** The Java system property, else the Android one; null when neither is set. */
    private static String scanResult() {
        String value = System.getProperty("scan.result");
        if (value == null) {
            try {
                value = (String) Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class).invoke(null, "scan.result");
            } catch (ReflectiveOperationException e) {
                value = null;
            }
        }
        return value == null || value.isEmpty() ? null : value;
    }
}
