/*
 * Inflates a settings row made of a title and two toggle buttons, colours it from the theme
 * manager, then configures it from XML attributes. The attributes choose the title text, whether
 * each toggle is shown and each toggle's background drawable. They also set an optional right
 * margin for the second toggle, which is sized to match its drawable. After construction, callers
 * set checked states, clickability and per-toggle check listeners on the two ToggleButton fields
 * through thin wrappers.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Description:预警设置预警方式各项
 */

public class Pb_alert_mode_layout extends RelativeLayout {
    public final static String TAG = Pb_alert_mode_layout.class.getSimpleName();
    public TextView    titleView;
    public ToggleButton toggleTwo;
    public ToggleButton toggleOne;


    public Pb_alert_mode_layout(Context context) {
        this(context,null);
    }

    public Pb_alert_mode_layout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so views are inflated before attributes are read;
     * readAttributes needs titleView and both toggles to exist already.
     */
    public Pb_alert_mode_layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        readAttributes(context, attrs);//读取属性
    }

    private void applyThemeColors(){
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rlayout_alert_item), "c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.alert_item_line), "c_4_14");
    }
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pb_alert_mode_item_layout, this);

        titleView = findViewById(R.id.tv_alert_item_field);
        toggleOne = (ToggleButton) findViewById(R.id.tb_alert_tb1);
        toggleTwo = (ToggleButton) findViewById(R.id.tb_alert_tb2);
        applyThemeColors();
    }
    /**
     * When the view is built from code, attrs is null and every attribute takes its default: both
     * toggles are visible, the two default selector drawables are used, and no margin override is
     * applied.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.pbToggleView);
        if (array != null) {
            String leftTitle = array.getString(R.styleable.pbToggleView_pb_leftTitle);
            boolean tb1Show = array.getBoolean(R.styleable.pbToggleView_pb_tb1Show, true);
            boolean tb2Show = array.getBoolean(R.styleable.pbToggleView_pb_tb2Show, true);
            int tb1Src = array.getResourceId(R.styleable.pbToggleView_pb_tb1Src, R.drawable.pb_alert_ring_selector);
            int tb2Src = array.getResourceId(R.styleable.pbToggleView_pb_tb2Src, R.drawable.pb_alert_vib_selector);
            int tb2RightMargin = array.getDimensionPixelSize(R.styleable.pbToggleView_pb_tb2RightMargin, 0);//获取右边距属性

            setTextFiled(leftTitle);

            // INVISIBLE rather than GONE keeps the hidden toggle's space, so the other views keep
            // their positions.
            if (tb2Show) {
                toggleTwo.setVisibility(View.VISIBLE);
            } else {
                toggleTwo.setVisibility(View.INVISIBLE);
            }

            if (tb1Show) {
                toggleOne.setVisibility(View.VISIBLE);
            } else {
                toggleOne.setVisibility(View.INVISIBLE);
            }

            toggleOne.setBackgroundResource(tb1Src);

            //右边距margin，需要更改布局参数
            Drawable drawableTb2 = context.getResources().getDrawable(tb2Src);
            // The cast requires toggleTwo's parent in the inflated layout to be a RelativeLayout.
            // The toggle takes the drawable's intrinsic size, so a drawable 60 px wide and 40 px
            // tall gives a toggle of 60 by 40 px; toggleOne is not resized.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) toggleTwo.getLayoutParams();
            layoutParams.width = drawableTb2.getIntrinsicWidth();
            layoutParams.height = drawableTb2.getIntrinsicHeight();

            // A value of 0 means the attribute was absent or zero, and the margin from the layout
            // file is kept.
            if (tb2RightMargin != 0) {
                layoutParams.rightMargin = tb2RightMargin;
            }

            toggleTwo.setLayoutParams(layoutParams);//设置属性
            toggleTwo.setBackgroundResource(tb2Src);//设置背景

            // The TypedArray must not be used after recycle.
            array.recycle();//回收内存
        }
    }



    public String getTextField() {
        return titleView.getText().toString();
    }

    /**
     * Overloads View.setClickable with one flag per toggle. A non-clickable toggle ignores taps
     * but can still be changed with setTB1Checked or setTB2Checked.
     */
    public void setClickable(boolean tb1_able, boolean tb2_able) {
        toggleOne.setClickable(tb1_able);
        toggleTwo.setClickable(tb2_able);
    }

    /**
     * A change of state fires the listener set with setTb1CheckListener, if any.
     */
    public void setTB1Checked(boolean checked) {
        toggleOne.setChecked(checked);
    }

    public void setTB2Checked(boolean checked) {
        toggleTwo.setChecked(checked);
    }

    public void setTb1CheckListener(CompoundButton.OnCheckedChangeListener listener) {
        toggleOne.setOnCheckedChangeListener(listener);
    }

    public void setTb2CheckListener(CompoundButton.OnCheckedChangeListener listener) {
        toggleTwo.setOnCheckedChangeListener(listener);
    }

    public void setTextFiled(String textFiled) {
        if (null != textFiled && null != titleView) {
            titleView.setText(textFiled);
        }
    }

}
