/*
 * Builds a bottom popup that shows one scrolling wheel per requested column (year, month or day),
 * each a ListView padded with two blank rows at each end so a real value can sit in the middle
 * row. initView builds the whole content view from contentTypes and defaultDates, and it runs
 * again on setContentType and on showPop. Scrolling highlights the centred row of each wheel, and
 * a month or year wheel coming to rest refills the day wheel for that month's length. The confirm
 * button joins the centred texts with "-" in column order, passes the result to the listener and
 * closes the popup.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 日期滚轮选择选择器
 */
public class PbDatePickerPop extends PopupWindow {
	/**
	 * Transparent overlay laid over the wheels that draws a gray line above and below the middle
	 * row of each column, so the selection band lines up with the row highlightCenterItem
	 * enlarges.
	 */
	public class PickerHintView extends View {

		//线距离左右两边的边距
		public final static int LINE_MARGIN = 25;
		public int itemHeight;
		/**
		 * Zero until the first onSizeChanged, so a draw before layout places both lines near the
		 * top.
		 */
		public int viewHeight;
		public int viewWidth;

		public PickerHintView(Context context, int itemHeight) {
			super(context);
			this.setBackgroundColor(0x00000000);
			this.itemHeight = itemHeight;
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The band is one item tall and centred vertically; for a 600 px tall view and 135 px
			// items, x = 300 - 67 = 233 and y = 368.
			final int x = viewHeight / 2 - itemHeight / 2;
			final int y = x + itemHeight;

			//线连接上面的点和下面的点
			Paint p = new Paint();
			p.setColor(Color.GRAY);
			p.setStrokeWidth(3);

			// Reads the content types of the picker that built it. Null here throws on draw.
			if (getContentTypes().length == 2) {
				// Two columns: each line pair spans one half of the width, inset by LINE_MARGIN at
				// the outer edges.
				canvas.drawLine(LINE_MARGIN, x, viewWidth / 2 - LINE_MARGIN, x, p);
				canvas.drawLine(LINE_MARGIN, y, viewWidth / 2 - LINE_MARGIN, y, p);

				canvas.drawLine(viewWidth / 2, x, viewWidth - LINE_MARGIN, x, p);
				canvas.drawLine(viewWidth / 2, y, viewWidth - LINE_MARGIN, y, p);
			} else if (getContentTypes().length == 3) {
				// Three columns: the width is cut into thirds with integer division, so for a 1080
				// px view the cuts fall at 360 and 720.
				canvas.drawLine(LINE_MARGIN, x, viewWidth / 3 - LINE_MARGIN, x, p);
				canvas.drawLine(LINE_MARGIN, y, viewWidth / 3 - LINE_MARGIN, y, p);

				canvas.drawLine(viewWidth / 3 + LINE_MARGIN, x, viewWidth / 3 * 2, x, p);
				canvas.drawLine(viewWidth / 3 + LINE_MARGIN, y, viewWidth / 3 * 2, y, p);

				canvas.drawLine(viewWidth / 3 * 2 + LINE_MARGIN, x, viewWidth - LINE_MARGIN, x, p);
				canvas.drawLine(viewWidth / 3 * 2 + LINE_MARGIN, y, viewWidth - LINE_MARGIN, y, p);

			} else if (getContentTypes().length == 1) {
				//两条线
				canvas.drawLine(LINE_MARGIN, x, viewWidth - LINE_MARGIN, x, p);
				canvas.drawLine(LINE_MARGIN, y, viewWidth - LINE_MARGIN, y, p);
			}
		}

		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Kept for onDraw, which needs the real size to find the middle row.
			viewWidth = w;
			viewHeight = h;
		}
	}

	/**
	 * 确定按钮点击
	 */
	public interface onConfirmListener {
		/**
		 * value holds each column's centred text in contentTypes order, joined by "-"; a column
		 * with no highlighted row adds an empty piece.
		 */
		void onConfirmClicked(String value);
	}

	/**
	 * 滚轮中的项数量
	 */
	public final static int ITEM_COUNT = 5;

	/**
	 * 滚轮中每一项的高度
	 */
	public final static int ITEM_HEIGHT = 135;

	/**
	 * 弹窗内容高度
	 */
	public final static int HEIGHT = 750;

	/**
	 * 最远可以滚动几年
	 */
	public final static int YEAR_OFFSET = 50;

	/**
	 * 高亮项的字体大小
	 */
	public static final int TEXT_SIZE_FOCUSING = 28;

	/**
	 * 普通项的字体大小
	 */
	public static final int TEXT_SIZE_DEFAULT = 22;

	/**
	 * The row views currently highlighted in each wheel; they are null until that wheel's first
	 * onScroll, and initView clears the month and year ones.
	 */
	public TextView monthView, yearView, dayView;

	public Context context;

	/**
	 * Replaced on each initView with the current time, used for default selections and for the
	 * year range.
	 */
	public Calendar calendar;

	/**
	 * This picker's columns, also read by its PickerHintView.
	 */
	public ContentType[] contentTypes;

	/**
	 * Matched to contentTypes by position: entry i is the default for column i, as a number in
	 * text form, and an empty or missing entry falls back to the current date.
	 */
	public String[] defaultDates;

	/**
	 * Texts of the month and year rows centred by the last build, used before any row is
	 * highlighted.
	 */
	private String defaultMonthText, defaultYearText;

	/**
	 * 确定按钮点击事件
	 */
	public onConfirmListener confirmListener;

	/**
	 * Set only when a DAY column is built; refreshDayList returns early while dayList or
	 * dayAdapter is null.
	 */
	public ListView dayListView;
	public ArrayList<String> dayList;
	public MyAdapter dayAdapter;

	/**
	 * The popup height is a fixed 750 px; the header and the wheels share it by layout weight in
	 * initView.
	 */
	public PbDatePickerPop(Context context) {
		super(context);
		this.context = context;

		setHeight(HEIGHT);
		setOutsideTouchable(true);
	}

	/**
	 * Builds the view at once, so defaults set afterwards take effect only on the next initView,
	 * such as the one showPop runs.
	 */
	public PbDatePickerPop setContentType(ContentType... type) {
		contentTypes = type;
		initView();
		return this;
	}

	/**
	 * Stores the defaults without rebuilding; showPop rebuilds and applies them.
	 */
	public PbDatePickerPop setDefaultDate(String... defaultDates) {
		this.defaultDates = defaultDates;
		return this;
	}

	/**
	 * For columns YEAR, MONTH, DAY the result is the three centred texts joined as
	 * "year-month-day"; a column whose view was never highlighted contributes "", which gives "--"
	 * style gaps.
	 */
	private void onConfirmClick(View v) {
		if (confirmListener != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; contentTypes != null && i < contentTypes.length; i++) {
				if (contentTypes[i] == ContentType.DAY) {
					if (dayView != null) {
						sb.append(dayView.getText());
					} else {
						sb.append("");
					}
				} else if (contentTypes[i] == ContentType.MONTH) {
					if (monthView != null) {
						sb.append(monthView.getText());
					} else {
						sb.append("");
					}
				} else if (contentTypes[i] == ContentType.YEAR) {
					if (yearView != null) {
						sb.append(yearView.getText());
					} else {
						sb.append("");
					}
				}

				if (i != contentTypes.length - 1) {
					sb.append("-");
				}
			}
			confirmListener.onConfirmClicked(sb.toString());
		}
		// Closes the popup whether or not a listener is set.
		dismiss();
	}

	/**
	 * Rebuilds the content before showing, so each showing starts from the stored content types
	 * and defaults.
	 */
	public void showPop(View parent) {
		initView();
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 创建下方确认按钮的背景selector
	 *
	 * @param selectedNi
	 * @param normalNi
	 */
	public final StateListDrawable createButtonBackground(String selectedNi, String normalNi) {
		// The enabled state gets the first colour key and the disabled state the second; initView
		// passes the same key for both.
		StateListDrawable stateListDrawable = new StateListDrawable();
		ShapeDrawable selectedDrawable = PbThemeManager.getInstance()
				.createBackgroundRoundRectShape(selectedNi, selectedNi);
		ShapeDrawable normalDrawable = PbThemeManager.getInstance()
				.createBackgroundRoundRectShape(normalNi, normalNi);
		stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, selectedDrawable);
		stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, normalDrawable);

		return stateListDrawable;

	}

	public final void initView() {
		LinearLayout containerHead = new LinearLayout(context);
		containerHead.setOrientation(LinearLayout.VERTICAL);

		FrameLayout container = new FrameLayout(context);
		LinearLayout wrapper = new LinearLayout(context);
		wrapper.setOrientation(LinearLayout.HORIZONTAL);
		if (contentTypes == null || contentTypes.length < 0) {
			TextView t = new TextView(context);
			t.setText("没有设置该显示什么内容,请调用setContentType(...)");
			t.setTextColor(Color.RED);
			t.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			wrapper.addView(t);
		}

		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Views from a previous build must not feed refreshDayList, so the highlighted views and
		// default texts are cleared before the columns are rebuilt.
		monthView = null;
		yearView = null;
		defaultMonthText = null;
		defaultYearText = null;
		for (int i = 0; contentTypes != null && i < contentTypes.length; i++) {
			if (contentTypes[i] == ContentType.MONTH) {
				//构造月份集合
				ArrayList<String> monthList = new ArrayList<>();
				// Sixteen rows in all: two blanks, "1" to "12", two blanks, so month m sits at
				// index m + 1.
				for (int m = 0; m < 2; m++) {
					monthList.add("");
				}
				for (int m = 1; m < 13; m++) {
					monthList.add("" + m);
				}
				for (int m = 0; m < 2; m++) {
					monthList.add("");
				}

				ListView lv = new ListView(context);
				lv.setVerticalScrollBarEnabled(false);
				lv.setDivider(null);

				final MyAdapter adapter = new MyAdapter(monthList, ITEM_HEIGHT);
				lv.setAdapter(adapter);
				LinearLayout.LayoutParams lpL = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				lpL.weight = 1;
				wrapper.addView(lv, lpL);
				lv.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Only a wheel that has stopped refreshes the day list, so the day count
						// follows the month or year the user settled on.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							//滚动结束时更新一次日数据
							refreshDayList();
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						monthView = highlightCenterItem(firstVisibleItem, visibleItemCount, adapter, monthView);
					}
				});
				int defaultMonth = 0;
				if (defaultDates != null && defaultDates.length > i && !TextUtils.isEmpty(defaultDates[i])) {
					try {
						// On a parse failure defaultMonth stays 0, which centres month 1.
						defaultMonth = Integer.parseInt(defaultDates[i]) - 1;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// With five visible rows the centre is the top row plus 2, so a default of "3"
					// gives top row 2 and centre index 4, which holds "3"; that text is stored for
					// refreshDayList until a row is highlighted.
					lv.setSelection(defaultMonth);
					defaultMonthText = itemAt(monthList, defaultMonth + 2);

				} else {
					lv.setSelection(calendar.get(Calendar.MONTH));
					defaultMonthText = itemAt(monthList, calendar.get(Calendar.MONTH) + 2);
				}
			} else if (contentTypes[i] == ContentType.YEAR) {
				// 104 rows: two blanks, the YEAR_OFFSET years before the current one, the current
				// year and the 49 after it, then two blanks; index k holds currentYear - 50 + (k -
				// 2).
				ArrayList<String> yearList = new ArrayList<>();

				int currentYear = calendar.get(Calendar.YEAR);

				//保证当前日期在中间
				for (int m = 0; m < 2; m++) {
					yearList.add("");
				}

				for (int m = 0; m < YEAR_OFFSET; m++) {
					yearList.add("" + (currentYear - YEAR_OFFSET + m));
				}
				for (int m = 0; m < YEAR_OFFSET; m++) {
					yearList.add("" + (currentYear + m));
				}

				for (int m = 0; m < 2; m++) {
					yearList.add("");
				}

				ListView lv = new ListView(context);
				lv.setVerticalScrollBarEnabled(false);

				final MyAdapter adapter = new MyAdapter(yearList, ITEM_HEIGHT);
				lv.setAdapter(adapter);

				lv.setDivider(null);

				LinearLayout.LayoutParams lpL = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				lpL.weight = 1;
				wrapper.addView(lv, lpL);
				lv.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							//滚动结束时更新一次日数据
							refreshDayList();
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						yearView = highlightCenterItem(firstVisibleItem, visibleItemCount, adapter, yearView);
					}
				});

				int firstShow = 0;
				if (defaultDates != null && defaultDates.length > i && !TextUtils.isEmpty(defaultDates[i])) {
					try {
						// firstShow is the top row that puts the default year in the centre: a
						// default equal to the current year gives 50, and centre index 52 holds
						// the current year.
						firstShow = Integer.parseInt(defaultDates[i]) - currentYear + YEAR_OFFSET;
					} catch (Exception e) {
						e.printStackTrace();
					}
					lv.setSelection(firstShow - 2 + 2);
					defaultYearText = itemAt(yearList, firstShow + 2);

				} else {
					// With no default the top row is 48 and the centred row is index 50, whose
					// text is stored as defaultYearText.
					lv.setSelection(YEAR_OFFSET - 2);
					defaultYearText = itemAt(yearList, YEAR_OFFSET);
				}


			} else if (contentTypes[i] == ContentType.DAY) {

				// The day list starts empty; it is filled by refreshDayList after all columns
				// exist, because the month and year it depends on may be built later in the loop.
				dayListView = new ListView(context);
				dayList = new ArrayList<>();
				dayAdapter = new MyAdapter(dayList, ITEM_HEIGHT);
				dayListView.setAdapter(dayAdapter);
				dayListView.setDivider(null);
				dayListView.setVerticalScrollBarEnabled(false);
				LinearLayout.LayoutParams lpL = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				lpL.weight = 1;
				wrapper.addView(dayListView, lpL);
				dayListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						dayView = highlightCenterItem(firstVisibleItem, visibleItemCount, dayAdapter, dayView);
					}
				});

			}
		}

		//还需要再刷新一次日数据
		if (dayList != null && dayAdapter != null) {
			// Fills the day wheel from the default month and year texts, since no month or year
			// row has been highlighted yet.
			refreshDayList();

			for (int i = 0; contentTypes != null && i < contentTypes.length; i++) {
				if (ContentType.DAY == contentTypes[i]) {
					int defaultDay = 0;
					if (defaultDates != null && defaultDates.length > i && !TextUtils.isEmpty(defaultDates[i])) {
						try {
							// A default of "15" gives 14, so the top row is 14 and the centred
							// row, index 16, holds "15".
							defaultDay = Integer.parseInt(defaultDates[i]) - 1;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// The fallback is today's day minus 1, the same top-row offset used for an
						// explicit default.
						defaultDay = calendar.get(Calendar.DAY_OF_MONTH) - 2 + 1;
					}
					// Keeps the selection at or above the first row.
					if (defaultDay < 0) {
						defaultDay = 0;
					} else if (defaultDay > dayList.size()) {
						defaultDay = dayList.size() - 1;
					}
					dayListView.setSelection(defaultDay);
					break;
				}
			}

		}

		container.addView(wrapper);

		//透明遮罩
		PickerHintView viewLine = new PickerHintView(context, ITEM_HEIGHT);
		// Added after the wheels, so the FrameLayout draws it over them.
		container.addView(viewLine);

		RelativeLayout rl_head_dlg = new RelativeLayout(context);

		Button btn_confirm = new Button(context);
		btn_confirm.setText("确定");
		btn_confirm.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
		btn_confirm.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		btn_confirm.setOnClickListener(v -> onConfirmClick(v));
		btn_confirm.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams lpConfirm = new RelativeLayout.LayoutParams(PbDisplayUtils.dp2px(context, 70), RelativeLayout.LayoutParams.MATCH_PARENT);
		StateListDrawable bgDrawable = createButtonBackground("c_1_1", "c_1_1");
		btn_confirm.setBackground(bgDrawable);
		lpConfirm.addRule(RelativeLayout.ALIGN_PARENT_END);
		btn_confirm.setGravity(Gravity.CENTER);
		lpConfirm.setMargins(0, PbDisplayUtils.dp2px(context, 3), PbDisplayUtils.dp2px(context, 3), PbDisplayUtils.dp2px(context, 3));

		rl_head_dlg.addView(btn_confirm, lpConfirm);
		rl_head_dlg.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
		// Header and wheels split the height 1 to 4.9, so of 750 px about 127 go to the header and
		// about 623 to the wheels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		containerHead.addView(rl_head_dlg, lp);

		LinearLayout.LayoutParams lpCenter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		lpCenter.weight = 4.9f;
		containerHead.addView(container, lpCenter);
		containerHead.setBackgroundColor(Color.WHITE);
		setContentView(containerHead);
		setBackgroundDrawable(null);
	}

	/**
	 * 刷新月的改变
	 */
	public final void refreshDayList() {
		// Nothing to refill when there is no day column.
		if (dayList == null || dayList.size() == 1) {
			return;
		}
		if (dayAdapter == null) {
			return;
		}

		dayList.clear();

		// A fresh calendar starts at now, and only the fields that have views or defaults are
		// overwritten. Its day of month is set to 1 so a shorter month cannot roll over.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		if (monthView != null || defaultMonthText != null) {
			// The highlighted view wins; before any scroll the month text stored by initView is
			// used, and a blank or unparsable text leaves month 0.
			String monthString = monthView != null ? (String) monthView.getText() : defaultMonthText;
			int month = 0;
			if (!"".equals(monthString)) {
				try {
					month = Integer.parseInt(monthString) - 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			calendar.set(Calendar.MONTH, month);
		}

		if (yearView != null || defaultYearText != null) {
			int year = 0;
			String yearString = yearView != null ? (String) yearView.getText() : defaultYearText;
			if (!"".equals(yearString)) {
				try {
					year = Integer.parseInt(yearString);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			calendar.set(Calendar.YEAR, year);
		}

		// The day of month was set to 1 above, so the month cannot roll over; a 30-day month gives
		// 34 rows with padding.
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		for (int m = 0; m < 2; m++) {
			dayList.add("");
		}
		for (int m = 1; m <= maxDay; m++) {
			dayList.add("" + m);
		}
		for (int m = 0; m < 2; m++) {
			dayList.add("");
		}
		dayAdapter.notifyDataSetChanged();
	}

	/**
	 * adapter实现
	 */
	public static class MyAdapter extends BaseAdapter {
		public int itemHeight;

		/**
		 * Maps each position to the last view getView returned for it, so highlightCenterItem can
		 * find a row's view by position; it stays null for positions not yet drawn.
		 */
		public HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

		public ArrayList<String> items;

		public MyAdapter(ArrayList<String> items, int itemHeight) {
			this.items = items;
			this.itemHeight = itemHeight;
		}

		public String getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int id) {
			return id;
		}

		public View getCachedView(int position) {
			return viewCache.get(position);
		}

		public int getCount() {
			return items.size();
		}

		/**
		 * Each bind resets text size and colour to the plain style, so a recycled view loses any
		 * highlight until the next onScroll reapplies it.
		 */
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = new TextView(parent.getContext());
			}
			TextView tv = (TextView) v;
			tv.setText(items.get(position));
			tv.setGravity(Gravity.CENTER);
			tv.setMinHeight(itemHeight);
			tv.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
			tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			tv.setTextSize(TEXT_SIZE_DEFAULT);
			viewCache.put(position, v);
			return v;
		}
	}

	public PbDatePickerPop setOnConfirmListener(onConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
		return this;
	}

	/**
	 * 高亮中部的text，同时取消上一次高亮
	 *
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param adapter
	 */
	@Nullable
	public final TextView highlightCenterItem(int firstVisibleItem, int visibleItemCount,
	                                     MyAdapter adapter, TextView lastChecked) {
		// With five visible rows and the first at index 3, the centre is 3 + 5 / 2 = 5; that view
		// is enlarged and recoloured.
		TextView currentItem = (TextView) adapter.getCachedView(firstVisibleItem + visibleItemCount / 2);
		if (null != currentItem) {
			currentItem.setTextSize(TEXT_SIZE_FOCUSING);
			currentItem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
		}

		// The previous highlight is reset only when the centre moved to another view, so a still
		// wheel keeps its highlight.
		if (null != lastChecked) {
			if (lastChecked != currentItem) {
				lastChecked.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
				lastChecked.setTextSize(TEXT_SIZE_DEFAULT);
			}
		}
		return currentItem;
	}

	/**
	 * Out-of-range indexes give "", which refreshDayList treats as no value.
	 */
	private static String itemAt(ArrayList<String> list, int index) {
		return index >= 0 && index < list.size() ? list.get(index) : "";
	}

	/**
	 * Read by PickerHintView to choose how many line pairs to draw.
	 */
	public ContentType[] getContentTypes() {
		return contentTypes;
	}

	public enum ContentType {
		YEAR, DAY, MONTH
	}

}
