/*
 * Holds one rubbish rule and turns it into a compact text form: colon-separated fields, each
 * tagged by a leading digit, with one semicolon-terminated entry per path.
 */
package calvilia;

import android.text.TextUtils;

import java.util.List;

public class RubbishRecord {
    /**
     * Shared by all instances: each new record takes the next value, so ids start at 1 after a
     * reset.
     */
    private static int sIdCounter = 0;
    public String categoryCode;
    public String categoryName;
    public String detail;
    public boolean isSystem = false;
    public int itemCount;
    public String mDescription;
    public String mFileName;
    public int mID = ++sIdCounter;
    public String title;
    public int sizeKind;
    public String sizeLabel;
    public String source;
    public String summary;
    public int sortOrder;
    public String target;
    public String basePath;
    public List<Integer> codes;
    public List<String> paths;

    /**
     * Writes one entry for each element of parent.paths, repeating the record's id and fields in
     * each. For example, id 5, selected, path "/a" and no other fields give "05:71:1/a;". Null or
     * empty optional fields are skipped, but paths itself must be non-null.
     */
    public static void serialize(StringBuilder body, RubbishRecord parent, boolean flatten, boolean selected) {
        for (String path : parent.paths) {
            body.append('0').append(parent.mID);
            body.append(':');
            body.append('7').append(selected ? '1' : '0');
            if (!TextUtils.isEmpty(path)) {
                body.append(':');
                body.append('1').append(path);
            }
            if (!TextUtils.isEmpty(parent.mFileName)) {
                body.append(':');
                body.append('2').append(parent.mFileName);
            }
            if (!TextUtils.isEmpty(parent.summary)) {
                body.append(':');
                body.append('3').append(parent.summary);
            }
            if (!TextUtils.isEmpty(parent.detail)) {
                body.append(':');
                body.append('4').append(parent.detail);
            }
            if (!TextUtils.isEmpty(parent.source)) {
                body.append(':');
                body.append('5').append(parent.source);
            }
            if (!TextUtils.isEmpty(parent.target)) {
                body.append(':');
                body.append('6').append(parent.target);
            }
            body.append(';');
        }
    }

    /**
     * The next record created gets id 1; existing records keep their ids, so ids can repeat across
     * resets.
     */
    public static void resetIdCounter() {
        sIdCounter = 0;
    }
}
