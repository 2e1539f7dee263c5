/*
 * Builds the Chinese log text that the trading screens record for order actions (send messages,
 * confirmation pop-ups, button clicks, cancels, price changes, reverse and close-all actions), and
 * reports analytics events for the chosen price type. Every method is static and keeps no state of
 * its own. Most builders assemble text with a StringBuilder and share getRecordDesc and
 * formatOrderDesc for the common "price, side+open/close[label], quantity手" part. Send logs are
 * stored per request number in the current trade data through saveWTLogInfo. createWTReturnMsg
 * later reads a log back by the same number and rewrites its "…委托发出" prefix into a success or
 * failure line, so the log must be saved before the reply is handled.
 */
package com.galrero.fenrira.trade.tradedetailpages.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.PbPresetZSZYSpreadManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;

public class PbTradeViewLog {
	/**
	 * Send-message prefixes that createWTReturnMsg strips from a saved log; WT_FC is the tail of
	 * each of the other three, which is why their removal order matters there.
	 */
	public static final String WT_FC = "委托发出";
	public static final String GJ_WT_FC = "改价委托发出";
	public static final String CD_WT_FC = "撤单委托发出";
	public static final String AUTO_CD_WT_FC = "自动撤单委托发出";

	/**
	 * 非套保单时，在日志后追加开仓止损止盈价差设置
	 */
	private static String appendOpenZSZYInfo(String info, PbTradeLocalRecord record) {
		// The '0' flags are the values that formatOrderDesc renders as 开仓 and 买入.
		boolean isOpen = record.mKPBZ == '0';
		boolean isBuy = record.mMMLB == '0';
		// Records whose mTBBZ is "1" get no spread text; any other value goes on to look up the
		// preset spread.
		if (!record.mTBBZ.equals(String.valueOf('1'))) {
			PbTradeData tradeData = PbJYDataManager.getInstance()
					.getCurrentTradeData();
			// With no current trade data or no quote code for the contract, the info is returned
			// unchanged.
			if (tradeData != null) {
				PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(record.mMarketCode,
						record.mStockCode);
				if (codeInfo != null) {
					// A fresh record is filled from the quote cache so the spread lookup sees the
					// contract's current market data.
					PbStockRecord stockRecord = new PbStockRecord();
					PbHQDataManager.getInstance().getHQData(stockRecord,
							codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
					PbPresetZSZYSpreadManager.ZSZYSpread spread = PbOpenZSHelper.getInstance()
							.getSettingOpenZSZY(isOpen, stockRecord, record.mStockCode, null);
					String[] zszyDiff = PbOpenZSHelper.getInstance().getZSZYDialogString(spread, isBuy);
					// The string array holds the stop-loss spread at index 0 and the take-profit
					// spread at index 1; see appendZSZYDiffs for which of them are shown.
					info = appendZSZYDiffs(new StringBuilder(info), zszyDiff).toString();
				}
			}
		}
		return info;
	}

	/**
	 * Maps a price-type button text to a statistics event; exact texts are matched first, and any
	 * text containing 市价 counts as a market-price order. Text that matches nothing records no
	 * event.
	 */
	public static void addPriceStatics(Context context, String text) {
		// Without a context no event can be sent, so the method returns before touching the text.
		if(context == null){
			return;
		}
		if (text.equals("对手价")) {
			PbBaiduMonitor.onEvent(context,
					R.string.statis_id_order_price,
					R.string.statis_label_OrderPrice_dsj);

		} else if (text.equals("最新价")) {
			PbBaiduMonitor.onEvent(context,
					R.string.statis_id_order_price,
					R.string.statis_label_OrderPrice_zxj);

		} else if (text.equals("挂单价")) {
			PbBaiduMonitor.onEvent(context,
					R.string.statis_id_order_price,
					R.string.statis_label_OrderPrice_gdj);

		} else if (text.equals("对手超一")) {
			PbBaiduMonitor.onEvent(context,
					R.string.statis_id_order_price,
					R.string.statis_label_OrderPrice_dsj_cy);

		} else if (text.equals("最新超一")) {
			PbBaiduMonitor.onEvent(context,
					R.string.statis_id_order_price,
					R.string.statis_label_OrderPrice_zxj_cy);

		} else if (text.equals("挂单超一")) {
			PbBaiduMonitor.onEvent(context,
					R.string.statis_id_order_price,
					R.string.statis_label_OrderPrice_gdj_cy);

		} else if (text.contains("市价")) {
			PbBaiduMonitor.onEvent(context,
					R.string.statis_id_order_price,
					R.string.statis_label_OrderPrice_sj);

		}
	}

	/**
	 * Returns the log saved under this request number, or "" when there is no current trade data;
	 * createWTReturnMsg relies on this to rebuild reply messages.
	 */
	public static String getSavedWTLogInfo(int reqNo) {
		PbTradeData tradeData = PbJYDataManager.getInstance()
				.getCurrentTradeData();
		if (tradeData != null)
			return tradeData.getSavedWTLogInfo(reqNo);
		return "";
	}

	/**
	 * When there is no current trade data the log is dropped silently, and the later reply message
	 * then carries no order details.
	 */
	public static void saveWTLogInfo(int reqNo, String info) {
		PbTradeData tradeData = PbJYDataManager.getInstance()
				.getCurrentTradeData();
		if (tradeData != null)
			tradeData.saveWTLogInfo(reqNo, info);
	}

	/**
	 * The contract name is passed on as the display name, so it takes priority over the record's
	 * own name and code.
	 */
	public static String createBatchGJWTSendLog(PbTradeLocalRecord selectRecord,
			String contractName, String wtsl) {
		return createBatchWTSendLog("改价委托发出", selectRecord, contractName, wtsl);
	}

	public static String createBatchWTSendLog(PbTradeLocalRecord selectRecord,
			String contractName, String wtsl) {
		return createBatchWTSendLog("委托发出", selectRecord, contractName, wtsl);
	}

	/**
	 * Unlike formatOrderDesc, this treats any mMMLB other than '0' as 卖出 and any mKPBZ other than
	 * '0' as 平仓, and it adds no hedge label. Example: prefix 委托发出, name "IF", price "3500", mMMLB
	 * '1', mKPBZ '0', quantity "2" gives "委托发出(IF, 3500, 卖出开仓, 2手)".
	 */
	public static String createBatchWTSendLog(String prefix, PbTradeLocalRecord selectRecord,
			String zuhePrice, String mNewWTSL) {
		StringBuilder zuoHe = new StringBuilder();
		zuoHe.append(prefix);
		zuoHe.append("(");
		// The display name falls back from the given name to mStockMC to mStockCode, so the text
		// always names the contract some way.
		if (!TextUtils.isEmpty(zuhePrice)) {
			zuoHe.append(zuhePrice);
			zuoHe.append(", ");
		} else if (!TextUtils.isEmpty(selectRecord.mStockMC)) {
			zuoHe.append(selectRecord.mStockMC);
			zuoHe.append(", ");
		} else {
			zuoHe.append(selectRecord.mStockCode);
			zuoHe.append(", ");
		}
		
		// The record's price is logged here, while the quantity comes from the mNewWTSL argument
		// instead of the record.
		zuoHe.append(selectRecord.mWTPrice);
		zuoHe.append(", ");
		if (selectRecord.mMMLB == '0') {
			zuoHe.append("买入");
		} else {
			zuoHe.append("卖出");
		}
		
		if (selectRecord.mKPBZ == '0') {
			zuoHe.append("开仓");
		} else {
			zuoHe.append("平仓");
		}
		
		zuoHe.append(", ");
		zuoHe.append(mNewWTSL);
		zuoHe.append("手");
		zuoHe.append(")");
		return zuoHe.toString();
	}

	/**
	 * The result has the shape "委托发出(name, price, side+open/close[label], N手)", with the name
	 * chosen by the same fallback as the batch builder.
	 */
	public static String createWTSendLog(PbTradeLocalRecord selectRecord,
			String contractName) {
		StringBuilder zuoHe = new StringBuilder();
		zuoHe.append("委托发出");
		zuoHe.append("(");
		if (!TextUtils.isEmpty(contractName)) {
			zuoHe.append(contractName);
			zuoHe.append(", ");
		} else if (!TextUtils.isEmpty(selectRecord.mStockMC)) {
			zuoHe.append(selectRecord.mStockMC);
			zuoHe.append(", ");
		} else {
			zuoHe.append(selectRecord.mStockCode);
			zuoHe.append(", ");
		}
		zuoHe.append(getRecordDesc(selectRecord));
		zuoHe.append(")");
		return zuoHe.toString();
	}

	/**
	 * Adds the hedge flag and any nonzero stop-loss or take-profit spreads to the order
	 * description shown in the confirmation pop-up.
	 */
	public static String createPopWindowLog(String contractName,
			String[] zszyDiff, String price, String tbbz, char mmlb,
			char kpbz, String wtsl) {
		StringBuilder string = new StringBuilder();
		string.append("弹框提示：");
		string.append(createWTLog(contractName, price, tbbz,
				mmlb, kpbz, wtsl));
		appendZSZYDiffs(string, zszyDiff);
		return string.toString();
	}

	public static String createPopWindowLogAuto(String contractName,
			String[] zszyDiff, PbTradeLocalRecord... selectRecord) {
		return createPopWindowLog(true, contractName, zszyDiff, selectRecord);
	}

	/**
	 * The auto flag marks a net-position pop-up with (净仓); each non-null record adds its own
	 * description, and spreads are appended at the end.
	 */
	public static String createPopWindowLog(boolean auto, String contractName,
			String[] zszyDiff, PbTradeLocalRecord... selectRecords) {
		StringBuilder zuoHe = new StringBuilder();
		if (auto) {
			zuoHe.append("弹框提示(净仓)：");
		} else {
			zuoHe.append("弹框提示：");
		}
		if (!TextUtils.isEmpty(contractName)) {
			zuoHe.append(contractName);
			zuoHe.append(", ");
		}
		if (selectRecords != null) {
			for (int iIndex = 0; iIndex < selectRecords.length; iIndex++) {
				PbTradeLocalRecord selectRecord = selectRecords[iIndex];
				if (selectRecord != null) {
					zuoHe.append(getRecordDesc(selectRecord));
					// Separators depend on the array position rather than on how many records were
					// printed.
					if (iIndex != selectRecords.length - 1) {
						zuoHe.append(", ");
					}
				}
			}
		}
		return appendZSZYDiffs(zuoHe, zszyDiff).toString();
	}

	/**
	 * Only the prefix and popupMsg make up the text; the records list does not affect it.
	 */
	public static String createQCPopWindowLog(boolean quick,
			String popupMsg, ArrayList<PbTradeLocalRecord> selectRecords) {
		StringBuilder zuoHe = new StringBuilder();
		if (quick) {
			zuoHe.append("闪电下单撤单提示：");
		} else {
			zuoHe.append("撤单弹框提示：");
		}
		
		zuoHe.append(popupMsg);
		return zuoHe.toString();
	}

	public static String createQuickCheDanLog(String textOrder,
			String contractName, ArrayList<PbTradeLocalRecord> selectRecords) {
		return "闪电下单撤单：点击「" + textOrder + "」";
	}

	public static String createQuickFanshouLog(String contractName,
			String chengJiaoJia, boolean isStg, PbTradeLocalRecord que_btn_Position,
			PbTradeLocalRecord selectRecord) {
		return createPositionFanshouLog(true, contractName, chengJiaoJia,
				isStg, que_btn_Position, selectRecord);
	}

	/**
	 * Text shape: source prefix, optional contract name, the position's side and available
	 * quantity, then the optional deal price. For example, quick=true, "IF", position mMMLB '1',
	 * isStg false, mWTSL "3", price "3500" gives "闪电下单反手：点击「反手」, IF, 多仓, 可用3手, 3500".
	 */
	public static String createPositionFanshouLog(boolean quick,
			String contractName, String chengJiaoJia, boolean isStg,
			PbTradeLocalRecord que_btn_Position, PbTradeLocalRecord selectRecord) {
		StringBuilder zuoHe = new StringBuilder();
		if (quick) {
			zuoHe.append("闪电下单反手：点击「反手」");
			zuoHe.append(", ");
		} else {
			zuoHe.append("持仓列表反手：点击「反手」");
			zuoHe.append(", ");
		}
		if (!TextUtils.isEmpty(contractName)) {
			zuoHe.append(contractName);
			zuoHe.append(", ");
		}

		if (que_btn_Position != null) {
			// A position with mMMLB '0' is labelled 空 and any other value 多; isStg switches the
			// label to the 今 variant.
			if (que_btn_Position.mMMLB == '0') {
				if (isStg) {
					zuoHe.append("空今");
					zuoHe.append(", ");
				} else {
					zuoHe.append("空仓");
					zuoHe.append(", ");
				}
			} else {
				if (isStg) {
					zuoHe.append("多今");
					zuoHe.append(", ");
				} else {
					zuoHe.append("多仓");
					zuoHe.append(", ");
				}
			}
			zuoHe.append("可用");
			zuoHe.append(que_btn_Position.mWTSL);
			zuoHe.append("手");
		}

		// The separator is written only with the price, so the text never ends in a dangling comma
		// when no price is given.
		if (!TextUtils.isEmpty(chengJiaoJia)) {
			zuoHe.append(", ");
			zuoHe.append(chengJiaoJia);
		}
		return zuoHe.toString();
	}

	public static String createPositionListQuanPingLog(String contractName,
			String chengJiaoJia, PbTradeLocalRecord selectRecord) {
		StringBuilder zuoHe = new StringBuilder();
		zuoHe.append("持仓列表全平：点击「全平」");
		zuoHe.append(", ");
		if (!TextUtils.isEmpty(contractName)) {
			zuoHe.append(contractName);
			zuoHe.append(", ");
		}

		// Same side labels as the reverse log; this one has no 今 variant.
		if (selectRecord != null) {
			if (selectRecord.mMMLB == '0') {
				zuoHe.append("空仓");
				zuoHe.append(", ");
			} else {
				zuoHe.append("多仓");
				zuoHe.append(", ");
			}
			zuoHe.append("可用");
			zuoHe.append(selectRecord.mWTSL);
			zuoHe.append("手");
			zuoHe.append(", ");
		}
		// The deal price is appended unconditionally and directly after the trailing separator.
		zuoHe.append(chengJiaoJia);
		return zuoHe.toString();
	}

	/**
	 * Same layout as createWTSendLog except for the 改价委托发出 prefix, which createWTReturnMsg detects
	 * through the substring 改价.
	 */
	public static String createGJWTSendLog(PbTradeLocalRecord selectRecord,
			String contractName) {
		StringBuilder zuoHe = new StringBuilder();
		zuoHe.append("改价委托发出");
		zuoHe.append("(");
		if (!TextUtils.isEmpty(contractName)) {
			zuoHe.append(contractName);
			zuoHe.append(", ");
		} else if (!TextUtils.isEmpty(selectRecord.mStockMC)) {
			zuoHe.append(selectRecord.mStockMC);
			zuoHe.append(", ");
		} else {
			zuoHe.append(selectRecord.mStockCode);
			zuoHe.append(", ");
		}
		zuoHe.append(getRecordDesc(selectRecord));
		zuoHe.append(")");
		return zuoHe.toString();
	}

	/**
	 * Logs only the new order price taken from the record, not its side or quantity.
	 */
	public static String createRevisePricePopWindowLog(String contractName,
			 PbTradeLocalRecord selectRecord) {
		StringBuilder zuoHe = new StringBuilder();
		zuoHe.append("改价弹框提示：");
		if (!TextUtils.isEmpty(contractName)) {
			zuoHe.append(contractName);
			zuoHe.append(", ");
		}
		zuoHe.append("挂单价改为：");
		zuoHe.append(selectRecord.mWTPrice);
		return zuoHe.toString();
	}

	/**
	 * The buy flag only selects which button text is logged; price and quantity are written
	 * exactly as given.
	 */
	public static String createZSKCButtonLog(String contractName, boolean buy,
			String price, String wtsl) {
		StringBuilder zuoHe = new StringBuilder();
		if (buy) {
			zuoHe.append("止损开仓：点击「下单(买开仓)」");
			zuoHe.append(", ");
		} else {
			zuoHe.append("止损开仓：点击「下单(卖开仓)」");
			zuoHe.append(", ");
		}
		if (!TextUtils.isEmpty(contractName)) {
			zuoHe.append(contractName);
			zuoHe.append(", ");
		}
		zuoHe.append(price);
		zuoHe.append(", ");
		zuoHe.append(wtsl);
		zuoHe.append("手");
		return zuoHe.toString();
	}

	public static String createZSKCPopWindowLog(String contractName, String price,
			String zsJiaCha, String zyJiaCha, char buyBZ, char kpbz,
			String wtsl) {
		return "弹框提示：" + createZSKCWtLog(contractName, price, zsJiaCha,
				zyJiaCha, buyBZ, kpbz, wtsl);
	}

	/**
	 * The second parameter is the price text passed through to formatOrderDesc.
	 */
	public static String createZSKCWtLog(String contractName, String string,
			String zsJiaCha, String zyJiaCha, char buyBZ, char kpbz,
			String wtsl) {
		StringBuilder zuoHe = new StringBuilder();
		if (!TextUtils.isEmpty(contractName)) {
			zuoHe.append(contractName);
			zuoHe.append(", ");
		}
		zuoHe.append(formatZSKCDesc(string, zsJiaCha, zyJiaCha, buyBZ, kpbz, wtsl));
		return zuoHe.toString();
	}

	/**
	 * The hedge flag is passed as "", so no hedge label appears; spreads that are empty or convert
	 * to zero are omitted.
	 */
	private static String formatZSKCDesc(String string, String zsJiaCha,
			String zyJiaCha, char buyBZ, char kpbz, String wtsl) {
		StringBuilder zuuHe = new StringBuilder();
		zuuHe.append(formatOrderDesc(string, "", buyBZ, kpbz, wtsl));
		if (!TextUtils.isEmpty(zsJiaCha) && PbSTD.StringToValue(zsJiaCha) != 0) {
			zuuHe.append(", ");
			zuuHe.append("止损价差：");
			zuuHe.append(zsJiaCha);
		}
		if (!TextUtils.isEmpty(zyJiaCha) && PbSTD.StringToValue(zyJiaCha) != 0) {
			zuuHe.append(", ");
			zuuHe.append("止盈价差：");
			zuuHe.append(zyJiaCha);
		}
		return zuuHe.toString();
	}

	/**
	 * The name is optional, but price, cancel quantity and order number are always written, even
	 * when empty.
	 */
	public static String createCDPopWindowLog(String WTJC, String JiaGe,
			String CDSL, String WTBH) {
		StringBuilder zuoHe = new StringBuilder();
		zuoHe.append("弹框提示：");
		if (!TextUtils.isEmpty(WTJC)) {
			zuoHe.append(WTJC);
			zuoHe.append(", ");
		}
		zuoHe.append("委托价格：" + JiaGe);
		zuoHe.append(", ");
		zuoHe.append("撤单数量：" + CDSL);
		zuoHe.append(", ");
		zuoHe.append("委托编号：" + WTBH);
		return zuoHe.toString();
	}

	public static String createCDWTSendLog(String currNo, String WTBH) {
		return createCDWTSendLog(false, currNo, WTBH);
	}

	/**
	 * The auto flag selects the 自动撤单委托发出 prefix, which createWTReturnMsg checks before the plain
	 * cancel prefix.
	 */
	public static String createCDWTSendLog(boolean auto, String currNo, String WTBH) {
		StringBuilder zuoHe = new StringBuilder();
		if (auto) {
			zuoHe.append("自动撤单委托发出");
			zuoHe.append("(");
		} else {
			zuoHe.append("撤单委托发出");
			zuoHe.append("(");
		}
		if (!TextUtils.isEmpty(currNo)) {
			zuoHe.append(currNo);
			zuoHe.append(", ");
		}
		if (!TextUtils.isEmpty(WTBH)) {
			zuoHe.append("委托编号：");
			zuoHe.append(WTBH);
		}
		zuoHe.append(")");
		return zuoHe.toString();
	}

	/**
	 * Example: action 可撤列表, currNo "IF", WTSL "1", WTBH "88" gives "可撤列表撤单：点击「撤单」, IF, 撤单数量：1,
	 * 委托编号：88".
	 */
	public static String createCheDanLog(String action, String currNo,
			String WTSL, String WTBH) {
		StringBuilder zuoHe = new StringBuilder();
		zuoHe.append(action);
		zuoHe.append("撤单");
		zuoHe.append("：点击「撤单」");
		zuoHe.append(", ");
		if (!TextUtils.isEmpty(currNo)) {
			zuoHe.append(currNo);
		}
		// Cancel quantity and order number are written only when an order number exists, so WTSL
		// alone is never logged.
		if (!TextUtils.isEmpty(WTBH)) {
			zuoHe.append(", ");
			zuoHe.append("撤单数量：" + WTSL);
			zuoHe.append(", ");
			zuoHe.append("委托编号：" + WTBH);
		}
		return zuoHe.toString();
	}

	/**
	 * 点击改单按钮的日志
	 */
	public static String createGaidanLog(boolean isWT, String currNo,
			String WTBH, PbTradeLocalRecord selectRecord) {
		StringBuilder zuoHe = new StringBuilder();
		if (isWT) {
			zuoHe.append("委托列表改价：点击「改价」");
			zuoHe.append(", ");
		} else {
			zuoHe.append("可撤列表改价：点击「改价」");
			zuoHe.append(", ");
		}
		if (!TextUtils.isEmpty(currNo)) {
			zuoHe.append(currNo);
		}
		if (!TextUtils.isEmpty(WTBH)) {
			zuoHe.append(", ");
			zuoHe.append("委托编号:");
			zuoHe.append(WTBH);
		}
		if (selectRecord != null) {
			zuoHe.append(", ");
			zuoHe.append(getRecordDesc(selectRecord));
		}
		return zuoHe.toString();
	}

	/**
	 * 下单页面点击下单按钮的日志
	 */
	public static String createWTOperationLog(int clickEvent, boolean mSP,
			String mBtnLeft, String mBtnRight, String mBtnCenter) {
		StringBuilder zuoHe = new StringBuilder();
		// Click codes 100–101 are two-key order buttons, 102–104 three-key, and 105–106 the
		// arbitrage four-key buttons; any other code yields an empty string.
		if (clickEvent == 100
				|| clickEvent == 101) {
			zuoHe.append("下单页面两键下单");
			if (mSP) {
				// The (净仓) mark applies only to the two-key layout.
				zuoHe.append("(净仓)");
			}
			zuoHe.append("：");
			zuoHe.append("点击");
			if (clickEvent == 100) {
				zuoHe.append("「" + mBtnLeft + "」");
			} else if (clickEvent == 101) {
				zuoHe.append("「" + mBtnRight + "」");
			}
			// Every branch ends with ", " so that the caller can append the order details straight
			// after it.
			zuoHe.append(", ");
		} else if (clickEvent == 102
				|| clickEvent == 103
				|| clickEvent == 104) {
			zuoHe.append("下单页面三键下单");
			zuoHe.append("：");
			zuoHe.append("点击");
			if (clickEvent == 102) {
				zuoHe.append("「" + mBtnLeft + "」");
			} else if (clickEvent == 103) {
				zuoHe.append("「" + mBtnRight + "」");
			} else if (clickEvent == 104) {
				zuoHe.append("「" + mBtnCenter + "」");
			}
			zuoHe.append(", ");
		} else if (clickEvent == 105
				|| clickEvent == 106) {
			zuoHe.append("下单页面套利四键下单");
			zuoHe.append("：");
			zuoHe.append("点击");
			if (clickEvent == 105) {
				zuoHe.append("「平多」");
			} else if (clickEvent == 106) {
				zuoHe.append("「平空」");
			}
			zuoHe.append(", ");
		}
		return zuoHe.toString();
	}

	public static String createPopWindowClickLog(boolean confirm) {
		return createPopWindowClickLog(confirm, false);
	}

	/**
	 * An empty button name leaves the text as the bare 弹框操作：点击 prefix.
	 */
	public static String createPopWindowClickLog(String buttonName) {
		StringBuilder zuoHe = new StringBuilder();
		zuoHe.append("弹框操作：点击");
		if (!TextUtils.isEmpty(buttonName)) {
			zuoHe.append("「");
			zuoHe.append(buttonName);
			zuoHe.append("」");
		}
		return zuoHe.toString();
	}

	/**
	 * 弹框界面的操作
	 * 
	 * @param confirm
	 * @param mSP
	 */
	public static String createPopWindowClickLog(boolean confirm, boolean mSP) {
		StringBuilder zuoHe = new StringBuilder();
		if (mSP) {
			zuoHe.append("弹框操作(净仓)：点击");
		} else {
			zuoHe.append("弹框操作：点击");
		}

		if (confirm) {
			zuoHe.append("「确认」");
		} else {
			zuoHe.append("「取消」");
		}
		return zuoHe.toString();
	}

	/**
	 * Only the fixed text is produced; the records list does not affect it.
	 */
	public static String createQuanCheLog(
			ArrayList<PbTradeLocalRecord> selectRecords) {
		StringBuilder zuoHe = new StringBuilder();
		zuoHe.append("可撤列表");
		zuoHe.append("全撤：点击「全撤」");
		return zuoHe.toString();
	}

	/**
	 * Plain pop-up with no (净仓) mark and no spread text.
	 */
	public static String createPopWindowLog(String contractName,
			PbTradeLocalRecord... selectRecords) {
		return createPopWindowLog(false, contractName, null, selectRecords);
	}

	/**
	 * Turns a saved send log into a reply line. Example: saved "撤单委托发出(IF, 委托编号：88)" with isOK and
	 * wtbh "88" becomes "撤单委托发送成功(IF, 委托编号：88)".
	 */
	public static String createWTReturnMsg(boolean isOK, String errorMsg, int nRequestNo, String wtbh) {
		StringBuilder zuoHe = new StringBuilder();
		String msg = getSavedWTLogInfo(nRequestNo);
		// A missing log becomes "" so the contains and replace calls below have a string to work
		// on, and the reply keeps only the fixed words.
		if (TextUtils.isEmpty(msg)) {
			msg = "";
		}
		// 自动撤单 also contains 撤单, so the auto case must be tested first; otherwise stripping
		// CD_WT_FC would leave 自动 behind in the message.
		boolean isAutoWtCd = msg.contains("自动撤单");
		boolean isWtCd = msg.contains("撤单");
		boolean isWtGj = msg.contains("改价");
		if (isAutoWtCd) {
			msg = msg.replace(AUTO_CD_WT_FC, "");
		} else if (isWtCd) {
			msg = msg.replace(CD_WT_FC, "");
		} else if (isWtGj) {
			msg = msg.replace(GJ_WT_FC, "");
		}
		// WT_FC is removed last because removing it first would leave fragments such as 撤单 or 改价
		// behind; on a message already stripped above it changes nothing.
		msg = msg.replace(WT_FC, "");
		
		if (isAutoWtCd) {
			zuoHe.append("自动撤单");
		} else if (isWtCd) {
			zuoHe.append("撤单");
		} else if (isWtGj) {
			zuoHe.append("改价");
		}
		
		// The order number is added only when the saved log does not already contain it, which
		// avoids writing it twice.
		if (!TextUtils.isEmpty(wtbh) && !msg.contains(wtbh)) {
			msg += ", " + "委托编号：" + wtbh;
		}
		
		if (isOK) {
			zuoHe.append("委托发送成功");
			zuoHe.append(msg);
		} else {
			zuoHe.append("委托发送失败");
			zuoHe.append(msg);
			// A failure reason is added only on failure and only when present.
			if (!TextUtils.isEmpty(errorMsg)) {
				zuoHe.append(", ");
				zuoHe.append("原因：");
				zuoHe.append(errorMsg);
			}
		}
		
		return zuoHe.toString();
	}

	/**
	 * Passes "" as the hedge flag, so no hedge label is produced.
	 */
	public static String createWTLog(String contractName, String string, char mmlb, char kpbz, String wtsl) {
		return createWTLog(contractName, string, "", mmlb, kpbz, wtsl);
	}

	public static String createWTLog(String contractName, String price, String tbbz,
			char mmlb, char kpbz, String wtsl) {
		StringBuilder zuoHe = new StringBuilder();
		if (!TextUtils.isEmpty(contractName)) {
			zuoHe.append(contractName);
			zuoHe.append(", ");
		}
		// For a contract name ending in TAS, the price gets a TAS prefix unless it already
		// contains TAS; for example "3500" becomes "TAS3500".
		boolean isTAS = contractName != null && contractName.endsWith("TAS");
		if (isTAS && price != null && !price.contains("TAS")) {
			price = "TAS" + price;
		}
		zuoHe.append(formatOrderDesc(price, tbbz, mmlb, kpbz, wtsl));
		return zuoHe.toString();
	}

	/**
	 * 组装价格、买卖开平、套保标识和数量的描述
	 */
	private static String formatOrderDesc(String string, String tbbz, char mmlb,
			char kpbz, String wtsl) {
		// The output has the shape "price, side+open/close[label], N手", for example "3500, 买入平今
		// [套利], 2手".
		StringBuilder zuoHe = new StringBuilder();
		// 价格
		zuoHe.append(string);
		// 买卖
		zuoHe.append(", ");
		
		//买卖标识
		if (mmlb == '0') {
			zuoHe.append("买入");
		} else if(mmlb == '1') {
			zuoHe.append("卖出");
		}
		//开平标识
		if (kpbz == '0') {
			zuoHe.append("开仓");
		} else if (kpbz == '1') {
			zuoHe.append("平仓");
		} else if (kpbz == '2') {
			zuoHe.append("平今");
		} else if(kpbz == '6'){
			zuoHe.append("平今优先");
		}
		//套保标识
		String str = getTbbzLabel(tbbz);
		if(!TextUtils.isEmpty(str)){
			zuoHe.append(str);
		}

		zuoHe.append(", ");
		zuoHe.append(wtsl);
		zuoHe.append("手");
		return zuoHe.toString();
	}

	/**
	 * Only "2" and "3" produce a label; an empty or any other value yields "".
	 */
	private static String getTbbzLabel(String tbbz) {
		if(TextUtils.isEmpty(tbbz)){
			return "";
		} else {
			if (tbbz.equals(String.valueOf('2'))) {
				return " [套利]";
			} else if (tbbz.equals(String.valueOf('3'))) {
				return " [保值]";
			}
		}
		return "";
	}

	/**
	 * Arrays shorter than two entries are ignored. Each spread is shown only when non-empty and
	 * nonzero after conversion; for example {"5", "0"} appends just ", 止损价差：5". The same builder
	 * is returned to allow chaining.
	 */
	private static StringBuilder appendZSZYDiffs(StringBuilder s, String[] zszyDiff) {

		if (zszyDiff != null && zszyDiff.length >= 2) {

			if (!TextUtils.isEmpty(zszyDiff[0])
					&& PbSTD.StringToValue(zszyDiff[0]) != 0) {
				s.append(", ");
				s.append("止损价差：");
				s.append(zszyDiff[0]);
			}
			if (!TextUtils.isEmpty(zszyDiff[1])
					&& PbSTD.StringToValue(zszyDiff[1]) != 0) {
				s.append(", ");
				s.append("止盈价差：");
				s.append(zszyDiff[1]);
			}
		}
		return s;
	}

	/**
	 * 创建自动净仓拆单日志
	 */
	public static String createAutoChaiDan(String contractName,
			PbTradeLocalRecord... selectRecords) {
		StringBuilder zuoHe = new StringBuilder();
		zuoHe.append("自动净仓拆单：");
		if (!TextUtils.isEmpty(contractName)) {
			zuoHe.append(contractName);
			zuoHe.append(", ");
		}
		if (selectRecords != null) {
			for (int iIndex = 0; iIndex < selectRecords.length; iIndex++) {
				PbTradeLocalRecord selectRecord = selectRecords[iIndex];
				if (selectRecord != null && (int) PbSTD.StringToValue(selectRecord.mWTSL) > 0) {
					zuoHe.append(getRecordDesc(selectRecord));
					if (iIndex != selectRecords.length - 1) {
						zuoHe.append(", ");
					}
				}
			}
		}
		return zuoHe.toString();
	}

	/**
	 * 组装一条记录的描述，如 对手价, 买入开仓, 2手
	 * 
	 * @param selectRecord
	 * @return
	 */
	private static String getRecordDesc(PbTradeLocalRecord selectRecord) {
		// A null record yields "", so callers may pass one without checking it first.
		if (selectRecord == null)
			return "";
		StringBuilder zuoHe = new StringBuilder();
		String WTPrice = selectRecord.mWTPrice;
		String stockCode = selectRecord.mStockCode;
		// The TAS check reads the stock code here, whereas createWTLog reads the contract name;
		// for example code "XTAS" with price "100" is logged as "TAS100".
		boolean isOption = stockCode != null && stockCode.endsWith("TAS");
		if (isOption) {
			if (WTPrice != null && !WTPrice.contains("TAS")) {
				WTPrice = "TAS" + WTPrice;
			}
		}
		zuoHe.append(formatOrderDesc(WTPrice, selectRecord.mTBBZ, selectRecord.mMMLB,
				selectRecord.mKPBZ, selectRecord.mWTSL));
		return zuoHe.toString();
	}
}
