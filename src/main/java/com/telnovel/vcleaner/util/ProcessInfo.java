/*
 * Plain data holder for one process. Callers fill its public fields directly;
 * getRunningProcessSimpleInfo, for example, sets the pid, the name and the formatted sizes.
 */
package com.telnovel.vcleaner.util;

/**
 * 此类用来封装进程信息
 */
public class ProcessInfo {
    public int pid;
    public int uid;
    public boolean checked = true;
    /**
     * 进程的名称
     */
    public String processName;
    /**
     * 进程的状态
     */
    public String status;
    /**
     * 进程的线程数量
     */
    public String threadsCount;
    /**
     * 进程占用的全部内存
     */
    public String allMemory;
    /**
     * 已占内存
     */
    public String useMemory;
    /**
     * 是否是系统进程
     */
    public boolean isSystem;
    /**
     * 真实的名称
     */
    public String appName;
}
