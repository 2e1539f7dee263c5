/*
 * A relative layout that inflates a font-size toggle icon and a companion icon, picks the toggle
 * image from the list font flag held by the PbThemeManager singleton, and flips that flag on each
 * tap. After a toggle it calls an optional listener so the owner can redraw. Elder style hides
 * both icons and disables the toggle's clicks. This is checked at construction and again on every
 * theme change, so the two identical branches must be kept in step.
 */
package com.galrero.fenrira.customui.hqmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbSwitchFontView extends PbRelativeLayout {

    /**
     * 字体大小切换监听类
     */
    public interface PbSwitchListener{
        public void onSwitchChange();
    }

    /**
     * 切换字体大小的图标
     */
    private ImageView fontSwitchView;
    private ImageView fontSwitchIconView;

    /**
     * May stay null; a toggle still saves the new flag and swaps the image, it just tells no one.
     */
    private PbSwitchListener switchListener;

    public PbSwitchFontView(Context context) {
        super(context);
        initView();
    }

    public PbSwitchFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.pb_hq_font_switch_layout, this);
        fontSwitchView = this.findViewById(R.id.font_switch);
        fontSwitchIconView = this.findViewById(R.id.font_switch_icon);
        // The starting image reflects the saved flag, so a view built later matches the current
        // setting.
        fontSwitchView.setImageResource(PbThemeManager.getInstance().isHQListBigFont()?R.drawable.pb_hq_list_big_font:R.drawable.pb_hq_list_normal_font);
        fontSwitchView.setOnClickListener(this::toggleFontSize);
        if (PbThemeManager.getInstance().isElderStyle()){
            // INVISIBLE rather than GONE keeps the icons' space, so neighbouring views do not
            // shift when elder style switches on.
            fontSwitchView.setVisibility(View.INVISIBLE);
            fontSwitchIconView.setVisibility(INVISIBLE);
            fontSwitchView.setClickable(false);
        }else {
            fontSwitchView.setVisibility(View.VISIBLE);
            fontSwitchIconView.setVisibility(VISIBLE);
            fontSwitchView.setClickable(true);
        }
    }

    private void toggleFontSize(View view){
        // Reads the stored flag and negates it, e.g. stored false gives true, which is saved and
        // then shown with the big-font image.
        boolean isBigFont=!PbThemeManager.getInstance().isHQListBigFont();
        PbThemeManager.getInstance().setHQListBigFont(isBigFont);
        fontSwitchView.setImageResource(isBigFont?R.drawable.pb_hq_list_big_font:R.drawable.pb_hq_list_normal_font);
        // Called only after the flag is saved, so a listener that reads PbThemeManager sees the
        // new value.
        if (switchListener!=null){
            switchListener.onSwitchChange();
        }
    }

    @Override
    public void onThemeChanged() {
        // Lets the parent re-theme first, then reapplies the elder-style visibility rules exactly
        // as initView does.
        super.onThemeChanged();
        if (PbThemeManager.getInstance().isElderStyle()){
            fontSwitchView.setVisibility(View.INVISIBLE);
            fontSwitchIconView.setVisibility(INVISIBLE);
            fontSwitchView.setClickable(false);
        }else {
            fontSwitchView.setVisibility(View.VISIBLE);
            fontSwitchIconView.setVisibility(VISIBLE);
            fontSwitchView.setClickable(true);
        }
    }

    public void setPbSwitchListener(PbSwitchListener pbSwitchListener){
        this.switchListener=pbSwitchListener;
    }


    /**
     * 设置图标的宽度
     * @param width 宽度（像素）
     */
    public void setWidth(int width){
        // Changes only the toggle icon's layout params, not the companion icon's, and it takes
        // effect on the next layout pass.
        fontSwitchView.getLayoutParams().width=width;
    }
}
