/*
 * An immutable record of process id, user id and package name for a running service; all three
 * fields are final.
 */
package com.telnovel.vcleaner.config;

/**
 * 运行的service
 */
public class RunningServiceInfo {

    public final int pid;
    public final int uid;
    public final String pkg;

    public RunningServiceInfo(int pid, int uid, String pkg) {
        this.pid = pid;
        this.uid = uid;
        this.pkg = pkg;
    }
}
