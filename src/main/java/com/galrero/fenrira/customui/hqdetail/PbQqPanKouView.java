/*
 * Shows the quote panel of one option contract: bid and ask, open, high, low, settlement, limit
 * prices, volumes and option measures such as implied volatility, leverage, premium rate and the
 * Greeks. The constructor inflates the layout and binds every TextView once, and all display
 * methods rely on those fields being set. updateData stores the option record and its underlying
 * record, then updateOptionView formats each field through PbViewTools, passing the underlying
 * record as an extra argument to every string lookup. A theme change restyles the layout and
 * reruns updateOptionView from the stored records; with no option record every value shows "--".
 */
package com.galrero.fenrira.customui.hqdetail;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 期权盘口信息控件
 */
public class PbQqPanKouView extends LinearLayout implements PbOnThemeChangedListener
{
	public Context mContext;
	private DisplayMetrics screenSize;
	/**期权合约对象*/
	private PbStockRecord optionRecord;
	/**标的行情*/
	private PbStockRecord stockRecord;
	private View rootView;
	private boolean listViewForScrollView = false;//是否是放在listview中展示的

	/**
	 * Decides both the visibility of the two reference rows and whether the reference texts get
	 * live values or "--". It defaults to false, and the rows' visibility only changes from the
	 * layout default when setGPQQPage is called.
	 */
	private boolean gpqqPage = false;//个股期权

	/**涨跌幅/涨跌 显示*/
	private PbAutoScaleTextView zhandieText;

	//交易的买卖盘Text，显示成交价
	private TextView buyPriceText;			//买盘价
	private TextView sellPriceText;		//卖盘价

	private TextView buyVolumeText;		//买盘量
	private TextView sellVolumeText;		//卖盘量

	//公共的信息
	private TextView openPriceText;		//开盘价
	private TextView prevClosePriceText;		//昨收价
	private TextView latestPriceText;		//最新价，也就是成交价
	private TextView highPriceText;		//最高价
	private TextView lowPriceText;		//最低价
	private TextView volumeText;		//成交量
	private TextView limitUpText;		//涨停价
	private TextView limitDownText;		//跌停价
	private TextView avgPriceText;		//均价
	private TextView positionText;		//持仓量
	private TextView riseDiffText;		//日增
	private TextView riseFallText;
	private TextView foreignPriceText;		//外盘
	private TextView innerPriceText;		//内盘
	private TextView settlePriceText;//结算价

	private TextView nzjjText;//内在价值
	private TextView yhbdlText;//隐含波动率
	/**
	 * Shows the FIELD_HQ_TheoryPrice value.
	 */
	private TextView lljText;

	private TextView ggLText;//杠杆率
	private TextView zsggLText;//正股杠杆率
	private TextView yjlText;//溢价率
	/**
	 * Shows the FIELD_HQ_SJJZ value.
	 */
	private TextView sjjzText;
	private TextView deltaText;//delta_
	private TextView gammaText;//gamma_
	private TextView rhoText;//rho_
	private TextView vegaText;//vega_
	private TextView thetaText;//theta_

	/**
	 * Holds the reference texts and is shown only when gpqqPage is true.
	 */
	private LinearLayout refLayout;
	private LinearLayout refDownLayout;
	private PbAutoScaleTextView refText;//参考
	private PbAutoScaleTextView refUpText;
	private PbAutoScaleTextView refDownText;

	/**
	 * The order matters: initView inflates rootView and then binds the fields, and every later
	 * update needs those fields, so the view can be updated as soon as construction returns.
	 * listViewForScrollView is only stored here.
	 */
	public PbQqPanKouView(Context context, boolean listViewForScrollView) {
		super(context);
		this.mContext = context;
		this.listViewForScrollView = listViewForScrollView;
		initScreenSize();
		initView(context);
	}

	private void initScreenSize() {
		screenSize = PbViewTools.getScreenSize(mContext);
	}

