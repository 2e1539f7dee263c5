/*
 * An option position row built from the shared position JSON config. On top of the config columns,
 * it adds a due date, a days-left label, a guarantee amount with an icon, and an option-type icon.
 * assignViews binds these extra views, together with the base llPublicContainer, from this class's
 * own layout and then applies theme colors. The setters below then fill each row, so every one of
 * them depends on assignViews having run first.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

/**
 * 持仓-SO期权-ListItem.
 *
 */

public class OptionPositionListItem extends BaseListItemViewHolder<Context> {

    private TextView tvDueDate;
    private TextView tvDaysLeft;
    private TextView tvGuarantee;
    private ImageView bdbz;

    public OptionPositionListItem(Context activity) {
        super(activity);
    }

    @Override
    public void assignViews(View rootView) {
        // The base container field is assigned here because getViewResId supplies this class's own
        // layout.
        llPublicContainer = (LinearLayout) findViewById(R.id.ll_public_container);
        tvDueDate = (TextView) findViewById(R.id.tv_due_date);
        tvDaysLeft = (TextView) findViewById(R.id.tv_due_days_left);
        tvGuarantee = (TextView) findViewById(R.id.tv_guarantee);
        bdbz = (ImageView) findViewById(R.id.iv_bdbz);
        // Colors are applied last because initViewColors dereferences the views found above.
        initViewColors();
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
    public void initViewColors() {
        findViewById(R.id.ll_bg_pos_item).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        tvDueDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        tvGuarantee.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        ((ImageView) findViewById(R.id.iv_qi_icon)).setImageResource(PbContractDetailUtil.getQiIconResId());
    }

    @Override
    public void onFinishInstantiate() {
        // Only delegates; unlike the deals and entrust rows, the cancel button is left as the base
        // class leaves it.
        super.onFinishInstantiate();
    }

    /**
     * Sets the icon's image source, whereas setGuarantee sets its background, so both can apply to
     * the same ImageView.
     */
    public void setBDBZ(int drawable) {
        bdbz.setImageResource(drawable);
    }

    public void setDaysLeft(int daysLeft, CharSequence daysLeftStr) {
        int colorId;
        // More than six days uses theme color c_1_1, and six or fewer (including zero or negative)
        // uses the theme up color; for example, 7 gives c_1_1 and 6 gives the up color.
        if (daysLeft > 6) {
            colorId = PbThemeManager.getInstance().getColorById("c_1_1");
        } else {
            colorId = PbThemeManager.getInstance().getUpColor();
        }
        tvDaysLeft.setTextColor(colorId);
        tvDaysLeft.setText(daysLeftStr);
    }

    public void setDueDate(String dueDate) {
        tvDueDate.setText(dueDate);
    }

    public void setGuarantee(String deposit, String mmbz, String strbdbz, @DrawableRes int imgRes) {
        // The icon and amount are hidden when mmbz is "0" or strbdbz is "1". Any other value,
        // including null, shows them; for example, mmbz "1" with strbdbz "0" shows the deposit
        // text and the icon background.
        if ("0".equals(mmbz) || "1".equals(strbdbz)) {
            bdbz.setVisibility(View.GONE);
            tvGuarantee.setVisibility(View.GONE);
        } else {
            bdbz.setVisibility(View.VISIBLE);
            tvGuarantee.setVisibility(View.VISIBLE);
            bdbz.setBackgroundResource(imgRes);
            tvGuarantee.setText(deposit);
        }
    }

    public void setOptionType(@DrawableRes int imgres) {
        // The icon is placed on the left of the TextView stored under key "64" in the base
        // textViews map.
        TextView tvCellName = textViews.get("64");
        Drawable drawable = mActivity.getResources().getDrawable(imgres);
        // A 5dp gap converted to pixels for the device density.
        int drawablePadding = PbViewTools.dip2px(mActivity, 5f);
        // setCompoundDrawables uses the drawable's bounds as they are, so they are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvCellName.setCompoundDrawables(drawable, null, null, null);
        tvCellName.setCompoundDrawablePadding(drawablePadding);
    }
}
