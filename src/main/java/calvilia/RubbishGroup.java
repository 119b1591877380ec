/*
 * Groups rubbish records under a shared base path, with an id lookup that treats id 0 as a
 * catch-all record created on first request.
 */
package calvilia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tmsdk.common.utils.ResourceUtils;

public class RubbishGroup {
    public Map<String, String> extras;
    public String basePath;
    public List<RubbishRecord> items;
    public RubbishRecord otherGroup;

    /**
     * Id 0 builds the catch-all record once, copying basePath as it is at that moment, marking it
     * as system with one item and a localized description, and reuses it afterwards. Other ids
     * scan items in order and return null when nothing matches, so items must already be set.
     */
    public RubbishRecord findItemById(int id) {
        if (id == 0) {
            if (this.otherGroup == null) {
                this.otherGroup = new RubbishRecord();
                this.otherGroup.basePath = this.basePath;
                this.otherGroup.categoryCode = "4";
                this.otherGroup.isSystem = true;
                this.otherGroup.mDescription = ResourceUtils.getString("cn_deep_clean_other_rubbish");
                this.otherGroup.itemCount = 1;
            }
            return this.otherGroup;
        } else {
            for (RubbishRecord r : this.items) {
                if (r.mID == id) {
                    return r;
                }
            }
            return null;
        }
    }

    /**
     * Creates the list on first use and appends in order, without filtering duplicates.
     */
    public void addItems(List<RubbishRecord> records) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.addAll(records);
    }
}
