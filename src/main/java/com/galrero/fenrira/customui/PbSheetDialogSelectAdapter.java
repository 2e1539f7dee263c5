/*
 * List adapter for a sheet dialog of string options that marks the row whose text equals the
 * checked string given to the constructor. A matching row gets theme color c_1_1 and a visible
 * check view; every other row gets c_1_6 with the check hidden. setDatas only replaces the list
 * reference and makes no notifyDataSetChanged call.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSheetDialogSelectAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<String> datas;
	private CharSequence mCheckedString;
	public PbSheetDialogSelectAdapter(Context context,ArrayList<String> datas,CharSequence checkedToString) {
		super();
		this.context = context;
		this.datas = datas;
		this.mCheckedString = checkedToString;
	}
	@Override
	public int getCount() {
		// datas must be non-null. The adapter keeps the caller's list itself, so later changes to
		// that list show up on the next refresh.
		return datas.size();
	}

	public ArrayList<String> getDatas() {
		return datas;
	}
	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is ignored, so each row's color
		// and check state are set from scratch.
		convertView = inflater.inflate(R.layout.pb_view_sheet_dialog_item, null);

		TextView textView = (TextView) convertView.findViewById(R.id.tv_sheetdialog);
		View checkView = convertView.findViewById(R.id.pb_hq_search_is_check);
		String item = datas.get(position);
		// An empty or null checked string matches no row, so no check mark appears.
		if (!TextUtils.isEmpty(mCheckedString) && mCheckedString.equals(item)) {
			textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
			checkView.setVisibility(View.VISIBLE);
		}else {
			textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			checkView.setVisibility(View.GONE);
		}
		textView.setText(item);
		textView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
		return convertView;
	}

	public void setDatas(ArrayList<String> datas) {
		this.datas = datas;
	}
}
