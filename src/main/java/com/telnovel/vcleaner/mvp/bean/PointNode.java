/*
 * Single event record: device and OS details, app version, channel, country, current and previous
 * page, operation type, storage and RAM readings, default thresholds, timestamps and state. Values
 * go in either through the all-field constructor or through setters, and come out through getters,
 * with no checks or conversion. Storage and RAM figures are kept as Strings, so any formatting or
 * parsing happens outside this class.
 */
package com.telnovel.vcleaner.mvp.bean;

public class PointNode {
    /**
     * Boxed Long, so an unset id stays null and is distinct from 0.
     */
    private Long id;
    private String androidId;
    private int os_version;
    private String countryCode;
    private String channel;
    private int curClientVersionCode;
    private String curClientVersionName;
    private String curPage;
    private String lastPage;
    private String extraValue;
    /**
     * The used/total storage and RAM values are Strings, not numbers; comparing or summing them
     * here would be lexical, not numeric.
     */
    private String used_storage;
    private String total_storage;
    private String used_ram;
    private String total_ram;
    private String netType;
    private String operate_type;
    /**
     * time and saveTime are separate longs, and the class sets neither; each must be filled by its
     * caller.
     */
    private long time;
    private long saveTime;
    /**
     * state (int) and status (String) are distinct fields with separate accessors; setting one
     * leaves the other unchanged.
     */
    private int state;
    private String status;
    private String os_language;
    private String default_junk_size_over;
    private String default_junk_scan_every;
    private String default_memory_used;
    private String default_storage_used;
    private String oldVersionName;
    private String androidGid;

    /**
     * Leaves every field at its Java default: numbers 0, id and all Strings null.
     */
    public PointNode() {
    }

    /**
     * Takes all 27 fields in exactly their declaration order. Most are Strings placed next to each
     * other, for example used_storage, total_storage, used_ram and total_ram. Passing two of them
     * in the wrong order still compiles and silently stores each value in the other's field.
     * Adding a field means updating both this signature and every caller.
     */
    public PointNode(Long id, String androidId, int os_version, String countryCode, String channel, int curClientVersionCode, String curClientVersionName, String curPage, String lastPage, String extraValue, String used_storage, String total_storage, String used_ram, String total_ram, String netType, String operate_type, long time, long saveTime, int state, String status, String os_language, String default_junk_size_over, String default_junk_scan_every, String default_memory_used, String default_storage_used, String oldVersionName, String androidGid) {
        this.id = id;
        this.androidId = androidId;
        this.os_version = os_version;
        this.countryCode = countryCode;
        this.channel = channel;
        this.curClientVersionCode = curClientVersionCode;
        this.curClientVersionName = curClientVersionName;
        this.curPage = curPage;
        this.lastPage = lastPage;
        this.extraValue = extraValue;
        this.used_storage = used_storage;
        this.total_storage = total_storage;
        this.used_ram = used_ram;
        this.total_ram = total_ram;
        this.netType = netType;
        this.operate_type = operate_type;
        this.time = time;
        this.saveTime = saveTime;
        this.state = state;
        this.status = status;
        this.os_language = os_language;
        this.default_junk_size_over = default_junk_size_over;
        this.default_junk_scan_every = default_junk_scan_every;
        this.default_memory_used = default_memory_used;
        this.default_storage_used = default_storage_used;
        this.oldVersionName = oldVersionName;
        this.androidGid = androidGid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public int getOs_version() {
        return os_version;
    }

    public void setOs_version(int os_version) {
        this.os_version = os_version;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getCurClientVersionCode() {
        return curClientVersionCode;
    }

    public void setCurClientVersionCode(int curClientVersionCode) {
        this.curClientVersionCode = curClientVersionCode;
    }

    public String getCurClientVersionName() {
        return curClientVersionName;
    }

    public void setCurClientVersionName(String curClientVersionName) {
        this.curClientVersionName = curClientVersionName;
    }

    public String getCurPage() {
        return curPage;
    }

    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }

    public String getLastPage() {
        return lastPage;
    }

    public void setLastPage(String lastPage) {
        this.lastPage = lastPage;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public String getUsed_storage() {
        return used_storage;
    }

    public void setUsed_storage(String used_storage) {
        this.used_storage = used_storage;
    }

    public String getTotal_storage() {
        return total_storage;
    }

    public void setTotal_storage(String total_storage) {
        this.total_storage = total_storage;
    }

    public String getUsed_ram() {
        return used_ram;
    }

    public void setUsed_ram(String used_ram) {
        this.used_ram = used_ram;
    }

    public String getTotal_ram() {
        return total_ram;
    }

    public void setTotal_ram(String total_ram) {
        this.total_ram = total_ram;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getOperate_type() {
        return operate_type;
    }

    public void setOperate_type(String operate_type) {
        this.operate_type = operate_type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOs_language() {
        return os_language;
    }

    public void setOs_language(String os_language) {
        this.os_language = os_language;
    }

    public String getDefault_junk_size_over() {
        return default_junk_size_over;
    }

    public void setDefault_junk_size_over(String default_junk_size_over) {
        this.default_junk_size_over = default_junk_size_over;
    }

    public String getDefault_junk_scan_every() {
        return default_junk_scan_every;
    }

    public void setDefault_junk_scan_every(String default_junk_scan_every) {
        this.default_junk_scan_every = default_junk_scan_every;
    }

    public String getDefault_memory_used() {
        return default_memory_used;
    }

    public void setDefault_memory_used(String default_memory_used) {
        this.default_memory_used = default_memory_used;
    }

    public String getDefault_storage_used() {
        return default_storage_used;
    }

    public void setDefault_storage_used(String default_storage_used) {
        this.default_storage_used = default_storage_used;
    }

    public String getOldVersionName() {
        return oldVersionName;
    }

    public void setOldVersionName(String oldVersionName) {
        this.oldVersionName = oldVersionName;
    }

    public String getAndroidGid() {
        return androidGid;
    }

    public void setAndroidGid(String androidGid) {
        this.androidGid = androidGid;
    }
}
