/*
 * Lays out a titled row with an optional result text, inflating pb_con_item_text and reading the
 * title, left icon, text size and result visibility from XML attributes. initView must run before
 * readAttributes, because the attribute step writes into mTitle and tv_option_result. Callers then
 * set the result through setOptionText and attach a click handler through setOptionClickListener.
 * setOptionText hides the result for empty text and otherwise decides whether a down arrow, tinted
 * in the text colour, is shown at its right.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;

public class PbConditionOptionText extends RelativeLayout {

  public PbTextView mTitle;
  public PbTextView tv_option_result;

  /**
   * Marker subtype, so only listeners declared for this option text can be passed to
   * setOptionClickListener.
   */
  public interface OptionClickListener extends View.OnClickListener {

  }

  public PbConditionOptionText(Context context) {
    this(context, null);
  }

  public PbConditionOptionText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
    readAttributes(context, attrs);
  }


  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray typedArray = context
        .obtainStyledAttributes(attrs, R.styleable.PbConditionItemStyle);
    if (typedArray != null) {
      String title = typedArray.getString(R.styleable.PbConditionItemStyle_pbTitle);
      String icon = typedArray.getString(R.styleable.PbConditionItemStyle_pbThumbResource);
      boolean option = typedArray.getBoolean(R.styleable.PbHqDrawerMenuItemStyle_pbMenuOptionShow, false);
      // The size is applied in dip, defaults to 16, and is used only when a title is given.
      float textSize = typedArray.getFloat(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitleSize, 16);

      // 标题和标题大小
      if (!TextUtils.isEmpty(title)) {
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
      }
      // 标题左侧图标
      if (!TextUtils.isEmpty(icon)) {
        mTitle.setDrawableLeftResource(icon, 6.0F);
      }
      // 是否显示选项结果
      if (option) {
        tv_option_result.setVisibility(VISIBLE);
      } else {
        tv_option_result.setVisibility(GONE);
      }
      typedArray.recycle();
    }
  }

  public void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.pb_con_item_text, this);

    mTitle = (PbTextView) findViewById(R.id.tv_title);
    tv_option_result = (PbTextView) findViewById(R.id.tv_option_result);
  }

  public void setOptionClickListener(OptionClickListener clickListener){
    tv_option_result.setOnClickListener(clickListener);
  }

  public void setOptionText(String option){
    setOptionText(option,true);
  }

  public void setOptionText(String option, boolean showDowClickIcon){
    // Empty or null text hides the result and drops its drawables, so passing "" also removes any
    // arrow set earlier.
    if (TextUtils.isEmpty(option)){
      tv_option_result.setVisibility(GONE);
      tv_option_result.setCompoundDrawables(null,null,null,null);
    }else {
      tv_option_result.setVisibility(VISIBLE);
      tv_option_result.setText(option);
      if (showDowClickIcon){
        // The arrow is tinted with the text's theme colour; without the arrow the colour filter is
        // cleared and the drawables are removed.
        tv_option_result.setDrawableFilterColor(tv_option_result.getTextThemeColor());
        tv_option_result.setDrawableRightResource("pb_con_click_down",6.0F);
      }else {
        tv_option_result.setDrawableFilterColor(null);
        tv_option_result.setCompoundDrawables(null,null,null,null);
      }

    }

  }
}
