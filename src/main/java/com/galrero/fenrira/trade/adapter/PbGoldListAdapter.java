/*
 * Lists contract names from a PbCodeInfo list and shows a marker image on the one row whose index
 * was set through setSelection.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.fenrira.R;

import java.util.ArrayList;

public class PbGoldListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PbCodeInfo> contractList;
	/**
	 * Defaults to 0, so the first row is marked until setSelection is called. An index outside the
	 * list marks no row.
	 */
	private int selectedPosition;

	public PbGoldListAdapter(Context context,ArrayList<PbCodeInfo> shijialist) {
		this.inflater = LayoutInflater.from(context);
		this.context=context;
		this.contractList=shijialist;
	}

	@Override
	public int getCount() {
		return contractList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return contractList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public TextView nameView;
		public ImageView markerView;
	}

	@Override
	public View getView(final int position, View cView, ViewGroup parent) {
		final ViewHolder holder;
		View gv = null;
		// A recycled row reuses the holder from its tag, so each bind must set the name and the
		// marker again.
		if (cView == null) {
			synchronized (this) {
				holder = new ViewHolder();
				gv = inflater.inflate(
						R.layout.pb_qq_sj_list_item, null);
				holder.nameView = (TextView) gv
						.findViewById(R.id.zq_sj);
				holder.markerView=(ImageView) gv.findViewById(R.id.sj_list_view);
				gv.setTag(holder);
			}
		} else {
			holder = (ViewHolder) cView.getTag();
			gv = cView;
		}

		PbCodeInfo item = contractList.get(position);
		// Visibility is reset on every bind. INVISIBLE rather than GONE keeps the marker's space,
		// so row layout does not shift with the selection.
		if( selectedPosition == position )
			holder.markerView.setVisibility(View.VISIBLE);
		else
			holder.markerView.setVisibility(View.INVISIBLE);
		holder.nameView.setText(item.ContractName);
		return gv;
	}
	/**
	 * 设置当前选中项
	 * @param pos
	 */
	public void setSelection(int pos){
		this.selectedPosition = pos;
	}
}
