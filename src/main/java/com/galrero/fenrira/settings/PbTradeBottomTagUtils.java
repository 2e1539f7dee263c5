/*
 * Keeps the order of the bottom tags on the order page. The default tag list comes from trade
 * config, or from a built-in list when the config is empty, and a saved order is read from
 * preferences. The saved order is used only when it has the same count as the defaults and every
 * name in it is among them. getTradeBottoms turns the chosen names into BottomTag entries with
 * view ids from tagIdMap, and saveRelocated writes a new order back in the same "|"-joined form
 * the loader splits.
 */
package com.galrero.fenrira.settings;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbTradeConfigJson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Description：下单页面底部标签的prefences保存、读取与排序工具
 */
public class PbTradeBottomTagUtils
{
	static public class BottomTag {
		public String name;
		public int tag;
		
		public BottomTag(String name, int tag) {
			this.name = name;
			this.tag = tag;
		}
	}
	
	public static final int VIEW_POSITION = 0 ;
	public static final int VIEW_CANCELLABLE = 1 ;
	public static final int VIEW_ENTRUST = 2 ;
	public static final int VIEW_DEALINGS = 3 ;
	public static final int VIEW_SELF = 4 ;
	public static final int VIEW_DETAIL = 5 ;
	public static final int VIEW_TREND = 6 ;
	
	/**
	 * Used to join tags when saving; splitting uses the escaped regex form instead.
	 */
	private static final String separator = "|";
	//默认标签
	private static final String defaultTags = "持仓" + separator + "可撤" + separator + "成交" + separator + "走势" + separator + "自选" + separator + "委托" + separator + "明细";
	
	/**
	 * Maps each known tag name to its view id; getTradeBottoms drops any name missing here.
	 */
	public static HashMap<String, Integer> tagIdMap = new HashMap<>();
	
	static {
		tagIdMap.put("持仓", VIEW_POSITION);
		tagIdMap.put("可撤", VIEW_CANCELLABLE);
		tagIdMap.put("成交", VIEW_DEALINGS);
		tagIdMap.put("走势", VIEW_TREND);
		tagIdMap.put("自选", VIEW_SELF);
		tagIdMap.put("委托", VIEW_ENTRUST);
		tagIdMap.put("明细", VIEW_DETAIL);
	}
	
	static private String[] loadSavedTags() {
		//读取保存的标签顺序
		String saveStr = PbPreferenceEngine.getInstance().getString("MySettingConfig", "trade_future_bottoms", "");
		return splitTags(saveStr) ;
	}
	
	static private String[] loadDefaultTags() {
		//通过json获取客户配置的相关标签
		String tagStr = PbTradeConfigJson.getInstance().getFutureTradeOrderTag();
		if (TextUtils.isEmpty(tagStr)) {
			tagStr = defaultTags;
		}
		return splitTags(tagStr) ;
	}

	/**
	 * split takes a regex, so the bar is escaped; an empty string yields one empty element, for
	 * example "" gives [""] of size 1.
	 */
	static private String[] splitTags(String tagStr) {
		//解析标签数组
		return tagStr.split("\\|");
	}

	public static ArrayList<String> getBottomStrings() {
		ArrayList<String> result = new ArrayList<>();
		List<String> defaultStrings = Arrays.asList(loadDefaultTags());
		List<String> savedStrings = Arrays.asList(loadSavedTags());
		
		// get(0) does not fail on an empty preference because split always returns at least one
		// element.
		PbLog.d("PbQuickTrade", " PbTradeBottomTagUtils get pref bottoms:" + savedStrings.get(0));
		
		// With nothing saved, the saved list has size 1 against the 7 built-in defaults, so the
		// defaults are used; a saved order of the same 7 names in a different order passes both
		// checks and is used.
		if (savedStrings.size() != defaultStrings.size()) {
			//prefs存储的数组与默认数组个数不同，以默认数组为准
			result.addAll(defaultStrings);
		} else {
			if (defaultStrings.containsAll(savedStrings)) {
				//prefs存储的标签只是顺序不同，使用prefs存储的
				result.addAll(savedStrings);
			} else {
				//prefs中有标题不在默认标题集合中，使用默认的
				result.addAll(defaultStrings);
			}
		}
		return result;
	}
	
	public static ArrayList<BottomTag> getTradeBottoms() {
		List<String> strings = getBottomStrings();
		ArrayList<BottomTag> tags = new ArrayList<>();
		if (strings==null || strings.size()==0) return tags;
		
		for (String item : strings) {
			// Names without an id, such as a configured tag outside the seven known ones, are left
			// out.
			if (tagIdMap.get(item) != null) {
				tags.add(new BottomTag(item, tagIdMap.get(item)));
			}
		}
		return tags;
	}
	
	/*
	重新排序，保存到prefs中
	 */
	public static void saveRelocated(List<String> relocationed) {
		// A null or empty list leaves the saved preference unchanged.
		if (relocationed==null || relocationed.size()==0) return;
		StringBuilder builder = new StringBuilder();
		// Bars go only between items, so ["走势", "持仓"] is saved as "走势|持仓", which splitTags reads
		// back as the same two names.
		for (int i = 0; i < relocationed.size(); i++) {
			builder.append(relocationed.get(i));
			if (i != relocationed.size() - 1) {
				builder.append(separator);
			}
		}
		PbLog.d("PbQuickTrade", " save bottom tag pref:" + builder.toString());
		PbPreferenceEngine.getInstance().saveString(
				"MySettingConfig", 
				"trade_future_bottoms", 
				builder.toString());
	}
}
