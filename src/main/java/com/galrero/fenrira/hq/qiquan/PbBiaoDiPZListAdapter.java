/*
 * Feeds a single-choice list of underlying groups, showing each group's name. One position is held
 * as selected and drawn with the selected theme colors and a visible marker; the other rows use
 * the normal colors with the marker hidden. Selection starts at -1, so no row is highlighted until
 * setData or setSelectPosition sets it.
 */
package com.galrero.fenrira.hq.qiquan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbBiaoDiPZListAdapter extends BaseAdapter { // 标的品种选择列表
	private Context context;
	public ArrayList<PbBiaoDiData> mDatas;
	private int selectPosition = -1;

	public PbBiaoDiPZListAdapter(Context context, ArrayList<PbBiaoDiData> list) {
		super();
		this.context = context;
		mDatas = list;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public PbBiaoDiData getItem(int position) {
		if (mDatas != null && mDatas.size() > 0) {
			return mDatas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.pb_biaodi_select_pz_item, null);
			viewHolder.nameText = (PbTextView) view.findViewById(R.id.text_item);
			viewHolder.selectView = (PbThemeView) view.findViewById(R.id.view_select);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.nameText.setText(mDatas.get(position).optionBDName);
		// Both branches set the text color, the background and the marker visibility, because rows
		// are recycled; leaving one out would carry a previous row's highlight over.
		if (position == selectPosition) {
			viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
			view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
			viewHolder.selectView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
			view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
			viewHolder.selectView.setVisibility(View.GONE);
		}
		return view;
	}

	public class ViewHolder {
		public PbTextView nameText;
		public PbThemeView selectView;
	}


	/**
	 * Takes currentIndex as the selection without the range check that setSelectPosition applies.
	 */
	public void setData(int currentIndex, ArrayList<PbBiaoDiData> list) {
		mDatas = list;
		selectPosition = currentIndex;
		notifyDataSetChanged();
	}

	/**
	 * Out-of-range positions are ignored and the previous selection kept; mDatas must be non-null
	 * here.
	 */
	public void setSelectPosition(int position) {
		if (position >=0 && position < mDatas.size()) {
			selectPosition = position;
			notifyDataSetChanged();
		}
	}

}
