/*
 * Builds a drawer row whose radio group chooses between the traditional and three-button order UI
 * styles. The selection is read from the stored setting, with PbGlobalData's default mode as
 * fallback, when the view is built and again in refreshView. The view itself never writes the
 * setting, so storing a new choice is left to the listener set via setRadioChangeListener. Theme
 * changes are handed to PbViewTools, which walks the view tree.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;

public class Pb_trade_drawer_menu_tradestyle extends PbRelativeLayout {

    public PbImageView thumbnail;

    public RadioButton traditionalStyleButton;

    public RadioButton threeKeyStyleButton;

    public RadioGroup styleRadioGroup;

    public Pb_trade_drawer_menu_tradestyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Called after initView so the thumbnail field is set before its image is applied.
        initParam(context, attrs);
    }

    public Pb_trade_drawer_menu_tradestyle(Context context) {
        super(context);
        initView();
    }

    private void initParam(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.Pb_trade_drawer_menu_item);
        if (null != array) {
            String thumbName = array.getString(R.styleable.Pb_trade_drawer_menu_item_pb_thumb_name);
            if (!TextUtils.isEmpty(thumbName)) {
                if (null != thumbnail)
                    thumbnail.setImageResource(thumbName);
            }
            array.recycle();
        }
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_trade_drawer_menu_tradestyle, this);
        thumbnail = (PbImageView) findViewById(R.id.thumbnail);
        styleRadioGroup = (RadioGroup) findViewById(R.id.style_selection_rg);
        threeKeyStyleButton = (RadioButton) findViewById(R.id.three_key_style);
        traditionalStyleButton = (RadioButton) findViewById(R.id.traditional_style);
        // The selection is synced before any listener can be set, so building the view fires no
        // callback.
        syncOrderStyleSelection();
    }


    @Override
    public void onThemeChanged() {
        // No per-view colouring happens here; the whole subtree is handed to
        // PbViewTools.traversalViewTheme.
        PbViewTools.traversalViewTheme(Pb_trade_drawer_menu_tradestyle.this);
    }

    public void refreshView() {
        syncOrderStyleSelection();
    }

    private void syncOrderStyleSelection() {
        // A stored value matching neither style constant leaves both buttons as they were.
        switch (getQHOrderStyle()) {
            case PbGlobalData.TRADE_ORDER_UI_STYLE_TRADITIONAL:
                traditionalStyleButton.setChecked(true);
                break;
            case PbGlobalData.TRADE_ORDER_UI_STYLE_THREE_BUTTON:
                threeKeyStyleButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    private int getQHOrderStyle() {
        int defaultOrderStyle = PbGlobalData.getInstance().getDefaultQhTradeMode();
        // Reads the int QHOrderUiStyle from the preference file MySettingConfig, with the default
        // mode as fallback.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", defaultOrderStyle);
    }

    public void setRadioChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        styleRadioGroup.setOnCheckedChangeListener(listener);
    }

}
