/*
 * Renders a list of 3V results as rows, each with a title and up to two option legs that show a
 * buy or sell direction and a call or put strike price, and tracks one selected row. Tapping a row
 * makes it the selected index, redraws the list and posts a selection message to the handler. The
 * selected row is highlighted and shows an analysis button, and tapping that button posts a
 * separate message with the row's position. Message codes come from PbConst3V, and with a null
 * handler a tap only changes the selection.
 */
package com.galrero.fenrira.trade.threev.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.threev.data.PbConst3V;
import com.galrero.fenrira.trade.threev.data.ThreeVResult;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbColorConstants;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;

public class ThreeVOptionListAdapter extends BaseAdapter {
    public Context context;
    private LayoutInflater inflater;
    /**
     * Position of the highlighted row. Starting at 0 selects the first row before any tap, and a
     * value outside the list highlights no row.
     */
    private int checkedIndex = 0;

    /**
     * Receives the click messages; while it is null, no message is posted.
     */
    private Handler handler;

    public static final int TYPE_CHICANG = 0;//持仓
    public static final int TYPE_CHEDAN = 1;//撤单

    private ArrayList<ThreeVResult> datas;

    public ThreeVOptionListAdapter(Context context, ArrayList<ThreeVResult> datas, Handler handler) {
        this.context = context;
        this.datas = datas;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public ArrayList<ThreeVResult> getDatas() {
        return datas;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list returns null instead of throwing.
        if (position >= 0 && position < getCount()) {
            return datas.get(position);
        } else {
            return null;
        }
    }

    /**
     * Holds the views of one row so that a rebind avoids repeated lookups; it is stored as the
     * row's tag.
     */
    public class ViewHolder {
        public View rootLayout;
        public TextView monthText;
        public TextView direction1Text;
        public TextView price1Text;
        public TextView direction2Text;
        public TextView price2Text;

        public LinearLayout option1Layout;
        public LinearLayout option2Layout;

        public Button analysisButton;
    }

    /**
     * Sets the selection without a redraw, so the highlight moves only after notifyDataSetChanged.
     */
    public void setCheckedIndex(int position) {
        checkedIndex = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Theme text colors are applied once per inflated row, and later binds reuse the holder
        // taken from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pb_3v_listview_item, null);
            holder.rootLayout = convertView.findViewById(R.id.llayout_3v_item);
            holder.option1Layout = (LinearLayout) convertView.findViewById(R.id.llayout_option1);
            holder.option2Layout = (LinearLayout) convertView.findViewById(R.id.llayout_option2);
            holder.monthText = (TextView) convertView.findViewById(R.id.tv_yuefen);
            holder.monthText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.direction1Text = (TextView) convertView.findViewById(R.id.tv_mmfx_1);
            holder.direction1Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.price1Text = (TextView) convertView.findViewById(R.id.tv_xqj_1);
            holder.price1Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.direction2Text = (TextView) convertView.findViewById(R.id.tv_mmfx_2);
            holder.direction2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.price2Text = (TextView) convertView.findViewById(R.id.tv_xqj_2);
            holder.price2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.analysisButton = (Button) convertView.findViewById(R.id.btn_fenxi);
            holder.analysisButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a position outside the current list, the row is returned without being rebound.
        if (position < 0 || position >= getCount()) {
            return convertView;
        }

        ThreeVResult recode = this.datas.get(position);

        String optionTitle = recode.optionTitle;
        // A null or empty title falls back to "--".
        if (optionTitle != null && !optionTitle.isEmpty()) {
            holder.monthText.setText(recode.optionTitle);
        } else {
            holder.monthText.setText("--");
        }

        // Only as many legs as both lists can pair are shown. For example, 3 directions and 2
        // options give optionCount 2, so both leg layouts appear and the third direction is
        // ignored.
        int optionCount = Math.min(recode.mmlbList.size(), recode.optionList.size());
        // The do-while(false) acts as a block that break can leave early once one case is filled.
        do {
            if (optionCount <= 0) {
                holder.option1Layout.setVisibility(View.GONE);
                holder.option2Layout.setVisibility(View.GONE);
                break;
            } else if (optionCount == 1) {
                holder.option1Layout.setVisibility(View.VISIBLE);
                holder.option2Layout.setVisibility(View.GONE);
                PbStockRecord record = recode.optionList.get(0);
                // Direction code "0" shows 买 (buy), "1" shows 卖 (sell), and any other code shows
                // "--".
                if (recode.mmlbList.get(0).equals("0")) {
                    holder.direction1Text.setText("买");
                } else if (recode.mmlbList.get(0).equals("1")) {
                    holder.direction1Text.setText("卖");
                } else {
                    holder.direction1Text.setText("--");
                }
                // The price text comes from the FIELD_HQ_XQJ field. It is prefixed with 购 (call)
                // when OptionCP is 0 and with 沽 (put) when OptionCP is 1.
                String strikePrice = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_XQJ);
                if (record.OptionRecord.OptionCP == 0) {
                    holder.price1Text.setText("购 " + strikePrice);
                } else if (record.OptionRecord.OptionCP == 1) {
                    holder.price1Text.setText("沽 " + strikePrice);
                }
                break;
            } else {
                holder.option1Layout.setVisibility(View.VISIBLE);
                holder.option2Layout.setVisibility(View.VISIBLE);
                PbStockRecord record1 = recode.optionList.get(0);
                PbStockRecord record2 = recode.optionList.get(1);
                if (recode.mmlbList.get(0).equals("0")) {
                    holder.direction1Text.setText("买");
                } else if (recode.mmlbList.get(0).equals("1")) {
                    holder.direction1Text.setText("卖");
                } else {
                    holder.direction1Text.setText("--");
                }
                if (recode.mmlbList.get(1).equals("0")) {
                    holder.direction2Text.setText("买");
                } else if (recode.mmlbList.get(1).equals("1")) {
                    holder.direction2Text.setText("卖");
                } else {
                    holder.direction2Text.setText("--");
                }
                String strikePrice1 = PbViewTools.getStringByFieldID(record1, PbHQDefine.FIELD_HQ_XQJ);
                if (record1.OptionRecord.OptionCP == 0) {
                    holder.price1Text.setText("购 " + strikePrice1);
                } else if (record1.OptionRecord.OptionCP == 1) {
                    holder.price1Text.setText("沽 " + strikePrice1);
                }
                String strikePrice2 = PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_XQJ);
                if (record2.OptionRecord.OptionCP == 0) {
                    holder.price2Text.setText("购 " + strikePrice2);
                } else if (record2.OptionRecord.OptionCP == 1) {
                    holder.price2Text.setText("沽 " + strikePrice2);
                }
            }
        }while (false);

