/*
 * Shows a list of title/value pairs in a RecyclerView, one PbQQContractDetailInfo per row. addData
 * appends to the current list and setData puts a new one in its place; both redraw the whole list
 * with notifyDataSetChanged. ContractHolder applies theme colors once when it is created and fills
 * the two texts on each bind.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.qqtrade.PbQQContractDetailInfo;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbQQContractDetailAdapter extends RecyclerView.Adapter<PbQQContractDetailAdapter.ContractHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 before any data arrives; setData puts the caller's own
     * list object here, so a later addData appends into that same list.
     */
    private List<PbQQContractDetailInfo> list = new ArrayList<>();

    public PbQQContractDetailAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<PbQQContractDetailInfo> list) {
        // A null list is ignored and no redraw is triggered.
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setData(List<PbQQContractDetailInfo> data) {
        if (data != null) {
            this.list = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ContractHolder holder, int position) {
        PbQQContractDetailInfo info = list.get(position);
        if (holder instanceof ContractHolder) {
            holder.seData(info, position);
        }
    }

    @Override
    public ContractHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the parent's layout params without
        // attaching it, since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_item_qq_contract_detail, parent, false);
        return new ContractHolder(view);
    }

    public class ContractHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView valueView;
        private LinearLayout optionLayout;

        public ContractHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.txt_title);
            valueView = (TextView) view.findViewById(R.id.txt_title_value);
            optionLayout = (LinearLayout) view.findViewById(R.id.ll_contract_option);
            // Theme colors are set here once per holder, not on each bind.
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.txt_title,"c_1_6");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,R.id.txt_title_value,"c_1_6");
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,R.id.ll_contract_item,"c_7_1");
        }

        public void seData(Object mData, int position) {
            PbQQContractDetailInfo info = (PbQQContractDetailInfo) mData;
            titleView.setText(info.tittle);
            valueView.setText(info.value);
            // The color field chooses the value text color: "1" and "2" each map to a theme color,
            // and any other value, including null (TextUtils.equals accepts null), leaves the
            // current text color as it is.
            if(TextUtils.equals(info.color,"1")){
                valueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
            }else if(TextUtils.equals(info.color,"2")){
                valueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
            }
        }
    }
}
