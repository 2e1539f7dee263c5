/*
 * Builds a drawer row with a themed title, divider and thumbnail plus a radio group for choosing
 * the white or black theme. The constructors inflate the layout, colour it and check the button
 * matching PbThemeManager's current theme before any listener can be attached, so construction
 * fires no selection callback. refreshView re-syncs the buttons later, and a listener set through
 * setRadioChangeListener receives the user's choices.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_trade_drawer_menu_switch_theme extends RelativeLayout implements PbOnThemeChangedListener {

    public PbImageView thumbnail;

    public RadioButton whiteThemeButton;

    public RadioButton blackThemeButton;

    public RadioGroup themeRadioGroup;

    public Pb_trade_drawer_menu_switch_theme(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Runs after initView because the thumbnail image is set on the field that initView finds.
        applyAttributes(context, attrs);
    }

    public Pb_trade_drawer_menu_switch_theme(Context context) {
        super(context);
        initView();
    }

	private void applyAttributes(Context context, AttributeSet attrs) {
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
        LayoutInflater.from(getContext()).inflate(R.layout.pb_trade_drawer_menu_switch_theme, this);
        thumbnail = (PbImageView) findViewById(R.id.thumbnail);
        themeRadioGroup = (RadioGroup) findViewById(R.id.theme_selection_rg);
        whiteThemeButton = (RadioButton) findViewById(R.id.rb_white_theme);
        blackThemeButton = (RadioButton) findViewById(R.id.rb_black_theme);
        applyTheme();
        syncThemeSelection();
	}

    private void applyTheme() {
        TextView titleTextView = (TextView) findViewById(R.id.title);
        View divider = findViewById(R.id.divider);
        // The title colour uses the theme's general text colour rather than a numbered colour id.
        titleTextView.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
    }

    public void refreshView() {
        syncThemeSelection();
    }

    private void syncThemeSelection() {
        // The id is compared ignoring case, so "theme_black" also selects black; any other id,
        // including null, selects white.
        if ("Theme_Black".equalsIgnoreCase(PbThemeManager.getInstance().getCurrentThemeId())) {
            // Checking one button in a RadioGroup unchecks the other and calls the group's
            // listener if the selection changed.
            blackThemeButton.setChecked(true);
        } else {
            whiteThemeButton.setChecked(true);
        }
    }

    @Override
    public void onThemeChanged() {
        // Only colours are reapplied here; the checked button changes only through refreshView.
        applyTheme();
        if (null != thumbnail)
            thumbnail.onThemeChanged();
    }

    public void setRadioChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        themeRadioGroup.setOnCheckedChangeListener(listener);
    }
}
