/*
 * Builds a drawer row that shows a themed thumbnail, title and divider next to a toggle button
 * reflecting whether a fingerprint is bound. The constructors inflate the layout and find the
 * child views before reading XML attributes. refreshView copies the binding state from
 * PbUiFingerPrintController onto the toggle, and callers attach their own check listener to react
 * to user taps. Theme changes re-run the same colouring used at construction and pass on to the
 * thumbnail.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_trade_drawer_menu_fingerprint_toggle extends RelativeLayout implements PbOnThemeChangedListener {

    public PbImageView thumbnail;

    public ToggleButton fingerprintToggle;

    public Pb_trade_drawer_menu_fingerprint_toggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run first, because applyAttributes assigns the thumbnail image and needs
        // the thumbnail field already found.
        initView();
        applyAttributes(context, attrs);
    }

    public Pb_trade_drawer_menu_fingerprint_toggle(Context context) {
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
            // Returns the TypedArray to the framework pool; it must not be read after this.
            array.recycle();
        }
    }

	public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_trade_drawer_menu_fingerprint_toggle, this);
        thumbnail = (PbImageView) findViewById(R.id.thumbnail);
        fingerprintToggle = (ToggleButton) findViewById(R.id.tb_fingerprint_setting);
        applyTheme();
	}


    private void applyTheme() {
        TextView titleTextView = (TextView) findViewById(R.id.title);
        View divider = findViewById(R.id.divider);
        // Colours are fetched from the current theme on every call, which is why onThemeChanged
        // can simply repeat this method.
        titleTextView.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
    }

    public void refreshView() {
        refreshFingerprintState();
    }

    private void refreshFingerprintState() {
        if (PbUiFingerPrintController.getInstance().hasAlreadyBindFingerPrint()) {
            // setChecked notifies the listener from setOnCheckChangedListener whenever the state
            // actually changes, so a refresh after a listener is attached can trigger its handler.
            fingerprintToggle.setChecked(true);
        } else {
            fingerprintToggle.setChecked(false);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
        if (null != thumbnail)
            thumbnail.onThemeChanged();
    }

    public void setOnCheckChangedListener(CompoundButton.OnCheckedChangeListener onCheckChangedListener) {
        fingerprintToggle.setOnCheckedChangeListener(onCheckChangedListener);
    }

    public void setCheck(boolean check) {
        fingerprintToggle.setChecked(check);
    }

}
