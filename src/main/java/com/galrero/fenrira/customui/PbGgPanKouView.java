/*
 * Shows a stock quote panel as an Android LinearLayout made of label/value text pairs, filled from
 * a main quote record, a comparison record and two base-info records. The constructor caches the
 * screen metrics, inflates the panel layout and binds every label and value view in findViews. It
 * then applies theme colors and adds the inflated tree as the only child. Callers push data
 * through updateData, which stores the four records and calls refreshData. refreshData formats
 * each value with PbViewTools by numeric field ID, or writes "--" into the value views when there
 * is no main record.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbStockBaseInfoExRecord;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Label views (the first group of fields) get one fixed theme color in initViewColors and keep it.
 * Value views (the Content fields) start with a theme color, and refreshData then recolors most of
 * them per field.
 */
public class PbGgPanKouView extends LinearLayout {

	/**
	 * The inflated panel layout. findViews and initViewColors look up every child through it, so
	 * it must be assigned before either runs, as initView does.
	 */
	public View rootView;
	public TextView buyPrice;// 买价
	public TextView buyVolume;// 买量
	public TextView sellPrice;// 卖价
	public TextView sellVolume;// 卖量
	public TextView latestPrice;// 最新价
	public TextView changeAmount;// 涨跌
	public TextView highPrice;// 最高
	/**
	 * Label of the low-price row, paired with lowPriceContent below.
	 */
	public TextView lowPrice;
	public TextView openPrice;// 开盘
	public TextView prevClose;// 昨收
	public TextView limitUp;// 涨停
	public TextView limitDown;// 跌停
	public TextView avgPrice;// 均价
	public TextView turnover;// 成交额
	public TextView outerVolume;// 外盘
	public TextView innerVolume;// 内盘
	public TextView commissionRatio;// 委比
	public TextView commissionDiff;// 委差

	public TextView volumeRatio;// 量比
	public TextView turnoverRate;// 换手
	public TextView pbRatio;// 市净率
	public TextView peRatio;// 市盈率
	public TextView netAsset;// 净资产
	public TextView totalShares;// 总股本
	public TextView totalMarketValue;// 总市值
	public TextView floatShares;// 流通股本
	public TextView floatMarketValue;// 流通市值
	public TextView swPe;//申万行业，行业PE
	public TextView totalAssets;// 总资产
	public TextView reportPeriodValue;// 报告期
	public TextView convertibleValue;// 可转债价格

	public TextView buyPriceContent;// 买价
	public TextView buyVolumeContent;// 买量
	public TextView sellPriceContent;// 卖价
	public TextView sellVolumeContent;// 卖量
	public TextView latestPriceContent;// 最新价
	/**
	 * Declared as PbAutoScaleTextView rather than TextView, so the view behind tv_zhandie_content
	 * in the layout must be of that type or the cast in findViews throws ClassCastException. It
	 * shows two field values joined by "/".
	 */
	public PbAutoScaleTextView changeContent;// 涨跌
	public TextView highPriceContent;// 最高
	public TextView lowPriceContent;
	public TextView openPriceContent;// 开盘
	public TextView prevCloseContent;// 昨收
	public TextView limitUpContent;// 涨停
	public TextView limitDownContent;// 跌停
	public TextView avgPriceContent;// 均价
	public TextView turnoverContent;// 成交额
	public TextView outerVolumeContent;// 外盘
	public TextView innerVolumeContent;// 内盘
	public TextView commissionRatioContent;// 委比
	public TextView commissionDiffContent;// 委差

	public TextView volumeRatioContent;// 量比
	public TextView turnoverRateContent;// 换手
	public TextView pbRatioContent;// 市净率
	public TextView peRatioContent;// 市盈率
	public TextView netAssetContent;// 净资产
	public TextView totalSharesContent;// 总股本
	public TextView totalMarketValueContent;// 总市值
	public TextView floatSharesContent;// 流通股本
	public TextView floatMarketValueContent;// 流通市值
	public TextView swPeContent;//申万行业，行业PE
	public TextView totalAssetsContent;// 总资产
	public TextView reportPeriodValueContent;// 报告期
	public TextView convertibleValueContent;// 可转债价格
	/**
	 * Container of the convertible-price row. refreshData shows or hides it by market ID, so it
	 * must be present in the layout even when hidden.
	 */
	public LinearLayout convertibleLayout;// 可转债价格

