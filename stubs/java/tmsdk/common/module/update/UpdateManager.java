// Stand-in for the cleaning SDK's rule-update manager (tmsdk.common.module.update.UpdateManager), written for this
// project from its callers. The rule data ships inside the app (an asset), so a check looks that data up and
// reports that nothing newer is available; there is no update source to ask.
package tmsdk.common.module.update;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import tmsdk.common.TMSDKContext;

public class UpdateManager {
    /** onCheckEvent: the rule data is missing from the app. */
    public static final int EVENT_RULE_FILE_MISSING = 1;

    public UpdateManager() {
    }

    /** Runs on the calling thread: onCheckStarted, then onCheckFinished with the result. */
    public void check(long fileId, ICheckListener listener) {
        if (listener == null) {
            return;
        }
        listener.onCheckStarted();
        String ruleFile = TMSDKContext.getConfig(TMSDKContext.CONFIG_RESIDUE_ASSET, "junks.db");
        boolean present = false;
        Context context = TMSDKContext.getApplicaionContext();
        if (context != null) {
            try (InputStream in = context.getAssets().open(ruleFile)) {
                present = in.read() != -1;
            } catch (IOException e) {
                present = false;
            }
        }
        if (!present) {
            listener.onCheckEvent(EVENT_RULE_FILE_MISSING);
        }
        listener.onCheckFinished(new CheckResult(fileId, ruleFile, present, false));
    }
}
