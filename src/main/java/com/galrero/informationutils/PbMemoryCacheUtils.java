/*
 * Memory cache of news text keyed by url, using an LruCache that evicts the least recently used
 * entries once its size limit is passed.
 */
package com.galrero.informationutils;

import android.util.LruCache;

/**
 * @类名 PbMemoryCacheUtils
 * @功能 内存缓存类
 */

public class PbMemoryCacheUtils {
    public LruCache<String, String> cache;

    public PbMemoryCacheUtils() {
        //获取当前应用程序可用内存
        long maxMemory = Runtime.getRuntime().maxMemory();
        //设置缓存上限住的占用总内存的1/8
        cache = new LruCache<String, String>((int) (maxMemory / 8)) {
            @Override
            public int sizeOf(String key, String value) {
                // Size is the character count of the text, not its byte size.
                return value.length();
            }
        };
    }

    //从内存读取缓存
    public String getNewsFromMem(String url) {
        return cache.get(url);
    }

    public void putNewsToMem(String url, String content) {
        //保存到内存
        cache.put(url, content);
    }
}