	public boolean compact = false;

	public Context mContext;

	/**
	 * Main quote record. When it is null, refreshData takes the placeholder branch instead of
	 * formatting values.
	 */
	public PbStockRecord stockRecord;

	/**
	 * Comparison record passed as the last argument to the three-argument getStringByFieldID
	 * calls. It is set only through updateData.
	 */
	public PbStockRecord compareRecord;

	/**
	 * Base-info record used by the getStringByFieldID overload that takes it as the second
	 * argument, for rows such as turnover rate, ratios and share counts.
	 */
	public PbStockBaseInfoRecord baseInfoRecord;

	/**
	 * Extended base-info record read by getStringExByFieldID for the rows with IDs 501 to 504.
	 */
	public PbStockBaseInfoExRecord baseInfoExRecord;

	/**
	 * Screen size fetched once from PbViewTools in initScreenSize during construction.
	 */
	public DisplayMetrics screenMetrics;



	/**
	 * The order of steps matters. mContext must be set before initScreenSize reads it, and
	 * initView must run last because it inflates rootView and then binds and colors the views.
	 */
	public PbGgPanKouView(Context context, boolean compact) {
		super(context);
		this.mContext = context;
		this.compact = compact;
		initScreenSize();
		initView(context);
	}

	/**
	 * Result depends only on the context given to the constructor. It is not recomputed if the
	 * screen changes later.
	 */
	public final void initScreenSize() {
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}