	/**
	 * Looks up every display field in rootView by id, so it has to run after rootView is inflated
	 * and before any update. An id missing from the layout leaves its field null, and the later
	 * setText call on that field would throw.
	 */
	private void bindViews()
	{
		//买卖盘信息
		buyPriceText = rootView.findViewById(R.id.tv_buyjia_content);
		buyVolumeText = rootView.findViewById(R.id.tv_buyliang_content);
		sellPriceText = rootView.findViewById(R.id.tv_selljia_content);
		sellVolumeText = rootView.findViewById(R.id.tv_sellliang_content);
		//其他的信息
		openPriceText = rootView.findViewById(R.id.tv_kaipan_content);
		volumeText = rootView.findViewById(R.id.tv_chengjiaoliang_content);
		highPriceText = rootView.findViewById(R.id.tv_zuigao_content);
		positionText = rootView.findViewById(R.id.tv_chicangliang_content);
		lowPriceText = rootView.findViewById(R.id.tv_zuidi_content);
		riseDiffText = rootView.findViewById(R.id.tv_rizeng_content);
		avgPriceText = rootView.findViewById(R.id.tv_junjia_content);
		settlePriceText = rootView.findViewById(R.id.tv_jiesuan_content);
		// prevSettleText and latestDealText are declared below initView but are ordinary fields,
		// bound here like the rest.
		prevSettleText = rootView.findViewById(R.id.tv_zuojie_content);
		prevClosePriceText = rootView.findViewById(R.id.tv_zuoshou_content);
		limitUpText = rootView.findViewById(R.id.tv_zhangting_content);
		foreignPriceText = rootView.findViewById(R.id.tv_waipan_content);
		limitDownText = rootView.findViewById(R.id.tv_dieting_content);
		innerPriceText = rootView.findViewById(R.id.tv_neipan_content);

		riseFallText = rootView.findViewById(R.id.tv_zuixing);
		latestPriceText = rootView.findViewById(R.id.tv_zxjia_content);
		latestDealText = rootView.findViewById(R.id.tv_zandie);
		zhandieText = rootView.findViewById(R.id.tv_zhandie_content);

		yhbdlText = rootView.findViewById(R.id.tv_pk_yhbdl_content);
		lljText = rootView.findViewById(R.id.tv_pk_llj_content);

		ggLText = rootView.findViewById(R.id.tv_pk_hq_ggl_content);
		zsggLText = rootView.findViewById(R.id.tv_pk_hq_zsggl_content);
		yjlText = rootView.findViewById(R.id.tv_pk_hq_yjl_content);
		sjjzText = rootView.findViewById(R.id.tv_pk_hq_sjjz_content);
		nzjjText = rootView.findViewById(R.id.tv_pk_nzjj_content);
		deltaText = rootView.findViewById(R.id.tv_pk_hq_delta_content);
		gammaText = rootView.findViewById(R.id.tv_pk_hq_gamma_content);
		thetaText = rootView.findViewById(R.id.tv_pk_hq_theta_content);
		rhoText = rootView.findViewById(R.id.tv_pk_hq_rho_content);
		vegaText = rootView.findViewById(R.id.tv_pk_hq_vega_content);


		// The reference section spans two layouts, and setGPQQPage hides or shows both of them
		// together.
		refLayout =  rootView.findViewById(R.id.pb_pankou_ref_ll);
		refDownLayout = rootView.findViewById(R.id.pb_pankou_ref_down_ll);
		refText = rootView.findViewById(R.id.tv_ref_content);
		refUpText = rootView.findViewById(R.id.tv_ref_up_content);
		refDownText = rootView.findViewById(R.id.tv_reff_down_content);
	}


