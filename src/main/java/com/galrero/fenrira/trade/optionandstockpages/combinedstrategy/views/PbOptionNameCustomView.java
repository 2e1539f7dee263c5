/*
 * Shows one or two option position names stacked vertically, each in an auto-sizing text view with
 * a leading icon chosen from a code string. setView(JSONObject) reads codes and names from the
 * data object, falling back to PbOptionCombinedStrategyUtils when a code is empty, and passes them
 * to setView(String...), which hides the lower view when the second leg is missing. setDBNameView
 * and getDBNameView take the single-view path with a fixed icon. Each name shown goes through
 * buildColoredName, which splits it into two lines and colors the part before the break with one
 * theme color and the rest with another.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbOptionNameCustomView extends LinearLayout {
    private Context context;
    private PbAutoScaleTextView primaryNameView;
    private PbAutoScaleTextView secondaryNameView;
    /**
     * Passed to both getHYName calls in setView(JSONObject), so those calls share one list across
     * every update; the local StringBuffer in getOptionNameDivided is a different variable.
     */
    private ArrayList nameBuffer = new ArrayList();

    /**
     * Returns null for a null name. Without a newline, separateStringByGouGuorCP fills a list: an
     * empty list returns the name uncolored, otherwise the first two entries are joined with a
     * newline. Example: entries "AB" and "CD" give "AB\nCD" with cpIndex 2, so indexes 0–1 get
     * c_1_20, the newline at index 2 is left out of both spans, and indexes 3–4 get c_1_19.
     */
    private SpannableString buildColoredName(String name) {
        if (name == null) {
            return null;
        } else {
            // When the name already contains a newline, that position is the split point and the
            // text is used as is.
            int cpIndex = name.indexOf("\n");
            String nam = name;
            if (cpIndex == -1) {
                ArrayList<String> codeNames = new ArrayList<>();
                PbDataTools.separateStringByGouGuorCP(name, codeNames);
                if (codeNames.size() > 0) {
                    cpIndex = codeNames.get(0).length();
                    nam = codeNames.get(0).concat("\n").concat(codeNames.get(1));
                } else {
                    return new SpannableString(name);
                }
            }
            SpannableString styledName = new SpannableString(nam);
            styledName.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_20")), 0, cpIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            styledName.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_19")),
                    0 + cpIndex + 1, nam.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return styledName;
        }
    }


    public PbOptionNameCustomView(Context context) {
        this(context, null);
    }

    public PbOptionNameCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor ends here, so both child views exist before any setter runs.
     */
    public PbOptionNameCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
    }

    @SuppressLint("RestrictedApi")
    private void initViews(Context context) {
        setOrientation(VERTICAL);

        primaryNameView = new PbAutoScaleTextView(context);
        // Both children get height 0 and weight 1, so they split the height equally while both are
        // visible; when the second is GONE the first takes all of it.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        primaryNameView.setLayoutParams(layoutParams);
        primaryNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        primaryNameView.setTextSize(PbViewTools.dip2px(this.context, 15));

        secondaryNameView = new PbAutoScaleTextView(context);
        secondaryNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        secondaryNameView.setTextSize(PbViewTools.dip2px(this.context, 15));
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,0);
        layoutParams.weight=1;
        secondaryNameView.setLayoutParams(layoutParams);

        primaryNameView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        secondaryNameView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            primaryNameView.setMaxLines(2);
            secondaryNameView.setMaxLines(2);
        } else {
            primaryNameView.setMaxLines(3);
            secondaryNameView.setMaxLines(3);
        }
        primaryNameView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        secondaryNameView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Uniform auto-sizing shrinks the text in 1 dip steps, from 15 dip down to 1 dip, until it
        // fits the view.
        primaryNameView.setAutoSizeTextTypeUniformWithConfiguration(1, 15, 1, TypedValue.COMPLEX_UNIT_DIP);
        secondaryNameView.setAutoSizeTextTypeUniformWithConfiguration(1, 15, 1, TypedValue.COMPLEX_UNIT_DIP);
        addView(primaryNameView);
        addView(secondaryNameView);
    }

    /**
     * Leg codes come from keys "766" and "770", each replaced by getEmptyStepFromQDList with the
     * "757" value when empty; leg names come from getHYName for leg indexes 0 and 1.
     */
    public void setView(JSONObject data, ArrayList<String> nameArray){
        // Only the exact string "1" counts as true; a missing key gives null and therefore false.
        boolean isBeidui = "1".equals(data.getAsString("125"));
        String mmlb1 = data.getAsString("766");
        if(TextUtils.isEmpty(mmlb1)){
            mmlb1 = PbOptionCombinedStrategyUtils.getEmptyStepFromQDList("766", data.getAsString("757"));
        }
        String mmlb2 = data.getAsString("770");
        if(TextUtils.isEmpty(mmlb2)){
            mmlb2 = PbOptionCombinedStrategyUtils.getEmptyStepFromQDList("770", data.getAsString("757"));
        }
        String hyName1 = PbOptionCombinedStrategyUtils.getHYName(data,0, nameBuffer);
        String hyName2 = PbOptionCombinedStrategyUtils.getHYName(data,1, nameBuffer);
        setView(mmlb1,hyName1,mmlb2,hyName2,isBeidui);
    }

    /**
     * Hides the second view and shows name in the first with the pb_position_yiwu icon.
     */
    public void getDBNameView(String mmlb1,String name,boolean isBeidui){
        secondaryNameView.setVisibility(View.GONE);
        Drawable drawable1 = context.getResources().getDrawable(R.drawable.pb_position_yiwu);
        // setCompoundDrawables uses these bounds as given rather than the drawable's intrinsic
        // size, so the icon is drawn 33 px wide and 79 px tall, starting 5 px above the top.
        drawable1.setBounds(0,-5,33,74);
        primaryNameView.setCompoundDrawables(drawable1, null, null, null);
        primaryNameView.setText(buildColoredName(name));
    }

    public void setDBNameView(JSONObject data){
        // Parses key "125" with PbSTD.StringToValue and compares the number to 1.0F, unlike the
        // exact string check in setView(JSONObject).
        boolean isBeidui = PbSTD.StringToValue(data.getAsString("125")) == 1.0F;
        String mmlb = data.getAsString("112");
        String noEmptyName = PbDataTools.getOptionNameForTrade(data);
        getDBNameView(mmlb,noEmptyName,isBeidui);
    }

    /**
     * Takes the single-leg path when either the second code or the second name is empty; otherwise
     * shows both legs, each with the icon that getDrawable picks for its own code.
     */
    public void setView(String mmlb1,String name1,String mmlb2,String name2,boolean isBeidui){
        if(TextUtils.isEmpty(mmlb2)||TextUtils.isEmpty(name2)){
            secondaryNameView.setVisibility(View.GONE);
            //当仅存在一腿持仓时，则显示单腿持仓信息，此时mmlb的类型直接通过mmlb1来获取
            //备兑持仓显示备兑图标
            if(isBeidui){
                // Overriding the code with "2" makes getDrawable return pb_position_beidui.
                mmlb1 = "2";
            }
            Drawable drawable1 = context.getResources().getDrawable(getDrawable(mmlb1));
            drawable1.setBounds(0,-5,33,74);
            primaryNameView.setCompoundDrawables(drawable1, null, null, null);
            primaryNameView.setText(buildColoredName(name1));
        }else{
            // Reset to VISIBLE because an earlier single-leg call may have left it GONE.
            secondaryNameView.setVisibility(View.VISIBLE);
            Drawable drawable1 = context.getResources().getDrawable(getDrawable(mmlb1));
            drawable1.setBounds(0,-5,33,74);
            primaryNameView.setCompoundDrawables(drawable1, null, null, null);
            primaryNameView.setText(buildColoredName(name1));

            Drawable drawable2 = context.getResources().getDrawable(getDrawable(mmlb2));
            drawable2.setBounds(0,-5,33,74);
            secondaryNameView.setCompoundDrawables(drawable2, null, null, null);
            secondaryNameView.setText(buildColoredName(name2));
        }
    }

    /**
     * Maps "0", "1" and "2" to their position icons; any other value, null included, falls back to
     * pb_item_press_selector.
     */
    public int getDrawable(String mmlb){
        if ("0".equals(mmlb)) {
            return R.drawable.pb_position_quanli;
        }else if("1".equals(mmlb)){
            return R.drawable.pb_position_yiwu;
        }else if("2".equals(mmlb)){
            return R.drawable.pb_position_beidui;
        }
        return R.drawable.pb_item_press_selector;
    }

    /**
     * Clears nameArray, then joins its first two entries with a newline when
     * separateStringByGouGuorCP returns true, otherwise returns name unchanged; nameArray keeps
     * the split parts for the caller.
     */
    public String getOptionNameDivided(ArrayList<String> nameArray,String name){
        nameArray.clear();
        if (PbDataTools.separateStringByGouGuorCP(name, nameArray)) {
            StringBuffer nameBuffer = new StringBuffer();
            nameBuffer.append(nameArray.get(0));
            nameBuffer.append("\n");
            nameBuffer.append(nameArray.get(1));
            return nameBuffer.toString();
        }
        return name;
    }
}
