/*
 * Binds a list of PbFutureOption holdings to list rows for the conditional-order screen, one
 * pb_con_cc_listview_item layout per row. getView inflates and sizes a row once and caches its
 * child views in a ViewHolder stored as the view tag. On each call it then sets every text, color,
 * height and icon from the item at that position, whether the row is new or recycled. Clicking a
 * row's name or content area toggles checkedIndex through CCOnClickListener and hands the item to
 * the IPCCData listener. setDatas swaps the list, reads the TAS count from the last item and asks
 * the list to rebind.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionCCView;
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbTradeConstants;

import java.util.ArrayList;

public class PbConditionCCAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<PbFutureOption> mDatas;
    /**
     * Row heights in pixels, read from dimension resources in the constructor; option rows use the
     * 50dp value, all other rows the 40dp one.
     */
    private int itemHeight40dp;
    private int itemHeight50dp;
    /**
     * Screen size captured once in the constructor; every newly inflated row sizes its columns
     * from its widthPixels.
     */
    private DisplayMetrics mDisplayMetrics;
    /**
     * Position of the selected row, or -1 when none; changed only by setCheckedIndex and
     * CCOnClickListener.
     */
    private int checkedIndex = -1;
    public PbConditionCCView.IPCCData clickListener;
    /**
     * TAS count parsed from the last item in setDatas, starting at 0; while it is zero or less the
     * TAS column is hidden on every row.
     */
    private int tas_num = 0;
    private Handler mHandler;
    /**
     * Receives each newly inflated row's horizontal scroll view through addHViews; when null, no
     * registration happens.
     */
    private PbOnHScrollListener mScrollListener;

    public PbConditionCCAdapter(Context context, ArrayList<PbFutureOption> ccDatas, Handler handler, PbOnHScrollListener horizontalScrollListener) {
        super();
        mContext = context;
        mDatas = ccDatas;
        mHandler = handler;
        mScrollListener = horizontalScrollListener;
        mDisplayMetrics = PbViewTools.getScreenSize(context);
        itemHeight40dp = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height40dp);
        itemHeight50dp = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height50dp);
    }

    /**
     * Returns -1 when no row is selected.
     */
    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public ArrayList<PbFutureOption> getDatas() {
        return mDatas;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null only when the list itself is null; an out-of-range position still throws
        // from ArrayList.get.
        return mDatas == null ? null : mDatas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is the position itself, so the same id can point to a different item after
        // setDatas.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();

                convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.pb_con_cc_listview_item, null);
                // Registration happens only at inflation, so each scroll view is added to the
                // listener once; recycled rows are not added again.
                PbObserverCHScrollView view = (PbObserverCHScrollView) convertView.findViewById(R.id.item_scroll);

                if (mScrollListener != null) {
                    mScrollListener.addHViews(view);
                }

                holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.llayout_name);
                holder.ccFxIcon = (ImageView) convertView.findViewById(R.id.iv_qh_cc_fx);
                holder.bottomLayout = convertView.findViewById(R.id.llayout_qhqq_trade_cc_bottom);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                holder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_qh_name);
                holder.qhqqNameText = (TextView) convertView.findViewById(R.id.tv_qhqq_name);
                holder.ccLayout = (LinearLayout) convertView.findViewById(R.id.ll_tv_qh_cc);
                holder.ccNumText = (TextView) convertView.findViewById(R.id.tv_qh_cc);
                holder.lineText = (TextView) convertView.findViewById(R.id.line);
                holder.kyNumText = (TextView) convertView.findViewById(R.id.tv_qh_ky);
                holder.averagePriceText = (TextView) convertView.findViewById(R.id.tv_average);
                holder.floatProfitText = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);
                holder.priceDiffText = (TextView) convertView.findViewById(R.id.tv_yinlijiacha);
                holder.lossRatioText = (TextView) convertView.findViewById(R.id.tv_fuyinbili);
                holder.marginText = (TextView) convertView.findViewById(R.id.tv_baozhengjin);
                holder.positionRatioText = (TextView) convertView.findViewById(R.id.tv_cangweibl);
                holder.timedProfitText = (TextView) convertView.findViewById(R.id.tv_dingshifuying);
                holder.tasNumText = (TextView) convertView.findViewById(R.id.tv_tas_num);
                holder.positionQiIcon = (ImageView) convertView.findViewById(R.id.image_position_qi);
                holder.dueDateText = (TextView) convertView.findViewById(R.id.tv_position_date);
                holder.daysLeftText = (TextView) convertView.findViewById(R.id.tv_position_lastdays);
                holder.positionBaoIcon = (ImageView) convertView.findViewById(R.id.image_position_bao);
                holder.positionBaoText = (TextView) convertView.findViewById(R.id.tv_position_bao);
                holder.baozhiIcon = (ImageView) convertView.findViewById(R.id.img_baozhi);
                holder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_chicang_list_menu);
                holder.rootLayout = convertView.findViewById(R.id.qq_trade_cc_layout);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llayout_content);
                // Column widths, worked through: with a 1080 px screen and 20dp = 60 px of
                // padding, availableWidth is 1020. The name column is then 1020*14/40 = 357, the
                // holding and average columns are 1020/5 = 204, and each remaining column is
                // 1020/4 = 255. Integer division drops any remainder.
                int padding = PbViewTools.dip2px(mContext, 20.0F);
                int availableWidth = mDisplayMetrics.widthPixels - padding;
                int hisRightWidth = availableWidth * 14 / 40;
                int nowRightWidth = availableWidth * 1;
                ViewGroup.LayoutParams params = holder.nameLayout.getLayoutParams();
                params.width = hisRightWidth;
                holder.nameLayout.setLayoutParams(params);
                ViewGroup.LayoutParams params6 = holder.ccLayout.getLayoutParams();
                params6.width = nowRightWidth / 5;
                holder.ccLayout.setLayoutParams(params6);
                ViewGroup.LayoutParams params4 = holder.averagePriceText
                        .getLayoutParams();
                params4.width = nowRightWidth / 5;
                holder.averagePriceText.setLayoutParams(params4);
                ViewGroup.LayoutParams paramsJ = holder.floatProfitText
                        .getLayoutParams();
                paramsJ.width = nowRightWidth / 4;
                holder.floatProfitText.setLayoutParams(paramsJ);
                ViewGroup.LayoutParams paramsK = holder.priceDiffText
                        .getLayoutParams();
                paramsK.width = nowRightWidth / 4;
                holder.priceDiffText.setLayoutParams(paramsK);
                ViewGroup.LayoutParams paramsL = holder.lossRatioText
                        .getLayoutParams();
                paramsL.width = nowRightWidth / 4;
                holder.lossRatioText.setLayoutParams(paramsL);
                ViewGroup.LayoutParams paramsMa = holder.marginText
                        .getLayoutParams();
                paramsMa.width = nowRightWidth / 4;
                holder.marginText.setLayoutParams(paramsMa);
                ViewGroup.LayoutParams paramsMb = holder.positionRatioText
                        .getLayoutParams();
                paramsMb.width = nowRightWidth / 4;
                holder.positionRatioText.setLayoutParams(paramsMb);
                ViewGroup.LayoutParams paramsMc = holder.timedProfitText
                        .getLayoutParams();
                paramsMc.width = nowRightWidth / 4;
                holder.timedProfitText.setLayoutParams(paramsMc);
                ViewGroup.LayoutParams paramsMd = holder.tasNumText
                        .getLayoutParams();
                paramsMd.width = nowRightWidth / 4;
                holder.tasNumText.setLayoutParams(paramsMd);

                // With the holder kept as the tag, a recycled view skips all the lookups and
                // sizing above.
                convertView.setTag(holder);

            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbFutureOption ccData = (PbFutureOption) getItem(position);

        // With no item (a null list or a null entry), the row is returned unchanged and may still
        // show a recycled row's old content.
        if (ccData == null) {
            return convertView;
        }

        boolean isQHQQ = ccData.isQHQQ();
        boolean isGZQQ = ccData.isGZQQ();
        // The result of hasZSZY for this holding decides whether pb_zszy_icon is shown in the icon
        // logic below.
        boolean isSupportConditionOrder = PbYunJYManager.getInstance(null).hasZSZY(ccData);

        holder.ccFxIcon.setImageResource(ccData.getImage_one());

        holder.nameText.setText(ccData.getHyName());
        // Option holdings (isQHQQ or isGZQQ) show the name in qhqqNameText, all others in the
        // auto-scaling nameText; the unused view is hidden.
        if (isQHQQ || isGZQQ) {
            holder.nameText.setVisibility(View.GONE);
            holder.qhqqNameText.setVisibility(View.VISIBLE);
            holder.qhqqNameText.setText(ccData.getHyName());
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.qhqqNameText.setVisibility(View.GONE);
            holder.nameText.setText(ccData.getHyName());
        }

        // Icon chosen from TBBZ: "3" shows pb_hedge_icon and "2" shows pb_arbitrage_icon. A null,
        // empty or any other value shows pb_zszy_icon when hasZSZY is true; otherwise the icon is
        // made INVISIBLE, so its column keeps its width.
        String zsType = ccData.getTBBZ();
        if (zsType == null || zsType.isEmpty()) {
            if (isSupportConditionOrder) {
                holder.baozhiIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_zszy_icon"));
                holder.baozhiIcon.setVisibility(View.VISIBLE);
            } else {
                holder.baozhiIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            if (zsType.equals(String.valueOf('3'))) {
                holder.baozhiIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_hedge_icon"));
                holder.baozhiIcon.setVisibility(View.VISIBLE);
            } else if (zsType.equals(String.valueOf('2'))) {
                holder.baozhiIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_arbitrage_icon"));
                holder.baozhiIcon.setVisibility(View.VISIBLE);
            } else {
                //持仓支持条件单业务
                if (isSupportConditionOrder) {
                    holder.baozhiIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_zszy_icon"));
                    holder.baozhiIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.baozhiIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        // 持仓数
        holder.ccNumText.setText(ccData.getCcNum());

        // 可用数
        holder.kyNumText.setText(ccData.getKyNum());

        // 持仓均价
        holder.averagePriceText.setText(ccData.getAveragePrice());

        // 浮动盈亏
        holder.floatProfitText.setText(ccData.getFDYK());
        // The text color comes from PbViewTools.getColor applied to the value parsed by
        // PbSTD.StringToValue; the price difference and timed profit columns below are colored the
        // same way.
        int color = PbViewTools.getColor(PbSTD.StringToValue(ccData.getFDYK()
                .toString()));
        holder.floatProfitText.setTextColor(color);
        // 盈利价差
        holder.priceDiffText.setText(ccData.getYinlijiacha());
        color = PbViewTools.getColor(PbSTD.StringToValue(ccData.getYinlijiacha()
                .toString()));
        holder.priceDiffText.setTextColor(color);
        // 浮盈比例
        holder.lossRatioText.setText(ccData.getFuyinbili());
        // 保证金
        holder.marginText.setText(ccData.getBaozhengjin());
        // 仓位比例
        holder.positionRatioText.setText(ccData.getCangweibl());
        holder.timedProfitText.setText(ccData.getDingshifuyin());
        color = PbViewTools.getColor(PbSTD.StringToValue(ccData.getDingshifuyin()
                .toString()));
        holder.timedProfitText.setTextColor(color);

        // The TAS text is always set, but it is shown only while the list-wide tas_num from
        // setDatas is positive, so one count controls every row.
        holder.tasNumText.setText(ccData.getTASNum());
        if (tas_num > 0) {
            holder.tasNumText.setVisibility(View.VISIBLE);
        } else {
            holder.tasNumText.setVisibility(View.GONE);
        }
        // Option rows get the 50dp height and a visible bottom strip with the expiry icon, due
        // date and remaining days; other rows hide the strip and use 40dp. Both branches set the
        // height because a recycled row may come from the other kind.
        if (isQHQQ || isGZQQ) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.bottomLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
            ViewGroup.LayoutParams params2 = holder.rootLayout.getLayoutParams();
            params2.height = itemHeight50dp;
            holder.rootLayout.setLayoutParams(params2);
            holder.positionQiIcon.setBackgroundResource(ccData.getImage_two());
            holder.dueDateText.setText(ccData.getDueDate());
            // Seven or fewer remaining days color the count with the theme's up color; for example
            // getDays() of 7 takes the up color and 8 the selected-text color.
            if (ccData.getDays() <= 7) {
                holder.daysLeftText.setTextColor(PbThemeManager.getInstance().getUpColor());
            } else {
                holder.daysLeftText.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            }
            holder.daysLeftText.setText(ccData.getDueDays());
            holder.positionBaoIcon.setVisibility(View.GONE);
            holder.positionBaoText.setVisibility(View.GONE);

        } else {
            holder.bottomLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params2 = holder.rootLayout.getLayoutParams();
            params2.height = itemHeight40dp;
            holder.rootLayout.setLayoutParams(params2);
        }

        // A new listener on each bind captures this call's position, so a recycled row reports its
        // current item rather than the one it was inflated for.
        holder.nameLayout.setOnClickListener(new CCOnClickListener(position));
        holder.contentLayout.setOnClickListener(new CCOnClickListener(position));
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        // The outside-trade login type gets background c_4_2; any other user, or no user, gets
        // c_22_4.
        if (user != null && PbTradeConstants.PTK_TRADE_OUTSIDE.equals(user.getLoginType())) {
            holder.rootLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        } else {
            holder.rootLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        }
        // The row menu is hidden on every bind.
        holder.menuLayout.setVisibility(View.GONE);
        //------------------调整各个控件的颜色------------------
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.qhqqNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.ccNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.lineText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.kyNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.averagePriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.lossRatioText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.marginText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.positionRatioText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.tasNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.dueDateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.positionBaoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // The outer row background is always c_4_2, whatever the login check above chose for
        // rootLayout.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));

        return convertView;
    }

    /**
     * Sets the selection, except that a request for the last position is ignored, so the last row
     * can never become checked; with 5 rows, index 4 leaves checkedIndex unchanged. Does not
     * redraw the list.
     */
    public void setCheckedIndex(int index) {
        // 最后一行不能选择
        if (index == getCount() - 1) {
            return;
        }
        checkedIndex = index;
    }

    /**
     * Replaces the list and derives tas_num from the last item's TASNum via PbSTD.StringToInt. A
     * null or empty list, or a null TASNum, leaves the previous tas_num in place.
     * notifyDataSetChanged then rebinds the rows, and checkedIndex is kept as it is.
     */
    public void setDatas(ArrayList<PbFutureOption> datas) {
        this.mDatas = datas;
        if (datas != null) {
            if (datas.size() > 0) {
                Object num = datas.get(datas.size() - 1).getTASNum();
                if (num != null) {
                    tas_num = PbSTD.StringToInt(num.toString());
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setViewClickListener(PbConditionCCView.IPCCData listener) {
        this.clickListener = listener;
    }

    /**
     * Click handler bound to one row position; it toggles the selection and forwards that
     * position's item.
     */
    public class CCOnClickListener implements View.OnClickListener {

        private int position;

        public CCOnClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            // Clicking the row that is already checked clears the selection to -1; any other row
            // goes through setCheckedIndex, which ignores the last position. The listener is told
            // of the item in both cases.
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
            if (clickListener != null) {
                PbFutureOption data = (PbFutureOption) getItem(position);
                clickListener.onItemClicked(data);
            }

        }
    }

    /**
     * Cached child views of one row, filled at inflation and reached again through the view tag.
     */
    public static class ViewHolder {
        public LinearLayout nameLayout;
        public ImageView ccFxIcon;
        public View bottomLayout;
        public View bottomLine;
        //商品名称
        public PbAutoScaleTextView nameText;
        public TextView qhqqNameText;
        public LinearLayout ccLayout;
        public TextView ccNumText;   //持仓数
        public TextView lineText;
        public TextView kyNumText;   //可用数
        public TextView averagePriceText;
        public TextView floatProfitText;
        public TextView priceDiffText;
        public TextView lossRatioText;
        public TextView marginText;
        public TextView positionRatioText;
        public TextView timedProfitText;
        public TextView tasNumText;
        public ImageView positionQiIcon;
        public TextView dueDateText;
        public TextView daysLeftText;
        public ImageView positionBaoIcon;
        public TextView positionBaoText;
        public ImageView baozhiIcon;
        public RelativeLayout menuLayout;
        public View rootLayout;
        public LinearLayout contentLayout;
    }
}
