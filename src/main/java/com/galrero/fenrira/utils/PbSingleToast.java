/*
 * Shows toasts through one shared Toast and TextView, so a new message replaces the one on screen
 * instead of waiting behind it. makeText creates the singleton on first use, sets the duration and
 * styles the text view with theme colours. show attaches the view and marks the toast as showing.
 * All state is static, so makeText must come before show for each message.
 */
package com.galrero.fenrira.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbSingleToast {
    private static Toast sToast;
    private static TextView sTextView;
    private static Context sContext;
    private static PbSingleToast sInstance;

    private PbSingleToast() {
        // Every Toast and TextView is built from the PbGlobalData context; the Context argument of
        // makeText is not used.
        sContext = PbGlobalData.getInstance().getContext();
        sToast = new Toast(sContext);
        sTextView = new TextView(sContext);
    }

    private static PbSingleToast getInstance() {
        if (sInstance == null) {
            sInstance = new PbSingleToast();
        }
        return sInstance;
    }

    /**
     * 设置显示的文字和时间
     */
    public static PbSingleToast makeText(Context context, CharSequence text,
                                         int duration) {
        PbSingleToast instance = getInstance();
        prepareToast(duration);
        applyTextStyle(text);
        return instance;
    }

    private static void prepareToast(int duration) {
        // Once a toast has been shown, it is cancelled and a new Toast and TextView replace it, so
        // the next message appears at once. Only show sets sShowing to true, so every later
        // makeText rebuilds both objects.
        if (sShowing) {
            sToast.cancel();
            sShowing = false;
            sToast = new Toast(sContext);
            sTextView = new TextView(sContext);
        }
        sToast.setDuration(duration);
    }

    private static void applyTextStyle(CharSequence text) {
        sTextView.setText(text);
        sTextView.setBackground(createBackground(PbThemeManager
                .getInstance().getColorById("c_8_1")));

        String colortc = "c_1_4";
        int colortcId = PbThemeManager.getInstance().getColorById(colortc);
        sTextView.setTextColor(colortcId);
        sTextView.setPadding(PbViewTools.dip2px(20),
                PbViewTools.dip2px(10), PbViewTools.dip2px(20),
                PbViewTools.dip2px(10));
    }

    /**
     * One drawable is shared by every toast and recoloured on each call.
     */
    private static GradientDrawable sBackground;

    // 生成背景
    private static Drawable createBackground(int backgroundColor) {
        if (sBackground == null) {
            sBackground = new GradientDrawable();
        }
        sBackground.setColor(backgroundColor);
        // setCornerRadius takes pixels, so 15 is not scaled by screen density.
        sBackground.setCornerRadius(15);
        // A zero-width stroke draws no border.
        sBackground.setStroke(0, backgroundColor);
        return sBackground;
    }

    public void setBackgroundColor(int backgroundColor) {
        sTextView.setBackground(createBackground(backgroundColor));
    }

    public void setTextColor(int textColor) {
        sTextView.setTextColor(textColor);
    }


    private static boolean sShowing;

    public void show() {
        // 只在必要时替换
        View curView = sToast.getView();
        // The view is set only when the Toast holds a different one.
        if (curView == null || curView != sTextView) {
            sToast.setView(sTextView);
        }
        sToast.show();
        sShowing = true;
    }

    public void showInCenter() {
        // The gravity stays on this Toast until prepareToast replaces the Toast.
        sToast.setGravity(Gravity.CENTER, 0, 0);
        show();
    }

}