        // The listener is set again on every bind, so a recycled row reports its current position
        // and not the one it was created for.
        holder.rootLayout.setOnClickListener(v -> handleItemClick(position, v));
        // Only the selected row gets the highlight color and a visible analysis button. Other rows
        // set the button to INVISIBLE, which keeps its space so the row layout does not shift.
        if (checkedIndex == position) {
            holder.rootLayout.setBackgroundColor(PbColorConstants.THREEV_COLOR_SELECT);
            holder.analysisButton.setVisibility(View.VISIBLE);
            // A new ClickListener captures this position and holder, so an analysis tap reports
            // the row it belongs to.
            holder.analysisButton.setOnClickListener(new ClickListener(position, holder));
        } else {
            holder.analysisButton.setVisibility(View.INVISIBLE);
            holder.rootLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        }
        return convertView;
    }

    /**
     * Tapping the row that is already selected still redraws the list and sends the message, so
     * the handler gets one message per tap.
     */
    private void handleItemClick(int position, View v) {
        if (checkedIndex != position) {
            setCheckedIndex(position);
        }
        // Makes getView run again so that the highlight and the analysis button move to the new
        // row.
        notifyDataSetChanged();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = PbConst3V.MSG_ADAPTER_3V_OPTION_SELECT_CLICK;
            // arg1 carries the position of the selected row.
            msg.arg1 = checkedIndex;
            handler.sendMessage(msg);
        }
    }

    /**
     * Replaces the list reference without notifying the list view and without resetting
     * checkedIndex.
     */
    public void setDatas(ArrayList<ThreeVResult> datas) {
        this.datas = datas;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reports taps on the analysis button with the row position captured at bind time.
     */
    public class ClickListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        public ClickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Handles only the holder's analysis button, which is the only view getView gives this
            // listener.
            if (v == holder.analysisButton) {
                if (ThreeVOptionListAdapter.this.handler == null) {
                    return;
                }
                Message msg = ThreeVOptionListAdapter.this.handler.obtainMessage();
                msg.what = PbConst3V.MSG_ADPATER_3V_OPTION_SELECT_FENXI_CLICK;
                // arg1 holds the position captured when the row was bound.
                msg.arg1 = position;
                ThreeVOptionListAdapter.this.handler.sendMessage(msg);
            }
        }

    }

}
