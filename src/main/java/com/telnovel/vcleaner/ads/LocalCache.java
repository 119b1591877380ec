package com.telnovel.vcleaner.ads;

/**
 * 缓存处理
 */
public interface LocalCache {
    /**
     * 数据本地缓存
     *
     * @param cacheBeans 值对象实例
     */
    void saveToCache(String key, Object... cacheBeans);

    /**
     * 获取缓存文件名，供{@link #loadFromCache(Object...)}和{@link #saveToCache(String, Object...)}使用
     */
    String getFileName(Object... params);

    /**
     * 缓存数据读取
     */
    void loadFromCache(Object... objects);
}
