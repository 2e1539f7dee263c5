/*
 * Lets the user pick a start and end date, sends a list query for that range and shows the
 * returned rows in a list, or an empty placeholder when there are none. initView inflates the
 * layout, defaults the range to the past week and installs mHandler as the base handler. Tapping a
 * date field opens a picker that rewrites the date fields and their yyyyMMdd strings. The query
 * button checks the range, shows a loading dialog and sends the request. mHandler receives the
 * reply, closes the dialog and either refills dataArray, which the adapter shares, or shows the
 * empty layout.
 */
package com.galrero.fenrira.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.adapter.PbXgsgPhListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.Calendar;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

public class PbXgsgPhFragment extends PbBaseFragment implements View.OnClickListener {
	private View rootView;

	private EditText startDateEdit;

	private EditText endDateEdit;

	private Button queryButton;

	private ListView listView;

	/**
	 * The same instance is handed to the adapter; the handler clears and refills it in place, so
	 * the adapter shows the new rows after notifyDataSetChanged.
	 */
	private JSONArray dataArray;

	private PbXgsgPhListViewAdapter listAdapter;

	private RelativeLayout emptyLayout;

	public Dialog mProgress;

	public DatePickerDialog mDatePickerDialog;

	/**
	 * Set by showDatePicker before the dialog opens and read by the one shared listener to decide
	 * which of the two dates the picked value replaces.
	 */
	private boolean isPickingStart = true;

	/**
	 * Months here are 1-based. startDate and endDate are the yyyyMMdd strings built from these
	 * fields; initDefaultDates overwrites these starting values.
	 */
	private int startYear = 2015;
	private int startMonth = 1;
	private int startDay = 1;
	private String startDate;

	private int endYear = 2015;
	private int endMonth = 1;
	private int endDay = 1;
	private String endDate;

	private int ownerId = 0;
	private int receiverId = 0;

	/**
	 * Allocated with five slots in initFragmentData; queryXG writes the id returned by
	 * Request_ListQuery into slot 0.
	 */
	private int[] requestIds = null;

