/*
 * A parcelable record for one entry in a cleaning list. It holds the app name, package, size,
 * icon, selection and check flags, lists of cache and uninstall paths, and the fields level,
 * collapse, categoryId, parentCategoryId, secondLevelId and type. The path getters create empty
 * lists on demand, so callers get a list they can add to instead of null. copy makes a shallow
 * copy that shares the path lists. Parceling writes and reads fields in one fixed order and leaves
 * out the icon and all three Type fields.
 */
package com.telnovel.vcleaner.config;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CacheListItem implements android.os.Parcelable {
    public static final int ITEM_TYPE_FIRST_LEVEL = 0x1;
    public static final int ITEM_TYPE_SECOND_LEVEL = 0x2;

    public enum Type {
        CACHE, UNINSTALL, MOUNTING,MEMORY
    }

    private long size;
    private String packageName;
    private String applicationName;
    /**
     * Both isSelected and check start true, so new items begin selected.
     */
    private boolean isSelected = true;
    private Drawable icon;
    private boolean check =true;

    public int level;
    public boolean collapse = true;
    public String apkPath;
    public String reason;
    public Type categoryId;
    public Type parentCategoryId;
    public int secondLevelId;
    public Type type;

    private List<String> cachePaths;

    private List<String> uninstallPaths;


    public void setSize(long size) {
        this.size = size;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public CacheListItem setApplicationName(String applicationName) {
        this.applicationName = applicationName;
        return this;
    }

    /**
     * The created empty list is stored in the field, so items added to the returned list are kept.
     */
    public List<String> getCachePaths() {
        if(cachePaths == null){
            cachePaths = new ArrayList<>(0);
        }
        return cachePaths;
    }

    public void setCachePaths(List<String> cachePaths) {
        this.cachePaths = cachePaths;
    }

    public List<String> getUninstallPaths() {
        if(uninstallPaths == null){
            uninstallPaths = new ArrayList<>(0);
        }
        return uninstallPaths;
    }

    public void setUninstallPaths(List<String> uninstallPaths) {
        this.uninstallPaths = uninstallPaths;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public long getSize() {
        return size;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The copy shares the same path list objects with this item, so adding a path to one shows in
     * both. icon is not copied and check keeps its default of true.
     */
    public CacheListItem copy() {
        CacheListItem item = new CacheListItem();
        item.level = this.level;
        item.setSelected(this.isSelected);
        item.setApplicationName(this.applicationName);
        item.setSize(this.size);
        item.apkPath = this.apkPath;
        item.reason = this.reason;
        item.categoryId = this.categoryId;
        item.parentCategoryId = this.parentCategoryId;
        item.secondLevelId = this.secondLevelId;
        item.packageName = this.packageName;
        item.uninstallPaths = this.uninstallPaths;
        item.cachePaths = this.cachePaths;
        item.collapse = this.collapse;
        item.type = type;
        return item;
    }

    public CacheListItem() {
    }

    public CacheListItem(Type type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.size);
        dest.writeString(this.packageName);
        dest.writeString(this.applicationName);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        // A null list is written as a marker that createStringArrayList reads back as null, so a
        // null path list stays null across the parcel.
        dest.writeStringList(this.cachePaths);
        dest.writeStringList(this.uninstallPaths);
        dest.writeInt(this.level);
        dest.writeByte(this.collapse ? (byte) 1 : (byte) 0);
        dest.writeString(this.apkPath);
        dest.writeString(this.reason);
        dest.writeInt(this.secondLevelId);
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any change to one side must be
     * mirrored in the other.
     */
    protected CacheListItem(Parcel in) {
        this.size = in.readLong();
        this.packageName = in.readString();
        this.applicationName = in.readString();
        this.isSelected = in.readByte() != 0;
        this.cachePaths = in.createStringArrayList();
        this.uninstallPaths = in.createStringArrayList();
        this.level = in.readInt();
        this.collapse = in.readByte() != 0;
        this.apkPath = in.readString();
        this.reason = in.readString();
        this.secondLevelId = in.readInt();
        // A nonzero byte restores check as true.
        this.check = in.readByte() == 0 ? false : true;
    }


    public static final Parcelable.Creator<CacheListItem> CREATOR = new Parcelable.Creator<CacheListItem>() {
        @Override
        public CacheListItem createFromParcel(Parcel source) {
            return new CacheListItem(source);
        }

        @Override
        public CacheListItem[] newArray(int size) {
            return new CacheListItem[size];
        }
    };

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
