/*
 * Stand-in for Huawei ScanKit's com.huawei.hms.ml.scan.HmsScanAnalyzerOptions (not served by any
 * registry): only the members this app calls. Photo mode asks the decoder to search a still
 * picture harder than a camera frame.
 */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {

    public final boolean photoMode;

    private HmsScanAnalyzerOptions(boolean photoMode) {
        this.photoMode = photoMode;
    }

    public static class Creator {

        private boolean photoMode;

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(photoMode);
        }
    }
}
