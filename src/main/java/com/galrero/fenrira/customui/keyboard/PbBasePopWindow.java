/*
 * A popup window base that follows its host activity's secure setting. It reads the window's
 * private mForcedWindowFlags field by reflection and, if FLAG_SECURE is set there, passes this
 * popup to PbPopNoRecordUtil so it gets the same screen-record guard.
 */
package com.galrero.fenrira.customui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galrero.fenrira.utils.PbPopNoRecordUtil;

import java.lang.reflect.Field;

public class PbBasePopWindow extends PopupWindow {
    public PbBasePopWindow(Context context){
        super(context);
        applyScreenRecordGuard(context);
    }

    private void applyScreenRecordGuard(Context context){
        // A null or non-activity context has no window to inspect, so the popup is left without
        // the guard.
        if (context==null || !(context instanceof Activity)){
            return;
        }
        Activity activity=(Activity) context;
        Window window=activity.getWindow();
        Class<?> clazz=window.getClass();

        Field field=null;
        try {
            field=clazz.getDeclaredField("mForcedWindowFlags");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();

            // Only the concrete window class and its direct superclass are searched; the field is
            // not looked for on deeper ancestors.
            clazz=clazz.getSuperclass();
            if (clazz==null){
                return;
            }
            try {
                field=clazz.getDeclaredField("mForcedWindowFlags");
            } catch (NoSuchFieldException noSuchFieldException) {
                noSuchFieldException.printStackTrace();
            }
        }
        if (field==null){
            return;
        }
        // The field is private to the window class, so access must be opened before reading it.
        field.setAccessible(true);
        int windowFlags=0;
        try {
            windowFlags=field.getInt(window);
            // Tests only the FLAG_SECURE bit of the mask; any other forced flags have no effect
            // here.
            if ((windowFlags & WindowManager.LayoutParams.FLAG_SECURE)==WindowManager.LayoutParams.FLAG_SECURE){
                PbPopNoRecordUtil.instance().noScreenRecord(this);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
