/*
 * A mutable record for one running process: id, name, package name, memory, CPU share, system and
 * white-list flags, CPU time counters and icon. The defaults are an id of -1, empty strings, zero
 * numbers and false flags, so an unfilled record reads as empty rather than null. Most fields are
 * package-private, so code in this package can read and write them without the accessors.
 * totalCpuTime and cpuTime are public and also have setters.
 */
package com.telnovel.vcleaner.config;

import android.graphics.drawable.Drawable;

public final class CpuProcess {
    /**
     * -1 until setProcess_id is called.
     */
    int process_id = -1;
    String process_name = "";
    String process_packgeName = "";
    long process_mem = 0;
    float process_Cpu = 0.0f;
    boolean systemProcess = false;
    boolean isWhiteProcess = false;
    public long totalCpuTime = 0;
    public long cpuTime = 0;
    private Drawable icon;

    public boolean getIsSystemProcess() {
        return systemProcess;
    }

    public boolean getIsWhiteProcess() {
        return isWhiteProcess;
    }

    public float getProcess_Cpu() {
        return process_Cpu;
    }

    public long getProcess_Mem() {
        return process_mem;
    }

    public String getProcess_Name() {
        return process_name;
    }

    public String getProcess_PackgeName() {
        return process_packgeName;
    }

    public int getProcess_id() {
        return process_id;
    }

    /**
     * Writes the public cpuTime field.
     */
    public void setAppCpuTime(long appCpuTime) {
        this.cpuTime = appCpuTime;
    }

    public void setIsSystemProcess(boolean systemProcess) {
        this.systemProcess = systemProcess;
    }

    public void setIsWhiteProcess(boolean isWhiteProcess) {
        this.isWhiteProcess = isWhiteProcess;
    }

    public void setProcess_Cpu(float cpu) {
        process_Cpu = cpu;
    }

    public void setProcess_Mem(long mem) {
        process_mem = mem;
    }

    public void setProcess_Name(String name) {
        process_name = name;
    }

    public void setProcess_PackgeName(String packName) {
        process_packgeName = packName;
    }

    public void setProcess_id(int id) {
        process_id = id;
    }

    public void setTotalCpuTime(long totalCpuTime) {
        this.totalCpuTime = totalCpuTime;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
