/*
 * A form row with a title, a tappable time field and an optional time-type option, styled with
 * theme colours. The constructor calls initView, which inflates the layout chosen by getResourceId
 * and finds the views. It then calls initParam, which applies the background colour, title and
 * title size from XML and gives the time field a bordered background and a hint.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbConditionTimeSelector extends RelativeLayout {

    private PbTextView timeEditor;

    private PbTextView timeTypeView;

    public PbTextView mTitle;

    public PbConditionTimeSelector(Context context) {
        this(context, null);
    }

    /**
     * initView must run before initParam, which styles mTitle and timeEditor.
     */
    public PbConditionTimeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initParam(context, attrs);
    }

    /**
     * Public and non-final, so a subclass can supply another layout, which must keep the ids that
     * initView looks up.
     */
    public int getResourceId(){
        return R.layout.pb_condition_item_time_selector;
    }

    public void initParam(Context context, AttributeSet attrs){

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbConditionItemStyle);
        if (typedArray != null) {
            String bg_color = typedArray.getString(R.styleable.PbConditionItemStyle_pbBgColor);
            String title = typedArray.getString(R.styleable.PbConditionItemStyle_pbTitle);
            // The size defaults to 16 and is applied in dip, and only together with a non-empty
            // title.
            float title_size = typedArray.getFloat(R.styleable.PbConditionItemStyle_pbTitleSize, 16.0f);
            if(!TextUtils.isEmpty(bg_color)){
                PbThemeManager.getInstance().setBackgroundColor(this, bg_color);
            }
            if(!TextUtils.isEmpty(title)){
                mTitle.setText(title);
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, title_size);
            }
            typedArray.recycle();
        }
        // The time field gets a 1dp bordered rectangle from theme colour ids and a hint coloured
        // c_21_2 asking the user to pick a time.
        Drawable background = PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(1), "c_22_4", "c_21_3");
        timeEditor.setBackground(background);
        timeEditor.setHintTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        timeEditor.setHint("请选择时间");

        timeTypeView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_3", "c_22_3"));

    }
    public void initView(){
        LayoutInflater.from(getContext()).inflate(getResourceId(), this);

        mTitle = findViewById(R.id.tv_title);

        timeTypeView = findViewById(R.id.tv_arrival_time_type_tv);
        timeTypeView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_3", "c_22_3"));
        timeEditor = findViewById(R.id.tv_selector_editor);
    }

    public void setHourText(final String text){
        timeEditor.setText(text);
    }

    /**
     * The text colour shows whether the field can be tapped: c_21_2 with no listener and c_21_1
     * otherwise; passing null also removes the click listener.
     */
    public void setHourTimeTouchListener(OnClickListener listener) {
        if(listener == null){
            timeEditor.setPbTextColor("c_21_2");
        } else {
            timeEditor.setPbTextColor("c_21_1");
        }
        timeEditor.setOnClickListener(listener);
    }

    public void setTimeType(final String type){
        setOptionText(type, timeTypeView);
    }

    /**
     * Empty text or a null view leaves the view untouched, including its visibility. Otherwise the
     * view is shown with the text and the pb_con_click_down_little drawable on its right.
     */
    private void setOptionText(final String text, PbTextView textView){
        if(!TextUtils.isEmpty(text) && textView != null){
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            textView.setDrawableRightResource("pb_con_click_down_little",4);
        }
    }

    public void setTimeTypeClickListener(OnClickListener listener) {
        timeTypeView.setOnClickListener(listener);
    }

    /**
     * Hides only the time field; the title and the time-type view keep their visibility.
     */
    public void showTimeSelector(boolean show){
        timeEditor.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
