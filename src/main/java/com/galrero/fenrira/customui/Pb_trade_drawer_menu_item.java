/*
 * Builds a general drawer menu row with a thumbnail, title, optional option text, a red hint spot
 * and a right arrow that can be rotated. Construction inflates the layout, looks up the child
 * views and colours them from the current theme. It then applies the title and thumbnail
 * attributes from XML. Callers adjust the row at runtime: they swap the title colour for enabled
 * or disabled state, show or hide the option text, animate the arrow and record the guide
 * preference that setGuideShowed later writes.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_trade_drawer_menu_item extends RelativeLayout implements PbOnThemeChangedListener {

    public TextView titleView;

    public PbImageView thumbnail;

    private View redSpotView;

    private PbTextView defaultOptionView;

    private View rightArrowView;

    private String guidePrefFile;
    private String guidePrefKey;
    private boolean guideDefaultValue;

    public Pb_trade_drawer_menu_item(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        applyAttributes(context, attrs);
    }

    public Pb_trade_drawer_menu_item(Context context) {
        super(context);
        initView();
    }

	private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.Pb_trade_drawer_menu_item);

        if (null != array) {
            String titleText = array.getString(R.styleable.Pb_trade_drawer_menu_item_pb_menu_text);
            // getString gives null when the attribute is missing, which leaves the title empty.
            titleView.setText(titleText);
            String thumbName = array.getString(R.styleable.Pb_trade_drawer_menu_item_pb_thumb_name);
            if (!TextUtils.isEmpty(thumbName)) {
                if (null != thumbnail)
                    thumbnail.setImageResource(thumbName);
            }
            array.recycle();
        }
    }

	public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_trade_drawer_menu_item, this);
        thumbnail = (PbImageView) findViewById(R.id.thumbnail);
        titleView = (TextView) findViewById(R.id.title);
        defaultOptionView = (PbTextView) findViewById(R.id.tv_default_option);
        redSpotView = findViewById(R.id.iv_red_spot);
        applyTheme();
	}


    private void applyTheme() {
        View divider = findViewById(R.id.divider);
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // This is the enabled colour, so a theme change shows the title as enabled until
        // setEnableStyle(false) is called again.
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));

    }

    @Override
    public void onThemeChanged() {
        applyTheme();
        if (null != thumbnail)
            thumbnail.onThemeChanged();
    }

    public void setEnableStyle(boolean enable){
        if(enable==false){
            titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }else{
            titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    public void settArrowViewUp(){
        // Rotates 90 degrees counter-clockwise about the view centre over 300 ms, and fillAfter
        // keeps the end pose. Each call starts from 0, so calling it twice does not turn the arrow
        // further.
        RotateAnimation animation = new RotateAnimation(0.0f, -90,   Animation.RELATIVE_TO_SELF,  0.5f,   Animation.RELATIVE_TO_SELF,  0.5f);
        animation.setFillAfter(true);
        animation.setDuration(300);
        // The arrow is looked up on first use rather than in initView.
        if(rightArrowView==null){
            rightArrowView = findViewById(R.id.right_arrow);
        }
        rightArrowView.startAnimation(animation);
    }
    public void setArrowViewDown(){
        // Same animation turned 90 degrees clockwise. After an up call the arrow jumps back to 0
        // before turning, since both animations start at 0.
        RotateAnimation animation = new RotateAnimation(0.0f, 90,   Animation.RELATIVE_TO_SELF,  0.5f,   Animation.RELATIVE_TO_SELF,  0.5f);
        animation.setFillAfter(true);
        animation.setDuration(300);
        if(rightArrowView==null){
            rightArrowView = findViewById(R.id.right_arrow);
        }
        rightArrowView.startAnimation(animation);
    }

    public void setTitleName(String title){
        // Null or empty titles leave the current text untouched.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }

    public void setOptionText(String optionText) {
        if (null != defaultOptionView) {
            if (!TextUtils.isEmpty(optionText)) {
                defaultOptionView.setVisibility(View.VISIBLE);
                defaultOptionView.setText(optionText);
            } else {
                // Null or empty text collapses the view with GONE, so it takes no layout space,
                // and clears the old text.
                defaultOptionView.setVisibility(View.GONE);
                defaultOptionView.setText("");
            }
        }
    }

    /**
     * 设置提示的配置项，提示点当前始终隐藏
     * @param pbPrefFile 配置文件名
     * @param prefKey 提示是否显示的prefKey
     * @param defaultValue 是否显示过
     */
    public void setGuidePrefAttrs(String pbPrefFile, String prefKey, boolean defaultValue) {
        // The file and key are kept for setGuideShowed, which writes to the same preference.
        guidePrefFile = pbPrefFile;
        guidePrefKey = prefKey;
        guideDefaultValue = defaultValue;
        PbPreferenceEngine.getInstance().getBoolean(guidePrefFile, guidePrefKey, guideDefaultValue);
        redSpotView.setVisibility(GONE);
    }

    /**
     * 设置教程已浏览完毕  自动写入戳记, 并使提示不可见
     */
    public void setGuideShowed() {
        // Writes true only when the spot is currently visible and both the file and key were set;
        // otherwise the call does nothing.
        if (null != redSpotView && redSpotView.getVisibility() == VISIBLE) {
            redSpotView.setVisibility(GONE);
            if (null != guidePrefFile && null != guidePrefKey) {
                PbPreferenceEngine.getInstance().saveBoolean(guidePrefFile, guidePrefKey, true);
            }
        }
    }

}
