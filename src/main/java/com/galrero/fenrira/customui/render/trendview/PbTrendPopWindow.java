/*
 * Shows and hides a floating detail box over a trend chart at a touched point. popWindow unpacks
 * its varargs and calls popupInfo, which inflates the box into the parent FrameLayout on first
 * use, restyles it, fills its text from the touched and previous trend records, and moves it to
 * the given point. dismissInfo removes the box and drops the reference, so the next popup inflates
 * a fresh one; mPopinfoFlag tracks whether it is showing and backs isPopped.
 */
package com.galrero.fenrira.customui.render.trendview;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.IPPopWindow;
import com.galrero.fenrira.customui.render.PbFFView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbTrendPopWindow implements IPPopWindow {

	/**
	 * Set on every fillInfo from the current stock record; it decides whether the amount row or
	 * the holding row is shown.
	 */
	public boolean isStockZQ;

	/**
	 * Inflated lazily by popupInfo and set to null by dismissInfo; null means no box is on screen.
	 */
	public View popView;
	public ViewGroup parentView;
	public boolean enabled;
	/**
	 * Pixel width read once from a dimension resource in the constructor; used as the box's layout
	 * width and returned by getPopInfoWidth.
	 */
	public int mPopInfoView_width;
	//浮层是否弹出
	public boolean mPopinfoFlag;

	public PbTrendPopWindow(FrameLayout parentView) {
		this.parentView = parentView;

		mPopInfoView_width = parentView.getResources().getDimensionPixelSize(R.dimen.pb_pop_window_width_kline);
		enabled = true;
	}

	/**
	 * Rebuilt on each popup, so a theme change takes effect the next time the box is shown.
	 */
	private void applyBackground() {
		Drawable dr = PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(parentView.getContext(), 1),
				"c_24_6", "c_24_9");

		popView.findViewById(R.id.ll_pop_trendline_info).setBackground(dr);
	}

	/**
	 * A null current record leaves every field as it was. Price, average, change and change
	 * percent are all coloured by comparing the current price with the reference price from
	 * getCustomZDComparePriceForTrend.
	 */
	private void fillInfo(PbTrendRecord currentItem, PbTrendRecord preItem, PbStockRecord stockRecord, String touchValue) {
		if (currentItem == null) {
			return;
		}

		((TextView) popView.findViewById(R.id.pop_touchValue)).setText(touchValue);
		String date = PbFFView.formatYYYYMMDD(currentItem.date);
		String time = PbFFView.formatMMSS(currentItem.time);

		TextView tvDate = (TextView) popView.findViewById(R.id.pop_kline_date);
		TextView tvTime = (TextView) popView.findViewById(R.id.pop_kline_time);

		tvDate.setText(date);
		tvTime.setText(time);
		tvDate.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
		tvTime.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));

		int preClose = PbViewTools.getCustomZDComparePriceForTrend(stockRecord, currentItem);
		String price = PbViewTools.getStringByPrice(
				currentItem.now, stockRecord.HQRecord.nLastPrice,
				stockRecord.PriceDecimal, stockRecord.PriceRate);
		TextView tvPrice = (TextView) popView.findViewById(R.id.pop_trendLine_price);
		tvPrice.setTextColor(PbViewTools.getPopColor(currentItem.now, preClose));
		tvPrice.setText(price);

		String avg = PbViewTools.getStringByPrice(
				currentItem.average, stockRecord.HQRecord.nLastPrice,
				stockRecord.PriceDecimal, stockRecord.PriceRate);
		TextView tvAvgPrice = (TextView) popView.findViewById(R.id.pop_trendLine_average);
		tvAvgPrice.setTextColor(PbViewTools.getPopColor(currentItem.now, preClose));
		tvAvgPrice.setText(avg);

		// A plus sign is added only for a rise against a nonzero reference: now 1050 against 1000
		// gives 50 and a leading plus, while any value with a zero reference gets none.
		int value = currentItem.now - preClose;
		String zd =PbViewTools.getStringByInt(value, stockRecord.PriceDecimal, stockRecord.PriceRate,true);
		if(value>0&&preClose!=0)
		{
			zd="+"+zd;
		}
		TextView tvZD = (TextView) popView.findViewById(R.id.pop_trendLine_zd);
		tvZD.setTextColor(PbViewTools.getPopColor(currentItem.now, preClose));
		tvZD.setText(zd);


		String down = PbViewTools.getZDF(currentItem.now - preClose, preClose,1,true,true);
		if (currentItem.now - preClose > 0 && preClose != 0) {
			down = "+" + down;
		}
		TextView tvDown = (TextView) popView.findViewById(R.id.pop_trendLine_down);
		tvDown.setTextColor(PbViewTools.getPopColor(currentItem.now, preClose));
		tvDown.setText(down);

		String turnover = PbViewTools.getStringByVolume(
				(long) currentItem.volume,
				stockRecord.MarketID,
				stockRecord.VolUnit,
				6, false, false);
		((TextView) popView.findViewById(R.id.pop_trendLine_turnover)).setText(turnover);



		View pop_popinof_cc = popView.findViewById(R.id.ll_popinof_cc);
		View pop_popinof_cje = popView.findViewById(R.id.ll_popinof_cje);

		String cc = PbViewTools.getStringByAmount((long) currentItem.ccl,
				stockRecord.MarketID, 1,
				6, false, false);
		((TextView) popView.findViewById(R.id.pop_trendLine_hold)).setText(cc);



		// Without a previous record the change in holding stays "--" and j stays 0; otherwise it
		// is the difference, e.g. 1200 minus 1000 gives 200, which also picks the colour against
		// zero.
		String zc = "--";
		double j = 0;
		if (preItem != null) {
			j = currentItem.ccl - preItem.ccl;
			zc = PbViewTools.getStringByAmount((long) j, stockRecord.MarketID, 1,
					6, false, false);
		}
		TextView tvzc = (TextView) popView.findViewById(R.id.pop_zc_content);
		tvzc.setTextColor(PbViewTools.getPopColor((int) j, 0));
		tvzc.setText(zc);

		String cje = PbViewTools.getStringByAmount(
				(long) currentItem.amount,
				stockRecord.MarketID,
				1,
				6, false, true);
		((TextView) popView.findViewById(R.id.pop_trendLine_cje)).setText(cje);

		isStockZQ = PbDataTools.isStockZQ(stockRecord);

		if (isStockZQ) {
			pop_popinof_cje.setVisibility(View.VISIBLE);
			pop_popinof_cc.setVisibility(View.GONE);
			tvzc.setVisibility(View.GONE);
		} else {
			tvzc.setVisibility(View.GONE);
			pop_popinof_cc.setVisibility(View.VISIBLE);
			pop_popinof_cje.setVisibility(View.GONE);
		}
	}

	@Override
	public void dismiss() {
		dismissInfo();
	}

	public void dismissInfo() {
		if (popView == null) {
			return;
		}

		// The box is removed from the parent only when it still has one; the reference and the
		// flag are cleared in both cases.
		if (popView.getParent() != null) {
			parentView.removeView(popView);
		}

		popView = null;
		//当浮层隐藏时，mPopinfoFlag也置为false
		mPopinfoFlag = false;
	}

	@Override
	public int getPopInfoWidth() {
		return mPopInfoView_width;
	}

	@Override
	public int getX() {
		if (popView != null) {
			return (int) popView.getX();
		}
		return 0;
	}

	@Override
	public boolean isPopped() {
		return mPopinfoFlag;
	}

	@Override
	public void popWindow(Point ptPopView, PbStockRecord stockRecord, Object... params) {
		// Expects exactly three params in order: current PbTrendRecord, previous PbTrendRecord,
		// touch value String; any other count shows nothing, and wrong types throw
		// ClassCastException at the casts.
		if (params == null || params.length != 3) {
			return;
		}

		popupInfo(ptPopView, stockRecord, (PbTrendRecord) params[0], (PbTrendRecord) params[1], (String) params[2]);
	}


	public void popupInfo(Point ptPopView, PbStockRecord stockRecord, PbTrendRecord currentItem, PbTrendRecord preItem, String touchValue) {
		// The box is added with the fixed width and wrapped height only when first created; later
		// calls reuse it in place.
		if (popView == null) {
			popView = View.inflate(parentView.getContext(), R.layout.pb_hq_detail_pop_trendline_info, null);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mPopInfoView_width,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			parentView.addView(popView, params);
		}

		applyBackground();
		fillInfo(currentItem, preItem, stockRecord, touchValue);

		// Position is applied after filling, on every call, so one box can follow the finger
		// across the chart.
		popView.setX(ptPopView.x);
		popView.setY(ptPopView.y);
		//当浮层显示时，mPopinfoFlag置为true
		mPopinfoFlag = true;
	}
}
