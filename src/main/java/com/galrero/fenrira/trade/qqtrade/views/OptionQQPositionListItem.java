/*
 * Binds one row of the position list, using the row configuration from OptionListConfigs.
 * assignViews caches the row's text, image, scroll and button views by id and then applies theme
 * colors. Callers then fill the row through the setters and wire actions through the getters.
 * Views not cached in assignViews, such as the ones behind getFanshouBtn and getXqBtn, are looked
 * up and kept on first request. setFanshouVisiable ties together the row background, the
 * visibility of the fanshou container and the enabled state of the fanshou button, and a stored
 * UI-style preference can hide that container regardless of the caller's flag.
 */
package com.galrero.fenrira.trade.qqtrade.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.qqtrade.PbTradeHrScrollView;
import com.galrero.fenrira.trade.qqtrade.baseview.BaseQQListItemViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class OptionQQPositionListItem  extends BaseQQListItemViewHolder<Context> {

    private TextView tvDueDate;
    private TextView tvDaysLeft;
    private TextView tvGuarantee;
    private ImageView bdbz;
    private PbTradeHrScrollView positionHrScrollView;
    /**
     * These three fields are only filled lazily, by setFanshouVisiable and the two button getters
     * below; assignViews never sets them.
     */
    private View mFanshouLL;
    private View mFsBtn;
    private View mXqBtn;
    private RelativeLayout itemRoot;
    private TextView mZSZYBtn;
    private TextView mQpBtn;


    public OptionQQPositionListItem(Context activity) {
        super(activity);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qq_new_position_list_item;
    }

    /**
     * 引入控件
     */
    @Override
    public void assignViews(View view) {
        llPublicContainer = (LinearLayout) findViewById(R.id.ll_public_container);
        tvDueDate = (TextView) findViewById(R.id.tv_due_date);
        tvDaysLeft = (TextView) findViewById(R.id.tv_due_days_left);
        tvGuarantee = (TextView) findViewById(R.id.tv_guarantee);
        bdbz = (ImageView) findViewById(R.id.iv_bdbz);
        positionHrScrollView = (PbTradeHrScrollView) findViewById(R.id.pb_qq_new_trade_cc_scroll);
        itemRoot = (RelativeLayout) findViewById(R.id.ll_bg_pos_item);
        mZSZYBtn = (TextView) findViewById(R.id.img_cc_zszy);
        mQpBtn = (TextView) findViewById(R.id.tv_cc_quanping);
        // Runs last because initViewColors dereferences tvDueDate, tvGuarantee, mZSZYBtn and
        // mQpBtn, which are only assigned in the lines above.
        initViewColors();
    }

    @Override
    public void initViewColors() {
        findViewById(R.id.ll_bg_pos_item).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        tvDueDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        tvGuarantee.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        ImageView ivQiIcon = (ImageView) findViewById(R.id.iv_qi_icon);
        // The icon resource comes from PbContractDetailUtil rather than from the theme manager,
        // and it is set again on every call of initViewColors.
        int resId = PbContractDetailUtil.getQiIconResId();
        ivQiIcon.setImageResource(resId);
        mZSZYBtn.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_3", "c_6_3"));
        mQpBtn.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_3", "c_6_3"));
        mZSZYBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        mQpBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
    }

    @Override
    public JSONArray getConfigArray() {
        // OptionQQPositionViewHolder.getConfig makes the same call, so the rows and the holder
        // both read getPositionJson from the OptionListConfigs singleton.
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
    }

    public void setDueDate(String dateStr) {
        tvDueDate.setText(dateStr);
    }

    public void setDaysLeft(int days, CharSequence daysLeft) {
        int color;
        // Only values strictly greater than 7 keep the c_1_1 color; 7 or fewer, including 0 and
        // negative values, switch to the theme's up color. For example, days 8 gives c_1_1 and
        // days 7 gives getUpColor.
        if (days > 7) {
            color = PbThemeManager.getInstance().getColorById("c_1_1");
        } else {
            color = PbThemeManager.getInstance().getUpColor();
        }
        tvDaysLeft.setTextColor(color);
        tvDaysLeft.setText(daysLeft);
    }

    public void setGuarantee(String guaranteeValue, String marginZero, String bddx,
                             @DrawableRes
                                     int dhzbResID) {
        // The icon and the value are both hidden when marginZero is exactly "0" or bddx is exactly
        // "1". Because the literal comes first in each equals call, null arguments fall through to
        // the visible branch. Example: marginZero "1" with bddx "0" shows dhzbResID as the icon
        // background and guaranteeValue as the text.
        if ("0".equals(marginZero) || "1".equals(bddx))
        {
            bdbz.setVisibility(View.GONE);
            tvGuarantee.setVisibility(View.GONE);
        } else {
            bdbz.setVisibility(View.VISIBLE);
            tvGuarantee.setVisibility(View.VISIBLE);
            bdbz.setBackgroundResource(dhzbResID);
            tvGuarantee.setText(guaranteeValue);
        }
    }

    public void setBDBZ(int resId) {
        bdbz.setImageResource(resId);
    }

    public void setOptionType(@DrawableRes int resId){
        TextView callTV = textViews.get("64");
        Drawable callDrawable= mActivity.getResources().getDrawable(resId);
        int padding = PbViewTools.dip2px(mActivity,5);
        // setCompoundDrawables draws the drawable at its current bounds, so the bounds are set to
        // its intrinsic size first. The icon goes to the left of the cell stored under key "64" in
        // textViews, with a 5 dp gap converted to pixels.
        callDrawable.setBounds(0, 0,callDrawable.getIntrinsicWidth(),callDrawable.getIntrinsicHeight());
        callTV.setCompoundDrawables(callDrawable,null,null,null);
        callTV.setCompoundDrawablePadding(padding);
    }

    public View getFanshouBtn(){
        // The first call finds the view by id and caches it, and later calls return the cached
        // instance; getXqBtn follows the same pattern.
        if(mFsBtn == null){
            mFsBtn = findViewById(R.id.tv_cc_fanshou);
        }
        return mFsBtn;
    }

    public View getXqBtn(){
        if(mXqBtn == null){
            mXqBtn = findViewById(R.id.tv_cc_xq);
        }
        return mXqBtn;
    }


    public PbTradeHrScrollView getHrScrollVIew(){
        // This uses the same lazy pattern, but assignViews normally sets the field already, so the
        // lookup only runs if the field is still null.
        if(positionHrScrollView == null){
            positionHrScrollView = (PbTradeHrScrollView) findViewById(R.id.pb_qq_new_trade_cc_scroll);
        }
        return  positionHrScrollView;
    }

    public View getRootVIew(){
        if(itemRoot == null){
            itemRoot = (RelativeLayout)findViewById(R.id.ll_bg_pos_item);
        }
        return itemRoot;
    }

    public View getZSZY(){
        if(mZSZYBtn == null){
            mZSZYBtn = (TextView) findViewById(R.id.img_cc_zszy);
        }
        return mZSZYBtn;
    }

    public View getQPBtn(){
        if(mQpBtn == null){
            mQpBtn = (TextView) findViewById(R.id.tv_cc_quanping);
        }
        return  mQpBtn;
    }


    public void setFanshouVisiable(boolean vis, boolean dhfs){
        // Looked up before the branches below, because both of them call setVisibility on it.
        if(mFanshouLL == null){
            mFanshouLL = findViewById(R.id.pb_option_cc_fanshou_container);
        }
        // The background follows vis even when the preference hides the container, so a row can be
        // tinted while no buttons are visible.
        if(vis){
            findViewById(R.id.ll_bg_pos_item).setBackgroundColor
                    (PbThemeManager.getInstance().getColorById("c_6_5"));
        }else{
            findViewById(R.id.ll_bg_pos_item).setBackgroundColor
                    (PbThemeManager.getInstance().getColorById("c_4_1"));
        }
        if(isHideButton()){
            mFanshouLL.setVisibility(View.GONE);
        }else {
            mFanshouLL.setVisibility((vis ? View.VISIBLE : View.GONE));
        }
        // The enabled state is set whatever vis is: dhfs true disables the fanshou button and
        // false enables it.
        getFanshouBtn().setEnabled(!(dhfs));
    }

    public boolean isHideButton() {
        // Read from preferences on every call with a default of 1. Only the value 2 hides the
        // buttons; an unset value or any other value leaves visibility to vis.
        int uiStyle = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QQOrderUiStyle", 1);
        return uiStyle == 2;
    }
}
