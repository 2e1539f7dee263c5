/*
 * Binds a list of PbFutureOption positions to rows of pb_qh_trade_position_listview_item, with at
 * most one row expanded at a time to show close, reverse and ZSZY buttons. getView fills each
 * recycled row from its item. It picks icons and visibility from the item's option flags, its TBBZ
 * value, the cloud ZSZY state and the current user's login type, and it reapplies every theme
 * color on each bind. Taps never trade directly: CCOnClickListener toggles checkedIndex and
 * rebinds, and both listeners post Messages with the row position in arg1 to the Handler given at
 * construction.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

/**
 * BaseAdapter over a list reference. The owner can swap the list with setDatas, which rebinds
 * visible rows, or mutate the same list and then call notifyDataSetChanged itself.
 */
public class PbQHQQTradePositionListViewAdapter extends BaseAdapter {

    /**
     * Bundle key under which the close and reverse messages carry the row's contract name;
     * receivers read the name back with this key.
     */
    public static final String QH_CC_LIST_CLICK_BUNDLE_NAME = "cc_click_bundle_name";

    /**
     * Backing list read by getCount, getItem and getView; null is allowed and shows an empty list,
     * as the two-argument constructor gives.
     */
    public ArrayList<PbFutureOption> mDatas;

    //位置点下标
    private int checkedIndex = -1;
    /**
     * Receiver of all click messages; when null, CCOnClickListener still toggles the selection but
     * posts nothing, and the button listener does nothing.
     */
    private Handler handler;

    /**
     * Shared instance built with the empty constructor; its onClick reads viewHolder, so bind must
     * be called on it before it is attached to a button.
     */
    public BtnZhanKaiListener zhanKaiListener = new BtnZhanKaiListener();

    public Context mContext;
    /**
     * Computed once in the constructor from checkMelvaDorSupport(-1, -1); a later change in
     * PbGlobalData is not seen by an existing adapter.
     */
    private final boolean melvaDorSupported;

    public PbQHQQTradePositionListViewAdapter(Context context, Handler msgCallback) {
        this(context, null, msgCallback);
    }

    public PbQHQQTradePositionListViewAdapter(Context context, ArrayList<PbFutureOption> datas, Handler msgCallback) {
        mContext = context;
        mDatas = datas;
        this.handler = msgCallback;
        PbGlobalData global = PbGlobalData.getInstance();
        melvaDorSupported = global.checkMelvaDorSupport(-1, -1);
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public int getCount() {

        return mDatas == null ? 0 : mDatas.size();
    }

    public ArrayList<PbFutureOption> getDatas() {
        return mDatas;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when no list is set; getView treats a null item as
        // nothing to bind.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id follows the slot, not the item, when the list is
        // reordered or replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when the ListView offers no recycled view; its ViewHolder is
        // stored as the tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.pb_qh_trade_position_listview_item, null);
                holder.fxIcon = (ImageView) convertView.findViewById(R.id.iv_qh_cc_fx);
                holder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_qh_name);
                holder.qhqqNameText = (TextView) convertView.findViewById(R.id.tv_qhqq_name);
                holder.ccNumText = (TextView) convertView.findViewById(R.id.tv_qh_cc);
                holder.lineText = (TextView) convertView.findViewById(R.id.line);
                holder.kyNumText = (TextView) convertView.findViewById(R.id.tv_qh_ky);
                holder.averagePriceText = (TextView) convertView.findViewById(R.id.tv_average);
                holder.floatPnlText = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);
                holder.qiIcon = (ImageView) convertView.findViewById(R.id.image_position_qi);
                holder.dueDateText = (TextView) convertView.findViewById(R.id.tv_position_date);
                holder.dueDaysText = (TextView) convertView.findViewById(R.id.tv_position_lastdays);
                holder.baoIcon = (ImageView) convertView.findViewById(R.id.image_position_bao);
                holder.baoText = (TextView) convertView.findViewById(R.id.tv_position_bao);

