// Stand-in for the cleaning SDK's clean callback (tmsdk.fg.module.cleanV2.ICleanTaskCallBack), written for this
// project from its callers.
package tmsdk.fg.module.cleanV2;

public interface ICleanTaskCallBack {
    void onCleanStarted();

    /** Progress in percent and the path just cleaned. */
    void onCleanProcessChange(int progress, String path);

    void onCleanFinished();

    void onCleanError(int error);

    void onCleanCanceled();
}