	/**
	 * Inflates the layout without a parent, then adds the result as this view's only child.
	 */
	private void initView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null root the inflater drops the layout's own root layout params. That is why
			// MATCH_PARENT params are set on rootView explicitly below.
			rootView = layoutInflater.inflate(R.layout.pb_jy_qq_pankou_view, null);
		//绑定布局
		bindViews();
		LayoutParams layParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(layParam);
		setFocusable(true);
		setFocusableInTouchMode(true);
		addView(rootView);
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Also sets this view's own params to fill the parent. A parent that adds the view with
		// its own params replaces these.
		setLayoutParams(lp);
	}
	private TextView prevSettleText;//昨结
	private TextView latestDealText;

	/**
	 * traversalViewTheme restyles the views under R.id.lLayout_bg. The texts and colors that
	 * updateOptionView sets in code are then set again from the stored records.
	 */
	@Override
	public void onThemeChanged() {
		PbViewTools.traversalViewTheme((ViewGroup) rootView.findViewById(R.id.lLayout_bg));
		//有一些东西，需要主动修改theme
		updateOptionView();
	}

	/**
	 * Only toggles the flag and the rows. The reference texts change on the next updateOptionView,
	 * for example after updateData or a theme change. The null checks keep the call from failing
	 * if the layout lacks those ids.
	 */
	public void setGPQQPage(boolean gpqqPage) {
		this.gpqqPage = gpqqPage;
		if (refLayout != null) {
			refLayout.setVisibility(this.gpqqPage ? View.VISIBLE :View.GONE);
		}
		if (refDownLayout != null) {
			refDownLayout.setVisibility(this.gpqqPage ? View.VISIBLE :View.GONE);
		}
	}

	/**更新数据*/
    public void updateData(PbStockRecord optionRecord, PbStockRecord stockRecord) {
		this.optionRecord = optionRecord;
		this.stockRecord = stockRecord;
		updateOptionView();
	}

	/**
	 * Public so callers can redraw from the stored records. Each field is looked up on its own by
	 * its PbHQDefine id, so adding a field means one bind and one set call per branch.
	 */
	public void updateOptionView() {
		if(optionRecord != null) {

			//买卖盘信息
			buyPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_BUYPRICE, stockRecord));
			// Price fields get a color from getColorByFieldID on the option record alone. The
			// volume fields here get no color.
			buyPriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
			buyVolumeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_BVOLUME1, stockRecord));

			sellPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_SELLPRICE, stockRecord));
			sellPriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
			sellVolumeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_SVOLUME1, stockRecord));

			//一堆的其他行情数据
			openPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_OPEN,stockRecord));
			openPriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_OPEN));

			volumeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_VOLUME,stockRecord));

			highPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_HIGH,stockRecord));
			highPriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_HIGH));

			positionText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_CCL,stockRecord));

			lowPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_LOW,stockRecord));
			lowPriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_LOW));

			riseDiffText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_CC,stockRecord));
			riseDiffText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_CC));

			avgPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_AVERAGE,stockRecord));
			avgPriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_AVERAGE));

			settlePriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_JRJSJ,stockRecord));
			settlePriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_JRJSJ));

			prevSettleText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZRJSJ,stockRecord));
			prevSettleText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZRJSJ));

			prevClosePriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_YESTERDAY,stockRecord));
			prevClosePriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_YESTERDAY));

			limitUpText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE,stockRecord));
			limitUpText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE));

			foreignPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_OUTVOLUME,stockRecord));
			foreignPriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE));

			limitDownText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE,stockRecord));
			limitDownText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));

			innerPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_INVOLUME,stockRecord));
			innerPriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));

			//最新的
			latestPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_NOW,stockRecord));
			latestPriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_NOW));

			// Two lookups are joined by "/", giving "change/rate". The color follows the change
			// field only, so both parts share one color.
			zhandieText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN,stockRecord)+"/"+PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN,stockRecord));
			zhandieText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));

			yhbdlText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_YHBDL,stockRecord));
			lljText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_TheoryPrice,stockRecord));

			ggLText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_GGL,stockRecord));
			zsggLText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZSGGL,stockRecord));
			// A percent sign is appended to the premium rate string.
			yjlText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_YJL,stockRecord)+"%");
			sjjzText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_SJJZ,stockRecord));
			nzjjText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_NZJZ,stockRecord));
			// The Greeks are shown as text only, with no field color.
			deltaText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_Delta,stockRecord));
			gammaText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_Gamma,stockRecord));
			thetaText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_Theta,stockRecord));
			rhoText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_Rho,stockRecord));
			vegaText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_Vega,stockRecord));

			// Reference values are shown only on the gpqqPage variant. Otherwise they are set to
			// "--" even with a live record, so values from an earlier gpqqPage state do not remain
			// on screen.
			if (gpqqPage) {
				refText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_VREF,stockRecord));
				refUpText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_VREF_UP,stockRecord));
				refDownText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_VREF_LOW,stockRecord));
			} else {
				refText.setText("--");
				refDownText.setText("--");
				refUpText.setText("--");
			}
		} else {
			//默认信息

			//买卖盘信息
			buyPriceText.setText("--");
			buyVolumeText.setText("--");

			sellPriceText.setText("--");
			sellVolumeText.setText("--");

			//一堆的其他行情数据
			openPriceText.setText("--");
			volumeText.setText("--");
			highPriceText.setText("--");
			positionText.setText("--");
			lowPriceText.setText("--");
			riseDiffText.setText("--");
			avgPriceText.setText("--");
			settlePriceText.setText("--");
			prevSettleText.setText("--");
			prevClosePriceText.setText("--");
			limitUpText.setText("--");
			foreignPriceText.setText("--");
			limitDownText.setText("--");
			innerPriceText.setText("--");

			//最新的
			latestPriceText.setText("--");

			//涨幅
			zhandieText.setText("--");

			yhbdlText.setText("--");
			lljText.setText("--");

			ggLText.setText("--");
			zsggLText.setText("--");
			yjlText.setText("--");
			sjjzText.setText("--");
			nzjjText.setText("--");

			deltaText.setText("--");
			gammaText.setText("--");
			thetaText.setText("--");
			rhoText.setText("--");
			vegaText.setText("--");

			refText.setText("--");
			refDownText.setText("--");
			refUpText.setText("--");

		}
	}
}
