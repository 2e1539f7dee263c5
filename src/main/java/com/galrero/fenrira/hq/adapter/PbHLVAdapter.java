/*
 * Supplies the title cells of a horizontal tab strip, underlining and recoloring the selected
 * title. A cell's width depends on whether all titles fit on screen. totalTextWidth sums every
 * title's measured width plus fixed spacing, and calcItemWidth then either splits the screen width
 * evenly or gives each cell its own text width plus spacing. The total is cached in
 * cachedTotalWidth until setTitles replaces the titles. setSeclection only records the index, and
 * the highlight moves when rows are next bound.
 */
package com.galrero.fenrira.hq.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbHorizontalListView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbHLVAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> titles;
	/**
	 * maxCount is clamped in the constructor to the number of titles.
	 */
	private int selectedIndex = 0, maxCount;
	// cached total width of all titles plus spacing, 0 until measured
	public int cachedTotalWidth = 0;
	/**
	 * Pixels added between titles when summing widths, and added to each title's own width when
	 * titles overflow the screen.
	 */
	private static int spacing = 72;
	private DisplayMetrics screenMetrics;
	public Drawable selectedDrawable;

	/**
	 * titles must be non-null here, because its size is read to clamp maxCount.
	 */
	public PbHLVAdapter(Context context, List<String> titles, PbHorizontalListView mHorizontalListView,int maxCount) {
		this.titles = titles;
		this.context = context;
		screenMetrics = getScreenSize(context);
		this.maxCount = maxCount > titles.size() ? titles.size() : maxCount;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedDrawable = this.context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_long);
	}

	/**
	 * On a 1080-pixel screen with four titles totaling 800 pixels, each cell gets 1080 / 4 = 270.
	 * If the total were 1200, a 150-pixel title would get 72 + 150 = 222.
	 */
	private int calcItemWidth(PbAutoScaleTextView view, int itemWidth) {
		int totalWidth = totalTextWidth(view);
		return totalWidth < screenMetrics.widthPixels ? averageWidth(getCount()) : spacing + itemWidth;
	}

	private int averageWidth(int itemCount) {
		int width = screenMetrics.widthPixels / itemCount;
		return width;
	}

	private int totalTextWidth(PbAutoScaleTextView tView) {

		// Zero means not yet measured. With one title or none the sum stays 0, so it is recomputed
		// on every call.
		if (cachedTotalWidth != 0) {
			return cachedTotalWidth;
		}
		int totalWidth = 0;
		int sets = 0;
		Paint textPaint = new Paint();

		// Uses the text size of the view being bound, so the cached total assumes every cell
		// shares one text size.
		textPaint.setTextSize(tView.getTextSize());

		int count = getCount();
		if (count > 1) {
			sets = count - 1;
			for (int i = 0; i < count; i++) {
				totalWidth += (int) textPaint.measureText(getItem(i));
			}
			// Spacing is counted between titles only, so four titles add 3 × 72 = 216 pixels.
			totalWidth += spacing * sets;
		}
		cachedTotalWidth = totalWidth;
		return cachedTotalWidth;
	}

	public static DisplayMetrics getScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();

		return dm;
	}

	@Override
	public int getCount() {
		if (titles == null) {
			return 0;
		}
		return titles.size();
	}

	@Override
	public String getItem(int position) {
		// Positions at or past the end give null.
		if (titles == null || position >= getCount()) {
			return null;
		}
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PbHLVAdapter.ViewHolder viewHolder;
		View contentView = convertView;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			contentView = inflater.inflate(R.layout.pb_hq_t_view_hlv_item, null);
			ViewHolder.setTextView(viewHolder, (PbAutoScaleTextView) (contentView.findViewById(R.id.hlv_tv)));
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		Paint textPaint = new Paint();

		textPaint.setTextSize(ViewHolder.getTextView(viewHolder).getTextSize());
		// The width of this title alone sets both the cell width when titles overflow and the
		// length of the underline.
		int itemWidth = (int) textPaint.measureText(titles.get(position));
		ViewHolder.getTextView(viewHolder).getLayoutParams().width = calcItemWidth(ViewHolder.getTextView(viewHolder), itemWidth);
		ViewHolder.getTextView(viewHolder).setGravity(Gravity.CENTER);
		ViewHolder.getTextView(viewHolder).setText(titles.get(position));

		// The selected cell gets pb_hq_blue_gdt_long below its text, bounded to the text width,
		// and color c_1_1. Other cells lose the drawable and use c_1_6.
		if (selectedIndex == position) {
			selectedDrawable.setBounds(0, 0, itemWidth, selectedDrawable.getMinimumHeight());
			ViewHolder.getTextView(viewHolder).setCompoundDrawables(null, null, null, selectedDrawable);
			ViewHolder.getTextView(viewHolder).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		} else {
			ViewHolder.getTextView(viewHolder).setCompoundDrawables(null, null, null, null);
			ViewHolder.getTextView(viewHolder).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}
		contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
		return contentView;
	}

	public void setSeclection(int position) {
		selectedIndex = position;
	}

	/**
	 * A null or empty list is ignored and the old titles stay. Otherwise the cached width is
	 * reset, so the next bind measures again.
	 */
	public void setTitles(List<String> titles) {
		if (titles == null || titles.isEmpty()) {
			return;
		}
		this.titles = titles;
		cachedTotalWidth = 0;
	}

	/**
	 * The private constructor and static accessors mean holders are created only inside this
	 * class, and their text view is set through setTextView.
	 */
	public static class ViewHolder {
		private PbAutoScaleTextView textView;

		private ViewHolder() {}

		public static PbAutoScaleTextView getTextView(ViewHolder holder) {
			return holder.textView;
		}

		public static PbAutoScaleTextView setTextView(ViewHolder holder, PbAutoScaleTextView v) {
			holder.textView = v;
			return v;
		}
	}
}
