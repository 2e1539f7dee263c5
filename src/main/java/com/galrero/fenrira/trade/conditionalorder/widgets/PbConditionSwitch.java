/*
 * A two-option switch made of a RadioGroup with a left and a right RadioButton, plus a title or
 * thumbnail read from XML attributes. On each check change, onCheckedChanged recolours both
 * buttons from theme colour ids and moves the rounded background to the checked button. It also
 * stores that option's mapped int in preferences when bound, and tells the listener position 0 or
 * 1. setPrefAttrs binds a preference file and key and checks the button whose value matches the
 * stored one. setSelection checks a button from code, and that passes through the same change
 * handler.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbConditionSwitch extends RelativeLayout {

    private PbImageView thumbView;

    private PbTextView titleView;

    private RadioGroup switchGroup;

    private RadioButton leftButton;

    private RadioButton rightButton;

	/**
	 * Theme colour ids for the checked left text, the checked right text and the unchecked button;
	 * setSelectedTextColor replaces the first two.
	 */
	private String leftSelectedTextColor = "c_21_4";
	private String rightSelectedTextColor = "c_21_5";
	private String unselectedTextColor = "c_21_2";

    private OnRadioButtonCheckedListener checkedListener;

    /**
     * When both prefFile and prefKey are set, each check change stores leftValue or rightValue
     * under that key.
     */
    public String prefFile;
    public String prefKey;
    public int defaultValue;

    public int leftValue;
    public int rightValue;

    /**
     * This constructor inflates the layout and finds the views but reads no XML attributes.
     */
    public PbConditionSwitch(Context context) {
        super(context);
        initView();
    }

    public PbConditionSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // readAttributes runs after initView because it writes into titleView and thumbView.
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PbConditionItemStyle);
        if (attributes != null) {
            String title = attributes.getString(R.styleable.PbConditionItemStyle_pbTitle);
            String resource = attributes.getString(R.styleable.PbConditionItemStyle_pbThumbResource);
            // A non-empty title wins; the thumbnail resource is applied only when no title is
            // given.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else if (!TextUtils.isEmpty(resource)) {
                thumbView.setImageResource(resource);
            }
            attributes.recycle();
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_item_switch, this);

        thumbView = findViewById(R.id.iv_thumb);
        titleView = findViewById(R.id.tv_title);
        switchGroup = findViewById(R.id.rg_switch);
        leftButton = findViewById(R.id.rb_left);
        rightButton = findViewById(R.id.rb_right);
        // Every check change, from a tap or from setSelection, is routed through onCheckedChanged.
        switchGroup.setOnCheckedChangeListener((radioGroup, viewId) -> onCheckedChanged(radioGroup, viewId));
        switchGroup.setBackground(getGroupBGDrawable());
    }

    /**
     * Only the two button ids are handled; any other id, such as -1 when the group is cleared,
     * changes nothing.
     */
    private void onCheckedChanged(RadioGroup radioGroup, int viewId) {
        if (viewId == R.id.rb_left) {
            PbLog.d("left");
            PbThemeManager.getInstance().setTextColor(leftButton, getSelectedTextColor1());
            PbThemeManager.getInstance().setTextColor(rightButton, getUnSelectedTextColor());
            leftButton.setBackground(getSelectedButtonBG());
            rightButton.setBackground(getUnSelectedButtonBG());
            // A selection restored by setPrefAttrs rewrites the value it just read.
            if (prefFile != null && prefKey != null) {
                PbPreferenceEngine.getInstance().saveInt(prefFile, prefKey, leftValue);
            }
            if (checkedListener != null) {
                // Position 0 means the left button and 1 the right button.
                checkedListener.onCheckChangeNotify(0);
            }
        } else if (viewId == R.id.rb_right) {
            PbLog.d("right");
            PbThemeManager.getInstance().setTextColor(rightButton, getSelectedTextColor2());
            PbThemeManager.getInstance().setTextColor(leftButton, getUnSelectedTextColor());
            rightButton.setBackground(getSelectedButtonBG());
            leftButton.setBackground(getUnSelectedButtonBG());
            if (prefFile != null && prefKey != null) {
                PbPreferenceEngine.getInstance().saveInt(prefFile, prefKey, rightValue);
            }
            if (checkedListener != null) {
               checkedListener.onCheckChangeNotify(1);
            }
        }
    }

	private String getSelectedTextColor1() {
		return leftSelectedTextColor;
	}

	private String getSelectedTextColor2() {
		return rightSelectedTextColor;
	}

	private String getUnSelectedTextColor() {
        return unselectedTextColor;
    }

    public Drawable getGroupBGDrawable() {
        return PbThemeManager.getInstance().createBackgroundRoundRectShape(PbViewTools.dip2px(8),0,"c_22_3", "c_22_3");
    }

    /**
     * The checked button gets a 7dp rounded shape with c_22_4 and c_22_3, while the group behind
     * it uses an 8dp one with c_22_3 only.
     */
    public Drawable getSelectedButtonBG() {
        return PbThemeManager.getInstance().createBackgroundRoundRectShape(PbViewTools.dip2px(7),0,"c_22_4", "c_22_3");
    }

    /**
     * Returning null removes the unchecked button's background, so only the checked button shows
     * the rounded shape.
     */
    public Drawable getUnSelectedButtonBG() {
        return null;
    }

    public void setButtonText(String buttonLeftText, String buttonRightText) {
        if (buttonLeftText != null && leftButton != null) {
            leftButton.setText(buttonLeftText);
        }
        if (buttonRightText != null && rightButton != null) {
            rightButton.setText(buttonRightText);
        }
    }

    public void setOnRadioButtonCheckedListener(OnRadioButtonCheckedListener listener) {
        checkedListener = listener;
    }

    /**
     * With leftValue 1, rightValue 2 and defaultValue 1, an empty preference reads 1 and checks
     * the left button. A stored value matching neither leaves the selection as it is, and if both
     * values are equal the left one wins. The selection fires onCheckedChanged, so a listener set
     * beforehand hears the restored choice.
     */
    public void setPrefAttrs(String prefFile, String prefKey, int leftValue, int rightValue, int defaultValue) {
        this.prefFile = prefFile;
        this.prefKey = prefKey;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        this.defaultValue = defaultValue;
        if (prefFile != null && prefKey != null) {
            int value = PbPreferenceEngine.getInstance().getInt(this.prefFile, this.prefKey, this.defaultValue);
            if (value == this.leftValue) {
                setSelection(0);
            } else if (value == this.rightValue) {
                setSelection(1);
            }
        }
    }

	/**
	 * Only stores the ids; the new colours show on the next check change.
	 */
	public void setSelectedTextColor(String buttonLeftTextColor,String buttonRightTextColor){
        leftSelectedTextColor = buttonLeftTextColor;
		rightSelectedTextColor = buttonRightTextColor;
	}

    /**
     * position: 0, 1
     */
    public void setSelection(int position) {
        // Positions other than 0 and 1 are ignored.
        if (position == 0) {
            leftButton.setChecked(true);
            rightButton.setChecked(false);
        } else if (position == 1){
            rightButton.setChecked(true);
            leftButton.setChecked(false);
        }
    }

    public interface OnRadioButtonCheckedListener {
        void onCheckChangeNotify(int pos);
    }
}
