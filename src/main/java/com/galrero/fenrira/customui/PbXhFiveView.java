/*
 * Shows a five-level bid and ask price ladder together with the current price, previous close and
 * upper and lower limit prices of one instrument, inside a layout it inflates itself. Construction
 * inflates the layout and adds it as a child, and only then looks up the text views, so every
 * lookup searches that child. updateData stores a PbStockRecord and redraws both the four summary
 * prices and the ladder from it, while clearView blanks them again. Tapping any of the ten ladder
 * rows posts a message to the Handler given to the constructor, with what set to 1 and the row's
 * price text as obj.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbXhFiveView extends LinearLayout {
	public static final String TAG = PbXhFiveView.class.getSimpleName();
	public Context mContext;
	private DisplayMetrics screenMetrics; /*保存屏幕宽高*/
	
	private View trendView;
	private Handler handler;
	/**
	 * One listener is shared by all ten ladder rows, and onClick tells the rows apart by view id.
	 */
	private FiveClickListener clickListener;

	/**
	 * Holds the last record passed to updateData; both update methods return early while it is
	 * null.
	 */
	private PbStockRecord stockRecord;
	/*--------4市价--------*/
	private TextView nowPriceView; /*现价*/
	private TextView prevCloseView; /*昨收*/
	private TextView upLimitView; /*涨停*/
	private TextView downLimitView; /*跌停*/
	/*--------4市价--------*/

	/*---------5盘--------*/
	private TextView[] buyPriceViews;   /*买价*/
	/**
	 * Each ladder array holds levels 1 to 5 at index 0 to 4, so the price and amount of one level
	 * share an index, matching rows buy1 to buy5 and sell1 to sell5.
	 */
	private TextView[] buyAmountViews;  /*买量*/
	
	private TextView[] sellPriceViews;   /*卖价*/
	private TextView[] sellAmountViews;  /*卖量*/
	/*---------5盘--------*/

	public PbXhFiveView(Context context, Handler handler) {
		super(context);
		
		mContext = context;
		
		this.handler = handler;
		clickListener = new FiveClickListener();
		
		initScreenSize(); /*初始化屏幕宽高*/
		
		initView();
	}

	public PbXhFiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		initScreenSize(); /*初始化屏幕宽高*/
		
		initView();
	}
	
	private void initScreenSize() {
		/*保存屏幕宽高*/
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}
	
	/**
	 * Puts "--" in the four summary prices and empties all ten ladder cells, but keeps the stored
	 * record, so a later updateNowPrices or updateCtrls call redraws the old values.
	 */
	public void clearView()
	{
		nowPriceView.setText("--");
		prevCloseView.setText("--");
		upLimitView.setText("--");
		downLimitView.setText("--");
		
		for(int i=0;i<5;i++)
		{
			buyPriceViews[i].setText("");
			buyAmountViews[i].setText("");
			
			sellPriceViews[i].setText("");
			sellAmountViews[i].setText("");
		}
	}

	/************************************************
	 * Tag: initCtrls
	 * Desc: 用来初始化控件
	 * Input: 无
	 * Output: 无
	 * Return: 无
	 * Caution: 无
	 ***********************************************/
	public void initCtrls() {
		// Finds the five buy and five sell row containers plus the price and amount text views of
		// each level; it must run after the layout has been added, because findViewById searches
		// only this view's children.
		View[] btnsBuy = new View[] { findViewById(R.id.buy1),
				findViewById(R.id.buy2),
				findViewById(R.id.buy3),
				findViewById(R.id.buy4),
				findViewById(R.id.buy5) };
		
		View[] btnsSell = new View[] { findViewById(R.id.sell1),
				findViewById(R.id.sell2),
				findViewById(R.id.sell3),
				findViewById(R.id.sell4),
				findViewById(R.id.sell5) };

		TextView[] sellPriceViews = new TextView[] {
				(TextView) findViewById(R.id.maic1_price),
				(TextView) findViewById(R.id.maic2_price),
				(TextView) findViewById(R.id.maic3_price),
				(TextView) findViewById(R.id.maic4_price),
				(TextView) findViewById(R.id.maic5_price), };
		TextView[] sellAmountViews = new TextView[] {
				(TextView) findViewById(R.id.maic1_amount),
				(TextView) findViewById(R.id.maic2_amount),
				(TextView) findViewById(R.id.maic3_amount),
				(TextView) findViewById(R.id.maic4_amount),
				(TextView) findViewById(R.id.maic5_amount) };

		TextView[] buyPriceViews = new TextView[] {
				(TextView) findViewById(R.id.maij1_price),
				(TextView) findViewById(R.id.maij2_price),
				(TextView) findViewById(R.id.maij3_price),
				(TextView) findViewById(R.id.maij4_price),
				(TextView) findViewById(R.id.maij5_price) };
		TextView[] buyAmountViews = new TextView[] {
				(TextView) findViewById(R.id.maij1_amount),
				(TextView) findViewById(R.id.maij2_amount),
				(TextView) findViewById(R.id.maij3_amount),
				(TextView) findViewById(R.id.maij4_amount),
				(TextView) findViewById(R.id.maij5_amount) };

		// The local arrays are built first and then published to the fields, which updateCtrls,
		// clearView and the click listener index by level.
		PbXhFiveView.this.sellPriceViews = sellPriceViews;
		PbXhFiveView.this.sellAmountViews = sellAmountViews;

		PbXhFiveView.this.buyPriceViews = buyPriceViews;
		PbXhFiveView.this.buyAmountViews = buyAmountViews;

		// All four arrays have length 5, so for N from 1 to 5 the rows buyN and sellN each get the
		// shared listener.
		for (int i = 0; i < 5; i++) {
			btnsBuy[i].setOnClickListener(clickListener);
			btnsSell[i].setOnClickListener(clickListener);
		}
	}

	/**
	 * Looks up the current price, previous close, upper limit and lower limit views; like
	 * initCtrls, it needs the inflated layout already added.
	 */
	public void initNowPrices() {
		nowPriceView = (TextView) findViewById(R.id.pb_jy_zq_xj_amount);
		prevCloseView = (TextView) findViewById(R.id.pb_jy_zq_zs_amount);
		upLimitView = (TextView) findViewById(R.id.pb_jy_zq_zt_amount);
		downLimitView = (TextView) findViewById(R.id.pb_jy_zq_dt_amount);
	}

	public void initView() {
		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		trendView = inflate.inflate(R.layout.pb_jy_zq_five_trend_view, null);
		LayoutParams param = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		trendView.setLayoutParams(param);
		// This runs before initNowPrices and initCtrls because their findViewById calls only see
		// attached children; in the reverse order every looked-up field would be null.
		addView(trendView);

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		initNowPrices();
		
		initCtrls();
		
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/************************************************
	 * Tag: updateCtrls
	 * Desc: 用来刷新五档买卖价量
	 * Input: 无
	 * Output: 无
	 * Return: 无
	 * Caution: 无
	 ***********************************************/
	public void updateCtrls() {
		// With no record yet, the ladder keeps whatever text it already shows.
		if (stockRecord == null) {
			return;
		}

		int i;
		String szText = new String();
		
		// Writes at most five levels. If the record carries fewer, say three, rows 0 to 2 are
		// rewritten and rows 3 and 4 keep their earlier text. sellVolume is indexed with the same
		// i, so it must be at least as long as the number of rows written.
		for (i = 0; i < stockRecord.HQRecord.sellPrice.length
				&& i < 5; i++) {
			// Formats the raw price using the record's PriceDecimal and PriceRate.
			szText = PbViewTools.getStringByPrice(
					stockRecord.HQRecord.sellPrice[i], 0,
					stockRecord.PriceDecimal, stockRecord.PriceRate);
			sellPriceViews[i].setText(szText);
			
			// The price colour comes from PbViewTools.getColor, comparing this price with
			// nLastClear, while each amount written is drawn in black.
			sellPriceViews[i].setTextColor(PbViewTools.getColor(
					stockRecord.HQRecord.sellPrice[i],
					stockRecord.HQRecord.nLastClear));
			
			// VolUnit scales the raw volume before formatting; for example, a volume of 500 with
			// VolUnit 100 passes 5 to getStringByVolume.
			szText = PbViewTools.getStringByVolume(
					stockRecord.HQRecord.sellVolume[i]
							/ stockRecord.VolUnit,
					stockRecord.MarketID,
					1,
					6, false, false);
			sellAmountViews[i].setText(szText);
			sellAmountViews[i].setTextColor(Color.BLACK);
		}
		// Repeats the sell-side steps for the bid side, with the same five-level cap.
		for (i = 0; i < stockRecord.HQRecord.buyPrice.length && i < 5; i++) {
			szText = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i], 0,
					stockRecord.PriceDecimal, stockRecord.PriceRate);
			buyPriceViews[i].setText(szText);

			buyPriceViews[i].setTextColor(PbViewTools.getColor(
					stockRecord.HQRecord.buyPrice[i], stockRecord.HQRecord.nLastClear));

			szText = PbViewTools.getStringByVolume(
					stockRecord.HQRecord.buyVolume[i] / stockRecord.VolUnit,
					stockRecord.MarketID,
					1,
					6, false, false);
			buyAmountViews[i].setText(szText);
			buyAmountViews[i].setTextColor(Color.BLACK);
		}
	}

	/************************************************
	 * Tag: updateData
	 * Desc: 用来刷新数据
	 * Input: 无
	 * Output: 无
	 * Return: 无
	 * Caution: 无
	 ***********************************************/
	public void updateData(PbStockRecord stockRecord) {
		// Storing the record first lets both refresh methods read it; passing null clears the
		// stored record but leaves the displayed text as it was.
		this.stockRecord = stockRecord;
		updateNowPrices();
		updateCtrls();
	}

	/************************************************
	 * Tag: updateNowPrices
	 * Desc: 用来刷新现价、昨收、涨停、跌停
	 * Input: 无
	 * Output: 无
	 * Return: 无
	 * Caution: 无
	 ***********************************************/
	public void updateNowPrices() {
		if (stockRecord == null) {
			return;
		}
		// Each summary field gets its text and colour from PbViewTools, keyed by a PbHQDefine
		// field id, so the formatting rules for these values are not in this class.
		nowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
		nowPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));

		prevCloseView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_YESTERDAY));
		prevCloseView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_YESTERDAY));

		upLimitView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE));
		upLimitView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE));

		downLimitView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));
		downLimitView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));
	}

	/**
	 * Turns a tap on a ladder row into a message for the handler held by the outer view.
	 */
	public class FiveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			// Stays empty for any id not listed below; for a listed row it is the price text as
			// displayed, so it is also empty after clearView.
			String price = "";
			switch (v.getId()) {
			case R.id.buy1:// 买1
				price = buyPriceViews[0].getText().toString();
				break;
			case R.id.buy2:// 买2
				price = buyPriceViews[1].getText().toString();
				break;
			case R.id.buy3:// 买3
				price = buyPriceViews[2].getText().toString();
				break;
			case R.id.buy4:// 买4
				price = buyPriceViews[3].getText().toString();
				break;
			case R.id.buy5:// 买5
				price = buyPriceViews[4].getText().toString();
				break;
			case R.id.sell1:// 卖1
				price = sellPriceViews[0].getText().toString();
				break;
			case R.id.sell2:// 卖2
				price = sellPriceViews[1].getText().toString();
				break;
			case R.id.sell3:// 卖3
				price = sellPriceViews[2].getText().toString();
				break;
			case R.id.sell4:// 卖4
				price = sellPriceViews[3].getText().toString();
				break;
			case R.id.sell5:// 卖5
				price = sellPriceViews[4].getText().toString();
				break;
			default:
				break;
			}
			// The handler receives the displayed price as a String with what=1 for both buy and
			// sell rows, so the message alone does not say which side was tapped.
			msg.obj = price;
			handler.sendMessage(msg);
		}

	}
}
