/*
 * Notification frequency record keyed by a trigger id and name. It holds a work status, an
 * interval, a per-day maximum and an execute-way code as plain ints. It has only a full
 * constructor, a no-arg one, getters, setters and toString, with no checks on the values. It
 * shares the triggerBaseId, workStatu and triggerBaseName field names with NotiContent.
 */
package com.telnovel.vcleaner.mvp.bean;

public class NotificationFrequency {

    private Long id;

    private int triggerBaseId;

    private int workStatu;

    private int interval;

    private int dayMax;

    private int executeWay;

    private String triggerBaseName;

    /**
     * Arguments follow field declaration order; the five ints and the id are passed positionally,
     * so swapping two compiles without error.
     */
    public NotificationFrequency(Long id, int triggerBaseId, int workStatu, int interval, int dayMax, int executeWay, String triggerBaseName) {
        this.id = id;
        this.triggerBaseId = triggerBaseId;
        this.workStatu = workStatu;
        this.interval = interval;
        this.dayMax = dayMax;
        this.executeWay = executeWay;
        this.triggerBaseName = triggerBaseName;
    }

    /**
     * Leaves the ints at 0 and the id and name null.
     */
    public NotificationFrequency(){};

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTriggerBaseId() {
        return this.triggerBaseId;
    }

    public void setTriggerBaseId(int triggerBaseId) {
        this.triggerBaseId = triggerBaseId;
    }

    public int getWorkStatu() {
        return this.workStatu;
    }

    public void setWorkStatu(int workStatu) {
        this.workStatu = workStatu;
    }

    public int getInterval() {
        return this.interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getDayMax() {
        return this.dayMax;
    }

    public void setDayMax(int dayMax) {
        this.dayMax = dayMax;
    }

    public int getExecuteWay() {
        return this.executeWay;
    }

    public void setExecuteWay(int executeWay) {
        this.executeWay = executeWay;
    }

    public String getTriggerBaseName() {
        return this.triggerBaseName;
    }

    public void setTriggerBaseName(String triggerBaseName) {
        this.triggerBaseName = triggerBaseName;
    }

    @Override
    public String toString() {
        // Only triggerBaseName is quoted; numbers and the id print bare, so a null id shows as
        // id=null.
        return "NotificationFrequency{" +
                "id=" + id +
                ", triggerBaseId=" + triggerBaseId +
                ", workStatu=" + workStatu +
                ", interval=" + interval +
                ", dayMax=" + dayMax +
                ", executeWay=" + executeWay +
                ", triggerBaseName='" + triggerBaseName + '\'' +
                '}';
    }
}
