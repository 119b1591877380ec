/*
 * Load and use states of a cached ad entry; AdsStatusCacheInfo starts each one at None.
 */
package com.telnovel.vcleaner.ads.adscache;

/**
 * 缓存状态(None未请求,Loading已请求等待返回,Loaded成功返回已缓存,Failed请求失败,Used已使用)
 */
public enum AdsStatus {
    None,
    Loading,
    Loaded,
    Failed,
    Used
}
