/* Stand-in for a zxing capture screen (not served by any registry; no camera here): answers at once with
 * the system property scan.result as the scanned text under "result", or cancels when it is unset. */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String value = scanResult();
        if (value == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", value));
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
