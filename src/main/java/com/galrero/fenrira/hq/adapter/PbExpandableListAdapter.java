/*
 * Backs an ExpandableListView of ranking categories: each group is a PbTopRankData whose id keys a
 * list of child PbTopRankData entries in the childDatas map. Group rows show an expand/collapse
 * icon and a more button, whose MoreClickListener opens the full stock list page for that group
 * through PbUIManager. Child rows reuse a ViewHolder and look up each child's market and code
 * through PbHQDataManager to fill a PbStockRecord and a PbStockBaseInfoRecord. From these records
 * the row shows name, code, price and a third column chosen by the group id. The context passed in
 * must be an Activity, because the click handler casts it.
 */
package com.galrero.fenrira.hq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;

public class PbExpandableListAdapter extends BaseExpandableListAdapter{

	private ArrayList<PbTopRankData> groupData;
	/**
	 * Child lists are keyed by group id, not by group position; a group whose id has no entry has
	 * zero children.
	 */
	private HashMap<Short, ArrayList<PbTopRankData>> childDatas;
	/**
	 * Scratch records overwritten on each child bind, so they only ever hold the last bound row's
	 * data.
	 */
	private PbStockRecord stockRecord;
	private PbNameTableItem nameTableItem;
	private Context context;
	/**
	 * Point at the most recently inflated group row only, since each getGroupView call replaces
	 * them.
	 */
	private ImageView moreImage;
	private TextView groupTitle;
	private PbHandler handler;


	/**
	 * Keeps the given lists as references, so later changes to them appear once the list is
	 * notified.
	 */
	public PbExpandableListAdapter(Context context,ArrayList<PbTopRankData> mGroupData,
			HashMap<Short, ArrayList<PbTopRankData>> mChildDatas,PbHandler handle) {
		this.context = context;
		this.groupData = mGroupData;
		this.childDatas = mChildDatas;
		this.handler = handle;
	}


	//---------------父Item-----------------



	public int getGroupCount() {
		// A null group list counts as empty, and getGroup relies on this count for its bounds
		// check.
		if (groupData == null) {
			return 0;
		}
		return groupData.size();
	}
	//每一项Item的方法
    public int getChildrenCount(int groupPosition) {
    	// The count is found through the group's id: a group with id 3 whose childDatas entry
    	// holds 10 items reports 10, while a missing group or a missing entry gives 0.
    	if (groupData == null || getGroupCount()<= 0) {
			return 0;
		}

		if (getGroup(groupPosition) == null) {
			return 0;
		}
		short id = getGroup(groupPosition).id;

		if (childDatas.get(id) == null) {
			return 0;
		}

		return childDatas.get(id).size();
    }

    /**
     * Ids are the positions themselves, which hasStableIds declares stable; they only stay valid
     * while the order of groups and children does not change.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Ignores convertView and inflates a new group row on every call, so each row gets its own
     * MoreClickListener bound to its current position.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	//父名称
    	View view = View.inflate(context, R.layout.pb_hq_expand_group_item, null);
    	moreImage = (ImageView)view.findViewById(R.id.group_more);
    	moreImage.setOnClickListener(new MoreClickListener(groupPosition));
    	groupTitle = (TextView)view.findViewById(R.id.group_title);
    	// Expanded groups show the pb_hq_delete icon and collapsed ones show pb_hq_add, both
    	// tinted with theme color c_21_1 and drawn left of the title.
    	if (isExpanded) {
			Drawable drawable = PbThemeManager.getInstance().getColorFilterDrawable("pb_hq_delete","c_21_1");
			groupTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else {
			Drawable drawable = PbThemeManager.getInstance().getColorFilterDrawable("pb_hq_add","c_21_1");
			groupTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
    	PbTopRankData topRankData = getGroup(groupPosition);
		if (topRankData == null) {
			groupTitle.setText("--");
		}else {
			groupTitle.setText(getGroup(groupPosition).name);
		}
		// Applies the current theme to every view inside the freshly inflated row.
		PbViewTools.traversalViewTheme((ViewGroup)view);
    	return view;
    }

    /**
     * Captures the group position at bind time; onClick reads that group's id, name and sortField
     * into a bundle stored under STOCKBUNDLE and asks PbUIManager to open the stock list page with
     * it.
     */
    public class MoreClickListener implements View.OnClickListener{

    	private int groupPosition;

    	public MoreClickListener(int pos) {
			groupPosition = pos;
		}

