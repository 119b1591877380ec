// Stand-in for the cleaning SDK's space-scan listener (tmsdk.fg.module.spacemanager.ISpaceScanListener), written for
// this project from its callers. Every method is called on the scan's worker thread.
package tmsdk.fg.module.spacemanager;

public interface ISpaceScanListener {
    void onStart();

    /** One file found (a SpaceManager.FoundFile). */
    void onFound(Object o);

    /** The result code (0) and the list of SpaceManager.FoundFile found. */
    void onFinish(int result, Object o);

    void onCancelFinished();

    void onProgressChanged(int progress);
}
