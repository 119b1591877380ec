/*
 * Describes one task entry and writes it in the same digit-tagged, colon-separated form as
 * RubbishRecord, ending with a payload field.
 */
package calvilia;

import android.text.TextUtils;

public class TaskRecord {
    private static int sIdCounter = 0;
    public String detail;
    public String label;
    public String mDescription;
    public String mFileName;
    /**
     * Ids are decimal strings from a per-class counter starting at "1", separate from
     * RubbishRecord's counter and not reset by any method shown here.
     */
    public String recordId = "" + ++sIdCounter;
    public boolean selected;
    public String source;
    public String summary;
    public String tag;
    public String target;
    public String payload;

    /**
     * Unlike RubbishRecord, this writes a single entry with no trailing semicolon and always
     * appends the '8' payload field, where a null payload becomes the text "null". For example, id
     * "3" with only label "x" and payload "p" gives "03:1x:8p".
     */
    public static void serialize(StringBuilder payload, TaskRecord record) {
        payload.append('0').append(record.recordId);
        if (!TextUtils.isEmpty(record.label)) {
            payload.append(':');
            payload.append('1').append(record.label);
        }
        if (!TextUtils.isEmpty(record.mFileName)) {
            payload.append(':');
            payload.append('2').append(record.mFileName);
        }
        if (!TextUtils.isEmpty(record.summary)) {
            payload.append(':');
            payload.append('3').append(record.summary);
        }
        if (!TextUtils.isEmpty(record.detail)) {
            payload.append(':');
            payload.append('4').append(record.detail);
        }
        if (!TextUtils.isEmpty(record.source)) {
            payload.append(':');
            payload.append('5').append(record.source);
        }
        if (!TextUtils.isEmpty(record.target)) {
            payload.append(':');
            payload.append('6').append(record.target);
        }
        payload.append(':');
        payload.append('8').append(record.payload);
    }
}
