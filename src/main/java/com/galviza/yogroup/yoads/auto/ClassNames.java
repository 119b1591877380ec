/*
 * Builds dotted names from fixed segments stored as arrays of ints. Callers pass 1-based segment
 * indexes in the order wanted, and buildName converts each segment to text and joins them with
 * dots. The wrappers use these names both to ask AdManager for a delegate and as an activity name.
 */
package com.galviza.yogroup.yoads.auto;

public class ClassNames {

    /**
     * Each array holds the code points of one name part. buildName addresses the arrays from 1, in
     * the order of the segments table.
     */
    private static final int[] PART_1 = {99, 111, 109,};
    private static final int[] PART_2 = {116, 114, 97, 110, 115, 115, 110, 101, 116,};
    private static final int[] PART_3 = {97, 100,};
    private static final int[] PART_4 = {121, 111, 97, 100, 115,};
    private static final int[] PART_5 = {121, 111, 103, 114, 111, 117, 112,};
    private static final int[] PART_6 = {99, 111, 114, 101,};
    private static final int[] PART_7 = {102, 111, 114, 109, 97, 116, 115,};
    private static final int[] PART_8 = {65, 100, 76, 111, 97, 100, 101, 114, 36, 66, 117, 105, 108, 100, 101, 114,};
    private static final int[] PART_9 = {89, 111, 65, 100, 65, 99, 116, 105, 118, 105, 116, 121,};
    private static final int[] PART_10 = {89, 111, 66, 97, 110, 110, 101, 114, 65, 100,};
    private static final int[] PART_11 = {89, 111, 73, 110, 116, 101, 114, 115, 116, 105, 116, 105, 97, 108, 65, 100,};
    private static final int[] PART_12 = {89, 111, 65, 100, 65, 99, 116, 105, 118, 105, 116, 121,};
    private static final int[] PART_13 = {89, 111, 78, 97, 116, 105, 118, 101, 65, 100, 86, 105, 101, 119,};

    private static final int[][] segments = {PART_1, PART_2, PART_3, PART_4, PART_5, PART_6, PART_7, PART_8, PART_9, PART_10, PART_11, PART_12, PART_13};

    /**
     * 按从 1 开始的索引取出片段，以点连接
     */
    public static String buildName(int[] indexNumbers) {
        // For example, {1, 2} yields segment 1, a dot, then segment 2, and an empty array yields
        // "". An index of 0 or above 13 throws ArrayIndexOutOfBoundsException.
        StringBuilder builder = new StringBuilder();
        for (int indexNumber : indexNumbers) {
            if (builder.length() > 0) {
                builder.append(".");
            }
            // The String(int[], offset, count) constructor reads the ints as Unicode code points
            // and takes the whole segment.
            builder.append(new String(segments[indexNumber - 1], 0, segments[indexNumber - 1].length));
        }
        return builder.toString();
    }
}
