/*
 * Backs a list of option contracts picked in trade search. Each row shows the contract name from
 * quote data for its market and contract ID, in theme colors. In quote mode, each row also shows
 * an add or a delete button, chosen by whether the contract is already in the self-select list.
 * AddOrDeleteListener adds or removes the contract and flips the two buttons. The list is held by
 * reference, so after setDatas the caller must refresh the view itself.
 */
package com.galrero.fenrira.trade.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.selfstock.PbNewSelfUIManager;
import com.galrero.fenrira.selfstock.PbOnSelfChangeListener;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQQTradeSearchOptionListAdapter extends BaseAdapter {

    private boolean isGPQQ;
    private boolean isGZQQ;
    /**
     * Set once in the constructor. True shows the self-select buttons on every row; false hides
     * both with GONE so they take no space.
     */
    private boolean isHq;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and not copied: getDatas returns this same list, and setDatas swaps it
     * without notifying the list view.
     */
    private ArrayList<PbCodeInfo> codeInfos;

    /**
     * When isHq is true, context must be an Activity, because a click on the add button casts it
     * to Activity to open the group chooser.
     */
    public PbQQTradeSearchOptionListAdapter(Context context,
                                            ArrayList<PbCodeInfo> codeInfoArray, boolean isHq, boolean isGPQQ) {
        this.context = context;
        codeInfos = codeInfoArray;
        inflater = LayoutInflater.from(context);
        this.isHq = isHq;
        this.isGPQQ = isGPQQ;
    }

    @Override
    public int getCount() {
        return codeInfos.size();
    }

    public ArrayList<PbCodeInfo> getDatas() {
        return codeInfos;
    }

    @Override
    public Object getItem(int position) {
        return codeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        // A row is inflated only when no recycled view is given; its child views are cached in a
        // ViewHolder stored as the tag.
        if (convertView == null) {
            synchronized (this) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_trade_qq_select_option_item,
                        null);

                vh.nameView = (TextView) convertView.findViewById(R.id.item1);
                vh.addButton = (ImageView) convertView.findViewById(R.id.img_btn_qq_self_add);
                vh.deleteButton = (ImageView) convertView.findViewById(R.id.img_btn_qq_self_del);
                vh.bottomLine = convertView.findViewById(R.id.line_bottom);

                convertView.setTag(vh);
            }
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        PbCodeInfo codeInfo = codeInfos.get(position);

        // Membership is checked on every bind, because a recycled row may have shown another
        // contract; exactly one of the two buttons ends up visible.
        if (isHq) {
            boolean isExsit = PbNewSelfDataManager.getInstance().isExistInSelf(codeInfo.ContractID, codeInfo.MarketID);
            if (!isExsit) {
                vh.addButton.setVisibility(View.VISIBLE);
                vh.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                vh.addButton.setVisibility(View.INVISIBLE);
                vh.deleteButton.setVisibility(View.VISIBLE);
            }
            // New listeners are made on each bind so a click acts on the current position and not
            // on the one the recycled row held before.
            vh.addButton.setOnClickListener(new AddOrDeleteListener(position, vh));
            vh.deleteButton.setOnClickListener(new AddOrDeleteListener(position, vh));
        } else {
            vh.addButton.setVisibility(View.GONE);
            vh.deleteButton.setVisibility(View.GONE);
        }
        // The shown name comes from a fresh quote record filled by the quote data manager, not
        // from the ContractName stored in the list entry.
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
        vh.nameView.setText(stockRecord.ContractName);
        vh.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        vh.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

    /**
     * Only the reference is replaced; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setDatas(ArrayList<PbCodeInfo> datas) {
        codeInfos = datas;

    }

    public void setGZQQ() {
        isGZQQ = true;
    }

    public class ViewHolder {
        public TextView nameView;
        public ImageView addButton;
        public ImageView deleteButton;
        public View bottomLine;
    }

    /**
     * 添加和取消自选的按钮
     */
    public class AddOrDeleteListener implements View.OnClickListener {

        /**
         * Captured at bind time. Both buttons of a row share this position and holder, and onClick
         * tells them apart by view identity.
         */
        private int position;
        private ViewHolder holder;

        public AddOrDeleteListener(int pos, ViewHolder vh) {
            position = pos;
            holder = vh;
        }


        @Override
        public void onClick(View v) {
            if (v == holder.addButton) {
                // A new PbCodeInfo is built from the list entry's fields and passed to the
                // self-select manager inside a one-item list.
                final PbCodeInfo codeInfo = new PbCodeInfo(codeInfos.get(position).MarketID, codeInfos.get(position).ContractID,
                        codeInfos.get(position).GroupOffset, codeInfos.get(position).ContractName, codeInfos.get(position).GroupFlag);
                ArrayList<PbCodeInfo> codeList = new ArrayList<>(1);
                codeList.add(codeInfo);
                // The callback checks membership again when the self-select contracts change, and
                // flips the buttons with a toast only if the contract is now present.
                int ret = PbNewSelfUIManager.getInstance().addToSelfWithGroupChoose((Activity) context, new PbOnSelfChangeListener() {
                    @Override
                    public void onSelfContractChange() {
                        if (PbNewSelfDataManager.getInstance().isExistInSelf(codeInfo)) {
                            holder.addButton.setVisibility(View.INVISIBLE);
                            holder.deleteButton.setVisibility(View.VISIBLE);
                            PbSingleToast.makeText(context, "添加到自选", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSelfGroupChange() {
                        //do nothing
                    }
                }, "3", codeList);
                // The return code picks the outcome: 0 or more means added and swaps to the delete
                // button, -1 means it already exists, and -2 means the self-select limit is
                // exceeded; other codes show nothing.
                if (ret >= 0) {
                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    PbSingleToast.makeText(context, "添加到自选", Toast.LENGTH_SHORT).show();
                } else if (ret == -1) {
                    PbSingleToast.makeText(context, "自选已存在", Toast.LENGTH_SHORT).show();
                } else if (ret == -2) {
                    PbSingleToast.makeText(context, "自选超过最大限制", Toast.LENGTH_SHORT).show();
                }
            } else if (v == holder.deleteButton) {
                final PbCodeInfo codeInfo = new PbCodeInfo(codeInfos.get(position).MarketID, codeInfos.get(position).ContractID, codeInfos.get(position).GroupOffset, codeInfos.get(position).ContractName, codeInfos.get(position).GroupFlag);
                //删除自选
                int ret = PbNewSelfDataManager.getInstance().removeFromSelf(-1, -1, "", codeInfo);
                if (ret >= 0) {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    PbSingleToast.makeText(context, "该自选已删除", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
