/*
 * Builds and holds the option-chain data for one selected underlying, and subscribes to push
 * quotes for the rows on screen. Construction loads the selection saved in preferences, builds the
 * underlying groups with one entry per expiry, picks a current entry and fetches its quote record.
 * loadListData then fetches the call and put contract lists for that entry. buildQiQuanLists lines
 * the two lists up row by row on strike and multiplier, and finds the row nearest the underlying
 * price. subscribeQiQuanPush reads those lists, the list window and the underlying record, so it
 * should run after loadListData. Callers reach it through requestHQPushData, which throttles it.
 */
package com.galrero.fenrira.hq.qiquan;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbHqQiQuanDataManager {

	private static final String logTag = "PbHqQiQuanDataManager";

	/**
	 * Keys that setQiQuanAscendOrder and getQiQuanAscendOrder compare against to choose the call,
	 * put or T-quote sort flag.
	 */
	public static final String PREF_NAME_QIQUAN_AscendOrder = "pref_name_qiquan_ascendorder";
	public static final String PREF_KEY_QIQUAN_AscendOrder_UP = "pref_key_qiquan_ascendorder_up";
	public static final String PREF_KEY_QIQUAN_AscendOrder_DOWN = "pref_key_qiquan_ascendorder_down";
	public static final String PREF_KEY_QIQUAN_AscendOrder_T = "pref_key_qiquan_ascendorder_t";
	/**
	 * Smallest window of rows subscribed at once; subscribeQiQuanPush widens any shorter window to
	 * this size.
	 */
	private static final int listPageCount = 15;

	/**
	 * Only index 0 is written, with the HQSubscribe return code; a negative value is logged as an
	 * error.
	 */
	private int[] subscribeResult;
	/**
	 * Quote record of the selected underlying. refreshListData returns false while it or its
	 * HQRecord is null, and subscribeQiQuanPush adds it to every subscription when it is non-null.
	 */
	private PbStockRecord currentBiaodiRecord = null;
	/**
	 * Selected underlying plus expiry. It is persisted through saveCurrentBiaodiInfo and read by
	 * loadListData, the getQiQuanDaoQRData overloads, initHotOptionList and setGotoLoginType.
	 */
	private PbBiaoDiCodeInfo currentBiaodiInfo = null;
	private ArrayList<PbMyTitleSetting> titleSettings;
	/**
	 * Call and put contract codes from getOptionList; loadListData replaces these objects on each
	 * load.
	 */
	private ArrayList<PbCodeInfo> upCodeInfos;
	private ArrayList<PbCodeInfo> downCodeInfos;
	/**
	 * Row-aligned call and put records built by buildQiQuanLists; after a build both lists have
	 * the same length, and row i of each holds the same strike or a blank record.
	 */
	private ArrayList<PbStockRecord> qiQuanUpRecords;
	private ArrayList<PbStockRecord> qiQuanDownRecords;
	/**
	 * One label per row of the longer list: the strike text followed by the processed contract
	 * name.
	 */
	private ArrayList<String> xqjDataList;
	/**
	 * Row index whose strike is nearest the underlying price, or -1 when no row qualifies.
	 */
	private int pzPosition = 0;
	private int stockBiaoDiCount = 0;
	private int indexBiaoDiCount = 0;
	private int futuresBiaoDiCount = 0;
	/**
	 * Selected group and expiry positions within biaoDiDataList. buildBiaoDiData uses them as the
	 * default when nothing is saved, and overwrites them when it finds the saved selection.
	 */
	private int currentBiaoDiGroupIndex = 0;
	private int currentBiaoDiCodeInfoIndex = 0;

	/**
	 * Raw underlying groups in the order futures, index, stock; biaoDiDataList holds one
	 * PbBiaoDiData per non-null entry, in the same order.
	 */
	private ArrayList<PbOptionBDGroupDetail> biaoDiOriginList;
	private ArrayList<PbBiaoDiData> biaoDiDataList; // 标的分组数据
	public ArrayList<PbStockRecord> mHotHeYueList; // 热门期权合约列表数据
	public boolean ascendOrderUp = true;
	public boolean ascendOrderDown = true;
	public boolean ascendOrderT = true;
	/**
	 * changeDataViaAscendOrder compares each per-list flag to this value; loadListData sets it to
	 * the order it last loaded.
	 */
	public boolean lastAscendOrder = true;// 记录上次升降排序状态，点击时如果状态改变则需要改record的数值

	/**
	 * Window of rows to subscribe, as [listStartIndex, listEndIndex); it starts at 0 to 20 and is
	 * normalized again on each subscription.
	 */
	private int listStartIndex = 0;
	private int listEndIndex = listStartIndex + listPageCount + 5;

	public PbHqQiQuanDataManager() {
		initDataState();
	}

	/**
	 * True when any non-null entry matches _record on both ContractID and MarketID; a null or
	 * empty list gives false.
	 */
	public static boolean isCurrentContract(PbStockRecord _record,
			ArrayList<PbCodeInfo> codeArrays) {
		if (codeArrays == null || codeArrays.size() <= 0) {
			return false;
		}

		for (PbCodeInfo info : codeArrays) {
			if (info == null) {
				continue;
			}
			if (isCurrentContract(_record, info)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A match needs equal ContractID strings and equal MarketID; a null record or code info gives
	 * false.
	 */
	public static boolean isCurrentContract(PbStockRecord _record,
			PbCodeInfo _codeInfo) {
		if (_codeInfo == null || _record == null) {
			return false;
		}
		if (_record.ContractID.equals(_codeInfo.ContractID)
				&& _record.MarketID == _codeInfo.MarketID)
			return true;
		else
			return false;
	}

	/**
	 * Reads back the JSON that saveCurrentBiaodiInfo writes, turning the numeric fields from
	 * strings with StringToInt. It returns null when nothing is stored or parsing throws. It
	 * returns a blank object if JSONValue.parse yields null.
	 */
	private PbBiaoDiCodeInfo loadCurrentBiaodiInfo() {
		String biaodiInfoStr = PbPreferenceEngine.getInstance().getString(
				"pb_hq_qiquan",
				"pb_hq_qiquan_current_biaodi", "");
		PbBiaoDiCodeInfo currentBiaoDiInfo = new PbBiaoDiCodeInfo();
		try {
			if (TextUtils.isEmpty(biaodiInfoStr)) {
				return null;
			}

			// A stored value that parses to something other than a JSON object fails this cast,
			// and the catch then returns null.
			JSONObject parser = (JSONObject) JSONValue.parse(biaodiInfoStr);
			if (parser != null) {
				currentBiaoDiInfo.date = PbSTD.StringToInt(parser
						.getAsString("date"));
				currentBiaoDiInfo.marketId = (short) PbSTD.StringToInt(parser
						.getAsString("marketId"));
				currentBiaoDiInfo.code = parser.getAsString("code");
				currentBiaoDiInfo.name = parser.getAsString("name");
				currentBiaoDiInfo.pbCode = parser.getAsString("pbCode");
				currentBiaoDiInfo.optionmarketId = PbSTD.StringToInt(parser
						.getAsString("optionmarketId"));
				currentBiaoDiInfo.showName = parser.getAsString("showName");
			}
		} catch (Exception e) {
			return null;
		}
		return currentBiaoDiInfo;
	}

	/**
	 * 热门期权订阅推送所需的字段
	 */
	private String buildHotOptionFields() {
		// Fixed list of field numbers for the hot-option subscription (showType 3), used instead
		// of the title-driven list.
		ArrayList<String> fieldList = new ArrayList<String>();

		fieldList.add(String.valueOf(5));
		fieldList.add(String.valueOf(17));
		fieldList.add(String.valueOf(23));
		fieldList.add(String.valueOf(72));
		fieldList.add(String.valueOf(73));
		fieldList.add(String.valueOf(6));
		fieldList.add(String.valueOf(305));
		fieldList.add(String.valueOf(306));
		fieldList.add(String.valueOf(320));
		fieldList.add(String.valueOf(319));
		fieldList.add(String.valueOf(300));
		fieldList.add(String.valueOf(301));
		fieldList.add(String.valueOf(304));
		fieldList.add(String.valueOf(314));
		fieldList.add(String.valueOf(315));
		fieldList.add(String.valueOf(317));
		fieldList.add(String.valueOf(316));
		fieldList.add(String.valueOf(318));

		// The same five trailing numbers that buildTitleFields appends, so 6 and 305 appear twice
		// in this list.
		fieldList.add(PbSTD.IntToString(3));
		fieldList.add(PbSTD.IntToString(4));
		fieldList.add(PbSTD.IntToString(6));
		fieldList.add(PbSTD.IntToString(305));
		fieldList.add(PbSTD.IntToString(200));

		return PbViewTools.getHQSubscribeFieldNoArray(fieldList);
	}

	/**
	 * Field list for call and put subscriptions: the id of each column title setting, in order,
	 * followed by five fixed field numbers.
	 */
	private String buildTitleFields() {
		if (titleSettings == null)// 加个标题缩空，如果空的话重新赋值
			titleSettings = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
		ArrayList<String> fieldList = new ArrayList<String>();
		for (PbMyTitleSetting id : titleSettings) {
			fieldList.add(id.id);
		}

		fieldList.add(PbSTD.IntToString(3));
		fieldList.add(PbSTD.IntToString(4));
		fieldList.add(PbSTD.IntToString(6));
		fieldList.add(PbSTD.IntToString(305));
		fieldList.add(PbSTD.IntToString(200));

		return PbViewTools.getHQSubscribeFieldNoArray(fieldList);
	}

	/**
	 * Creates missing containers, restores the saved selection, rebuilds the underlying list and
	 * fetches the underlying's quote. Returns 0 when the quote record has an HQRecord and -1
	 * otherwise; the constructor ignores the result.
	 */
	private int initDataState() {

		if (subscribeResult == null) {
			subscribeResult = new int[2];
		}

		if (qiQuanUpRecords == null) {
			qiQuanUpRecords = new ArrayList<PbStockRecord>();
		}
		if (qiQuanDownRecords == null) {
			qiQuanDownRecords = new ArrayList<PbStockRecord>();
		}
		if (upCodeInfos == null) {
			upCodeInfos = new ArrayList<PbCodeInfo>();
		}
		if (downCodeInfos == null) {
			downCodeInfos = new ArrayList<PbCodeInfo>();
		}
		if (xqjDataList == null) {
			xqjDataList = new ArrayList<String>();
		}
		if (currentBiaodiRecord == null) {
			currentBiaodiRecord = new PbStockRecord();
		}
		if (mHotHeYueList == null) {
			mHotHeYueList = new ArrayList<PbStockRecord>();
		}
		if (titleSettings == null)
			titleSettings = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();

		// Must come before initBiaoDiList, because buildBiaoDiData searches the groups for this
		// saved selection, and picks a default when it is null.
		currentBiaodiInfo = loadCurrentBiaodiInfo();
		initBiaoDiList();
		if (currentBiaodiInfo == null) {
			return -1;
		}

		// The quote is requested by the expiry entry's pbCode and market id, not by the group's
		// code.
		PbHQDataManager.getInstance().getHQData(this.currentBiaodiRecord,
				this.currentBiaodiInfo.marketId, this.currentBiaodiInfo.pbCode,
				0);
		if (currentBiaodiRecord == null || currentBiaodiRecord.HQRecord == null) {
			return -1;
		}

		return 0;
	}

	/**
	 * Entry point for the throttled task that requestHQPushData schedules; showType picks which
	 * rows to subscribe.
	 */
	private void runPushQuery(int showType) {
		subscribeQiQuanPush(showType);
	}

	/**
	 * Turns every raw group into a PbBiaoDiData holding one PbBiaoDiCodeInfo per expiry, and
	 * settles the current selection while it walks. With nothing saved, it fills the selection
	 * from the entry at the current group and expiry indices. With a saved selection, it records
	 * where that selection sits. If either index is still negative at the end, it falls back to
	 * group 0, expiry 0.
	 */
	private void buildBiaoDiData() {
		if (biaoDiOriginList == null) {
			return;
		}
		boolean needSetDefault = false;
		if (currentBiaodiInfo == null) {// 首次无本地缓存时，默认第一个日期
			currentBiaodiInfo = new PbBiaoDiCodeInfo();
			needSetDefault = true;
		} else {
			// 有本地缓存，从本地缓存中找对应的位置
			currentBiaoDiGroupIndex = -1;
			currentBiaoDiCodeInfoIndex = -1;
		}
		for (int i = 0; i < biaoDiOriginList.size(); i++) {
			PbOptionBDGroupDetail item = biaoDiOriginList.get(i);
			if (item == null) {
				continue;
			}

			// m_optionDateItems is read at indices 0 to m_date_code_amount - 1, so it needs at
			// least that many items.
			int dateCount = item.m_date_code_amount;
			PbBiaoDiData biaoDiData = new PbBiaoDiData();
			biaoDiData.code = item.m_item.code;
			biaoDiData.optionBDName = item.m_item.optionBDName;
			biaoDiData.targetSymbol = item.m_item.targetSymbol;
			biaoDiData.marketId = item.m_item.marketId;
			biaoDiData.optionmarketId = item.m_item.optionmarketId;
			// With nothing saved, group-level fields come from the group at
			// currentBiaoDiGroupIndex (0 after construction unless a setter changed it).
			if (needSetDefault && i == currentBiaoDiGroupIndex) {
				currentBiaodiInfo.marketId = (short) item.m_item.marketId;
				currentBiaodiInfo.code = item.m_item.code;
				currentBiaodiInfo.name = item.m_item.optionBDName;
				currentBiaodiInfo.optionmarketId = item.m_item.optionmarketId;
			} else {
				// 从本地缓存中找对应的位置
				if (item.m_item.marketId == currentBiaodiInfo.marketId
						&& item.m_item.code.equals(currentBiaodiInfo.code)) {
					currentBiaoDiGroupIndex = i;
				}
			}
			for (int j = 0; j < dateCount; j++) {
				PbBiaoDiCodeInfo codeInfo = new PbBiaoDiCodeInfo();
				codeInfo.marketId = (short) item.m_item.marketId;
				codeInfo.code = item.m_item.code;
				codeInfo.pbCode = item.m_optionDateItems.get(j).pbCode;
				codeInfo.date = item.m_optionDateItems.get(j).Date;
				codeInfo.name = item.m_item.optionBDName;
				codeInfo.optionmarketId = item.m_item.optionmarketId;

				// 按日期或月份区分
				if (PbDataTools.isStockQHQiQuan(codeInfo.optionmarketId, 0)) {
					codeInfo.showName = codeInfo.name + codeInfo.date;
				} else {
					String dateStr = PbSTD.IntToString(codeInfo.date);
					if (!TextUtils.isEmpty(dateStr) && dateStr.length() > 4) {
						dateStr = dateStr.substring(dateStr.length() - 4);
					}
					codeInfo.showName = codeInfo.name + "|" + dateStr;
				}

				biaoDiData.addBiaoDiCodeInfo(codeInfo);

				// Clearing needSetDefault after the first fill sends later entries to the matching
				// branch, which compares them against the selection just filled.
				if (needSetDefault && j == currentBiaoDiCodeInfoIndex
						&& i == currentBiaoDiGroupIndex) {
					// 首次无本地缓存时，默认第一个日期
					currentBiaodiInfo.pbCode = item.m_optionDateItems.get(j).pbCode;
					currentBiaodiInfo.date = item.m_optionDateItems.get(j).Date;
					currentBiaodiInfo.showName = codeInfo.showName;
					needSetDefault = false;
				} else if (item.m_optionDateItems.get(j).Date == currentBiaodiInfo.date
						&& item.m_optionDateItems.get(j).pbCode
								.equals(currentBiaodiInfo.pbCode)) {
					// 从本地缓存中找对应的位置
					currentBiaoDiCodeInfoIndex = j;
				}
			}
			biaoDiDataList.add(biaoDiData);
		}

		// Example: the saved selection is no longer offered, so both indices stay -1 and the
		// selection becomes the first expiry of the first group. With no groups, the indices
		// become 0 and currentBiaodiInfo keeps its value.
		if (currentBiaoDiGroupIndex < 0 || currentBiaoDiCodeInfoIndex < 0) {
			currentBiaoDiGroupIndex = 0;
			currentBiaoDiCodeInfoIndex = 0;
			if (biaoDiDataList != null && biaoDiDataList.size() > 0) {
				currentBiaodiInfo = biaoDiDataList.get(0).getBiaoDiCodeInfo(0);
			}
		}
	}

	/**
	 * Builds the contract list for one subscription: 0 takes calls, 1 puts, 2 both, and 3 the hot
	 * list plus its related stocks. Any other value subscribes only the underlying. The contracts
	 * and the field list are packed into JSON and sent with HQSubscribe.
	 */
	private void subscribeQiQuanPush(int showType) {
		ArrayList<PbCodeInfo> resultList = new ArrayList<PbCodeInfo>();
		// The window is normalized here, not in the setter. Example: a start of 30 and an end of
		// 35 give an end of 45, so rows 30 to 44 are sent.
		if (listStartIndex < 0) {
			listStartIndex = 0;
		}
		if (listEndIndex < (listStartIndex + listPageCount)) {
			listEndIndex = listStartIndex + listPageCount;
		}
		switch (showType) {
			case 0:// 显示看涨的
				if (qiQuanUpRecords != null) {
					// Null rows are skipped but still use up a slot of the window; blank alignment
					// records are not null and are added.
					for (int index = listStartIndex; index < qiQuanUpRecords.size(); index++) {
						if (index < listEndIndex) {
							PbStockRecord stockRecord = qiQuanUpRecords.get(index);
							if (stockRecord == null) {
								continue;
							}
							resultList.add(new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID));
						} else {
							break;
						}
					}
				}
				break;
			case 1:// 显示看跌的
				if (qiQuanDownRecords != null) {
					for (int index = listStartIndex; index < qiQuanDownRecords.size(); index++) {
						if (index < listEndIndex) {
							PbStockRecord stockRecord = qiQuanDownRecords.get(index);
							if (stockRecord == null) {
								continue;
							}
							resultList.add(new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID));
						} else {
							break;
						}
					}
				}
				break;
			case 2:// 看涨看跌都显示
				if (qiQuanUpRecords != null) {
					for (int index = listStartIndex; index < qiQuanUpRecords.size(); index++) {
						if (index < listEndIndex) {
							PbStockRecord stockRecord = qiQuanUpRecords.get(index);
							if (stockRecord == null) {
								continue;
							}
							resultList.add(new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID));
						} else {
							break;
						}
					}
				}

				if (qiQuanDownRecords != null) {
					for (int index = listStartIndex; index < qiQuanDownRecords.size(); index++) {
						if (index < listEndIndex) {
							PbStockRecord stockRecord = qiQuanDownRecords.get(index);
							if (stockRecord == null) {
								continue;
							}
							resultList.add(new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID));
						} else {
							break;
						}
					}
				}
				break;
			case 3:
				// The hot list ignores the window and uses each entry's HQRecord ids plus its
				// GroupFlag and ContractName. Entries without an HQRecord are skipped.
				for (int i = 0; i < mHotHeYueList.size(); i++) {
					if (mHotHeYueList.get(i).HQRecord != null) {
						resultList.add(new PbCodeInfo(mHotHeYueList.get(i).HQRecord.MarketID, mHotHeYueList.get(i).HQRecord.ContractID,
								mHotHeYueList.get(i).GroupFlag, mHotHeYueList.get(i).ContractName));
					}
				}
				// The codes that getStockListByOptionList derives from the hot options are
				// appended after them.
				ArrayList<PbCodeInfo> stockOptionList = PbHQDataManager.getInstance().getStockListByOptionList(resultList);
				resultList.addAll(stockOptionList);
				break;
		}

		// The underlying goes last, so its quote is pushed alongside the options in every mode.
		if (currentBiaodiRecord != null) {
			resultList.add(new PbCodeInfo(currentBiaodiRecord.MarketID,
					currentBiaodiRecord.ContractID));
		}

		// Each contract becomes a JSON object holding the market id as text under "2" and the
		// contract id under "3". The array goes under "1" and the field list under "5".
		PbJSONArray contraLists = new PbJSONArray();
		for (int i = 0; i < resultList.size(); i++) {
			PbCodeInfo info = resultList.get(i);
			PbJSONObject contractObj = new PbJSONObject();
			contractObj.put("2", PbSTD.IntToString(info.MarketID), false);
			contractObj.put("3", info.ContractID, false);
			contraLists.add(contractObj.getString());
		}
		PbJSONObject push_object = new PbJSONObject();
		push_object.put("1", contraLists.getString(), true);
		if (showType == 3) {
			String push_fields = buildHotOptionFields();
			push_object.put("5", push_fields, true);
		} else {
			String push_fields = buildTitleFields();
			push_object.put("5", push_fields, true);
		}
		String push_param = push_object.toJSONString();
		// The option page id is passed as both of the first two arguments.
		subscribeResult[0] = PbHQController.getInstance().HQSubscribe(
				PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION, 0, push_param);
		PbLog.d("QiQuanPush",
				" query push. sender:" + PbUIPageDef.PBPAGE_ID_HQ_OPTION + " \n param:" + push_param);
		if (subscribeResult[0] < 0) {
			PbLog.e(logTag, "HQSubscribe Errorcode=" + subscribeResult[0]);
		}
	}

	/**
	 * Persists the selection as JSON under the same preference name and key that
	 * loadCurrentBiaodiInfo reads. optionmarketId is stored as a number, not a string; the loader
	 * still reads it through getAsString and StringToInt. A null argument writes nothing.
	 */
	private void saveCurrentBiaodiInfo(PbBiaoDiCodeInfo currentBiaodiInfo) {
		if (currentBiaodiInfo == null) {
			return;
		}

		JSONObject object = new JSONObject();
		object.put("date", PbSTD.IntToString(currentBiaodiInfo.date));
		object.put("marketId", PbSTD.IntToString(currentBiaodiInfo.marketId));
		object.put("code", currentBiaodiInfo.code);
		object.put("name", currentBiaodiInfo.name);
		object.put("pbCode", currentBiaodiInfo.pbCode);
		object.put("optionmarketId", currentBiaodiInfo.optionmarketId);
		object.put("showName", currentBiaodiInfo.showName);

		String jsonText = object.toString();

		PbPreferenceEngine.getInstance().saveString(
				"pb_hq_qiquan",
				"pb_hq_qiquan_current_biaodi",
				jsonText);
	}

	/**
	 * Raw Comparator that casts both arguments to PbStockRecord and orders first by Multiplier,
	 * then by OptionRecord.StrikePrice.
	 */
	public static class PriceComparator implements Comparator {

		public boolean ascending = true;

		public PriceComparator(boolean isAscend) {
			this.ascending = isAscend;
		}

		/**
		 * 期权按合约乘数和行权价升序降序排列
		 */
		@Override
		public int compare(Object lhs, Object rhs) {
			PbStockRecord leftStockRecord = (PbStockRecord) lhs;
			PbStockRecord rightStockRecord = (PbStockRecord) rhs;
			// Ascending: the smaller multiplier sorts first; with equal multipliers, the smaller
			// strike sorts first.
			if (ascending) {
				if (leftStockRecord.Multiplier != rightStockRecord.Multiplier) {
					Float leftData = new Float(leftStockRecord.Multiplier);
					Float rightData = new Float(rightStockRecord.Multiplier);
					return leftData.compareTo(rightData);
				} else {
					if (leftStockRecord.Multiplier == rightStockRecord.Multiplier && leftStockRecord.OptionRecord != null &&
							rightStockRecord.OptionRecord != null) {
						Float leftPrice = new Float(leftStockRecord.OptionRecord.StrikePrice);
						Float rightPrice = new Float(rightStockRecord.OptionRecord.StrikePrice);
						return leftPrice.compareTo(rightPrice);
					}
				}
				// Reached only when one side has no OptionRecord, which then counts as a strike
				// of 0.
				Float leftPrice2 = new Float(leftStockRecord.OptionRecord != null ? leftStockRecord.OptionRecord.StrikePrice : 0);
				Float rightPrice2 = new Float(rightStockRecord.OptionRecord != null ? rightStockRecord.OptionRecord.StrikePrice : 0);
				return leftPrice2.compareTo(rightPrice2);
			} else {
				// Descending: the larger multiplier sorts first.
				if (leftStockRecord.Multiplier != rightStockRecord.Multiplier) {
					Float leftData = new Float(leftStockRecord.Multiplier);
					Float rightData = new Float(rightStockRecord.Multiplier);
					return rightData.compareTo(leftData);
				} else {
					if (leftStockRecord.Multiplier == rightStockRecord.Multiplier && leftStockRecord.OptionRecord != null &&
							rightStockRecord.OptionRecord != null) {
						Float leftPrice = new Float(leftStockRecord.OptionRecord.StrikePrice);
						Float rightPrice = new Float(rightStockRecord.OptionRecord.StrikePrice);
						return leftPrice.compareTo(rightPrice);
					}
				}
				// Reached only when a side has no OptionRecord; that side counts as strike 0, and
				// the larger strike sorts first.
				Float leftPrice2 = new Float(leftStockRecord.OptionRecord != null ? leftStockRecord.OptionRecord.StrikePrice : 0);
				Float rightPrice2 = new Float(rightStockRecord.OptionRecord != null ? rightStockRecord.OptionRecord.StrikePrice : 0);
				return rightPrice2.compareTo(leftPrice2);
			}
		}

	}

	/**
	 * Fills the row-aligned call and put lists and the label list, and returns the nearest-strike
	 * row. The longer code list, or calls on a tie, becomes the master and fixes the row order.
	 * Each row of the other side gets the record with an equal strike and multiplier, or a blank
	 * PbStockRecord. Only rows whose Multiplier is 10000 can be chosen; -1 means none can.
	 */
	private int buildQiQuanLists() {
		int pzIndex = -1;
		float minDiffValue = -1;// 记录与当前期权（钻石位置）行权价最小的差值

		qiQuanUpRecords.clear();
		qiQuanDownRecords.clear();
		xqjDataList.clear();

		boolean isGz = false;
		// biaodiType is set by loadListData before this runs; -1 falls back to asking PbDataTools
		// about the option market id.
		if (currentBiaodiInfo != null
				&& (currentBiaodiInfo.biaodiType == 2
						|| (currentBiaodiInfo.biaodiType == -1 && PbDataTools
								.isStockGZQiQuan(
										currentBiaodiInfo.optionmarketId, 0)))) {
			isGz = true;
		}

		if (upCodeInfos.size() >= downCodeInfos.size()) {
			for (int i = 0; i < upCodeInfos.size(); i++) {
				PbCodeInfo codeInfo = upCodeInfos.get(i);
				PbStockRecord stockRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(stockRecord,
						codeInfo.MarketID, codeInfo.ContractID, 0);
				qiQuanUpRecords.add(stockRecord);
			}
			// Prices go through String.valueOf into BigDecimal, so the gap is taken on the printed
			// decimals: a strike of 2.55 against a price of 2.5 gives exactly 0.05 before
			// conversion back to float.
			BigDecimal stockPrice = new BigDecimal(String.valueOf(
					PbViewTools.getPriceByFieldNo(5, currentBiaodiRecord)));//标的期权的最新价

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < qiQuanUpRecords.size(); i++) {
				PbStockRecord hqRecord = qiQuanUpRecords.get(i);
				BigDecimal price = new BigDecimal(String.valueOf(hqRecord.OptionRecord.StrikePrice));//期权行权价
				float interval = Math.abs(price.subtract(stockPrice)
						.floatValue());//行权价与标的期权最新价间隔
				// Using <= lets a later row win a tie. With a price of 2.50 and strikes 2.45 and
				// 2.55 on rows 0 and 1, both gaps are 0.05 and row 1 is returned.
				if (hqRecord.Multiplier == 10000) {
					if (minDiffValue < 0) {
						minDiffValue = interval;
						pzIndex = i;
					} else if (interval <= minDiffValue) {
						pzIndex = i;
						minDiffValue = interval;
					}
				}
				// One StringBuilder is reused; it is emptied for each label.
				sb.delete(0, sb.length());
				String stockName = PbViewTools.getStringByFieldID(hqRecord,
						PbHQDefine.FIELD_HQ_NAME_ANSI);
				String xqj = PbViewTools.getStringByFieldID(hqRecord,
						PbHQDefine.FIELD_HQ_XQJ, currentBiaodiRecord, isGz);
				sb.append(xqj);
				stockName = PbDataTools.distinguishStockName(stockName);
				sb.append(stockName);
				xqjDataList.add(sb.toString());
			}

			ArrayList<PbStockRecord> downListTemp = new ArrayList<PbStockRecord>();
			for (int i = 0; i < downCodeInfos.size(); i++) {
				PbCodeInfo codeInfo = downCodeInfos.get(i);
				PbStockRecord stockRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(stockRecord,
						codeInfo.MarketID, codeInfo.ContractID, 0);
				downListTemp.add(stockRecord);
			}
			// A match is searched only within the shorter list, and the blank row is added only
			// when the last candidate fails. If the shorter list is empty the inner loop never
			// runs, so a blank row is added directly for every row.
			for (int n = 0; n < qiQuanUpRecords.size(); n++) {
				if (downListTemp.size() == 0) {
					qiQuanDownRecords.add(new PbStockRecord());
				}
				for (int m = 0; m < downListTemp.size(); m++) {
					PbStockRecord hqRecord = downListTemp.get(m);
					// Strikes are matched with exact float equality, together with an equal
					// multiplier.
					if (hqRecord.OptionRecord.StrikePrice == qiQuanUpRecords
							.get(n).OptionRecord.StrikePrice
							&& hqRecord.Multiplier == qiQuanUpRecords.get(n).Multiplier) {
						qiQuanDownRecords.add(hqRecord);
						break;
					} else if (m == downListTemp.size() - 1) {
						PbStockRecord stockRecord = new PbStockRecord();
						qiQuanDownRecords.add(stockRecord);
					}
				}
			}
			downListTemp.clear();
		} else {
			// Mirror of the branch above with puts as the master: it fetches, picks the nearest
			// row, labels rows and aligns calls onto them.
			for (int n = 0; n < downCodeInfos.size(); n++) {
				PbCodeInfo codeInfo = downCodeInfos.get(n);
				PbStockRecord stockRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(stockRecord,
						codeInfo.MarketID, codeInfo.ContractID, 0);
				qiQuanDownRecords.add(stockRecord);
			}

			BigDecimal stockprice = new BigDecimal(String.valueOf(
					PbViewTools.getPriceByFieldNo(5, currentBiaodiRecord)));

			for (int i = 0; i < qiQuanDownRecords.size(); i++) {
				PbStockRecord hqRecord = qiQuanDownRecords.get(i);
				BigDecimal price = new BigDecimal(String.valueOf(hqRecord.OptionRecord.StrikePrice));//期权行权价
				float interval = Math.abs(price.subtract(stockprice).floatValue());//行权价与标的期权最新价间隔
				if (hqRecord.Multiplier == 10000) {
					if (minDiffValue < 0) {
						minDiffValue = interval;
						pzIndex = i;
					} else if (interval <= minDiffValue) {
						pzIndex = i;
						minDiffValue = interval;
					}
				}

				String stockName = PbViewTools.getStringByFieldID(hqRecord,
						PbHQDefine.FIELD_HQ_NAME_ANSI);
				stockName = PbDataTools.distinguishStockName(stockName);
				String xqj = PbViewTools.getStringByFieldID(hqRecord,
						PbHQDefine.FIELD_HQ_XQJ, currentBiaodiRecord, isGz);
				xqjDataList.add(xqj + stockName);
			}

			ArrayList<PbStockRecord> UpListTemp = new ArrayList<PbStockRecord>();
			for (int i = 0; i < upCodeInfos.size(); i++) {
				PbCodeInfo codeInfo = upCodeInfos.get(i);
				PbStockRecord stockRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(stockRecord,
						codeInfo.MarketID, codeInfo.ContractID, 0);
				UpListTemp.add(stockRecord);
			}

			// Same alignment as for puts, applied in reverse, so qiQuanUpRecords ends with exactly
			// one entry per put row.
			for (int p = 0; p < qiQuanDownRecords.size(); p++) {
				if (UpListTemp.size() == 0) {
					qiQuanUpRecords.add(new PbStockRecord());
				}
				for (int q = 0; q < UpListTemp.size(); q++) {
					PbStockRecord hqRecord = UpListTemp.get(q);

					if (hqRecord
							.OptionRecord.StrikePrice == qiQuanDownRecords.get(p).OptionRecord.StrikePrice
							&& hqRecord.Multiplier == qiQuanDownRecords.get(p).Multiplier) {
						qiQuanUpRecords.add(hqRecord);
						break;
					} else if (q == UpListTemp.size() - 1) {
						PbStockRecord stockRecord = new PbStockRecord();
						qiQuanUpRecords.add(stockRecord);
					}
				}
			}
			UpListTemp.clear();
		}
		return pzIndex;
	}

	/**
	 * Recomputes the nearest-strike row for the put list (listType 1) or the call list (any other
	 * value). It uses the same Multiplier and tie rules as buildQiQuanLists. pzPosition is updated
	 * and true returned only when the row changed.
	 */
	public boolean refreshListData(int listType) {
		if (currentBiaodiRecord == null || currentBiaodiRecord.HQRecord == null) {
			return false;
		}

		float minDiffValue = -1;
		ArrayList<PbStockRecord> optionRecords = qiQuanUpRecords;
		if (listType == 1) {
			optionRecords = qiQuanDownRecords;
		}

		int pzIndex = -1;
		BigDecimal stockPrice = new BigDecimal(String.valueOf(
				PbViewTools.getPriceByFieldNo(5, currentBiaodiRecord)));

		for (int i = 0; i < optionRecords.size(); i++) {
			PbStockRecord hqRecord = optionRecords.get(i);
			// One row without an HQRecord ends the scan with false and leaves pzPosition
			// unchanged; rows without an OptionRecord are only skipped.
			if (hqRecord.HQRecord == null) {
				return false;
			}
			if (hqRecord.OptionRecord == null) {
				continue;
			}

			BigDecimal price = new BigDecimal(String.valueOf(hqRecord.OptionRecord.StrikePrice));//期权行权价
			float interval = Math.abs(price.subtract(stockPrice).floatValue());//行权价与标的期权最新价间隔
			if (hqRecord.Multiplier == 10000) {
				if (minDiffValue < 0) {
					minDiffValue = interval;
					pzIndex = i;
				} else if (interval <= minDiffValue) {
					pzIndex = i;
					minDiffValue = interval;
				}
			}
		}
		//监听钻石位置是否发生变化，不发生变化则不修改钻石位置。
		if (pzPosition != pzIndex) {
			pzPosition = pzIndex;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Takes the first entry of the ascending call list (fx 0) for the given code, market and date,
	 * and fetches its quote with that entry's GroupFlag. Returns null when no underlying is
	 * selected or the list is empty.
	 */
	public PbStockRecord getQiQuanDaoQRData(String pbCode, short marketId, int date) {
		if (currentBiaodiInfo == null) {
			return null;
		}

		ArrayList<PbCodeInfo> codeInfoTemp = getOptionList(pbCode, marketId,
				date, (byte) 0, true);

		if (codeInfoTemp != null && codeInfoTemp.size() > 0) {
			PbStockRecord daoQRecord = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData(daoQRecord,
					codeInfoTemp.get(0).MarketID,
					codeInfoTemp.get(0).ContractID,
					codeInfoTemp.get(0).GroupFlag);
			return daoQRecord;
		} else {
			return null;
		}
	}

	public PbStockRecord getQiQuanDaoQRData() {
		if (currentBiaodiInfo == null) {
			return null;
		}

		// The expiry date filters the list only for the stock and GZ option markets; every other
		// market passes 0.
		int date = 0;
		if (PbDataTools.isStockQiQuan(currentBiaodiInfo.optionmarketId)
				|| PbDataTools.isStockGZQiQuan(currentBiaodiInfo.optionmarketId, 0)) {
			date = currentBiaodiInfo.date;
		} else if (PbDataTools.isStockQHQiQuan(currentBiaodiInfo.optionmarketId, 0)) {
			date = 0;
		}

		ArrayList<PbCodeInfo> codeInfoTemp = getOptionList(
				currentBiaodiInfo.pbCode,
				currentBiaodiInfo.marketId,
				date,
				(byte) 0, true);

		if (codeInfoTemp != null && codeInfoTemp.size() > 0) {
			PbStockRecord daoQRecord = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData(daoQRecord,
					codeInfoTemp.get(0).MarketID,
					codeInfoTemp.get(0).ContractID,
					codeInfoTemp.get(0).GroupFlag);
			return daoQRecord;
		} else {
			return null;
		}
	}

	/**
	 * These getters return the live lists; buildQiQuanLists clears and refills the row lists and
	 * the label list in place.
	 */
	public ArrayList<PbStockRecord> getQiQuanDownData() {
		return qiQuanDownRecords;
	}

	public ArrayList<PbStockRecord> getQiQuanUpData() {
		return qiQuanUpRecords;
	}

	public ArrayList<PbMyTitleSetting> getTitleSetting() {
		return titleSettings;
	}

	public ArrayList<String> getXQJDataList() {
		return xqjDataList;
	}

	public int getPZPosition() {
		return pzPosition;
	}

	/**
	 * Ascending passes 1 as the last argument to getOptionListTbao, descending passes 2; the fifth
	 * argument is always 1.
	 */
	public ArrayList<PbCodeInfo> getOptionList(String code, short marketId,
			int date, byte fx, boolean isAscend) {
		if (isAscend) {
			return PbHQDataManager.getInstance().getOptionListTbao(marketId,
					code, date, fx, 1, 1);
		} else {
			return PbHQDataManager.getInstance().getOptionListTbao(marketId,
					code, date, fx, 1, 2);
		}
	}

	/**
	 * A non-null record is copied into the held record through copyData, creating one if needed.
	 * Null clears it, which makes loadListData do nothing and refreshListData return false.
	 */
	public void setBiaoDiStockRecord(PbStockRecord biaoDiStockRecord) {
		if (biaoDiStockRecord != null) {
			if (currentBiaodiRecord == null) {
				currentBiaodiRecord = new PbStockRecord();
			}
			currentBiaodiRecord.copyData(biaoDiStockRecord);
		} else {
			currentBiaodiRecord = null;
		}
	}

	public PbStockRecord getCurrentBiaodiData() {
		return currentBiaodiRecord;
	}

	private static final int REQ_HOT_OPTION_LIST = 20;

	/**
	 * Asks the controller for the hot-option list of the selected underlying's option market and
	 * code. Nothing is sent when no underlying is selected, and this class only reads
	 * mHotHeYueList.
	 */
	public void initHotOptionList() {
		if (currentBiaodiInfo != null) {
			PbHQController.getInstance().HQQueryReChaoData(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION,
					currentBiaodiInfo.optionmarketId,
					currentBiaodiInfo.code,
					REQ_HOT_OPTION_LIST);
		}
	}

	public ArrayList<PbStockRecord> getCurrentHotOptionList() {
		return mHotHeYueList;
	}

	/**
	 * type 0 is calls, 1 puts, 2 the T-quote. The list reloads only when that type's stored flag
	 * differs from lastAscendOrder, so the flag must be set with setQiQuanAscendOrder first.
	 * Example: with ascendOrderUp false and lastAscendOrder true, type 0 reloads.
	 */
	public void changeDataViaAscendOrder(boolean isAscendOrder, int type) {
		if (type == 0) {
			if (ascendOrderUp != lastAscendOrder && qiQuanUpRecords != null) {
				loadListData(isAscendOrder);
			}
		} else if (type == 1) {
			if (ascendOrderDown != lastAscendOrder && qiQuanDownRecords != null) {
				loadListData(isAscendOrder);
			}
		} else if (type == 2) {
			if (ascendOrderT != lastAscendOrder) {
				loadListData(isAscendOrder);
			}
		}
	}

	/**
	 * Classifies the option market, fetches call (fx 0) and put (fx 1) codes in the requested
	 * order and rebuilds the rows. pzPosition is then taken from the build. Does nothing without a
	 * selected underlying and its record.
	 */
	public void loadListData(boolean isAscendOrder) {
		if (currentBiaodiInfo == null || currentBiaodiRecord == null) {
			return;
		}
		upCodeInfos.clear();
		int date = 0;
		// Checks run in order stock, GZ, QH. A market matching none passes date 0 and keeps its
		// earlier biaodiType.
		if (PbDataTools.isStockQiQuan(currentBiaodiInfo.optionmarketId)) {
			date = currentBiaodiInfo.date;
			currentBiaodiInfo.biaodiType = 0;
		} else if (PbDataTools.isStockGZQiQuan(
				currentBiaodiInfo.optionmarketId, 0)) {
			date = currentBiaodiInfo.date;
			currentBiaodiInfo.biaodiType = 2;
		} else if (PbDataTools.isStockQHQiQuan(currentBiaodiInfo.optionmarketId, 0)) {
			date = 0;
			currentBiaodiInfo.biaodiType = 1;
		}
		upCodeInfos = getOptionList(currentBiaodiInfo.pbCode,
				currentBiaodiInfo.marketId,
				date,
				(byte) 0, isAscendOrder);
		downCodeInfos.clear();
		downCodeInfos = getOptionList(currentBiaodiInfo.pbCode,
				currentBiaodiInfo.marketId,
				date,
				(byte) 1, isAscendOrder);
		lastAscendOrder = isAscendOrder;
		pzPosition = buildQiQuanLists();
	}

	/**
	 * An unknown key changes nothing; the key must be non-null.
	 */
	public void setQiQuanAscendOrder(String key, boolean value) {
		if (key.equals(PbHqQiQuanDataManager.PREF_KEY_QIQUAN_AscendOrder_T)) {
			ascendOrderT = value;
		} else if (key.equals(PbHqQiQuanDataManager.PREF_KEY_QIQUAN_AscendOrder_DOWN)) {
			ascendOrderDown = value;
		} else if (key.equals(PbHqQiQuanDataManager.PREF_KEY_QIQUAN_AscendOrder_UP)) {
			ascendOrderUp = value;
		}
	}

	/**
	 * An unknown key gives true, matching the flags' initial value.
	 */
	public boolean getQiQuanAscendOrder(String key) {
		if (key.equals(PbHqQiQuanDataManager.PREF_KEY_QIQUAN_AscendOrder_T)) {
			return ascendOrderT;
		} else if (key.equals(PbHqQiQuanDataManager.PREF_KEY_QIQUAN_AscendOrder_DOWN)) {
			return ascendOrderDown;
		} else if (key.equals(PbHqQiQuanDataManager.PREF_KEY_QIQUAN_AscendOrder_UP)) {
			return ascendOrderUp;
		}
		return true;
	}

	/**
	 * Stores and persists the new selection and sets the login type; the lists are not rebuilt
	 * here, and loadListData reads the new selection.
	 */
	public void setCurrentBiaodiInfo(PbBiaoDiCodeInfo currentBiaoDi) {
		currentBiaodiInfo = currentBiaoDi;
		saveCurrentBiaodiInfo(currentBiaoDi);
		setGotoLoginType();
	}

	public PbBiaoDiCodeInfo getCurrentBiaodiInfo() {
		return currentBiaodiInfo;
	}

	/**
	 * These indices are used as the default position by buildBiaoDiData when no selection is
	 * saved.
	 */
	public void setCurrentBiaoDiGroupIndex(int index) {
		currentBiaoDiGroupIndex = index;
	}

	public int getCurrentBiaoDiGroupIndex() {
		return currentBiaoDiGroupIndex;
	}

	public ArrayList<PbBiaoDiData> getBiaoDiDataList() {
		return biaoDiDataList;
	}

	public ArrayList<PbOptionBDGroupDetail> getBiaoDiOriginListData() {
		return biaoDiOriginList;
	}

	public void setCurrentBiaoDiCodeInfoIndex(int index) {
		currentBiaoDiCodeInfoIndex = index;
	}

	public int getCurrentBiaoDiCodeInfoIndex() {
		return currentBiaoDiCodeInfoIndex;
	}

	/**
	 * Stock options map to login type "6"; QH and GZ options map to "8". Any other market leaves
	 * the login type unchanged.
	 */
	public void setGotoLoginType() {
		if (PbDataTools.isStockQiQuan(currentBiaodiInfo.optionmarketId)) {
			PbJYDataManager.getInstance().setGotoLoginType("6");
		} else if (PbDataTools.isStockQHQiQuan(currentBiaodiInfo.optionmarketId, 0)) {
			PbJYDataManager.getInstance().setGotoLoginType("8");
		} else if (PbDataTools.isStockGZQiQuan(currentBiaodiInfo.optionmarketId, 0)) {
			PbJYDataManager.getInstance().setGotoLoginType("8");
		}
	}

	/**
	 * Gathers underlying groups for each supported login type: "6" gives stock groups, and "8"
	 * gives index and futures groups when their config lists markets. Both lists are cleared and
	 * refilled, then buildBiaoDiData recomputes the selection.
	 */
	public void initBiaoDiList() {
		ArrayList<PbOptionBDGroupDetail> stockList = null;
		ArrayList<PbOptionBDGroupDetail> futuresList = null;
		ArrayList<PbOptionBDGroupDetail> indexList = null;

		ArrayList<PbLogintMarkets> loginMarkets = PbGlobalData.getInstance()
				.getSupportLoginType();
		for (int i = 0; i < loginMarkets.size(); i++) {
			PbLogintMarkets loginMarket = loginMarkets.get(i);
			if (loginMarket.getSupportHQType().equalsIgnoreCase("6")) {
				stockList = PbHQDataManager.getInstance().getBiaoDiList(1);
			} else if (loginMarket.getSupportHQType().equalsIgnoreCase("8")) {
				ArrayList<String> marketList = PbIndexOptionConfigBean
						.getInstance().getMarketList();
				if (marketList != null && marketList.size() > 0)
					indexList = PbHQDataManager.getInstance().getBiaoDiList(4);
				marketList = PbFuturesOptionConfigBean.getInstance()
						.getMarketList();
				if (marketList != null && marketList.size() > 0)
					futuresList = PbHQDataManager.getInstance().getBiaoDiList(2);
			}
		}

		if (biaoDiOriginList == null) {
			biaoDiOriginList = new ArrayList<PbOptionBDGroupDetail>();
		}
		biaoDiOriginList.clear();

		if (biaoDiDataList == null) {
			biaoDiDataList = new ArrayList<PbBiaoDiData>();
		}
		biaoDiDataList.clear();

		// Adding futures, then index, then stock fixes the order that group indices refer to.
		if (futuresList != null && futuresList.size() > 0) {
			futuresBiaoDiCount = futuresList.size();
			biaoDiOriginList.addAll(futuresList);
		}
		if (indexList != null && indexList.size() > 0) {
			indexBiaoDiCount = indexList.size();
			biaoDiOriginList.addAll(indexList);
		}
		if (stockList != null && stockList.size() > 0) {
			stockBiaoDiCount = stockList.size();
			biaoDiOriginList.addAll(stockList);
		}
		buildBiaoDiData();
	}

	/**
	 * Stored as given; subscribeQiQuanPush clamps the start to 0 and widens the window to at least
	 * listPageCount rows.
	 */
	public void setListStartAndEndIndex(int startIndex, int endIndex) {
		listStartIndex = startIndex;
		listEndIndex = endIndex;
	}

	/**
	 * 检测标题设置发生更变
	 */
	public boolean isTitleSettingChanged() {
		// True when nothing is cached, the sizes differ, or any pair at the same position fails
		// isEQuqla; the order of titles counts.
		ArrayList<PbMyTitleSetting> tmp = PbStockOptionConfigBean
				.getInstance().getTitleSettingArray_DZ();
		if (titleSettings == null || titleSettings.size() != tmp.size()) {
			return true;
		} else {
			for (int i = 0; i < tmp.size(); i++) {
				if (!tmp.get(i).isEQuqla(titleSettings.get(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 重新刷新标题缩空
	 */
	public void reloadTitleSettings() {
		titleSettings = PbStockOptionConfigBean
				.getInstance().getTitleSettingArray_DZ();
	}

	/**
	 * 是否包含当前标的合约
	 */
	public boolean isCurrentBiaodiContract(ArrayList<PbCodeInfo> codeArray) {
		// Checks against currentBiaodiRecord; when it is null, isCurrentContract gives false for
		// every entry.
		if (codeArray == null || codeArray.size() <= 0) {
			return false;
		}

		for (PbCodeInfo info : codeArray) {
			if (info == null) {
				continue;
			}
			if (isCurrentContract(currentBiaodiRecord, info)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * result is the showType for runPushQuery. The task runs later through
	 * PbFrequencyControlUtils, so it reads the lists, window and underlying record as they are
	 * then, not at this call.
	 */
	public void requestHQPushData(int result) {
		final int finalResult = result;
		Runnable task = new Runnable() {

			@Override
			public void run() {
				runPushQuery(finalResult);
			}
		};
		PbFrequencyControlUtils.getInstance().addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(
				28, task, 200, false));
	}
}
