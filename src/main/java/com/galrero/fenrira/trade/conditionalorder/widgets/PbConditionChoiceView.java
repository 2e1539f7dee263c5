/*
 * Builds one labeled choice row from pb_condition_item_choice: a title, a choice text that shows
 * either a hint or the chosen value, and an optional current-price line. The constructor inflates
 * and binds the three text views before initParam reads the PbConditionItemStyle attributes,
 * because the setters it calls write straight to those views. Callers use setGotoChooseListener to
 * react to taps on the choice text and onChosen to show a result.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbConditionChoiceView extends RelativeLayout {

    public PbTextView titleView;
    public PbTextView choiceView;
    public PbTextView currentPriceView;

    public PbConditionChoiceView(Context context) {
        this(context, null);
    }

    public PbConditionChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initParam(context, attrs);
    }

    private void openHelpPage(int type, View view){
        PbConditionHelpPageActivity.startActivity(getContext(), type);
    }

    public void initParam(Context context, AttributeSet attrs) {
        // Attributes left out of the XML keep the layout's texts: an empty title or hint is
        // skipped, pbHelpButton defaults to false and pbHelpSkipType to -1.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbConditionItemStyle);
        if (a != null) {
            String title = a.getString(R.styleable.PbConditionItemStyle_pbTitle);
            boolean isShowHelpButton = a.getBoolean(R.styleable.PbConditionItemStyle_pbHelpButton, false);
            String selectionHint = a.getString(R.styleable.PbConditionItemStyle_pbSelectionHint);
            int type = a.getInt(R.styleable.PbConditionItemStyle_pbHelpSkipType, -1);  // 默认 -1
            // Title Text
            if (!TextUtils.isEmpty(title)){
                setTitleText(title);
            }
            // Selection Hint
            if (!TextUtils.isEmpty(selectionHint)){
                setHintText(selectionHint);
            }
            // Help Icon
            setHelpIcon(isShowHelpButton, type);
            a.recycle();
        }
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.pb_condition_item_choice, this);
        titleView = findViewById(R.id.pb_con_title_tv);
        choiceView = findViewById(R.id.pb_con_choice_tv);
        currentPriceView = findViewById(R.id.pb_con_choice_current_price);
    }

    public void onChosen(String name, String content){
        // 设置合约名称
        setChoiceText(name);
        // 设置当前价
        updateCurrentPrice(content);
    }

    /**
     * 设置选择状态的内容
     * @param strName 合约名称等
     */
    public void setChoiceText(String strName){
        choiceView.setText(strName);
        choiceView.setTextSize(17);
        choiceView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
    }

    public void setGotoChooseListener(IPChooseTarget gotoChooseListener){
        // A null listener is ignored, so any earlier click listener stays in place rather than
        // being removed.
        if (gotoChooseListener != null){
            if (choiceView != null){
                choiceView.setOnClickListener(view -> {
                    gotoChooseListener.goToChoose();
                });
            }
        }
    }

    /**
     * 设置帮助图标
     * @param isShowHelpIcon
     */
    public void setHelpIcon(boolean isShowHelpIcon, int skipType){
        if (isShowHelpIcon) {
            if (titleView != null) {
                Drawable drawable = getResources().getDrawable(R.drawable.pb_con_help_little_icon);
                // setCompoundDrawables draws a drawable within its bounds, so they are set to its
                // minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleView.setCompoundDrawables(null, null, drawable, null);
                // Only a positive skip type opens the help page; the default -1 or 0 shows the
                // icon with no click action.
                if (skipType > 0){
                    titleView.setOnClickListener(v -> {
                        openHelpPage(skipType, v);
                    });
                }
            }
        }
    }

    /**
     * 选择前设置提示文本
     * @param strHint 提示文本描述
     */
    public void setHintText(String strHint){
        // The hint and a chosen value share choiceView and differ only by size 14 versus 17 and
        // their theme color keys, so each setter resets all three.
        choiceView.setText(strHint);
        choiceView.setTextSize(14);
        choiceView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
    }

    /**
     * 设置条件项的标题
     * @param strTitle
     */
    public void setTitleText(String strTitle){
        titleView.setText(strTitle);
        titleView.setTextSize(17);
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
    }

    public void updateCurrentPrice(String strCurrentPrice){
        if (currentPriceView != null){
            // A null or empty price hides the line; otherwise it is shown after a fixed label.
            if (!TextUtils.isEmpty(strCurrentPrice)){
                currentPriceView.setVisibility(VISIBLE);
                currentPriceView.setText("当前价格: " + strCurrentPrice);
            } else {
                currentPriceView.setVisibility(GONE);
            }
        }
    }

    public interface IPChooseTarget {
        void goToChoose();
    }

}
