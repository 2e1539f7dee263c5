/*
 * Shows a list of text lines, each with an optional theme colour key and an optional link; tapping
 * a line that has a link opens it with an ACTION_VIEW intent. Data arrives through addData, which
 * appends, or setData, which replaces; both ignore null and refresh the whole list.
 */
package com.galrero.fenrira.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.bean.PbMyAboutListInfo;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbMyAboutListAdapter extends RecyclerView.Adapter<PbMyAboutListAdapter.ContractHolder> {
    /**
     * Starts as an internal list, but after setData it is the caller's own list object, so later
     * addData calls add into that list.
     */
    private List<PbMyAboutListInfo> list = new ArrayList<>();
    private Context context;

    public PbMyAboutListAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<PbMyAboutListInfo> data) {

        if (data != null) {
            list.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setData(List<PbMyAboutListInfo> data) {
        if (data != null) {
            // Kept by reference, not copied, so the caller and the adapter share one list from
            // here on.
            list = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ContractHolder holder, int position) {
        final PbMyAboutListInfo object = list.get(position);
        if (holder instanceof ContractHolder) {
            holder.seData(object, position);
        }
    }

    @Override
    public ContractHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContractHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_public_list_item_only_text, parent, false));
    }

    public class ContractHolder extends RecyclerView.ViewHolder {
        private TextView contentView;

        public ContractHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.pb_tv);
        }

        /**
         * Uses the item's colour key when present and c_1_8 otherwise; the click listener is reset
         * on every bind, so a recycled row always acts on its current item and does nothing when
         * that link is empty.
         */
        public void seData(Object object, int position) {
            final PbMyAboutListInfo info = (PbMyAboutListInfo) object;
            contentView.setText(info.content);
            if(!TextUtils.isEmpty(info.color)){
                PbThemeManager.getInstance().setTextColor(contentView,info.color);
            }else {
                contentView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
            }
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(info.link)){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.link));
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
