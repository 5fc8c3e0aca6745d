/*
 * Maps one row of the t_cache table: an id column, the cache key and the raw reply body, which
 * getResponse hands back.
 */
package com.talviren.httplib.cache;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One cached reply body, stored under its cache key.
 */
@Table(name = "t_cache")
public class CacheEntry {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "cache_key")
    private String key;
    @Column(name = "response")
    private String response;

    /**
     * The no-argument constructor lets the database library create entries for rows it reads.
     */
    public CacheEntry() {
    }

    public CacheEntry(String key, String response) {
        this.key = key;
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
