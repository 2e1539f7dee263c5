/*
 * Holds two PbTextViews inflated from pb_con_plain_text that are set together through
 * setPlainText. Each piece is shown when its text is non-empty and hidden when empty,
 * independently of the other. The styled attribute array is obtained and recycled without reading
 * any value.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;

public class PbConditionPlainText extends RelativeLayout {

  public PbTextView firstText;
  public PbTextView lastText;

  public PbConditionPlainText(Context context) {
    this(context, null);
  }

  public PbConditionPlainText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
    readAttributes(context, attrs);
  }


  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray typedArray = context
        .obtainStyledAttributes(attrs, R.styleable.PbConditionItemStyle);
    if (typedArray != null) {
      typedArray.recycle();
    }
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.pb_con_plain_text, this);

    firstText = (PbTextView) findViewById(R.id.pb_con_plain_text_first);
    lastText = (PbTextView) findViewById(R.id.pb_con_plain_text_last);
  }


  public void setPlainText(String first, String last){
    // For example, setPlainText("A", null) shows only the first view; a hidden view keeps its old
    // text but is not visible.
    if (!TextUtils.isEmpty(first)){
      firstText.setVisibility(VISIBLE);
      firstText.setText(first);
    }else {
      firstText.setVisibility(GONE);
    }
    if (!TextUtils.isEmpty(last)){
      lastText.setVisibility(VISIBLE);
      lastText.setText(last);
    }else {
      lastText.setVisibility(GONE);
    }
  }

}
