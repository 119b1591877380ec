/*
 * Converts a latitude or longitude between decimal degrees and the rational degree/minute/second
 * text "D/1,M/1,S/1".
 */
package com.prilevio.common.utils;

import android.location.Location;

public class CoordinateUtils {

    public static String toDmsString(double latOrLon) {
        // The sign is dropped and any fraction of a second is cut off; for example, 37.5 gives
        // "37/1,30/1,0/1".
        String[] temp = Location.convert(Math.abs(latOrLon), Location.FORMAT_SECONDS).split(":");

        String[] tempSec = temp[2].split("\\.");
        String sec;
        if (tempSec.length == 0) {
            sec = temp[2];
        } else {
            sec = tempSec[0];
        }

        return temp[0] + "/1," + temp[1] + "/1," + sec + "/1";
    }

    /**
     * dms 转为double，结果经过 float 精度截断
     */
    public static Double parseDmsToDouble(String dms) {
        // Each of the three comma parts is a numerator/denominator pair; "37/1,30/1,36/1" gives 37
        // + 30/60 + 36/3600 = 37.51. A missing part or slash throws.
        String[] s = dms.split(",", 3);
        String[] stringDegree = s[0].split("/", 2);
        Double degNum = new Double(stringDegree[0]);
        Double degDen = new Double(stringDegree[1]);
        Double degree = degNum / degDen;

        String[] stringMinutes = s[1].split("/", 2);
        Double minNum = new Double(stringMinutes[0]);
        Double minDen = new Double(stringMinutes[1]);
        Double minutes = minNum / minDen;

        String[] stringSeconds = s[2].split("/", 2);
        Double secNum = new Double(stringSeconds[0]);
        Double secDen = new Double(stringSeconds[1]);
        Double seconds = secNum / secDen;

        double result = degree + minutes / 60 + seconds / 3600;
        // Narrowing to float keeps about seven significant digits, so the returned double carries
        // float rounding.
        Float result2 = new Float(result);
        return Double.valueOf(result2);
    }
}
