// Stand-in for the cleaning SDK's update-check result (tmsdk.common.module.update.CheckResult), written for this
// project from its callers.
package tmsdk.common.module.update;

public class CheckResult {
    /** The rule file that was checked. */
    public final long fileId;
    /** Name of the rule data the SDK reads (an asset of the app). */
    public final String ruleFile;
    /** Whether that rule data is present in the app. */
    public final boolean ruleFilePresent;
    /** Whether newer rule data is available. */
    public final boolean hasUpdate;

    public CheckResult(long fileId, String ruleFile, boolean ruleFilePresent, boolean hasUpdate) {
        this.fileId = fileId;
        this.ruleFile = ruleFile;
        this.ruleFilePresent = ruleFilePresent;
        this.hasUpdate = hasUpdate;
    }
}
