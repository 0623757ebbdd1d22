/* Stand-in for Huawei Scan Kit's HmsScanAnalyzerOptions (not served by any registry): the code types are
 * accepted and not used, since no camera decodes anything here. */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {

    private HmsScanAnalyzerOptions() {
    }

    public static class Creator {

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
