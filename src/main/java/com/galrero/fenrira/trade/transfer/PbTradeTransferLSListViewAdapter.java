/*
 * Adapts a list of PbTradeTransferLSItem records into rows for the transfer-record list. getView
 * inflates a row only when no recycled view is given and caches its views in a ViewHolder stored
 * as the view tag. It fills each field from the item, showing "--" for empty values. The operation
 * text and amount depend on mYZYWBZ; for recognised codes the amount passes through
 * PbSTD.subZeroAndDot and the result is written back into the item, so displaying a row changes
 * the data list.
 */
package com.galrero.fenrira.trade.transfer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.trade.PbTradeTransferLSItem;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;

import java.util.ArrayList;

//查询流水
public class PbTradeTransferLSListViewAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in, so changes the caller makes to this list appear once the
     * list view redraws; a null list counts as empty.
     */
    private ArrayList<PbTradeTransferLSItem> dataList; //数据
    public Context mContext;

    public PbTradeTransferLSListViewAdapter(Context context, ArrayList<PbTradeTransferLSItem> list) {
        super();
        mContext = context;
        dataList = list;
    }

    @Override
    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null, which getView renders as a row of "--".
        if (position >= 0 && position < getCount()) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PbTradeTransferLSItem item;
        // Rows are inflated only when the list has no recycled view to offer; recycled views reuse
        // the holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.pb_trade_transfer_liushui_item, null);

            holder.operateValue = (PbTextView) convertView.findViewById(R.id.tv_operate_value); //操作
            holder.timeValue = (PbTextView) convertView.findViewById(R.id.tv_time_value); //时间
            holder.moneyValue = (PbTextView) convertView.findViewById(R.id.tv_money_value); //金额
            holder.bankValue = (PbTextView) convertView.findViewById(R.id.tv_bank_value); //银行
            holder.stateValue = (PbTextView) convertView.findViewById(R.id.tv_state_value); //状态
            holder.remarkValue = (PbTextView) convertView.findViewById(R.id.tv_beizhu_value); //备注
            holder.serialValue = (PbTextView) convertView.findViewById(R.id.tv_lsh_value); //流水号
            holder.lineItem = (PbThemeView) convertView.findViewById(R.id.line_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        item = (PbTradeTransferLSItem) getItem(position);
        String value;
        if (item != null) {
            // The do/while(false) lets break skip the fallback block. A non-empty mYZYWBZ always
            // goes through its branch and breaks, so the fallback below only runs when mYZYWBZ is
            // empty.
            do {
                if (!TextUtils.isEmpty(item.mYZYWBZ)) {
                    // Code '4' takes its amount from mYHYE, while '1', '2' and '3' use mZZJE.
                    if (item.mYZYWBZ.equals(String.valueOf('4'))) {
                        if (!TextUtils.isEmpty(item.mYZYWSM)) {
                            holder.operateValue.setText(item.mYZYWSM);
                        } else {
                            holder.operateValue.setText("--");
                        }
                        if (!TextUtils.isEmpty(item.mYHYE)) {
                            value = item.mYHYE;
                            value = PbSTD.subZeroAndDot(value);
                            // The formatted value replaces the item's field, so a later getView
                            // for the same row formats the already-formatted string again.
                            item.mYHYE = value;
                            holder.moneyValue.setText(value);
                        } else {
                            holder.moneyValue.setText("--");
                        }
                    } else if (item.mYZYWBZ.equals(String.valueOf('1'))) {
                        if (!TextUtils.isEmpty(item.mYZYWSM)) {
                            holder.operateValue.setText(item.mYZYWSM);
                        } else {
                            holder.operateValue.setText("--");
                        }
                        if (!TextUtils.isEmpty(item.mZZJE)) {
                            value = item.mZZJE;
                            value = PbSTD.subZeroAndDot(value);
                            item.mZZJE = value;
                            holder.moneyValue.setText(value);
                        } else {
                            holder.moneyValue.setText("--");
                        }
                    } else if (item.mYZYWBZ.equals(String.valueOf('2'))) {
                        if (!TextUtils.isEmpty(item.mYZYWSM)) {
                            holder.operateValue.setText(item.mYZYWSM);
                        } else {
                            holder.operateValue.setText("--");
                        }
                        if (!TextUtils.isEmpty(item.mZZJE)) {
                            value = item.mZZJE;
                            value = PbSTD.subZeroAndDot(value);
                            item.mZZJE = value;
                            holder.moneyValue.setText(value);
                        } else {
                            holder.moneyValue.setText("--");
                        }
                    } else if (item.mYZYWBZ.equals(String.valueOf('3'))) {
                        if (!TextUtils.isEmpty(item.mYZYWSM)) {
                            holder.operateValue.setText(item.mYZYWSM);
                        } else {
                            // Code '3' differs from the others only here: an empty mYZYWSM falls
                            // back to fixed text rather than "--".
                            holder.operateValue.setText("指定存管银行");
                        }
                        if (!TextUtils.isEmpty(item.mZZJE)) {
                            value = item.mZZJE;
                            value = PbSTD.subZeroAndDot(value);
                            item.mZZJE = value;
                            holder.moneyValue.setText(value);
                        } else {
                            holder.moneyValue.setText("--");
                        }
                    } else {
                        holder.operateValue.setText("--");
                        holder.moneyValue.setText("--");
                    }
                    break;
                }
                // Fallback for an empty mYZYWBZ: mYZYWSM and mZZJE are shown as they are, without
                // subZeroAndDot and without writing back.
                if (!TextUtils.isEmpty(item.mYZYWSM)) {
                    holder.operateValue.setText(item.mYZYWSM);
                } else {
                    holder.operateValue.setText("--");
                }
                if (!TextUtils.isEmpty(item.mZZJE)) {
                    holder.moneyValue.setText(item.mZZJE);
                } else {
                    holder.moneyValue.setText("--");
                }
            } while (false);
            String zzsj;
            // Date and time are joined with a space. With date D and time T the result is "D T",
            // date alone gives "D " with a trailing space, and time alone gives "T".
            if (!TextUtils.isEmpty(item.mZZRQ) || !TextUtils.isEmpty(item.mZZSJ)) {
                zzsj = "";
                if (!TextUtils.isEmpty(item.mZZRQ)) {
                    zzsj += item.mZZRQ + " ";
                }
                if (!TextUtils.isEmpty(item.mZZSJ)) {
                    zzsj += item.mZZSJ;
                }
                holder.timeValue.setText(zzsj);
            } else {
                holder.timeValue.setText("--");
            }
            do {
                if (!TextUtils.isEmpty(item.mYHMC)) {
                    holder.bankValue.setText(item.mYHMC);
                    break;
                }
                holder.bankValue.setText("--");
            } while (false);
            if (!TextUtils.isEmpty(item.mYZYWZTSM)) {
                holder.stateValue.setText(item.mYZYWZTSM);
            } else {
                holder.stateValue.setText("--");
            }
            if (!TextUtils.isEmpty(item.mJGSM)) {
                holder.remarkValue.setText(item.mJGSM);
            } else {
                holder.remarkValue.setText("--");
            }
            do {
                if (!TextUtils.isEmpty(item.mLSXH)) {
                    holder.serialValue.setText(item.mLSXH);
                    break;
                }
                holder.serialValue.setText("--");
            } while (false);
        } else {
            // A missing item still resets every field, so a recycled row never keeps text from an
            // earlier position.
            holder.operateValue.setText("--");
            holder.timeValue.setText("--");
            holder.moneyValue.setText("--");
            holder.bankValue.setText("--");
            holder.stateValue.setText("--");
            holder.remarkValue.setText("--");
            holder.serialValue.setText("--");
        }

        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById; lineItem is looked up but not
     * changed by getView.
     */
    public class ViewHolder {
        public PbTextView operateValue;
        public PbTextView timeValue;
        public PbTextView moneyValue;
        public PbTextView bankValue;
        public PbTextView stateValue;
        public PbTextView remarkValue;
        public PbTextView serialValue;
        public PbThemeView lineItem;
    }
}
