/*
 * A RecyclerView adapter over PbCodeInterface items that shows live quote fields in each row.
 * onCreateViewHolder inflates inflatedItemResId, and the holder maps each PbFieldPair's fieldId to
 * the TextView found under its resId. Every bind, and every updateItemView call, looks up the
 * item's name table entry by market and code, fills a fresh stock record and base info record from
 * PbHQDataManager, and writes each field's text, plus its color when defaultColor is true. All of
 * this runs on the thread that binds the row.
 */
package com.galrero.fenrira.customui.push;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbCodeInterface;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取合约列表的最新的行情，可以绑定合约行情的任何字段到指定的view
 */
public class PbBindFieldsAdapter extends PbPushAdapter<PbCodeInterface> {

    /**
     * Leaves inflatedItemResId at -1 and bindAttrs null, so onCreateViewHolder yields no holder
     * until those are set.
     */
    public PbBindFieldsAdapter() {
        super();
    }


    public PbBindFieldsAdapter(int inflateId, ArrayList<PbFieldPair> bindAttrs) {
        super(inflateId, bindAttrs);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        // -1 means no row layout was given, and the method then returns null.
        if (inflatedItemResId != -1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(inflatedItemResId, viewGroup, false);
            holder = new FieldsBindViewHolder(view, bindAttrs);
        }
        return holder;
    }

    /**
     * 1. 检测字段的颜色规则
     * 2. 获取字段的值
     * 3. 绑定字段到textview
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof FieldsBindViewHolder) {
            ((FieldsBindViewHolder) viewHolder).bindHolder((FieldsBindViewHolder) viewHolder, i);
        }
    }

    /**
     * update holder item view
     */
    @Override
    public void updateItemView(RecyclerView.ViewHolder holder, int i) {
        // Rebinds the holder right away instead of calling notifyItemChanged as the base class
        // does.
        if (holder == null) {
            return;
        }
        if (holder instanceof FieldsBindViewHolder) {
            ((FieldsBindViewHolder) holder).bindHolder((FieldsBindViewHolder) holder, i);
        }
    }

    public class FieldsBindViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keyed by fieldId; when two pairs share a fieldId, the later pair's TextView wins.
         */
        public HashMap<Integer, TextView> fieldTextViews;

        public FieldsBindViewHolder(View itemView, ArrayList<PbFieldPair> bindAttrs) {
            super(itemView);
            fieldTextViews = new HashMap<>();
            for (PbFieldPair p : bindAttrs) {
                // A resId that is missing or is not a TextView gets no entry, so bindField later
                // receives null for that field and does nothing.
                if (itemView.findViewById(p.resId) instanceof TextView) {
                    fieldTextViews.put(p.fieldId, (TextView) itemView.findViewById(p.resId));
                }
            }
        }

        public void bindHolder(FieldsBindViewHolder holder, int i) {
            holder.bindData(i);
        }

        private void bindData(int i) {
            // Reads the adapter's current list, set through setDatas.
            List<PbCodeInterface> dats = datas;
            if (datas == null) {
                return;
            }
            PbCodeInterface pci = dats.get(i);
            if (pci == null) {
                return;
            }
            // 实时刷新数据，获取最新数据
            short market = pci.getMarket();
            String code = pci.getCode();
            PbNameTableItem nti = PbHQDataManager.getInstance().getNameTableItem(market, code);
            // A code absent from the name table leaves the row showing whatever it showed before.
            if (nti == null) {
                return;
            }

            // New records are built on every bind, and the data manager fills them using the
            // market and contract ids from the name table entry.
            PbStockRecord sr = new PbStockRecord();
            PbStockBaseInfoRecord sbr = new PbStockBaseInfoRecord();

            PbHQDataManager.getInstance().getHQData(sr, nti.MarketID, nti.ContractID, nti.GroupFlag);
            PbHQDataManager.getInstance().getStockBaseInfo(sbr, nti.MarketID, nti.ContractID);


            // Without field pairs there is nothing to write, though the quote was already fetched.
            if (bindAttrs == null || bindAttrs.size() <= 0) {
                return;
            }

            for (PbFieldPair p : bindAttrs) {
                bindField(fieldTextViews.get(p.fieldId), p.fieldId, sr, sbr, p.defaultColor);
            }
        }

        /**
         * bind holder item (textview) with field id
         *
         * @param fieldid             field id
         * @param pbStockRecord       stock datas in PbStockRecord
         * @param pbDefaultColor      true: use inner color
         *                            false: use textview color
         */
        public void bindField(TextView textView, int fieldid, PbStockRecord pbStockRecord, PbStockBaseInfoRecord pbStockBaseInfoRecord, boolean pbDefaultColor) {
            // A null TextView comes from a fieldId that had no matching TextView in the row
            // layout.
            if (textView == null) {
                return;
            }
            textView.setText(PbViewTools.getStringByFieldIDAllMarket(pbStockRecord, fieldid, null, pbStockBaseInfoRecord));
            // When defaultColor is false, the TextView keeps the color set in its layout.
            if (pbDefaultColor) {
                textView.setTextColor(PbViewTools.getColorByFieldID(pbStockRecord, fieldid));
            }
        }

    }

}
