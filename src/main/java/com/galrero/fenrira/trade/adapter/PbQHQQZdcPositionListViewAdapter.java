/*
 * Binds a list of PbFutureOption positions to rows of pb_qh_trade_position_listview_item, reusing
 * inflated rows through a ViewHolder kept in each row's tag. getView fills the texts, picks the
 * plain or option name view and the option-only bottom strip, and styles the stop-profit button
 * from a support flag read once at construction plus a per-row market check. Tapping a row's
 * ccLayout toggles checkedIndex, redraws the list and posts the position to the supplied Handler.
 * The row equal to checkedIndex gets BtnZhanKaiListener on its three menu buttons, which posts a
 * button-specific message; with a null Handler no messages are sent.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbQHQQZdcPositionListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Position of the row whose menu buttons get listeners; -1 means no row. CCOnClickListener
     * toggles it, and the owner can read it through getCheckedIndex.
     */
    private int checkedIndex = -1;
    /**
     * Read once in the constructor, so a later change in PbGlobalData is not seen until a new
     * adapter is built; it gates the stop-profit button in getView.
     */
    private final boolean melvaDorSupported;
    /**
     * Receiver of click messages; may be null, in which case every listener skips sending.
     */
    private Handler handler;
    /**
     * Backing list; null is allowed and counts as empty in getCount and getItem.
     */
    public ArrayList<PbFutureOption> mDatas = null;
    /**
     * Rectangle background using theme key c_6_3 for both colors; used for the enabled button look
     * and for the close-all and reverse buttons.
     */
    private Drawable createSelectedBackground() {
        return PbThemeManager.getInstance().createBackgroundRectShape(1, "c_6_3", "c_6_3");
    }

    private Drawable createNormalBackground() {
        return PbThemeManager.getInstance().createBackgroundRectShape(1, "c_4_18", "c_4_18");
    }

    /**
     * Returns true when the trade code begins with any of four fixed prefixes; such contracts get
     * the stop-profit button hidden even when the market allows conditions. tradeCode must be
     * non-null.
     */
    private boolean isSpecialContract(String tradeCode) {
        return tradeCode.startsWith("SP ")
            || tradeCode.startsWith("SPC ")
            || tradeCode.startsWith("SPD ")
            || tradeCode.startsWith("IPS");
    }

    /**
     * Keeps background and text color paired so the stop-profit button's look matches its state:
     * enabled uses c_6_3 with text c_1_5, disabled uses c_4_18 with text c_1_9.
     */
    private void applyStatusStyle(TextView textView, boolean enabled) {
        if (enabled) {
            textView.setBackground(createSelectedBackground());
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        } else {
            textView.setBackground(createNormalBackground());
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }

    /**
     * Starts with no data; getCount returns 0 until setDatas supplies a list.
     */
    public PbQHQQZdcPositionListViewAdapter(Context context, Handler myHandler) {
        this(context, null, myHandler);
    }

    public PbQHQQZdcPositionListViewAdapter(Context context,
                                    ArrayList<PbFutureOption> datas, Handler myHandler) {

        this.mContext = context;
        this.mDatas = datas;
        this.handler = myHandler;
        this.melvaDorSupported = PbGlobalData.getInstance()
            .checkMelvaDorSupport(-1, -1);

    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for rows to rebind with the
     * new selection.
     */
    public void setCheckedIndex(int index) {
        checkedIndex = index;
    }

    public int getCount() {
        return (this.mDatas == null) ? 0 : this.mDatas.size();
    }

    public ArrayList<PbFutureOption> getDatas() {
        return this.mDatas;
    }

    public Object getItem(int pos) {
        // With a list present, an out-of-range pos throws from ArrayList.get.
        return (this.mDatas == null) ? null : this.mDatas.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Replaces the list reference and redraws; checkedIndex is kept, so afterwards it may point at
     * a different item or past the end.
     */
    public void setDatas(ArrayList<PbFutureOption> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a new row only when there is no recycled view; the holder caches every child
        // lookup so recycled rows skip findViewById.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = ((LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.pb_qh_trade_position_listview_item,
                                null);
                holder.fxImage = (ImageView) convertView
                        .findViewById(R.id.iv_qh_cc_fx);
                holder.name = (PbAutoScaleTextView) convertView
                        .findViewById(R.id.tv_qh_name);
                holder.qhqqName = (TextView) convertView.findViewById(R.id.tv_qhqq_name);
                holder.ccNum = (TextView) convertView
                        .findViewById(R.id.tv_qh_cc);
                holder.divider = (TextView)convertView.findViewById(R.id.line);
                holder.kyNum = (TextView) convertView
                        .findViewById(R.id.tv_qh_ky);
                holder.averagePrice = (TextView) convertView
                        .findViewById(R.id.tv_average);
                holder.floatingPnl = (TextView) convertView
                        .findViewById(R.id.tv_fudongyingkui_up);
                holder.qiImage = (ImageView) convertView
                        .findViewById(R.id.image_position_qi);
                holder.dueDate = (TextView) convertView
                        .findViewById(R.id.tv_position_date);
                holder.dueDays = (TextView) convertView
                        .findViewById(R.id.tv_position_lastdays);
                holder.baoImage = (ImageView) convertView
                        .findViewById(R.id.image_position_bao);
                holder.baoText = (TextView) convertView
                        .findViewById(R.id.tv_position_bao);
                holder.baozhiImage = (ImageView) convertView.findViewById(R.id.img_baozhi);
                holder.menuLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rlayout_chicang_list_menu);
                holder.stopProfitButton = (TextView) convertView
                        .findViewById(R.id.img_cc_zszy);
                holder.closeAllButton = (TextView) convertView
                        .findViewById(R.id.text_cc_quanping);
                holder.reverseButton = (TextView) convertView
                        .findViewById(R.id.text_cc_fanshou);
                holder.ccLayout = convertView.findViewById(R.id.qq_trade_cc_layout);
                holder.bottomLayout = convertView.findViewById(R.id.llayout_qhqq_trade_cc_bottom);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            }
        } else {
            // A recycled row brings back the holder stored by setTag when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        PbFutureOption data = (PbFutureOption) getItem(position);
        // A null item returns the view unchanged, so a recycled row keeps whatever it last showed.
        if (data == null) {
            return convertView;
        }
        boolean isOption = data.isQHQQ();
        holder.fxImage.setImageResource(data.getImage_one());
        holder.name.setText(data.getHyName());
        // Option rows switch to the qhqqName view and hide name with GONE so it takes no space;
        // both branches set visibility because a recycled row may have been the other kind.
        if (isOption) {
            holder.name.setVisibility(View.GONE);
            holder.qhqqName.setVisibility(View.VISIBLE);
            holder.qhqqName.setText(data.getHyName());
        } else {
            holder.name.setVisibility(View.VISIBLE);
            holder.qhqqName.setVisibility(View.GONE);
            holder.name.setText(data.getHyName());
        }
        // Only a TBBZ value of exactly "3" shows the baozhi marker; null, empty or any other value
        // leaves it INVISIBLE, which still reserves its space.
        boolean isCovered = false;
        String coveredFlag = data.getTBBZ();
        if (coveredFlag != null && !coveredFlag.isEmpty()) {
            if("3".equals(coveredFlag)){
                isCovered = true;
            }
        }
        if(isCovered){
            holder.baozhiImage.setVisibility(View.VISIBLE);
        } else {
            holder.baozhiImage.setVisibility(View.INVISIBLE);
        }
        holder.ccNum.setText(data.getCcNum());
        holder.kyNum.setText(data.getKyNum());
        holder.averagePrice.setText(data.getAveragePrice());
        holder.floatingPnl.setText(data.getFDYK());
        // The floating P&L text is parsed to a number and PbViewTools maps it to a color;
        // getFDYK() must be non-null because toString is called on it.
        int fdykNum = PbViewTools.getColor(PbSTD.StringToValue(data
                .getFDYK().toString()));
        holder.floatingPnl.setTextColor(fdykNum);
        // The bottom strip with due date and remaining days is shown only for option rows.
        if (isOption) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.qiImage.setBackgroundResource(data.getImage_two());
            holder.dueDate.setText(data.getDueDate());
            // getDays() of 7 or less, e.g. 3, colors the days text with the theme's up color; 8 or
            // more uses the selected text color.
            if (data.getDays() <= 7) {
                holder.dueDays.setTextColor(PbThemeManager.getInstance().getUpColor());
            } else {
                holder.dueDays.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            }
            holder.dueDays.setText(data.getDueDays());
            holder.baoImage.setVisibility(View.GONE);
            holder.baoText.setVisibility(View.GONE);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }
        // A new listener on each bind captures this row's position, replacing the one left from an
        // earlier position on a recycled view.
        holder.ccLayout.setOnClickListener(new CCOnClickListener(position));
        // Only the checked row gets new button listeners tied to its position and holder; other
        // rows leave the buttons' listeners as they were.
        if (checkedIndex == position) {
            holder.menuLayout.setVisibility(View.GONE);
            holder.closeAllButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
            holder.reverseButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
            holder.stopProfitButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
        } else {
            holder.menuLayout.setVisibility(View.GONE);
        }
        // Stop-profit states: support off means hidden and disabled; support on but the
        // market/group check failing means visible with disabled styling; both on means hidden for
        // special trade codes, else visible and enabled. Example: supported, check passes, code
        // "SPC x" gives GONE.
        if (this.melvaDorSupported) {
            if (PbYTZUtils.isConditionEnable(data.getHqMarket(), data.getGroupFlag())) {
                String tradeCode = data.getTradeCode().toString();
                if (isSpecialContract(tradeCode)) {
                    holder.stopProfitButton.setVisibility(View.GONE);
                    holder.stopProfitButton.setEnabled(false);
                    applyStatusStyle(holder.stopProfitButton, false);
                } else {
                    holder.stopProfitButton.setVisibility(View.VISIBLE);
                    holder.stopProfitButton.setEnabled(true);
                    applyStatusStyle(holder.stopProfitButton, true);
                }
            } else {
                holder.stopProfitButton.setVisibility(View.VISIBLE);
                holder.stopProfitButton.setEnabled(false);
                applyStatusStyle(holder.stopProfitButton, false);
            }
        } else {
            holder.stopProfitButton.setVisibility(View.GONE);
            holder.stopProfitButton.setEnabled(false);
            applyStatusStyle(holder.stopProfitButton, false);
        }

        // Theme colors are set again on every bind so each row follows the current PbThemeManager
        // colors.
        holder.name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.qhqqName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.ccNum.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.divider.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.kyNum.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.averagePrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.dueDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.baoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.closeAllButton.setBackground(createSelectedBackground());
        holder.reverseButton.setBackground(createSelectedBackground());
        holder.closeAllButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        holder.reverseButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        return convertView;
    }

    /**
     * Caches a row's child views; stored as the row's tag, and also held by BtnZhanKaiListener to
     * tell which button was clicked.
     */
    public static class ViewHolder {
        public ImageView fxImage;
        public PbAutoScaleTextView name;
        public TextView qhqqName;
        public TextView ccNum;
        public TextView divider;
        public TextView kyNum;
        public TextView averagePrice;
        public TextView floatingPnl;
        public ImageView qiImage;
        public TextView dueDate;
        public TextView dueDays;
        public ImageView baoImage;
        public TextView baoText;
        public RelativeLayout menuLayout;
        public TextView stopProfitButton;
        public TextView closeAllButton;
        public TextView reverseButton;
        public ImageView baozhiImage;
        public View ccLayout;
        public View bottomLayout;
        public View bottomLine;
    }

    /**
     * Tapping the checked row clears checkedIndex to -1, and tapping any other row selects it; the
     * list is redrawn before the Handler gets the position in arg1.
     */
    public class CCOnClickListener implements View.OnClickListener {
        private int position;

        public CCOnClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
            notifyDataSetChanged();
            if (handler != null) {
                Message message = handler.obtainMessage();
                // item click message
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        }
    }

    //菜单中的三个按键的点击事件
    public class BtnZhanKaiListener implements View.OnClickListener {
        private int position;
        private PbQHQQZdcPositionListViewAdapter.ViewHolder holder;

        public BtnZhanKaiListener(int position, PbQHQQZdcPositionListViewAdapter.ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            if(view == holder.closeAllButton){
                if(handler == null) return;
                Message message = handler.obtainMessage();
                // close-all message
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }else if(view == holder.reverseButton){
                if(handler == null) return;
                Message message = handler.obtainMessage();
                // reverse message
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }else if(view == holder.stopProfitButton){
                if(handler == null) return;
                Message message = handler.obtainMessage();
                // stop-profit / stop-loss message
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        }
    }
}
