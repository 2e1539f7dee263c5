/*
 * Shows a list of futures and option positions, one row per PbFutureOption, and turns taps on a
 * row into messages for the owner's Handler. getView inflates a row or reuses a recycled one
 * through ViewHolder, sizes its columns from the screen width, fills in values and theme colours,
 * and shows an action menu only under the row whose index equals checkedIndex. CCOnClickListener
 * toggles checkedIndex, refreshes the list and posts a message. BtnZhanKaiListener posts a
 * separate message for each menu button. The last element of the data is special: setDatas reads
 * its TAS number to decide whether every row shows the TAS column, and that element can never be
 * expanded.
 */
package com.galrero.fenrira.trade.tradedetailpages.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbTradeConstants;

import java.util.ArrayList;

public class PbQHQQNewCCListViewAdapter extends BaseAdapter {

    /**
     * Bundle key that carries the contract name in the quanping and fanshou messages; the handler
     * that receives them must read the name with this same key.
     */
    public static final String QH_CC_LIST_CLICK_BUNDLE_NAME = "cc_click_bundle_name";
    public Context mContext = null;
    /**
     * May be null; getCount then returns 0 and getItem returns null. setDatas reads the last
     * element as the source of the TAS count.
     */
    public ArrayList<PbFutureOption> mDatas;
    /**
     * Built with the no-argument constructor, so its position, holder and name keep their default
     * values until bind is called.
     */
    public BtnZhanKaiListener zhanKaiListener = new BtnZhanKaiListener();
    private Handler handler;
    /**
     * -1 means no row is expanded, so at most one row is expanded at a time. setCheckedIndex never
     * stores the last index.
     */
    private int checkedIndex = -1;// 点击选中的下标
    /**
     * Parsed from the last element in setDatas and used for every row's TAS column. It keeps its
     * previous value when the new list is empty or that element's TAS is null.
     */
    private int tasNumValue = 0;
    /**
     * May be null. When set, each newly inflated row's horizontal scroll view is passed to it
     * through addHViews.
     */
    private PbOnHScrollListener hScrollListener;

    /**
     * Read once here; together with the speculation check on TBBZ it decides whether zszyButton is
     * usable.
     */
    private final boolean melvaDorSupported;
    /**
     * Pixel heights resolved once from dimension resources. expandedHeight is used for option
     * rows, which show the bottom layout, and collapsedHeight for all other rows.
     */
    private int expandedHeight;
    private int collapsedHeight;
    /**
     * Used only when a row is inflated, to work out column widths.
     */
    private DisplayMetrics screenMetrics;

    /**
     * Starts with no data and no scroll listener; the rows arrive later through setDatas.
     */
    public PbQHQQNewCCListViewAdapter(Context context, Handler handler) {
        this(context, null, handler, null);
    }

