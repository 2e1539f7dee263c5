/*
 * Builds a trigger-condition panel by inflating its layout in initWindow, which the constructor
 * calls, then finding shared widgets in initBaseWidgets. Subclasses override initWindow to inflate
 * their own layout and still call initBaseWidgets. The tip line below the panel is filled with
 * text made of colored spans. Colors come from PbThemeManager by id, and one variant prefixes an
 * up or down image.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.CustomImageSpan;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTriggerView extends LinearLayout {
    public PbConditionToggle trackingToggle;
    /**
     * These views may be absent from a layout. Every method in this class that touches them checks
     * for null first.
     */
    @Nullable
    public PbOperatorSelector selfPriceSelector;
    @Nullable
    public PbTextView pb_con_trigger_tip;
    @Nullable
    public RelativeLayout pb_con_trigger_tip_rl;

    public PbTriggerView(Context context) {
        this(context, null);
    }

    public PbTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWindow();
        initAttrs(context, attrs);
    }

    /**
     * An empty hook that runs after initWindow has built the views.
     */
    public void initAttrs(Context context, AttributeSet attrs) {
    }

    /**
     * Each piece is appended and colored from where it starts to the builder's new end. The same
     * builder is returned; with a null or empty list it comes back unchanged.
     */
    public SpannableStringBuilder getDyedBuilder(SpannableStringBuilder builder,ArrayList<DyeString> data){
        if(data != null && data.size()>0){
            for(DyeString dyeString: data){
                int spanStart = builder.length();
                builder.append(dyeString.dyeString);
                builder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(dyeString.dyeColor)),spanStart,builder.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * These ids are shared by every layout variant, so subclasses call this after their own
     * inflate.
     */
    public void initBaseWidgets(){
        trackingToggle = (PbConditionToggle) findViewById(R.id.pb_con_tracking_toggle);
        selfPriceSelector = (PbOperatorSelector) findViewById(R.id.pb_con_trigger_self_price);
        pb_con_trigger_tip_rl = findViewById(R.id.pb_con_trigger_price_tp_rl);
        pb_con_trigger_tip = findViewById(R.id.pb_con_trigger_tip_pre);
    }

    /**
     * This runs inside the constructor, before any subclass field initializers, so overrides must
     * not rely on those fields.
     */
    public void initWindow() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_trigger_view, this, true);
        initBaseWidgets();
        if(selfPriceSelector != null){
            selfPriceSelector.setInitOperator(PbConditionOrderUtils.getInitOperator());
        }
    }

    /**
     * This runs only when the view is inflated from XML, so instances built in code skip this
     * background color.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        trackingToggle.setPbBgColor("c_22_3");
    }

    public void resetTarget() {
        resetTriggerTip();
    }

    /**
     * The tip is hidden only when both the row and the text view exist.
     */
    public void resetTriggerTip(){
        if(pb_con_trigger_tip_rl != null && pb_con_trigger_tip != null){
            pb_con_trigger_tip.setText("");
            pb_con_trigger_tip_rl.setVisibility(GONE);
        }
    }

    public void setAlertString(String alertStr){
        if(pb_con_trigger_tip != null){
            pb_con_trigger_tip.setText("");
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(alertStr);
            stringBuilder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_4")), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            pb_con_trigger_tip.setText(stringBuilder);
        }
    }

    public void setDirectionTip(String dolPre,String doldirection,String dolEnd){
        if(pb_con_trigger_tip != null){
            pb_con_trigger_tip.setText("");
            ArrayList<DyeString> data = new ArrayList<>();
            data.add(new DyeString(dolPre,"c_21_1"));
            data.add(new DyeString(doldirection,"c_21_6"));
            data.add(new DyeString(dolEnd,"c_21_1"));
            SpannableStringBuilder stringBuilder = getDyedBuilder(new SpannableStringBuilder(),data);
            pb_con_trigger_tip.setText(stringBuilder);
        }
    }

    /**
     * The text starts with two spaces, and the image span replaces the first one, so the up or
     * down picture sits before the text with a space after it.
     */
    public void setPriceTip(boolean checkBig,String dolPre,String dolMid,String dolEnd){
        if(pb_con_trigger_tip != null){
            pb_con_trigger_tip.setText("");
            ArrayList<DyeString> data = new ArrayList<>();
            data.add(new DyeString(dolPre,"c_21_6"));
            data.add(new DyeString(dolMid,"c_21_1"));
            data.add(new DyeString(dolEnd,"c_21_1"));
            SpannableStringBuilder stringBuilder = getDyedBuilder(new SpannableStringBuilder("  "),data);
            Drawable image;
            if(checkBig){
                image = getContext().getDrawable(R.drawable.pb_cross_over);
            }else{
                image = getContext().getDrawable(R.drawable.pb_cross_below);
            }
            image.setBounds(0,0,image.getIntrinsicWidth(),image.getIntrinsicHeight());
            CustomImageSpan imageSpan = new CustomImageSpan(image,2);
            stringBuilder.setSpan(imageSpan,0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            pb_con_trigger_tip.setText(stringBuilder);
        }
    }

    /**
     * This shows the tip row and builds three pieces. For example, isBuy false with
     * canClosePosition true gives "则触发", then "卖出平仓" in the highlight color, then "委托".
     */
    public void setTriggerDirectionTip(boolean isBuy,boolean canClosePosition){
        if(pb_con_trigger_tip_rl!=null){
            pb_con_trigger_tip_rl.setVisibility(VISIBLE);
            String direction = isBuy?"买入":"卖出";
            setDirectionTip("则触发",canClosePosition?(direction+"平仓"):(direction+"开仓"),"委托");
        }
    }
}
