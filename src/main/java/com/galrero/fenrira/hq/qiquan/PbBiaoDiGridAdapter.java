/*
 * Feeds a grid of contract entries for one group picked from a list of groups. setData chooses the
 * group by index and shows that group's entry list. getView labels each cell according to the
 * entry's option market id: for one kind it shows the date only, and for another it shows the name
 * plus the date. In that second case, a contract whose name-table flag is 1 or 2 gets an icon
 * after its label. The constructor starts with an empty entry list, so the grid has no rows until
 * setData is called.
 */
package com.galrero.fenrira.hq.qiquan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbBiaoDiGridAdapter extends BaseAdapter { // 标的期权合约选择频道
	private Context context;
	private int currentGroupIndex = 0;
	public ArrayList<PbBiaoDiData> mOriginDatas;
	private ArrayList<PbBiaoDiCodeInfo> codeInfoList;
    private TextView titleView;
	private Drawable zhlyDrawable, zhlyCiDrawable;

    public PbBiaoDiGridAdapter(Context context, ArrayList<PbBiaoDiData> list) {
		super();
		this.context = context;
		mOriginDatas = list;
		this.codeInfoList = new ArrayList<PbBiaoDiCodeInfo>();
		// ImageSpan draws a drawable within its bounds, so each icon is sized once here to its
		// intrinsic size and reused for every cell.
		zhlyDrawable = context.getResources().getDrawable(R.drawable.pb_icon_zhly);
		zhlyDrawable.setBounds(0, 0, zhlyDrawable.getIntrinsicWidth(), zhlyDrawable.getIntrinsicHeight());
		zhlyCiDrawable = context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
		zhlyCiDrawable.setBounds(0, 0, zhlyCiDrawable.getIntrinsicWidth(), zhlyCiDrawable.getIntrinsicHeight());
	}

	@Override
	public int getCount() {
		return codeInfoList == null ? 0 : codeInfoList.size();
	}

	@Override
	public PbBiaoDiCodeInfo getItem(int position) {
		if (codeInfoList != null && codeInfoList.size() > 0) {
			return codeInfoList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    public int getCurrentGroupIndex() {
        return currentGroupIndex;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Position 0 always gets a freshly inflated cell; other positions reuse convertView
		// through the holder stored in its tag.
		if (convertView == null || position == 0) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.pb_biaodi_select_grid_item, null);
			viewHolder.textItem = (PbTextView) convertView.findViewById(R.id.text_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PbBiaoDiCodeInfo itemData = codeInfoList.get(position);
		// For these market checks the label is only the date as text. For a futures-option market
		// the label is the name followed by the date. An id that matches neither check leaves the
		// cell's text as it was.
		if (PbDataTools.isStockQiQuan(itemData.optionmarketId) || PbDataTools.isStockGZQiQuan(itemData.optionmarketId,0)) {
			String contractMonth = PbSTD.IntToString(itemData.date);
			viewHolder.textItem.setText(contractMonth);
		} else if (PbDataTools.isStockQHQiQuan(itemData.optionmarketId,0)){
            String name = itemData.name + itemData.date;

            // 取名称表项，用于判断主力合约标志
            PbNameTableItem detail = PbHQDataManager.getInstance()
                    .getNameTableItem(itemData.marketId, itemData.pbCode);

            if (detail != null) {
                int flag = PbDataTools.getStockZhlyFlag(detail.MarketID, detail.ContractID, detail.GroupFlag);
                //1 - 主，2 次
                if (flag == 1) {
                    // The text " [main]" is a placeholder that the icon covers: startIndex skips
                    // the name and the space, and endIndex spans the six characters of "[main]".
                    // For example, name "AB" with date 2406 gives "AB2406 [main]", whose span runs
                    // from 7 to 13, so the cell shows "AB2406 " followed by the icon.
                    SpannableString spanString = new SpannableString(name + " [main]" );
                    ImageSpan imgSpan = new ImageSpan(zhlyDrawable, ImageSpan.ALIGN_BASELINE);
                    int startIndex = name.length() + 1;
                    int endIndex = startIndex + 6;

                    spanString.setSpan(imgSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.textItem.setText(spanString);
                } else if (flag == 2) {
                    // Same placeholder layout as the flag-1 branch; only the icon differs.
                    SpannableString spanString = new SpannableString(name + " [main]" );
                    ImageSpan imgSpan = new ImageSpan(zhlyCiDrawable, ImageSpan.ALIGN_BASELINE);
                    int startIndex = name.length() + 1;
                    int endIndex = startIndex + 6;

                    spanString.setSpan(imgSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.textItem.setText(spanString);
                } else {
                    viewHolder.textItem.setText(name);
                }
            } else {
                // With no name-table entry, the cell shows the plain name with no icon.
                viewHolder.textItem.setText(name);
            }
        }
		return convertView;
	}

	public class ViewHolder {
		public PbTextView textItem ;
	}


	/**
	 * Stores the new group list and the index, then shows the entry list of the group at that
	 * index. That list is shared rather than copied, so later changes to the group's list appear
	 * after the next notify. A null list empties the grid. An out-of-range index on a non-null
	 * list keeps the previously shown entries, while the new index is still stored.
	 */
	public void setData(int currentIndex, ArrayList<PbBiaoDiData> list) {
		currentGroupIndex = currentIndex;
		mOriginDatas = list;
		if (mOriginDatas == null){
			codeInfoList = new ArrayList<PbBiaoDiCodeInfo>();
		}else if (currentIndex >= 0 && currentIndex < mOriginDatas.size()){
			codeInfoList = mOriginDatas.get(currentGroupIndex).mBiaoDiCodeInfoList;
		}
		notifyDataSetChanged();
	}
}
