/*
 * Inflates a titled row of three radio buttons into this RelativeLayout, colours it from the theme
 * manager, and turns each check change into a position index. Construction wires the RadioGroup's
 * change listener to onRadioChecked, which both recolours the buttons and forwards 0, 1 or 2 to
 * the optional CheckChangeListener. setSelection and setCheckEnable act on the same three button
 * fields. Because checking a button fires the group listener, a programmatic selection is reported
 * just like a tap.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Description:自定义的三个button RadioGroup
 */
public class Pb_RadioGroup_three_buttons extends RelativeLayout {
    public final static String TAG = Pb_RadioGroup_three_buttons.class.getSimpleName();
    public TextView        titleView;
    public RadioGroup      radioGroup; //总的RadioGroup
    public RadioButton     button0, button1, button2;

    /**
     * Receives the index 0, 1 or 2 of the newly checked button; while it is null only the
     * recolouring happens.
     */
    public CheckChangeListener checkChangeListener;

    public interface CheckChangeListener {
        void onCheckChangeNotify(int pos);
    }

    public Pb_RadioGroup_three_buttons(Context context) {
        super(context);
        initViews(context);
    }

    public Pb_RadioGroup_three_buttons(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Must run after inflation, since it looks up views inside the inflated layout and colours
     * titleView.
     */
    private void applyThemeColors(){
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rlayout_zhangdie_compare), "c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rb_rg_three_line), "c_4_14");
    }
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pb_radiogroup_three_buttons, this);

        titleView = findViewById(R.id.tv_rg_three_field);
        radioGroup = findViewById(R.id.rgroup_rg_three_group);
        button0 = findViewById(R.id.rb_rg_three_button0);
        button1 = findViewById(R.id.rb_rg_three_button1);
        button2 = findViewById(R.id.rb_rg_three_button2);

        applyThemeColors();
        // Every check change in the group goes through onRadioChecked, including the ones caused
        // by setSelection.
        radioGroup.setOnCheckedChangeListener((radioGroup, i) -> onRadioChecked(radioGroup, i));
    }


    /**
     * Maps the checked id to index 0, 1 or 2 and notifies the listener first. It then gives the
     * checked button the c_1_5 key and each other enabled button c_1_7, while disabled buttons
     * keep their colour. For example, checking button1 while button2 is disabled sends 1, colours
     * button1 c_1_5 and button0 c_1_7, and leaves button2 alone. An id matching none of the three,
     * such as -1 after the group is cleared, changes nothing.
     */
    private void onRadioChecked(RadioGroup group, int i) {
        if (i == R.id.rb_rg_three_button0) {
            if (checkChangeListener != null)
                checkChangeListener.onCheckChangeNotify(0);

            PbThemeManager.getInstance().setTextColor(button0, "c_1_5");
            if (button1.isEnabled()) {
                PbThemeManager.getInstance().setTextColor(button1, "c_1_7");
            }
            if (button2.isEnabled()) {
                PbThemeManager.getInstance().setTextColor(button2, "c_1_7");
            }
        }
        else if (i == R.id.rb_rg_three_button1) {
            if (checkChangeListener != null)
                checkChangeListener.onCheckChangeNotify(1);

            PbThemeManager.getInstance().setTextColor(button1, "c_1_5");
            if (button0.isEnabled()) {
                PbThemeManager.getInstance().setTextColor(button0, "c_1_7");
            }
            if (button2.isEnabled()) {
                PbThemeManager.getInstance().setTextColor(button2, "c_1_7");
            }
        }
        else if (i == R.id.rb_rg_three_button2) {
            if (checkChangeListener != null)
                checkChangeListener.onCheckChangeNotify(2);

            PbThemeManager.getInstance().setTextColor(button2, "c_1_5");
            if (button0.isEnabled()) {
                PbThemeManager.getInstance().setTextColor(button0, "c_1_7");
            }
            if (button1.isEnabled()) {
                PbThemeManager.getInstance().setTextColor(button1, "c_1_7");
            }
        }
    }

    public void setCheckChangeNotifyListener(CheckChangeListener listener) {
        this.checkChangeListener = listener;
    }


    /**
     * A pos other than 0, 1 or 2 is ignored. The c_1_9 key is applied for both values of enable,
     * and a later check change recolours this button only if it is enabled.
     */
    public void setCheckEnable(int pos, boolean enable) {
        if (pos == 0) {
            button0.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button0, "c_1_9");
        }
        else if (pos == 1){
            button1.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button1, "c_1_9");
        }
        else if (pos == 2){
            button2.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button2, "c_1_9");
        }
    }

    /**
     * 设置默认选中
     * @param pos
     */
    public void setSelection(int pos) {
        // Checking a button inside the RadioGroup fires the group's listener, so the buttons are
        // recoloured and any listener is notified as on a tap; a pos outside 0 to 2 leaves the
        // selection unchanged.
        if (pos == 0) {
            button0.setChecked(true);
            button1.setChecked(false);
            button2.setChecked(false);
        }
        else if (pos == 1) {
            button0.setChecked(false);
            button1.setChecked(true);
            button2.setChecked(false);
        }
        else if (pos == 2) {
            button0.setChecked(false);
            button1.setChecked(false);
            button2.setChecked(true);
        }
    }

    public void setTextFiled(String textFiled) {
        // A null text is ignored, leaving the current title in place.
        if (null != textFiled && null != titleView) {
            titleView.setText(textFiled);
        }
    }
}
