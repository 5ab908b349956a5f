/*
 * Converts byte counts into human-readable size strings.
 */
package com.lanvidor.common;

import java.math.BigDecimal;

/**
 * Formats cache sizes for display.
 */
public class DataCleanManager {

    /**
     * Formats a size in bytes as "0K", "512.0KB", "1.23MB", "2.5GB" or "1.0TB".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Example: 524288 bytes gives kiloByte 512.0, and setScale(2) turns that into the text
            // 512.00KB. Anything under 1024 bytes has already returned 0K above.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Any size of 1024 GB or more lands here. For exactly 2^40 bytes, teraBytes is 1.0 and the
        // result is 1.00TB.
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
