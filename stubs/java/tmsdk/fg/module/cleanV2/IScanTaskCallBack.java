// Stand-in for the cleaning SDK's scan callback (tmsdk.fg.module.cleanV2.IScanTaskCallBack), written for this
// project from its callers. Every method is called on the scan's own worker thread.
package tmsdk.fg.module.cleanV2;

public interface IScanTaskCallBack {
    void onScanStarted();

    /** One directory being looked at, with the scan's progress in percent. */
    void onDirectoryChange(String path, int progress);

    void onRubbishFound(RubbishEntity rubbishEntity);

    void onScanCanceled(RubbishHolder rubbishHolder);

    void onScanFinished(RubbishHolder rubbishHolder);

    void onScanError(int error, RubbishHolder rubbishHolder);
}