                holder.baozhiIcon = (ImageView) convertView.findViewById(R.id.img_baozhi);
                holder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_chicang_list_menu);
                holder.zszyButton = (TextView) convertView.findViewById(R.id.img_cc_zszy);
                holder.closeButton = (TextView) convertView.findViewById(R.id.text_cc_quanping);
                holder.reverseButton = (TextView) convertView.findViewById(R.id.text_cc_fanshou);
                holder.ccLayout = convertView.findViewById(R.id.qq_trade_cc_layout);
                holder.bottomLayout = convertView.findViewById(R.id.llayout_qhqq_trade_cc_bottom);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);

                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbFutureOption item = (PbFutureOption) getItem(position);
        // With a null item the row is returned untouched, so a recycled row keeps whatever it
        // showed before.
        if (item == null) return convertView;

        boolean isQHQQ = false;
        boolean isGZQQ = false;
        boolean isYunZSZY = false;

        isQHQQ = item.isQHQQ();

        isGZQQ = item.isGZQQ();
        // The cloud ZSZY state is looked up per item on every bind; it only decides whether the
        // badge shows pb_zszy_icon when TBBZ is not "2" or "3".
        isYunZSZY = (PbYunJYManager.getInstance(null)).hasZSZY(item);

        holder.fxIcon.setImageResource(item.getImage_one());
        holder.nameText.setText(item.getHyName());

        // Option rows (QHQQ or GZQQ) show the name in the plain qhqqNameText and hide the
        // auto-scaling nameText; other rows do the reverse, so exactly one name view is visible.
        if (isQHQQ || isGZQQ) {
            holder.nameText.setVisibility(View.GONE);
            holder.qhqqNameText.setVisibility(View.VISIBLE);
            holder.qhqqNameText.setText(item.getHyName());
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.qhqqNameText.setVisibility(View.GONE);
            holder.nameText.setText(item.getHyName());
        }

        // TBBZ picks the badge and whether reverse is offered: "3" shows pb_hedge_icon and hides
        // reverse, and "2" shows pb_arbitrage_icon and hides reverse. Null, empty or any other
        // value shows pb_zszy_icon only when the item has cloud ZSZY and keeps reverse visible.
        // INVISIBLE rather than GONE keeps the row layout from shifting.
        String tbbz = item.getTBBZ();
        if (tbbz == null || tbbz.isEmpty()) {
            if (isYunZSZY) {
                holder.baozhiIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_zszy_icon"));
                holder.baozhiIcon.setVisibility(View.VISIBLE);
            } else {
                holder.baozhiIcon.setVisibility(View.INVISIBLE);
            }
            holder.reverseButton.setVisibility(View.VISIBLE);

        } else if (tbbz.equals(String.valueOf('3'))) {
            holder.baozhiIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_hedge_icon"));
            holder.baozhiIcon.setVisibility(View.VISIBLE);
            holder.reverseButton.setVisibility(View.INVISIBLE);


        } else if (tbbz.equals(String.valueOf('2'))) {

            holder.baozhiIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_arbitrage_icon"));
            holder.baozhiIcon.setVisibility(View.VISIBLE);
            holder.reverseButton.setVisibility(View.INVISIBLE);

        } else {
            if (isYunZSZY) {
                holder.baozhiIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_zszy_icon"));
                holder.baozhiIcon.setVisibility(View.VISIBLE);
            } else {
                holder.baozhiIcon.setVisibility(View.INVISIBLE);
            }
            holder.reverseButton.setVisibility(View.VISIBLE);
        }


        holder.ccNumText.setText(item.getCcNum());
        holder.kyNumText.setText(item.getKyNum());
        holder.averagePriceText.setText(item.getAveragePrice());

        holder.floatPnlText.setText(item.getFDYK());
        // FDYK is parsed to a number only to pick its text color through PbViewTools.getColor; the
        // text shown is the unparsed value.
        float value = PbSTD.StringToValue(item.getFDYK().toString());
        int colorInt = PbViewTools.getColor(value);
        holder.floatPnlText.setTextColor(colorInt);

        if (isQHQQ || isGZQQ) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.qiIcon.setBackgroundResource(item.getImage_two());
            holder.dueDateText.setText(item.getDueDate());
            int day = item.getDays();
            // Seven days or fewer left uses the theme up color; for example 7 days gets the up
            // color and 8 days gets the selected text color.
            if (day <= 7) {
                holder.dueDaysText.setTextColor(PbThemeManager.getInstance().getUpColor());
            } else {
                holder.dueDaysText.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            }

            holder.dueDaysText.setText(item.getDueDays());

            // The bao icon and text are hidden on option rows; on other rows the whole bottom
            // layout is hidden instead.
            holder.baoIcon.setVisibility(View.GONE);
            holder.baoText.setVisibility(View.GONE);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }

        // A new listener on each bind captures the current position, since a recycled row may now
        // stand for a different item.
        holder.ccLayout.setOnClickListener(new CCOnClickListener(position));

        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        // Only the checked row can show the menu. For login type "9" the menu never shows, and the
        // checked row is marked by painting ccLayout c_4_4 while unchecked rows get c_4_2.
        // Otherwise the three buttons get listeners holding this row's position, name and holder.
        if (checkedIndex == position) {
            if (currentUser != null && "9".equals(currentUser.getLoginType())) {
                holder.menuLayout.setVisibility(View.GONE);
                holder.ccLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
            } else {
                holder.menuLayout.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new BtnZhanKaiListener(position, item.getHyName().toString(), holder));
                holder.reverseButton.setOnClickListener(new BtnZhanKaiListener(position, item.getHyName().toString(), holder));
                holder.zszyButton.setOnClickListener(new BtnZhanKaiListener(position, item.getHyName().toString(), holder));
            }
        } else {
            holder.menuLayout.setVisibility(View.GONE);
            if (currentUser != null && "9".equals(currentUser.getLoginType())) {
                holder.ccLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            }
        }

        // Runs after the menu setup, so it alone decides zszyButton's state: it is shown and
        // enabled only when the Melva Dor check passed and PbDataTools.isSpeculation accepts TBBZ,
        // and otherwise it is hidden, disabled and given the disabled style.
        if (melvaDorSupported && PbDataTools.isSpeculation(tbbz)) {
            holder.zszyButton.setVisibility(View.VISIBLE);
            holder.zszyButton.setEnabled(true);
            applyButtonStyle(holder.zszyButton, true);
        } else {
            // 禁用
            holder.zszyButton.setVisibility(View.INVISIBLE);
            holder.zszyButton.setEnabled(false);
            applyButtonStyle(holder.zszyButton, false);
        }
        // Theme colors are reapplied on every bind so that recycled rows follow the current theme.
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.qhqqNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.ccNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.lineText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.kyNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.averagePriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        // For isWPLogin the separator and the ky count are hidden.
        if (PbGlobalData.getInstance().isWPLogin()) {
            holder.lineText.setVisibility(View.INVISIBLE);
            holder.kyNumText.setVisibility(View.INVISIBLE);
        }
        holder.dueDateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.baoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.closeButton.setBackground(createEnabledBackground());
        holder.reverseButton.setBackground(createEnabledBackground());
        holder.closeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        holder.reverseButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        return convertView;
    }

    /**
     * 创建启用态按钮背景
     */
    private Drawable createEnabledBackground() {
        return PbThemeManager.getInstance().createBackgroundRectShape(1, "c_6_3", "c_6_3");
    }

    /**
     * 创建禁用态按钮背景
     */
    private Drawable createDisabledBackground() {
        return PbThemeManager.getInstance().createBackgroundRectShape(1, "c_4_18", "c_4_18");
    }

    /**
     * 判断合约代码是否以 SP/SPC/SPD/IPS 开头
     */
    private boolean isSpreadContract(String code) {
        return code.startsWith("SP ") ||
                code.startsWith("SPC ") ||
                code.startsWith("SPD ") ||
                code.startsWith("IPS");
    }

    /**
     * 按钮样式应用
     */
    private void applyButtonStyle(TextView button, boolean isEnabled) {
        // Sets both the background and the text color, so a button reused across rows never keeps
        // the other state's look: enabled uses c_6_3 with c_1_5 text, and disabled uses c_4_18
        // with c_1_9 text.
        if (isEnabled) {
            button.setBackground(createEnabledBackground());
            button.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        } else {
            button.setBackground(createDisabledBackground());
            button.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }

    /**
     * Only stores the index, with -1 meaning no row is expanded; the caller must call
     * notifyDataSetChanged for the change to show.
     */
    public void setCheckedIndex(int pos) {
        checkedIndex = pos;
    }

    public void setDatas(ArrayList<PbFutureOption> datas) {
        mDatas = datas;
        // Rebinds visible rows; checkedIndex is kept, so it may now point at a different item in
        // the new list.
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views, looked up once at inflate time and kept as the row's tag.
     */
    public static class ViewHolder {
        public ImageView fxIcon;
        public PbAutoScaleTextView nameText;
        public TextView qhqqNameText;//期权持仓，名称显示为文本
        public TextView ccNumText;
        public TextView lineText;
        public TextView kyNumText;
        public TextView averagePriceText;
        public TextView floatPnlText;

        public ImageView qiIcon;
        public TextView dueDateText;
        public TextView dueDaysText;
        public ImageView baoIcon;
        public TextView baoText;

        public RelativeLayout menuLayout;

        public TextView zszyButton;
        public TextView closeButton;
        public TextView reverseButton;

        public ImageView baozhiIcon;

        public View ccLayout;
        public View bottomLayout;
        public View bottomLine;
    }

    public class CCOnClickListener implements View.OnClickListener {

        private int position;

        public CCOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            // Toggle: tapping the checked row collapses it to -1, and tapping any other row makes
            // that row the checked one; for example, with row 2 checked, tapping 2 gives -1 and
            // tapping 5 gives 5.
            if (checkedIndex == -1 || checkedIndex != position) {
                setCheckedIndex(position);
            } else {
                checkedIndex = -1;
            }
            // Rebinds before posting. The message is sent for a collapse as well as an expand, so
            // the receiver can tell the two apart only through getCheckedIndex.
            notifyDataSetChanged();
            if (null == handler) return;
            Message msg = handler.obtainMessage();
            msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
            msg.arg1 = position;
            handler.sendMessage(msg);
        }
    }

    /**
     * Handles one row's menu buttons; the action is chosen by comparing the clicked view with the
     * holder's buttons by identity.
     */
    public class BtnZhanKaiListener implements View.OnClickListener {
        private int position;
        private ViewHolder viewHolder;
        private String optionName;

        public BtnZhanKaiListener() {
        }

        public BtnZhanKaiListener(int i, String hyname, ViewHolder holder) {
            position = i;
            viewHolder = holder;
            optionName = hyname;
        }

        /**
         * Sets position and holder but not optionName, which keeps its earlier value or null.
         */
        public void bind(int i, ViewHolder holder) {
            position = i;
            viewHolder = holder;
        }

        @Override
        public void onClick(View v) {
            // Close and reverse both put the contract name in a bundle under
            // QH_CC_LIST_CLICK_BUNDLE_NAME; the ZSZY message carries only the position in arg1.
            if (v == viewHolder.closeButton) {
                if (null == handler) return;
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
                msg.arg1 = position;

                Bundle infoBundle = new Bundle();
                infoBundle.putString(QH_CC_LIST_CLICK_BUNDLE_NAME, optionName);
                msg.setData(infoBundle);
                handler.sendMessage(msg);
                return;
            }

            if (v == viewHolder.reverseButton) {
                if (null == handler) return;
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
                msg.arg1 = position;

                Bundle infoBundle = new Bundle();
                infoBundle.putString(QH_CC_LIST_CLICK_BUNDLE_NAME, optionName);
                msg.setData(infoBundle);
                handler.sendMessage(msg);
            }
            if (v == viewHolder.zszyButton) {
                if (null == handler) return;
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }

    }

}
