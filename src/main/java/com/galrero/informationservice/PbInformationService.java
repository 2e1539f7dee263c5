/*
 * Answers information list and detail queries for the module and sends results to the module
 * callback through DataAllReturn. JSON parameters become a query string appended to a configured
 * root URL, or a caller-supplied URL is used directly. List queries first return any copy cached
 * in memory or local storage; the non-"Re" variants then fetch over HTTP and refresh both caches.
 * Detail queries only fetch. init must run before queries, since results are sent with the stored
 * callback, id and context.
 */
package com.galrero.informationservice;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.informationmodule.PbInformationModule;
import com.galrero.informationservice.interf.PbInformationModuleServiceInterface;
import com.galrero.informationutils.PbInfoConstant;
import com.galrero.informationutils.PbLocalCacheUtils;
import com.galrero.informationutils.PbMemoryCacheUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbInformationService implements PbInformationModuleServiceInterface
{
	public interface IOnHttpRespond
	{
		void onMsgReceived(String jsonMsg, int msgCode);

		void onError();
	}

	public static PbInformationService instance = null;
	public Context context;
	public PbModuleCallbackInterface callback = null;
	public PbMemoryCacheUtils memoryCache;
	public PbLocalCacheUtils localCache;
	public int moduleId;
	/**
	 * Starts at 1 and is incremented before each accepted query, so the first query returns 2;
	 * queries rejected for an empty URL return -1 without consuming a number.
	 */
	public int requestSeq = 1;
	public String charset = "UTF-8";

	public static PbInformationService getInstance()
	{
		if (instance == null) {
			synchronized (PbInformationService.class) {
				if (instance == null)
					instance = new PbInformationService();
			}
		}
		return instance;
	}

	@Override
	public String getInformationModuleName()
	{
		return "PbModuleInformation";
	}

	/**
	 * Goes through the module singleton, so if no module exists yet one is created here and
	 * reports its default state 0.
	 */
	@Override
	public String getInformationRunStatus()
	{
		return PbSTD.IntToString(PbInformationModule.getInstance().getModuleState());
	}

	@Override
	public String getInformationVersion()
	{
		return " ";
	}

	/**
	 * Returns "" for an empty URL; otherwise checks memory first and reads the local store only
	 * when memory yields null, creating either cache if init has not.
	 */
	public final String getCachedNews(String url)
	{
		if (url == null || url.length() == 0) {
			return "";
		}

		if (memoryCache == null) {
			memoryCache = new PbMemoryCacheUtils();
		}
		if (localCache == null) {
			localCache = new PbLocalCacheUtils(context);
		}

		String cachedNews = memoryCache.getNewsFromMem(url);
		if (cachedNews == null) {
			cachedNews = localCache.getNewsFromLocal(url);
		}
		return cachedNews;
	}

	@Override
	public int inforQueryDetailWithJson(int queryType, int testId, String jsonStr)
	{
		requestSeq++;

		String outString = buildUrl(PbInfoConstant.DETAIL_ROOT_URL, jsonStr);
		fetchDetail(queryType, testId, outString);

		return requestSeq;
	}

	@Override
	public int inforQueryDetailWithUrl(int queryType, int testId, String urlStr)
	{
		if (urlStr == null || urlStr.length() == 0) {
			return -1;
		}

		requestSeq++;

		fetchDetail(queryType, testId, urlStr);

		return requestSeq;
	}

	@Override
	public int inforQueryListWithJson(int queryType, int testId, String jsonStr)
	{
		requestSeq++;

		String outString = buildUrl(PbInfoConstant.LIST_ROOT_URL, jsonStr);

		// A cache hit is delivered before the network fetch, so one query can produce two
		// callbacks: the cached copy, then the fresh response.
		returnCachedList(queryType, testId, outString);

		fetchListAndCache(queryType, testId, outString);

		return requestSeq;
	}

	@Override
	public int inforQueryListWithJsonRe(int queryType, int testId, String jsonStr)
	{
		requestSeq++;

		String outString = buildUrl(PbInfoConstant.LIST_ROOT_URL, jsonStr);

		// Only the cached copy is returned and nothing is fetched, so a cache miss produces no
		// callback.
		returnCachedList(queryType, testId, outString);

		return requestSeq;
	}

	@Override
	public int inforQueryListWithUrl(int queryType, int testId, String urlStr)
	{
		if (urlStr == null || urlStr.length() == 0) {
			return -1;
		}

		requestSeq++;

		returnCachedList(queryType, testId, urlStr);

		fetchListAndCache(queryType, testId, urlStr);

		return requestSeq;
	}

	@Override
	public int inforQueryListWithUrlRe(int queryType, int testId, String urlStr)
	{

		if (urlStr == null || urlStr.length() == 0) {
			return -1;
		}

		requestSeq++;

		returnCachedList(queryType, testId, urlStr);

		return requestSeq;
	}

	public void init(Context appContext, int moduleid, PbModuleCallbackInterface callBack)
	{
		context = appContext;
		callback = callBack;
		moduleId = moduleid;

		if (memoryCache == null) {
			memoryCache = new PbMemoryCacheUtils();
		}
		if (localCache == null) {
			localCache = new PbLocalCacheUtils(appContext);
		}
	}

	public final void returnCachedList(final int queryType, final int testId, String url)
	{
		if (url == null || url.length() == 0) {
			return;
		}

		String cachedStr = getCachedNews(url);
		if (!TextUtils.isEmpty(cachedStr)) {
			// The whole string goes out in one call with its length as the size; requestSeq is
			// read at this moment, not captured per query.
			callback.DataAllReturn(moduleId, 0, queryType, testId, requestSeq, 0, 0L, 0, cachedStr.length(), cachedStr);
		}
	}

	public final void fetchListAndCache(final int queryType, final int testId, final String url)
	{
		if (url == null || url.length() == 0) {
			return;
		}

		// httpGet runs on the calling thread, so the query method returns only after the request
		// and its callback finish.
		httpGet(url, new IOnHttpRespond() {

			@Override
			public void onMsgReceived(String jsonMsg, int msgCode)
			{
				if (!TextUtils.isEmpty(jsonMsg)) {
					if (memoryCache == null) {
						memoryCache = new PbMemoryCacheUtils();
					}
					if (localCache == null) {
						localCache = new PbLocalCacheUtils(context);
					}

					// Stored under the same URL key that getCachedNews looks up, so the next list
					// query for this URL gets this body first; empty bodies are neither cached nor
					// reported.
					localCache.putNewsToLocal(url, jsonMsg);
					memoryCache.putNewsToMem(url, jsonMsg);
					callback.DataAllReturn(moduleId, 0, queryType, testId, requestSeq, 0, 0L, 0, jsonMsg.length(), jsonMsg);
				}

			}

			@Override
			public void onError()
			{

			}
		});
	}

	public final void fetchDetail(final int queryType, final int testId, String url)
	{
		if (url == null || url.length() == 0) {
			return;
		}

		httpGet(url, new IOnHttpRespond() {

			@Override
			public void onMsgReceived(String jsonMsg, int msgCode)
			{
				if (!TextUtils.isEmpty(jsonMsg)) {
					callback.DataAllReturn(moduleId, 0, queryType, testId, requestSeq, 0, 0L, 0, jsonMsg.length(), jsonMsg);
				}

			}

			@Override
			public void onError()
			{

			}
		});
	}

	/**
	 * Parameters are appended directly after the root, so any "?" must already end it. For
	 * {"groupIDs":["a","b"],"type":"1"} the result is root + "gcount=2&group1=a&group2=b&type=1";
	 * without groupIDs the first key gets no leading "&".
	 */
	public final String buildUrl(String strRootUrl, String jsonParams)
	{
		StringBuilder builderTmp = new StringBuilder(strRootUrl);
		boolean isFirstP = true;

        if (jsonParams == null || jsonParams.length() == 0) {
            return builderTmp.toString();
        }
        
		JSONObject reqObj = (JSONObject)JSONValue.parse(jsonParams);
		// Each group ID is cast to String, so the entries must be JSON strings.
		JSONArray groupIds = (JSONArray)reqObj.get("groupIDs");
		if (groupIds != null) {
			int count = groupIds.size();
			builderTmp.append("gcount=" + count);
			for (int i = 0; i < count; i++) {
				builderTmp.append("&group" + (i + 1) + "=" + (String)groupIds.get(i));
			}
			isFirstP = false;
		}
		// The JSONObject is a hash map, so key order in the URL need not match the order in
		// jsonParams.
		Set<Map.Entry<String, Object>> entrySet = reqObj.entrySet();
		Iterator<Map.Entry<String, Object>> itr = entrySet.iterator();
		while (itr.hasNext()) {
			Map.Entry<String, Object> e = itr.next();
			String pKey = e.getKey();
			if ("groupIDs".equals(pKey)) {
				continue;
			}
			String pValue = e.getValue().toString();
			builderTmp.append((isFirstP ? new StringBuilder() : new StringBuilder("&")).append(pKey).append("=").append(pValue).toString());
			isFirstP = false;
		}
		PbLog.i("===InforUrl===", builderTmp.toString());
		return builderTmp.toString();
	}

	public final void httpGet(String url, IOnHttpRespond callback)
	{

		try {
			URL getUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection)getUrl.openConnection();
			conn.setDoOutput(false);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.connect();
			int responseCode = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();
			// getInputStream throws for error statuses of 400 and above, so those responses reach
			// onError, not onMsgReceived.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String strLine = "";
			StringBuilder builder = new StringBuilder();
			while ((strLine = bufferedReader.readLine()) != null) {
				builder.append(strLine);
			}

			String jsonMsg = builder.toString();

			if (callback != null) {
				callback.onMsgReceived(jsonMsg, responseCode);
			}

			conn.disconnect();

		} catch (Exception e) {
			if (callback != null) {
				callback.onError();
			}
			e.printStackTrace();
		}
	}
}