	/**
	 * Every ID must exist in pb_jy_gg_pankou_view. findViewById returns null for a missing ID, and
	 * the field would then throw NullPointerException later in initViewColors or refreshData. Call
	 * only after rootView is inflated.
	 */
	public final void findViews() {
		{
			buyPrice = (TextView) rootView.findViewById(R.id.tv_buyjia);
			buyVolume = (TextView) rootView.findViewById(R.id.tv_buyliang);
			sellPrice = (TextView) rootView.findViewById(R.id.tv_selljia);
			sellVolume = (TextView) rootView.findViewById(R.id.tv_sellliang);
			latestPrice = (TextView) rootView.findViewById(R.id.tv_zuixing);
			highPrice = (TextView) rootView.findViewById(R.id.tv_zuigao);
			lowPrice = (TextView) rootView.findViewById(R.id.tv_zuidi);
			changeAmount = (TextView) rootView.findViewById(R.id.tv_zandie);
			openPrice = (TextView) rootView.findViewById(R.id.tv_jinkai);
			prevClose = (TextView) rootView.findViewById(R.id.tv_zuoshou);
			limitUp = (TextView) rootView.findViewById(R.id.tv_zhangtin);
			limitDown = (TextView) rootView.findViewById(R.id.tv_dietin);
			avgPrice = (TextView) rootView.findViewById(R.id.tv_chengjiaojunjia);
			turnover = (TextView) rootView.findViewById(R.id.tv_chengjiaoe);
			outerVolume = (TextView) rootView.findViewById(R.id.tv_waipan);
			innerVolume = (TextView) rootView.findViewById(R.id.tv_neipan);
			commissionRatio = (TextView) rootView.findViewById(R.id.tv_weibi);
			commissionDiff = (TextView) rootView.findViewById(R.id.tv_weicha);

			turnoverRate = (TextView) rootView.findViewById(R.id.tv_hsl);
			volumeRatio = (TextView) rootView.findViewById(R.id.tv_liangbi);
			pbRatio = (TextView) rootView.findViewById(R.id.tv_sjl);
			peRatio = (TextView) rootView.findViewById(R.id.tv_syl);
			netAsset = (TextView) rootView.findViewById(R.id.tv_jzc);
			totalShares = (TextView) rootView.findViewById(R.id.tv_zgb);
			totalMarketValue = (TextView) rootView.findViewById(R.id.tv_zsz);
			floatShares = (TextView) rootView.findViewById(R.id.tv_ltgb);
			floatMarketValue = (TextView) rootView.findViewById(R.id.tv_ltsz);
			swPe = (TextView) rootView.findViewById(R.id.tv_swyl);
			totalAssets = (TextView) rootView.findViewById(R.id.tv_zcz);
			reportPeriodValue = (TextView) rootView.findViewById(R.id.tv_bjqcy);
			convertibleValue = (TextView) rootView.findViewById(R.id.tv_xykzjg);

			buyPriceContent = (TextView) rootView.findViewById(R.id.tv_buyjia_content);
			buyVolumeContent = (TextView) rootView.findViewById(R.id.tv_buyliang_content);
			sellPriceContent = (TextView) rootView.findViewById(R.id.tv_selljia_content);
			sellVolumeContent = (TextView) rootView.findViewById(R.id.tv_sellliang_content);
			latestPriceContent = (TextView) rootView.findViewById(R.id.tv_zxjia_content);
			changeContent = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_zhandie_content);
			openPriceContent = (TextView) rootView.findViewById(R.id.tv_jinkai_content);
			prevCloseContent = (TextView) rootView.findViewById(R.id.tv_zuoshou_content);
			limitUpContent = (TextView) rootView.findViewById(R.id.tv_zhangtin_content);
			limitDownContent = (TextView) rootView.findViewById(R.id.tv_dietin_content);
			highPriceContent = (TextView) rootView.findViewById(R.id.tv_zuigao_content);
			lowPriceContent = (TextView) rootView.findViewById(R.id.tv_zuidi_content);
			avgPriceContent = (TextView) rootView.findViewById(R.id.tv_chengjiaojunjia_content);
			turnoverContent = (TextView) rootView.findViewById(R.id.tv_chengjiaoe_content);
			outerVolumeContent = (TextView) rootView.findViewById(R.id.tv_waipan_content);
			innerVolumeContent = (TextView) rootView.findViewById(R.id.tv_neipan_content);
			commissionRatioContent = (TextView) rootView.findViewById(R.id.tv_weibi_content);
			commissionDiffContent = (TextView) rootView.findViewById(R.id.tv_weicha_content);

			turnoverRateContent = (TextView) rootView.findViewById(R.id.tv_hsl_content);
			volumeRatioContent = (TextView) rootView.findViewById(R.id.tv_liangbi_content);
			pbRatioContent = (TextView) rootView.findViewById(R.id.tv_sjl_content);
			peRatioContent = (TextView) rootView.findViewById(R.id.tv_syl_content);
			netAssetContent = (TextView) rootView.findViewById(R.id.tv_jzc_content);
			totalSharesContent = (TextView) rootView.findViewById(R.id.tv_zgb_content);
			totalMarketValueContent = (TextView) rootView.findViewById(R.id.tv_zsz_content);
			floatSharesContent = (TextView) rootView.findViewById(R.id.tv_ltgb_content);
			floatMarketValueContent = (TextView) rootView.findViewById(R.id.tv_ltsz_content);
			swPeContent = (TextView) rootView.findViewById(R.id.tv_swyl_content);
			totalAssetsContent = (TextView) rootView.findViewById(R.id.tv_zcz_content);
			reportPeriodValueContent = (TextView) rootView.findViewById(R.id.tv_bjqcy_content);
			convertibleValueContent = (TextView) rootView.findViewById(R.id.tv_xykzjg_content);
			// Container for the convertible-price row, toggled rather than filled with text.
			convertibleLayout = (LinearLayout) rootView.findViewById(R.id.llayout_xykzjg);
		}

	}

	/**
	 * 加载布局并初始化视图
	 */
	public final void initView(Context context) {
		// The layout is inflated with a null parent, so the layout params of its XML root are not
		// applied. The MATCH_PARENT params are therefore set explicitly below before the view is
		// added.
		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_jy_gg_pankou_view, null);
		findViews();
		LayoutParams layoutParamsWW = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(layoutParamsWW);
		// Makes the panel itself focusable, including in touch mode, so it can take focus when the
		// user touches it.
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Needs findViews to have run, since it dereferences every bound view. It is done before
		// addView so the first draw already uses theme colors.
		initViewColors();
		this.addView(rootView);
		// Replaces any params on this panel with MATCH_PARENT in both directions, whatever the
		// parent later supplies.
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 用来刷新UI数据 使用 用户交易行情信息，更新显示
	 */
	public final void refreshData() {
		// Each value row passes a numeric field ID to PbViewTools.getStringByFieldID, with
		// compareRecord as the reference. The same ID usually selects the text color through
		// getColorByFieldID. Volume rows such as buy and sell volume get no color here, so they
		// keep the color from initViewColors.
		if (stockRecord != null) {
			buyPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 72, compareRecord));
			buyPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));
			buyVolumeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 60, compareRecord));
			sellPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 73, compareRecord));
			sellPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
			sellVolumeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 61, compareRecord));
			latestPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 5, compareRecord));
			latestPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
			// Joins two formatted fields with "/": if IDs 32 and 24 format as "A" and "B", the
			// view shows "A/B". The color comes from ID 5, the same ID used for the latest price,
			// so both rows share a color.
			changeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 32, compareRecord) + "/" +PbViewTools.getStringByFieldID(stockRecord, 24, compareRecord));
			changeContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
			openPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 2, compareRecord));
			openPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 2));
			prevCloseContent.setText(PbViewTools.getStringByFieldID(stockRecord, 1, compareRecord));
			prevCloseContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 1));
			limitUpContent.setText(PbViewTools.getStringByFieldID(stockRecord, 70, compareRecord));
			limitUpContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
			limitDownContent.setText(PbViewTools.getStringByFieldID(stockRecord, 71, compareRecord));
			limitDownContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
			highPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 3, compareRecord));
			highPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 3));
			lowPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 4, compareRecord));
			lowPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 4));
			avgPriceContent.setText(PbViewTools.getStringByFieldID(stockRecord, 18, compareRecord));
			avgPriceContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 18));
			// Turnover gets text only, so its color stays as set in initViewColors.
			turnoverContent.setText(PbViewTools.getStringByFieldID(stockRecord, 7, compareRecord));
			outerVolumeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 75, compareRecord));
			// Outer and inner volume take their colors from IDs 70 and 71, the same IDs used for
			// the limit-up and limit-down rows. Each of these pairs therefore shows the same
			// color.
			outerVolumeContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
			innerVolumeContent.setText(PbViewTools.getStringByFieldID(stockRecord, 62, compareRecord));
			innerVolumeContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
			commissionRatioContent.setText(PbViewTools.getStringByFieldID(stockRecord, 40, compareRecord));
			commissionRatioContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 40));
			commissionDiffContent.setText(PbViewTools.getStringByFieldID(stockRecord, 41, compareRecord));
			commissionDiffContent.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 41));
			// This overload takes baseInfoRecord as the second argument and the field ID last. It
			// does not receive compareRecord, and no color is set for these rows.
			turnoverRateContent.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 15));
			// Volume ratio uses the compareRecord overload even though it sits among the base-info
			// rows.
			volumeRatioContent.setText(PbViewTools.getStringByFieldID(stockRecord, 14, compareRecord));
			pbRatioContent.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 26));
			peRatioContent.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 16));
			netAssetContent.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 87));

            // The four share-count and market-value rows pass an extra true flag to the base-info
            // overload. Total shares uses ID 83, total market value 85, float shares 80 and float
            // market value 84.
            totalSharesContent.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 83,true));
            totalMarketValueContent.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 85,true));
            floatSharesContent.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 80,true));
            floatMarketValueContent.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, 84,true));
			// The extended rows go through getStringExByFieldID with baseInfoExRecord. Sector PE
			// uses ID 501, total assets 503, report period 502 and convertible price 504. Their
			// text is written even when the convertible row is hidden below.
			swPeContent.setText(PbViewTools.getStringExByFieldID(stockRecord, baseInfoExRecord, 501));
			totalAssetsContent.setText(PbViewTools.getStringExByFieldID(stockRecord, baseInfoExRecord, 503));
			reportPeriodValueContent.setText(PbViewTools.getStringExByFieldID(stockRecord, baseInfoExRecord, 502));
			convertibleValueContent.setText(PbViewTools.getStringExByFieldID(stockRecord, baseInfoExRecord, 504));
			// Only a MarketID of exactly 1001 shows the convertible-price row. Any other market
			// hides it with GONE, so it takes no space in the layout.
			if(stockRecord.MarketID == 1001){
				convertibleLayout.setVisibility(VISIBLE);
			} else {
				convertibleLayout.setVisibility(GONE);
			}
		} else {
			// Placeholder branch: it changes only the text. Value colors keep whatever the last
			// refresh or initViewColors set, and convertibleLayout keeps its last visibility. With
			// no earlier record, it stays as the layout defines it.
			buyPriceContent.setText("--");
			buyVolumeContent.setText("--");
			sellPriceContent.setText("--");
			sellVolumeContent.setText("--");
			latestPriceContent.setText("--");
			changeContent.setText("--");
			openPriceContent.setText("--");
			prevCloseContent.setText("--");
			limitUpContent.setText("--");
			limitDownContent.setText("--");
			avgPriceContent.setText("--");
			turnoverContent.setText("--");
			openPriceContent.setText("--");
			openPriceContent.setText("--");
			openPriceContent.setText("--");
			outerVolumeContent.setText("--");
			innerVolumeContent.setText("--");
			commissionRatioContent.setText("--");
			commissionDiffContent.setText("--");
			turnoverRateContent.setText("--");
			volumeRatioContent.setText("--");
			pbRatioContent.setText("--");
			peRatioContent.setText("--");
			netAssetContent.setText("--");
			totalSharesContent.setText("--");
			totalMarketValueContent.setText("--");
			floatSharesContent.setText("--");
			floatMarketValueContent.setText("--");
			highPriceContent.setText("--");
			lowPriceContent.setText("--");
			swPeContent.setText("--");
			totalAssetsContent.setText("--");
			reportPeriodValueContent.setText("--");
			convertibleValueContent.setText("--");
		}
	}

	/**
	 * view的颜色初始化
	 */
	public void initViewColors() {
		// Paints the view with ID lLayout_bg inside rootView using theme color c_4_1. The colors
		// are read from the PbThemeManager singleton when this runs, so a later theme change needs
		// another call to take effect.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.lLayout_bg, "c_4_1");
		// Every label view gets the same theme color, c_1_7.
		buyPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		buyVolume.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		sellPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		sellVolume.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		latestPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		changeAmount.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		highPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		lowPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		openPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		prevClose.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		limitUp.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		limitDown.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		avgPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		turnover.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		outerVolume.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		innerVolume.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		commissionRatio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		commissionDiff.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		turnoverRate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		volumeRatio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		pbRatio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		peRatio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		netAsset.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		totalShares.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		totalMarketValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		floatShares.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		floatMarketValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		swPe.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		totalAssets.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		reportPeriodValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		convertibleValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

		// Every value view starts with theme color c_1_6. refreshData overrides this for rows that
		// call getColorByFieldID, so c_1_6 remains only on rows it never recolors or while no
		// record has been shown.
		buyPriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		buyVolumeContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		sellPriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		sellVolumeContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		latestPriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		changeContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		openPriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		prevCloseContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		limitUpContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		limitDownContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		highPriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		lowPriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		avgPriceContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		turnoverContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		outerVolumeContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		innerVolumeContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		commissionRatioContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		commissionDiffContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		turnoverRateContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		volumeRatioContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		pbRatioContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		peRatioContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		netAssetContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		totalSharesContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		totalMarketValueContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		floatSharesContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		floatMarketValueContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		swPeContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		totalAssetsContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		reportPeriodValueContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		convertibleValueContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

	}

	/**
	 * 用来更新数据 使用
	 */
	public void updateData(PbStockRecord stock, PbStockRecord basestock, PbStockBaseInfoRecord baseInfo, PbStockBaseInfoExRecord baseInfoEx) {
		// Stores all four records before refreshing, so refreshData sees one consistent set.
		// Passing a null stock clears the panel to "--" placeholders, and the other three records
		// are still stored for the next call.
		this.stockRecord = stock;
		this.compareRecord = basestock;
		this.baseInfoRecord = baseInfo;
		this.baseInfoExRecord = baseInfoEx;
		refreshData();
	}
}
