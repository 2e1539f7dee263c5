/*
 * Routes page-tracking calls to a handler chosen by a statistics type that is read lazily from
 * PbGlobalData and cached in a static field; an unconfigured type takes the BAIDU route. The event
 * methods resolve resource ids to strings and funnel into the string-based onEvent overloads.
 */
package com.galrero.fenrira.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面与事件统计入口，按配置的统计类型分发
 */
public class PbBaiduMonitor {

	/**
	 * Stays empty until first use; if the configured type is itself empty, it is re-read on every
	 * call.
	 */
	private static String statisticsType ="";
	
	public final static String BAIDU = "baidu";
	public final static String UMENG = "umeng";
	public final static String TINGYUN = "tingyun";
	
	
	private PbBaiduMonitor() {
	}

	public static void switchMonitorPage(boolean isEnter, Context context, String pageName) {
		if(TextUtils.isEmpty(pageName)){return;}
		if(TextUtils.isEmpty(statisticsType)){
			statisticsType = PbGlobalData.getInstance().getStatisticsType();
		}
		if (TextUtils.isEmpty(statisticsType)) {//没有配置的情况下默认使用百度
			trackBaiduPage(isEnter,context,pageName);
		} else if(statisticsType.equals(BAIDU)){
			trackBaiduPage(isEnter,context,pageName);
		}else if(statisticsType.equals(UMENG)){
			trackUmengPage(isEnter, context, pageName);
		}else if(statisticsType.equals(TINGYUN)){
			// The TINGYUN route records only page entry, passing the context's class name
			// alongside the page name.
			if(isEnter){
				PbSensorDataMonitor.trackAppScreen(pageName, context.getClass().getName());
			}
		}
	}

	private static void trackBaiduPage(boolean isEnter, Context context, String pageName) {

	}
	
	private static void trackUmengPage(boolean isEnter, Context context, String pageName){
		
	}
	
	/**
	 * EventId and label are string resource ids; a blank btnTitle sends no attribute map,
	 * otherwise the title goes in under the key buttonClick.
	 */
	public static void onButtonClick(Context context, int EventId,int label, String btnTitle) {
		if(TextUtils.isEmpty(btnTitle))
		{
			onEvent(context, context.getString(EventId), context.getString(label));
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("buttonClick", btnTitle);
			onEvent(context, context.getString(EventId), context.getString(label), map);
		}
	}

	public static void onEvent(Context context, int EventId, int Label) {
		onEvent(context, context.getString(EventId), context.getString(Label));
	}

	public static void onEvent(Context context, String eventId, String label) {
		if(TextUtils.isEmpty(statisticsType)){
			statisticsType = PbGlobalData.getInstance().getStatisticsType();
		}
	}

	public static void onEvent(Context context, String eventId, String label,Map<String, String> eventMap) {
		if(TextUtils.isEmpty(statisticsType)){
			statisticsType = PbGlobalData.getInstance().getStatisticsType();
		}
	}
}
