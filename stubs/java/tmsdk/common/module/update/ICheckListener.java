// Stand-in for the cleaning SDK's update-check listener (tmsdk.common.module.update.ICheckListener), written for
// this project from its callers.
package tmsdk.common.module.update;

public interface ICheckListener {
    void onCheckEvent(int event);

    void onCheckStarted();

    void onCheckCanceled();

    void onCheckFinished(CheckResult checkResult);
}