		@Override
		public void onClick(View v) {
			PbTopRankData rankData = getGroup(groupPosition);
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("KEY", 8);
			bundle.putShort("TOP_FIELD_ID", rankData.id);
			bundle.putString("TOP_FIELD_NAME", rankData.name);
			bundle.putShort("TOP_FIELD_SORTFIELED", rankData.sortField);
			it.putExtra("STOCKBUNDLE", bundle);
			// The cast to Activity throws ClassCastException if the adapter was built with a
			// non-Activity context.
			PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST,
					(Activity)getContext(PbExpandableListAdapter.this), it, false);
			PbUIManager.getInstance().execUICommand(uiCommand);
		}

    }


    public static Context getContext(PbExpandableListAdapter adapter){
    	return adapter.context;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

	@Override
	public PbTopRankData getGroup(int groupPosition) {
		// Out-of-range positions give null instead of throwing: with 4 groups, positions -1 and 4
		// both return null, so callers check for null.
		if (groupPosition < 0 || groupPosition >= getGroupCount()) {
			return null;
		}
		return groupData.get(groupPosition);
	}

	public PbTopRankData getChild(int groupPosition, int childPosition) {
		if (getGroup(groupPosition) == null) {
			return null;
		}
		short id = getGroup(groupPosition).id;
		// Bounds-checks the child position against the same id-keyed list that getChildrenCount
		// measures.
		if (childDatas.get(id) == null || childPosition < 0 || childPosition >= getChildrenCount(groupPosition)) {
			return null;
		}
		return childDatas.get(id).get(childPosition);
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View contentView = convertView;
		// Views are inflated and themed once; a recycled row reuses the holder stored as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			contentView = View.inflate(context, R.layout.pb_hq_expand_child_item, null);
			holder.nameView = (PbAutoScaleTextView) contentView.findViewById(R.id.tv_child_name);
			holder.codeView = (TextView) contentView.findViewById(R.id.tv_child_code);
			holder.priceView = (TextView) contentView.findViewById(R.id.tv_child_price);
			holder.zdfView = (TextView) contentView.findViewById(R.id.tv_child_zdf);
			holder.lineView = contentView.findViewById(R.id.line_item);
			contentView.setTag(holder);
			PbViewTools.traversalViewTheme((ViewGroup) contentView);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		PbTopRankData rankData = getChild(groupPosition, childPosition);
		if (rankData != null) {
			short market = rankData.market;
			String code = rankData.code;
			stockRecord = new PbStockRecord();
			// If the market and code are not in the name table, both records stay freshly
			// constructed and the row shows their default field values.
			nameTableItem = PbHQDataManager.getInstance().getNameTableItem(market, code);
			final PbStockBaseInfoRecord baseInfoRecord = new PbStockBaseInfoRecord();
			if (nameTableItem != null) {
				PbHQDataManager.getInstance().getHQData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag);
				PbHQDataManager.getInstance().getStockBaseInfo(baseInfoRecord, nameTableItem.MarketID, nameTableItem.ContractID);
			}
			String name = stockRecord.ContractName;
			String price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
			holder.nameView.setText(name);
			holder.codeView.setText(stockRecord.ContractID);
			holder.priceView.setText(price);
			int color = PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
			holder.priceView.setTextColor(color);
			String zdf = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN);
			holder.zdfView.setText(zdf);
			// The group id picks the third column: id 6 shows FIELD_HQ_HSL from quote plus base
			// info, and id 3 shows FIELD_HQ_ZHENFU, both in color c_1_6. Any other id keeps the
			// FIELD_HQ_ZDF_SIGN text colored by FIELD_HQ_ZDF. getGroup is non-null here because
			// getChild returned a row for this position.
			if (getGroup(groupPosition).id == 6) {
				String hsl = PbViewTools.getStringByFieldID(stockRecord, baseInfoRecord, PbHQDefine.FIELD_HQ_HSL);
				holder.zdfView.setText(hsl);
				holder.zdfView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			}else if (getGroup(groupPosition).id == 3) {
				String zf = PbViewTools.getStringByFieldIDAllMarket(stockRecord,PbHQDefine.FIELD_HQ_ZHENFU,null,baseInfoRecord);
				holder.zdfView.setText(zf);
				holder.zdfView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			}else {
				color = PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF);
				holder.zdfView.setTextColor(color);
			}
		}else {
			// A position with no child data shows placeholders instead of quote fields.
			holder.nameView.setText("--");
			holder.codeView.setText("--");
			holder.priceView.setText("--");
			holder.zdfView.setText("--");
		}

		// Background and text colors are reapplied on every bind, so recycled rows follow the
		// current theme.
		contentView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
		holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		return contentView;
	}

	/**
	 * Holds a child row's views so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView nameView;
		public TextView codeView;
		public TextView priceView;
		public TextView zdfView;
		public View lineView;
	}
}
