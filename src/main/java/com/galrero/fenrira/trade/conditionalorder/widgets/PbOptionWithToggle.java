/*
 * Shows a condition-option row whose layout adds an on/off toggle and an optional help icon to the
 * inherited title and result text. initView inflates the layout and binds the views, and the
 * methods here work on those bound views. Check changes on the toggle go through onToggleChanged
 * to the single listener stored by setCheckedListener. Enabling or disabling the toggle also
 * switches the title between two theme colours. The help icon, when shown with a positive skip
 * type, opens the condition help page with that type.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbOptionWithToggle extends PbConditionOptionText
{
    public ToggleButton toggleButton;
    public ImageView helpIcon;
    public PbConditionToggle.ToggleCheckedListener checkedListener;

    public PbOptionWithToggle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PbOptionWithToggle(Context context)
    {
        super(context);
    }

    /**
     * Forwards each change of the toggle's checked state to the listener, including a change made
     * through setCheck when the state actually differs; with no listener set, the change is
     * dropped.
     */
    private void onToggleChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(null != checkedListener)
        {
            checkedListener.onCheck(isChecked);
        }
    }

    private void onHelpClicked(int skipFrom, View v)
    {
        PbConditionHelpPageActivity.startActivity(getContext(), skipFrom);
    }

    @Override
    public void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_option_with_toggle,this);
        mTitle = findViewById(R.id.tv_title);
        tv_option_result = findViewById(R.id.tv_option_result);
        toggleButton = findViewById(R.id.toggle_button);
        helpIcon = findViewById(R.id.pb_con_help);
        toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> onToggleChanged(buttonView, isChecked));
    }

    /**
     * Returns false rather than throwing when the toggle has not been bound yet.
     */
    public boolean isToggleOpen()
    {
        return null != toggleButton && toggleButton.isChecked();
    }

    public void setCheck(boolean isOpen)
    {
        if(null != toggleButton)
        {
            toggleButton.setChecked(isOpen);
        }
    }

    public void setCheckEnable(boolean isEnable)
    {
        if(null != toggleButton)
        {
            toggleButton.setEnabled(isEnable);
        }
        if(null != mTitle)
        {
            // These are theme colour ids that the theme manager resolves to an int, so the title
            // dims together with the toggle.
            String color = isEnable ? "c_21_1" : "c_21_2";
            int iColor = PbThemeManager.getInstance().getColorById(color);
            mTitle.setTextColor(iColor);
        }
    }

    public void setCheckedListener(PbConditionToggle.ToggleCheckedListener checkedListener)
    {
        this.checkedListener = checkedListener;
    }

    public void setOptionVisible(boolean isVisible)
    {
        tv_option_result.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setToggleVisible(boolean isVisible)
    {
        toggleButton.setVisibility(isVisible ? View.VISIBLE: View.GONE);
    }

    public void showHelp(boolean isShow, int skipType)
    {
        if(null != helpIcon)
        {
            if(isShow)
            {
                helpIcon.setVisibility(View.VISIBLE);
                // A click listener is attached only for a positive skip type. Hiding the icon, or
                // showing it with zero, leaves any earlier listener in place, but a gone icon
                // receives no clicks.
                if(skipType > 0)
                {
                    helpIcon.setOnClickListener(v -> onHelpClicked(skipType, v));
                }
            }
            else
            {
                helpIcon.setVisibility(View.GONE);
            }
        }
    }
}
