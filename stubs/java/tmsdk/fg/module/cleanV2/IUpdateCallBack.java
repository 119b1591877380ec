// Stand-in for the cleaning SDK's rule-update callback (tmsdk.fg.module.cleanV2.IUpdateCallBack), written for this
// project from its callers.
package tmsdk.fg.module.cleanV2;

public interface IUpdateCallBack {
    /** 0 when the rules are ready, a negative error code otherwise. */
    void updateEnd(int result);
}