    public PbQHQQNewCCListViewAdapter(Context context, ArrayList<PbFutureOption> datas, Handler handler,
                                      PbOnHScrollListener scrollListener) {
        mContext = context;
        mDatas = datas;
        this.handler = handler;
        hScrollListener = scrollListener;
        melvaDorSupported = PbGlobalData.getInstance().checkMelvaDorSupport(-1, -1);

        screenMetrics = PbViewTools.getScreenSize(context);
        collapsedHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height40dp);
        expandedHeight =  (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height50dp);

    }

    public ArrayList<PbFutureOption> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the list, takes the TAS count from its last element and then refreshes. For
     * example, if the last element's TAS text is "5", tasNumValue becomes 5 and the TAS column
     * shows on every row; if it is "0", the column is hidden on every row.
     */
    public void setDatas(ArrayList<PbFutureOption> datas) {
        mDatas = datas;
        if (datas != null && datas.size() > 0) {
            PbFutureOption qh_option_summary = datas.get(datas.size() - 1);
            CharSequence tasNum = qh_option_summary.getTASNum();
            if (tasNum != null) {
                tasNumValue = PbSTD.StringToInt(tasNum.toString());
            }
        }
        // Comes after tasNumValue is updated, so rows rebound by this refresh see the new count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int index) {
        return mDatas == null ? null : mDatas.get(index);
    }

    /**
     * The id is just the position, so ids are not stable when the data change.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Does not refresh the list; the caller must call notifyDataSetChanged, as CCOnClickListener
     * does. For example, with 4 rows, setCheckedIndex(3) returns and the earlier choice stays,
     * while setCheckedIndex(1) stores 1. With an empty list getCount() - 1 is -1, so -1 is ignored
     * here as well; CCOnClickListener clears the choice by writing the field directly.
     */
    public void setCheckedIndex(int checkIndex) {
        // 最后一行，不能展开
        if (checkIndex == getCount() - 1) {
            return;
        }
        checkedIndex = checkIndex;
    }

    /**
     * Background for menu buttons in their active state; the colour ids are theme keys resolved by
     * PbThemeManager.
     */
    private Drawable createSelectedBackground() {
        return PbThemeManager.getInstance().createBackgroundRectShape(1, "c_6_3", "c_6_3");
    }

    /**
     * Background that applyTextStyle uses for a button in its inactive state.
     */
    private Drawable createNormalBackground() {
        return PbThemeManager.getInstance().createBackgroundRectShape(1, "c_4_18", "c_4_18");
    }

    /**
     * Runs on every bind, so every visibility, height, listener and colour that can differ between
     * rows is set on every call; a recycled row would otherwise keep what an earlier position set.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            synchronized (this) {

                holder = new ViewHolder();

                LayoutInflater cul_inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = cul_inflater.inflate(R.layout.pb_qh_trade_new_cc_listview_item, null);
                PbObserverCHScrollView scrollView2 = (PbObserverCHScrollView) convertView.findViewById(R.id.item_scroll);
                // Runs only when a row is inflated, so each scroll view is registered once;
                // recycled rows are not registered again.
                if (hScrollListener != null) {
                    hScrollListener.addHViews(scrollView2);
                }
                holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.llayout_name);
                holder.fxIcon = (ImageView) convertView.findViewById(R.id.iv_qh_cc_fx);
                holder.name = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_qh_name);
                holder.qqName = (TextView) convertView.findViewById(R.id.tv_qhqq_name);

                holder.ccLayout = (LinearLayout) convertView.findViewById(R.id.ll_tv_qh_cc);
                holder.ccNum = (TextView) convertView.findViewById(R.id.tv_qh_cc);
                holder.line = (TextView) convertView.findViewById(R.id.line);
                holder.kyNum = (TextView) convertView.findViewById(R.id.tv_qh_ky);
                holder.averagePrice = (TextView) convertView.findViewById(R.id.tv_average);
                holder.fdyk = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);
                holder.yinlijiacha = (TextView) convertView.findViewById(R.id.tv_yinlijiacha);
                holder.fuyinbili = (TextView) convertView.findViewById(R.id.tv_fuyinbili);
                holder.baozhengjin = (TextView) convertView.findViewById(R.id.tv_baozhengjin);
                holder.cangweibl = (TextView) convertView.findViewById(R.id.tv_cangweibl);
                holder.dingshifuyin = (TextView) convertView.findViewById(R.id.tv_dingshifuying);
                holder.tasNum = (TextView) convertView.findViewById(R.id.tv_tas_num);

                holder.positionQiIcon = (ImageView) convertView.findViewById(R.id.image_position_qi);
                holder.positionDate = (TextView) convertView.findViewById(R.id.tv_position_date);
                holder.positionLastDays = (TextView) convertView.findViewById(R.id.tv_position_lastdays);

                holder.positionBaoIcon = (ImageView) convertView.findViewById(R.id.image_position_bao);
                holder.positionBao = (TextView) convertView.findViewById(R.id.tv_position_bao);

                holder.hedgeIcon = (ImageView) convertView.findViewById(R.id.img_baozhi);
                holder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_chicang_list_menu);
                holder.zszyButton = (TextView) convertView.findViewById(R.id.img_cc_zszy);
                holder.quanpingButton = (TextView) convertView.findViewById(R.id.text_cc_quanping);
                holder.fanshouButton = (TextView) convertView.findViewById(R.id.text_cc_fanshou);

                holder.itemLayout = convertView.findViewById(R.id.qq_trade_cc_layout);
                holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.llayout_content);
                holder.bottomLayout = convertView.findViewById(R.id.llayout_qhqq_trade_cc_bottom);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);

                // Column widths are fractions of the screen width minus 20dp, with integer
                // division. For example, 1080px wide at density 3 gives 1080 - 60 = 1020, so the
                // name column is 1020*14/40 = 357, the holding and average columns are 204, and
                // the other columns are 255. This is done only at inflation, so recycled rows keep
                // their widths.
                int width = screenMetrics.widthPixels - PbViewTools.dip2px(mContext, 20);
                ViewGroup.LayoutParams lp;
                lp = holder.nameLayout.getLayoutParams();
                lp.width = (width * 14) / 40;
                holder.nameLayout.setLayoutParams(lp);
                lp = holder.ccLayout.getLayoutParams();
                lp.width = (width * 1) / 5;
                holder.ccLayout.setLayoutParams(lp);
                lp = holder.averagePrice.getLayoutParams();
                lp.width = (width * 1) / 5;
                holder.averagePrice.setLayoutParams(lp);
                lp = holder.fdyk.getLayoutParams();
                lp.width = (width * 1) / 4;
                holder.fdyk.setLayoutParams(lp);
                lp = holder.yinlijiacha.getLayoutParams();
                lp.width = (width * 1) / 4;
                holder.yinlijiacha.setLayoutParams(lp);
                lp = holder.fuyinbili.getLayoutParams();
                lp.width = (width * 1) / 4;
                holder.fuyinbili.setLayoutParams(lp);
                lp = holder.baozhengjin.getLayoutParams();
                lp.width = (width * 1) / 4;
                holder.baozhengjin.setLayoutParams(lp);
                lp = holder.cangweibl.getLayoutParams();
                lp.width = (width * 1) / 4;
                holder.cangweibl.setLayoutParams(lp);
                lp = holder.dingshifuyin.getLayoutParams();
                lp.width = (width * 1) / 4;
                holder.dingshifuyin.setLayoutParams(lp);
                lp = holder.tasNum.getLayoutParams();
                lp.width = (width * 1) / 4;
                holder.tasNum.setLayoutParams(lp);

                // Stores the holder so that recycled rows skip the view lookups in the else
                // branch.
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When there is no item, the view is returned without binding.
        PbFutureOption qh_option = (PbFutureOption) getItem(position);
        if (qh_option == null) {
            return convertView;
        }
        String TBBZ = "";
        boolean isQHQQ = qh_option.isQHQQ();
        boolean isGZQQ = qh_option.isGZQQ();
        boolean isSupportZSZY = PbYunJYManager.getInstance(null).hasZSZY(qh_option);
        // 设置图标
        holder.fxIcon.setImageResource(qh_option.getImage_one());
        // 设置名称
        holder.name.setText(qh_option.getHyName());
        // Option rows show the name in qqName and hide name; all other rows do the reverse.
        if (isQHQQ || isGZQQ) {
            holder.name.setVisibility(View.GONE);
            holder.qqName.setVisibility(View.VISIBLE);
            holder.qqName.setText(qh_option.getHyName());
        } else {
            holder.name.setVisibility(View.VISIBLE);
            holder.qqName.setVisibility(View.GONE);
            holder.name.setText(qh_option.getHyName());
        }
        // TBBZ is also used later for the zszyButton check. An empty or unrecognised value shows
        // the zszy icon if this contract supports it, and otherwise leaves the icon INVISIBLE so
        // its space is kept. In both of those cases the fanshou button is visible; for the two
        // recognised values it is hidden.
        TBBZ = qh_option.getTBBZ();
        if (TBBZ == null || TBBZ.isEmpty()) {
            if (isSupportZSZY) {
                holder.hedgeIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_zszy_icon"));
                holder.hedgeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.hedgeIcon.setVisibility(View.INVISIBLE);
            }
            holder.fanshouButton.setVisibility(View.VISIBLE);
        } else if (TBBZ.equals(String.valueOf('3'))) {// 套保
            holder.hedgeIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_hedge_icon"));
            holder.hedgeIcon.setVisibility(View.VISIBLE);
            holder.fanshouButton.setVisibility(View.INVISIBLE);
        } else if (TBBZ.equals(String.valueOf('2'))) {// 套利
            holder.hedgeIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_arbitrage_icon"));
            holder.hedgeIcon.setVisibility(View.VISIBLE);
            holder.fanshouButton.setVisibility(View.INVISIBLE);
        } else {
            if (isSupportZSZY) {
                holder.hedgeIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_zszy_icon"));
                holder.hedgeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.hedgeIcon.setVisibility(View.INVISIBLE);
            }
            holder.fanshouButton.setVisibility(View.VISIBLE);
        }

        // 设置持仓
        holder.ccNum.setText(qh_option.getCcNum());
        // 设置可用
        holder.kyNum.setText(qh_option.getKyNum());
        // 设置均价
        holder.averagePrice.setText(qh_option.getAveragePrice());
        // 设置浮动盈亏
        holder.fdyk.setText(qh_option.getFDYK());
        // 动态显示盈亏依数据
        int fdyk_value_int = PbViewTools.getColor(PbSTD.StringToValue(qh_option.getFDYK().toString()));
        holder.fdyk.setTextColor(fdyk_value_int);
        // 设置盈利价差
        holder.yinlijiacha.setText(qh_option.getYinlijiacha());
        // 动态显示盈亏依数据
        int yinlijiacha_value_int = PbViewTools.getColor(PbSTD.StringToValue(qh_option.getYinlijiacha().toString()));
        holder.yinlijiacha.setTextColor(yinlijiacha_value_int);
        // 设置浮盈比例
        holder.fuyinbili.setText(qh_option.getFuyinbili());
        // 设置保证金
        holder.baozhengjin.setText(qh_option.getBaozhengjin());
        // 设置仓位比例
        holder.cangweibl.setText(qh_option.getCangweibl());
        // 设置定时浮盈
        holder.dingshifuyin.setText(qh_option.getDingshifuyin());
        // 动态显示盈亏依数据
        int dingshifyying_value_int = PbViewTools.getColor(PbSTD.StringToValue(qh_option.getDingshifuyin().toString()));
        holder.dingshifuyin.setTextColor(dingshifyying_value_int);

        holder.tasNum.setText(qh_option.getTASNum());

        // Visibility depends on the count taken from the last element in setDatas, not on this
        // row's own TAS value, so every row's column shows or hides together.
        if (tasNumValue > 0) {
            holder.tasNum.setVisibility(View.VISIBLE);
        }
        else {
            holder.tasNum.setVisibility(View.GONE);
        }

        // Option rows show the bottom layout with the expiry date and days left. A value of 7 or
        // fewer days uses the up colour: 7 gives the up colour and 8 gives the selected text
        // colour.
        if (isQHQQ || isGZQQ) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.bottomLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
            ViewGroup.LayoutParams layoutParams = holder.itemLayout.getLayoutParams();
            // The height is set in both branches because a recycled row may still have the height
            // the other branch gave it.
            layoutParams.height = expandedHeight;
            holder.itemLayout.setLayoutParams(layoutParams);
            holder.positionQiIcon.setBackgroundResource(qh_option.getImage_two());
            holder.positionDate.setText(qh_option.getDueDate());
            if (qh_option.getDays() <= 7) {
                holder.positionLastDays.setTextColor(PbThemeManager.getInstance().getUpColor());
            } else {
                holder.positionLastDays.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            }
            holder.positionLastDays.setText(qh_option.getDueDays());
            holder.positionBaoIcon.setVisibility(View.GONE);
            holder.positionBao.setVisibility(View.GONE);
        }
        else {
            holder.bottomLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = holder.itemLayout.getLayoutParams();
            layoutParams.height = collapsedHeight;
            holder.itemLayout.setLayoutParams(layoutParams);
        }

        // New listeners are made on every bind so the position they hold matches this binding.
        // Both layouts get one so that a tap on the inner content also toggles the row.
        holder.itemLayout.setOnClickListener(new CCOnClickListener(position));
        holder.contentLayout.setOnClickListener(new CCOnClickListener(position));

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        // Also checks for the last row, because checkedIndex was validated against the count when
        // it was set; after the list shrinks it can equal the new last index.
        if (checkedIndex == position && position != getCount() - 1) {
            // For the PTK_TRADE_OUTSIDE login type the menu stays hidden, and only the background
            // marks the chosen row.
            if (user != null && PbTradeConstants.PTK_TRADE_OUTSIDE.equals(user.getLoginType())) {
                holder.menuLayout.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
            }
            else {
                holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
                holder.menuLayout.setVisibility(View.VISIBLE);
                // Button listeners are attached only to the expanded row, and each holds the
                // position and contract name from this bind for its message.
                holder.quanpingButton.setOnClickListener(new BtnZhanKaiListener(position, qh_option.getHyName().toString(),
                        holder));
                holder.fanshouButton.setOnClickListener(new BtnZhanKaiListener(position, qh_option.getHyName().toString(),
                        holder));
                holder.zszyButton.setOnClickListener(new BtnZhanKaiListener(position, qh_option.getHyName().toString(),
                        holder));
            }
        }
        else{
            // Collapsed rows hide the menu, so at most one menu is visible at any time.
            holder.menuLayout.setVisibility(View.GONE);

            if (user != null && PbTradeConstants.PTK_TRADE_OUTSIDE.equals(user.getLoginType())) {
                holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            }
            else{
                holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
            }
        }

        // Both the global check and a speculation TBBZ are required. Otherwise the button is
        // disabled and INVISIBLE, which keeps its space in the layout.
        if (melvaDorSupported && PbDataTools.isSpeculation(TBBZ)) {
            holder.zszyButton.setVisibility(View.VISIBLE);
            holder.zszyButton.setEnabled(true);
            applyTextStyle(holder.zszyButton, true);
        }
        else {
            holder.zszyButton.setVisibility(View.INVISIBLE);
            holder.zszyButton.setEnabled(false);
            applyTextStyle(holder.zszyButton, false);
        }

        // Theme colours are applied again on each bind so recycled rows use the current theme.
        // fdyk, yinlijiacha and dingshifuyin are not set here, because their colours come from
        // their values above.
        holder.name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.qqName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.ccNum.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.line.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.kyNum.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.averagePrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.fuyinbili.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.baozhengjin.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.cangweibl.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.tasNum.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.positionDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.positionBao.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        holder.quanpingButton.setBackground(createSelectedBackground());
        holder.fanshouButton.setBackground(createSelectedBackground());

        holder.quanpingButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        holder.fanshouButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        // Colours the whole row view; itemLayout has its own background, set above according to
        // selection and login type.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        return convertView;
    }

    private boolean isSpecialContract(String id) {
        return id.startsWith("SP ") || id.startsWith("SPC ") || id.startsWith("SPD ") || id.startsWith("IPS");
    }

    /**
     * Sets background and text colour together so that a button's active and inactive looks always
     * change as a pair.
     */
    private void applyTextStyle(TextView target, boolean enablePrimary) {
        if (enablePrimary) {
            target.setBackground(createSelectedBackground());
            target.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        } else {
            target.setBackground(createNormalBackground());
            target.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }

    /**
     * Holds a row's child views; its fields are filled once, when the row is inflated.
     */
    public static class ViewHolder {
        public LinearLayout nameLayout; // 第一列名称等信息父布局
        public ImageView fxIcon; // 方向的logo
        public PbAutoScaleTextView name; // 名称
        public TextView qqName; // 期权期权显示名称

        public LinearLayout ccLayout; // 持仓父布局
        public TextView ccNum; // 持仓
        public TextView line; // 持仓 / 可用中间的线
        public TextView kyNum; // 可用
        public TextView averagePrice; // 均价
        public TextView fdyk; // 浮动盈亏
        public TextView yinlijiacha; // 盈亏价差
        public TextView fuyinbili;// 浮盈比例
        public TextView baozhengjin; // 保证金
        public TextView cangweibl; // 仓位比例
        public TextView dingshifuyin; // 定时浮盈
        public TextView tasNum; // 可用敲入

        public ImageView positionQiIcon; // 期权显示 （期权/期货的期的图标）
        public TextView positionDate;
        public TextView positionLastDays; // 期权显示距离多少天

        public ImageView positionBaoIcon; // 期权显示 （期权/期货的保的图标）
        public TextView positionBao; // 期权显示 距离多少天

        public ImageView hedgeIcon; // 套保logo

        public RelativeLayout menuLayout; // 底部菜单父布局
        public TextView zszyButton; // “止损止盈”
        public TextView quanpingButton; // “全平”
        public TextView fanshouButton; // “反手”

        public View itemLayout;  //整体
        public View bottomLayout; // 下部布局
        public View bottomLine; // 下部布局下边线

        public LinearLayout contentLayout;
    }

    /**
     * Finds the button that was tapped by comparing the clicked view with the holder's buttons.
     * When handler is null it does nothing.
     */
    public class BtnZhanKaiListener implements View.OnClickListener {
        private int itemPosition;
        private String optionName;
        private ViewHolder holder;

        public BtnZhanKaiListener() {
        }

        /**
         * Leaves optionName as it was, so messages from an instance set up only through bind carry
         * whatever name it held before, which is null for the no-argument constructor.
         */
        public void bind(int position, ViewHolder holder) {
            itemPosition = position;
            this.holder = holder;
        }

        public BtnZhanKaiListener(int position, String optionName, ViewHolder holder) {
            itemPosition = position;
            this.holder = holder;
            this.optionName = optionName;
        }

        @Override
        public void onClick(View v) {
            // Identity comparison against the holder captured at bind time; because holders are
            // reused, the same buttons match after a row is recycled.
            if (v == this.holder.quanpingButton) {
                if (handler == null) {
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
                message.arg1 = itemPosition;

                Bundle bundle = new Bundle();
                bundle.putString(QH_CC_LIST_CLICK_BUNDLE_NAME, optionName);
                message.setData(bundle);
                handler.sendMessage(message);

            } else if (v == this.holder.fanshouButton) {
                if (handler == null) {
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
                message.arg1 = itemPosition;

                Bundle bundle = new Bundle();
                bundle.putString(QH_CC_LIST_CLICK_BUNDLE_NAME, optionName);
                message.setData(bundle);
                handler.sendMessage(message);
            } else if (v == this.holder.zszyButton) {
                if (handler == null) {
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK;
                // Unlike the other two buttons, no bundle is attached, so the receiver gets only
                // the position in arg1.
                message.arg1 = itemPosition;
                handler.sendMessage(message);
            }
        }
    }

    // 持仓item点击事件（点击是否展开）
    public class CCOnClickListener implements View.OnClickListener {
        /**
         * Position captured when the row was bound; it is used both for the toggle and as arg1 of
         * the message.
         */
        private int itemPosition;

        public CCOnClickListener(int position) {
            this.itemPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the expanded row collapses it, and tapping another row moves the expansion
            // there. For example, with 5 rows and checkedIndex 2: tapping 2 sets -1, tapping 0
            // sets 0, and tapping 4 leaves 2 because setCheckedIndex refuses the last row.
            if (checkedIndex != -1 && checkedIndex == itemPosition) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(itemPosition);
            }
            // Rebinds every visible row so the menus and backgrounds follow the new choice. The
            // message below is posted even when the choice did not change.
            notifyDataSetChanged();
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
                message.arg1 = itemPosition;
                handler.sendMessage(message);
            }
        }
    }
}
