/*
 * Position row view holder. It inflates its own layout, binds the due-date, days-left, guarantee
 * and icon views, colours them from the theme, and leaves the adapter to fill them through
 * setters. Action button views are looked up on first request and cached in fields.
 * setFanshouVisiable switches the row between two background colours and shows or hides the button
 * container, except that a stored QQOrderUiStyle of 2 keeps the container hidden.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class OptionPositionListItem extends BaseListItemViewHolder<Context> {
    public TextView dueDateView;
    public TextView daysLeftView;
    public TextView guaranteeView;
    public ImageView bdbzIcon;

    public OptionPositionListItem(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfigArray() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_position_list_item;
    }

    @Override
    public void assignViews(View convertView) {
        // assignViews does not call super, so the inherited llPublicContainer has to be bound here
        // from this layout.
        llPublicContainer = (LinearLayout) findViewById(R.id.ll_public_container);
        dueDateView = (TextView) findViewById(R.id.tv_due_date);
        daysLeftView = (TextView) findViewById(R.id.tv_due_days_left);
        guaranteeView = (TextView) findViewById(R.id.tv_guarantee);
        bdbzIcon = (ImageView) findViewById(R.id.iv_bdbz);

        // This runs after all lookups because initViewColors dereferences dueDateView and
        // guaranteeView.
        initViewColors();

    }


    @Override
    public void initViewColors() {
        findViewById(R.id.ll_bg_pos_item).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        dueDateView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        guaranteeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        ImageView ivQiIcon = (ImageView) findViewById(R.id.iv_qi_icon);
        ivQiIcon.setImageResource(PbContractDetailUtil.getQiIconResId());
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
    }



    public void setBDBZ(int bdbz){
        bdbzIcon.setImageResource(bdbz);
    }

    public void setDaysLeft(int daysLeft, CharSequence content) {
        // More than 6 days uses c_1_1 and anything else uses the theme's up colour. For example, 7
        // gives c_1_1, while 6, 0 or a negative count give the up colour.
        int colorId = daysLeft > 6 ? PbThemeManager.getInstance().getColorById("c_1_1") : PbThemeManager.getInstance().getUpColor();
        daysLeftView.setTextColor(colorId);
        daysLeftView.setText(content);
    }

    public void setDueDate(String content) {
        this.dueDateView.setText(content);
    }

    public void setGuarantee(String content, String buy, String sell, @DrawableRes int strokeColor) {
        // The icon and text are hidden when buy is exactly "0" or sell is exactly "1". Any other
        // pair, null included, shows them; for example, buy "1" with sell "0" shows both.
        if ("0".equals(buy) || "1".equals(sell)) {
            bdbzIcon.setVisibility(View.GONE);
            guaranteeView.setVisibility(View.GONE);
        } else {
            bdbzIcon.setVisibility(View.VISIBLE);
            guaranteeView.setVisibility(View.VISIBLE);
            // strokeColor becomes the icon's background, beneath the image resource that setBDBZ
            // sets.
            bdbzIcon.setBackgroundResource(strokeColor);
            guaranteeView.setText(content);
        }
    }

    public void setOptionType(int callOrPut) {
        // This reads the cell keyed "64" from the inherited textViews map, so the base must
        // already have built that cell from the position config.
        TextView typeText = textViews.get("64");
        Drawable drawable = this.mActivity.getResources().getDrawable(callOrPut);
        int drawablePadding = PbViewTools.dip2px(mActivity, 5.0f);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's intrinsic size; the 5dp padding is converted to pixels first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        typeText.setCompoundDrawables(drawable, null, null, null);
        typeText.setCompoundDrawablePadding(drawablePadding);
    }


    public View fanshouContainer;
    public View fanshouBtn;
    public View qpBtn;
    public View zszyBtn;
    public View xqBtn;

    /**
     * Each button getter calls findViewById once and caches the result, so repeated calls reuse
     * the same view.
     */
    public View getFanshouBtn() {
        if (fanshouBtn == null) {
            fanshouBtn = findViewById(R.id.tv_cc_fanshou);
        }
        return fanshouBtn;
    }

    public View getQPBtn() {
        if (qpBtn == null) {
            qpBtn = findViewById(R.id.tv_cc_quanping);
        }
        return qpBtn;
    }

    public View getXqBtn() {
        if (xqBtn == null) {
            xqBtn = findViewById(R.id.tv_cc_xq);
        }
        return xqBtn;
    }


    public View getZSZY() {
        if (zszyBtn == null) {
            zszyBtn = findViewById(R.id.img_cc_zszy);
        }
        return zszyBtn;
    }

    public void setFanshouVisiable(boolean visibility, boolean enable) {
        if (fanshouContainer == null) {
            fanshouContainer = findViewById(R.id.pb_option_cc_fanshou_container);
        }
        // The background follows visibility even when the UI style keeps the container hidden.
        if(visibility)
        {
            findViewById(R.id.ll_bg_pos_item).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_5"));
        }else
        {
            findViewById(R.id.ll_bg_pos_item).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        }

        if (isHideButton()) {
            fanshouContainer.setVisibility(View.GONE);
        } else {
            fanshouContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }

        // The flag is applied negated: the button is disabled when enable is true and enabled when
        // it is false.
        getFanshouBtn().setEnabled(!enable);
    }
    public boolean isHideButton() {
        // The setting defaults to 1 when unset, so only an explicitly stored 2 hides the buttons.
        int uiStyle = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QQOrderUiStyle", 1);
        return uiStyle == 2;
    }
}