	// 1: 显示列表, 2: 显示无数据, 3: 请求中（都隐藏）
	private void applyViewState(int viewState) {
		// Any value other than 1, 2 or 3 leaves visibility unchanged.
		switch (viewState) {
		case 1:
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;

		case 2:
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;

		case 3:
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * The end date is today and the start date is one week earlier; Calendar.MONTH is zero-based,
	 * hence the +1. Example: on 2016-01-03 the end becomes "20160103", and going back a week rolls
	 * the year, giving "20151227", because the start fields are read from the shifted calendar.
	 */
	private void initDefaultDates() {
		Calendar calendar = Calendar.getInstance();
		endYear = calendar.get(Calendar.YEAR);
		endMonth = calendar.get(Calendar.MONTH) + 1;
		endDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Zero padding keeps the string at eight digits; for example, month 3 and day 7 give
		// "0307".
		String endTempMonth = (endMonth < 10 ? "0" + endMonth : "" + endMonth);
		String endTempDay = (endDay < 10 ? "0" + endDay : "" + endDay);
		endDate = String.format("%d%s%s", endYear, endTempMonth, endTempDay);

		calendar.add(Calendar.WEEK_OF_YEAR, -1); // 起始日期默认为一周前
		startYear = calendar.get(Calendar.YEAR);
		startMonth = calendar.get(Calendar.MONTH) + 1;
		startDay = calendar.get(Calendar.DAY_OF_MONTH);
		String startTempMonth = (startMonth < 10 ? "0"
				+ startMonth : "" + startMonth);
		String startTempDay = (startDay < 10 ? "0" + startDay : "" + startDay);
		startDate = String.format("%d%s%s", startYear, startTempMonth,
				startTempDay);

		startDateEdit.setText(PbViewTools.formatDate(startDate));
		endDateEdit.setText(PbViewTools.formatDate(endDate));
	}

	/**
	 * Must run before queryXG can be called, since it allocates requestIds; initView calls it
	 * first.
	 */
	private void initFragmentData() {
		ownerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
		receiverId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;

		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
		requestIds = new int[5];
	}

	/**
	 * Needs rootView to be inflated already. The screen starts in the empty state, so no list
	 * shows until a query returns rows.
	 */
	private void initFragmentView() {
		startDateEdit = (EditText) rootView.findViewById(R.id.xgsg_startdate);
		endDateEdit = (EditText) rootView.findViewById(R.id.xgsg_enddate);
		startDateEdit.setOnClickListener(this);
		endDateEdit.setOnClickListener(this);

		queryButton = (Button) rootView.findViewById(R.id.xgsg_zq_cx);
		queryButton.setOnClickListener(this);

		listView = (ListView) rootView.findViewById(R.id.pb_qh_trade_cj_listview);
		dataArray = new JSONArray();
		listAdapter = new PbXgsgPhListViewAdapter(getActivity(), dataArray, mHandler);
		listView.setAdapter(listAdapter);

		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.xgxg_wu);
		applyViewState(2);
	}

	/**
	 * Applies a theme colour id string to each header, line, label and empty-state view; the view
	 * ids must exist in the inflated layout.
	 */
	private void initViewColors()
	{
		PbThemeManager themeManager = PbThemeManager.getInstance();

		themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_xgsq_ph,
				"c_4_1");
		themeManager.setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_start_date, "c_1_1");
		themeManager.setTextColorByResIdWithPbColorId(rootView,
				R.id.xgsg_startdate, "c_1_6");
		themeManager.setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_end_date, "c_1_1");
		themeManager.setTextColorByResIdWithPbColorId(rootView,
				R.id.xgsg_enddate, "c_1_6");
		themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_top,
				"c_4_12");
		themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_bottom,
				"c_4_12");
		themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header,
				"c_4_4");
		themeManager.setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_stock, "c_1_7");
		themeManager.setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_num, "c_1_7");
		themeManager.setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_price, "c_1_7");
		themeManager.setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_money, "c_1_7");
		themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.xgxg_wu,
				"c_4_1");
		themeManager.setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_empty, "c_1_7");
	}

	public PbHandler mHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that preHandleMessage rejects are dropped before the bundle is read.
			if (!super.preHandleMessage(msg)) {
				return;
			}

			Bundle b = msg.getData();
			if (null == b) {
				return;
			}
			// The list is filled only when functionNO is 9113, the same number queryXG passes to
			// Request_ListQuery; error, timeout and status handling do not check it.
			int functionNO = b.getInt("functionNO");
			switch (msg.what) {
			case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
				JSONObject jData = (JSONObject) b.getSerializable("jData");
				if (null == jData) {
					return;
				}

				// Key "1" is parsed as a number, and any negative value counts as an error. The
				// loading dialog is closed and the text under key "2" is shown in a modal alert;
				// confirming the alert switches to the empty state.
				int nErrorID = PbSTD.StringToInt(jData
						.getAsString("1"));
				if (nErrorID < 0) {
					closeProgress();
					String strErrorInfo = jData
							.getAsString("2");
					PbAlertDialog alertDialog = new PbAlertDialog(
							PbXgsgPhFragment.this.mActivity);
					alertDialog
							.builder()
							.setTitle("委托")
							.setMsg(strErrorInfo)
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setPositiveButton("确认",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											applyViewState(2);
										}
									}).show();
					return;
				}

				if (functionNO == 9113) {
					// Rows are read from the "data" array. A non-empty array replaces the contents
					// of dataArray and shows the list; an empty one shows the placeholder.
					JSONObject tempJData = PbTradeData.deepCopy(jData);

					JSONArray array = (JSONArray) tempJData.get("data");
					closeProgress();
					if (array.size() > 0) {
						applyViewState(1);
						dataArray.clear();
						dataArray.addAll(array);
						listAdapter.notifyDataSetChanged();
					} else {
						applyViewState(2);
					}
				}
				break;
			}
			// A timeout and a module status message are handled alike: the dialog closes and the
			// empty state is shown.
			case PbUIMsgDef.MSG_UI_DATA_TIME_OUT: {
				closeProgress();
				applyViewState(2);
				break;
			}
			case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
				closeProgress();
				applyViewState(2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The dialog is torn down only while it is showing; setting mProgress to null then makes the
	 * next showProgress build a new one.
	 */
	public void closeProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}

	@Override
	public View initView() {
		rootView = View.inflate(mActivity,
				R.layout.pb_gg_xgsg_ph, null);
		initFragmentData();
		initFragmentView();
		initDefaultDates();
		initViewColors();

		mBaseHandler = mHandler;
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.xgsg_zq_cx) {
			validateAndQuery();
		} else if (viewId == R.id.xgsg_startdate) {
			showDatePicker(true, startYear, startMonth, startDay);
		} else if (viewId == R.id.xgsg_enddate) {
			showDatePicker(false, endYear, endMonth, endDay);
		}
	}

	@Override
	public void onDestroyView() {
		// Removes rootView from any parent before the base class tears the view down.
		if (rootView != null) {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		// Closes the loading dialog so it does not stay up after the fragment stops.
		super.onStop();
		closeProgress();
	}

	/**
	 * Sends the start and end yyyyMMdd strings as JSON text under keys "171" and "172". The reply
	 * arrives later through mHandler, keyed by function number 9113.
	 */
	public void queryXG() {
		JSONObject jb = new JSONObject();
		jb.put("171", startDate);
		jb.put("172", endDate);
		String strClientJsonObjEncrypt = jb.toJSONString();
		requestIds[0] = PbJYDataManager.getInstance().Request_ListQuery(
				9113, ownerId, receiverId, -1,
				strClientJsonObjEncrypt);
	}

	/**
	 * The dialog is created once and reused; its loading text and non-cancelable flag are set only
	 * when it is created.
	 */
	public void showProgress() {
		if (mProgress == null) {
			mProgress = new Dialog(mActivity, R.style.AlertDialogStyle);
			mProgress.setContentView(R.layout.pb_list_loading);
			TextView loadingText = (TextView) mProgress
					.findViewById(R.id.loading_text);
			loadingText.setText("查询中，请稍候......");
			mProgress.setCancelable(false);
		}
		mProgress.show();
	}

	/**
	 * The month argument is 1-based while DatePickerDialog expects a zero-based month, hence
	 * month-1; for example, startMonth 3 opens the picker on index 2.
	 */
	private void showDatePicker(boolean isStart, int year, int month, int day) {
		isPickingStart = isStart;
		mDatePickerDialog =  new DatePickerDialog(getActivity(), mDateSetListener, year, month-1, day);
		mDatePickerDialog.show();
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int springYear,
				int monthOfYear, int dayOfMonth) {

			// monthOfYear is zero-based, so it gets +1; for example, year 2016, month index 0 and
			// day 5 give "20160105".
			if (isPickingStart) {
				startYear = springYear;
				startMonth = monthOfYear + 1;
				startDay = dayOfMonth;
				String startTempMonth = (startMonth < 10 ? "0"
						+ startMonth : "" + startMonth);
				String startTempDay = (startDay < 10 ? "0" + startDay : ""
						+ startDay);

				startDate = String.format("%d%s%s", startYear, startTempMonth, startTempDay);
				startDateEdit.setText(PbViewTools.formatDate(startDate));
			} else {
				endYear = springYear;
				endMonth = monthOfYear + 1;
				endDay = dayOfMonth;
				String endTempMonth = (endMonth < 10 ? "0" + endMonth
						: "" + endMonth);
				String endTempDay = (endDay < 10 ? "0" + endDay : ""
						+ endDay);
				endDate = String.format("%d%s%s", endYear, endTempMonth, endTempDay);
				endDateEdit.setText(PbViewTools.formatDate(endDate));
			}
		}
	};

	/**
	 * The list is hidden and the dialog shown before the check. The range is compared by year,
	 * then month, then day; equal dates pass. For example, 2016-02-10 to 2016-02-09 fails on the
	 * day, while 2015-12-31 to 2016-01-01 passes on the year. A failed check shows a toast, closes
	 * the dialog and shows the empty state.
	 */
	private void validateAndQuery() {

		applyViewState(3);

		showProgress();
		boolean isDateValid = true;

		if (startYear > endYear) {
			isDateValid = false;
		}

		if (startYear == endYear) {
			if (startMonth > endMonth) {
				isDateValid = false;
			}

			if (startMonth == endMonth) {
				if (startDay > endDay) {
					isDateValid = false;
				}
			}
		}

		if (!isDateValid) {
			Toast.makeText(getActivity(), "起始日期应比截止日期早！",
					Toast.LENGTH_SHORT).show();

			closeProgress();

			applyViewState(2);
			return;
		}

		if (null != listAdapter) {
			listAdapter.notifyDataSetChanged();
		}
		queryXG();
	}

}
