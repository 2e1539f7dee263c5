/*
 * Downloads news text over HTTP and, when the download yields text, stores it in the file cache
 * and the memory cache under the same url. fetchContent performs a GET and collapses the response
 * into one string, giving "" on any failure. getNewsFromNet calls it, then either caches the text
 * or logs the url.
 */
package com.galrero.informationutils;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @类名 PbNetCacheUtils
 * @功能 网络获取类
 */

public class PbNetCacheUtils {
    public static final String TAG = "";
    /**
     * Both caches must be set before getNewsFromNet gets a non-empty result, or storing throws
     * NullPointerException.
     */
    public PbLocalCacheUtils localCache;
    public PbMemoryCacheUtils memoryCache;
    public String placeholder = "";

    /**
     * 构造方法
     * @param localCache 本地缓存
     * @param memoryCache 内存缓存
     */
    public PbNetCacheUtils(PbLocalCacheUtils localCache, PbMemoryCacheUtils memoryCache) {
        this.localCache = localCache;
        this.memoryCache = memoryCache;
    }

    /**
     * 从网络获取数据
     *
     * @param url 链接
     * @return 网络返回数据
     */
    public final String fetchContent(String url) {
        String result = "";
        String lineStr;
        try {
            URL target = new URL(url); // 创建URL对象
            HttpURLConnection urlConnection = (HttpURLConnection) target.openConnection();
            urlConnection.setDoOutput(false);
            urlConnection.setRequestMethod("GET");
            // Turns off the connection's own caching so each call reaches the server.
            urlConnection.setUseCaches(false);
            urlConnection.connect();
            int resCode = urlConnection.getResponseCode();
            String resMessages = urlConnection.getResponseMessage();
            // 获取返回的数据
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder textBuilder = new StringBuilder();
            while ((lineStr = in.readLine()) != null) {
                // Line breaks are dropped, so the text matches what the file cache gives back
                // after its own line-joined read.
                textBuilder.append(lineStr);
            }
            result = textBuilder.toString();
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //从网络获取数据并缓存
    public String getNewsFromNet(String url) {
        String newsContent = fetchContent(url);
        // Only non-empty text is cached, so a failed download does not overwrite an entry already
        // stored in either cache.
        if (!TextUtils.isEmpty(newsContent)) {
            localCache.putNewsToLocal(url, newsContent);
            memoryCache.putNewsToMem(url, newsContent);
        } else {
            PbLog.e(TAG, url + "");
        }
        return newsContent;
    }
}
