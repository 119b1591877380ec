/*
 * Carries the previous and current page names between screens as a Parcelable, along with an
 * operation type, an extra value and an int type that have plain getters and setters. Page names
 * start as None, and the two-name constructor and the setters ignore empty or null input, so the
 * earlier value is kept. Only the two page names are written to a Parcel and read back from it;
 * the other three fields are not part of the parcel.
 */
package com.telnovel.vcleaner.ads;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PageParamInfo implements Parcelable {

    private String mLastPage = PageConstants.None;
    private String mCurPage = PageConstants.None;

    public String getOperate_type() {
        return operate_type;
    }

    public void setOperate_type(String operate_type) {
        this.operate_type = operate_type;
    }

    private String operate_type;

    public String getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    private String extraValue;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    public PageParamInfo() {

    }

    /**
     * Example: new PageParamInfo("", "Home") gives lastPage None and curPage Home.
     */
    public PageParamInfo(String lastPage, String curPage) {
        if (!TextUtils.isEmpty(lastPage)) {
            this.mLastPage = lastPage;
        }
        if (!TextUtils.isEmpty(curPage)) {
            this.mCurPage = curPage;
        }
    }

    /**
     * Reads in the same order writeToParcel writes: the last page first, then the current page.
     */
    protected PageParamInfo(Parcel in) {
        this.mLastPage = in.readString();
        this.mCurPage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mLastPage);
        dest.writeString(this.mCurPage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLastPage() {
        return mLastPage;
    }

    /**
     * Returns this so calls can be chained; setLastPage("A").setCurPage(null) sets lastPage to A
     * and leaves curPage as it was.
     */
    public PageParamInfo setLastPage(String lastPage) {
        if (!TextUtils.isEmpty(lastPage)) {
            this.mLastPage = lastPage;
        }
        return this;
    }

    public String getCurPage() {
        return mCurPage;
    }

    public PageParamInfo setCurPage(String curPage) {
        if (!TextUtils.isEmpty(curPage)) {
            this.mCurPage = curPage;
        }
        return this;
    }

    /**
     * Rebuilds instances through the Parcel constructor when an Intent or Bundle hands the value
     * back, for example in PageConstants.getPageParamInfo.
     */
    public static final Creator<PageParamInfo> CREATOR = new Creator<PageParamInfo>() {
        @Override
        public PageParamInfo createFromParcel(Parcel source) {
            return new PageParamInfo(source);
        }

        @Override
        public PageParamInfo[] newArray(int size) {
            return new PageParamInfo[size];
        }
    };
}
