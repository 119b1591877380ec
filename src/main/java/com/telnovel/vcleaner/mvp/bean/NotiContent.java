/*
 * Notification content record: trigger id and name, head, sub and button texts, a threshold and an
 * icon, all kept as strings, plus three int codes and a nullable Long id. It implements Parcelable
 * so it can travel in Android Bundles and Intents. writeToParcel flattens it, and CREATOR rebuilds
 * it through the protected Parcel constructor. Both walk the fields in one fixed order.
 */
package com.telnovel.vcleaner.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NotiContent implements Parcelable {

    /**
     * Boxed so "no id" (null) stays distinct from 0, which is why it is parcelled with writeValue
     * instead of writeLong.
     */
    private Long id;

    private int triggerBaseId;

    private String triggerBaseName;

    private String head;

    private String sub;

    private String button;

    private String threshold;

    private String noticeIcon;

    private int noticeType;

    private int workStatu;

    private int status;

    public NotiContent(){}

    public NotiContent(Long id, int triggerBaseId, String triggerBaseName, String head, String sub, String button, String threshold, String noticeIcon, int noticeType, int workStatu, int status) {
        this.id = id;
        this.triggerBaseId = triggerBaseId;
        this.triggerBaseName = triggerBaseName;
        this.head = head;
        this.sub = sub;
        this.button = button;
        this.threshold = threshold;
        this.noticeIcon = noticeIcon;
        this.noticeType = noticeType;
        this.workStatu = workStatu;
        this.status = status;
    }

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

    public String getTriggerBaseName() {
        return this.triggerBaseName;
    }

    public void setTriggerBaseName(String triggerBaseName) {
        this.triggerBaseName = triggerBaseName;
    }

    public String getHead() {
        return this.head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getSub() {
        return this.sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getButton() {
        return this.button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getThreshold() {
        return this.threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getNoticeIcon() {
        return this.noticeIcon;
    }

    public void setNoticeIcon(String noticeIcon) {
        this.noticeIcon = noticeIcon;
    }

    public int getNoticeType() {
        return this.noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getWorkStatu() {
        return this.workStatu;
    }

    public void setWorkStatu(int workStatu) {
        this.workStatu = workStatu;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Quotes each String field, so a null prints as 'null' and an empty string as ''.
        return "NotiContent{" +
                "id=" + id +
                ", triggerBaseId=" + triggerBaseId +
                ", triggerBaseName='" + triggerBaseName + '\'' +
                ", head='" + head + '\'' +
                ", sub='" + sub + '\'' +
                ", button='" + button + '\'' +
                ", threshold='" + threshold + '\'' +
                ", noticeIcon='" + noticeIcon + '\'' +
                ", noticeType=" + noticeType +
                ", workStatu=" + workStatu +
                ", status=" + status +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores no field names, so this order must match the reads in
        // NotiContent(Parcel) exactly; adding or moving a field on only one side shifts every
        // later read. writeValue also writes a type tag, which lets a null id round-trip.
        dest.writeValue(this.id);
        dest.writeInt(this.triggerBaseId);
        dest.writeString(this.triggerBaseName);
        dest.writeString(this.head);
        dest.writeString(this.sub);
        dest.writeString(this.button);
        dest.writeString(this.threshold);
        dest.writeString(this.noticeIcon);
        dest.writeInt(this.noticeType);
        dest.writeInt(this.workStatu);
        dest.writeInt(this.status);
    }

    /**
     * Reads fields back in the same order writeToParcel wrote them; the three trailing ints come
     * last on both sides.
     */
    protected NotiContent(Parcel in) {
        // readValue returns null when null was written, and the cast then yields a null Long.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.triggerBaseId = in.readInt();
        this.triggerBaseName = in.readString();
        this.head = in.readString();
        this.sub = in.readString();
        this.button = in.readString();
        this.threshold = in.readString();
        this.noticeIcon = in.readString();
        this.noticeType = in.readInt();
        this.workStatu = in.readInt();
        this.status = in.readInt();
    }

    /**
     * Android finds this by reflection, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<NotiContent> CREATOR = new Parcelable.Creator<NotiContent>() {
        @Override
        public NotiContent createFromParcel(Parcel source) {
            return new NotiContent(source);
        }

        @Override
        public NotiContent[] newArray(int size) {
            // Returns an array of the given size whose slots are all null.
            return new NotiContent[size];
        }
    };
}
