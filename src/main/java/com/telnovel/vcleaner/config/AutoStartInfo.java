package com.telnovel.vcleaner.config;

/**
 * An app that runs in the background: its label, its package and the pids of its processes.
 */
public class AutoStartInfo {
    private final String label;
    private final String packageName;
    public final int[] pids;

    public AutoStartInfo(String label, String packageName, int[] pids) {
        this.label = label;
        this.packageName = packageName;
        this.pids = pids;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }
}
