/*
 * Pairs a list of CacheListItem entries with a pageSum string.
 */
package com.telnovel.vcleaner.config;

import java.util.List;

public class CachePaths {
    public List<CacheListItem> dataList;
    public String pageSum;
}
